// Stand-in for Firebase Realtime Database's DatabaseError (com.google.firebase.database): why a
// query could not be answered, here a failure to read the database file.
package com.google.firebase.database;

public class DatabaseError {
    private final Exception cause;

    DatabaseError(Exception cause) {
        this.cause = cause;
    }

    public Exception toException() {
        // Returns a plain Exception, whereas Firebase returns a DatabaseException.
        return new Exception("Firebase Database error: " + cause.getMessage(), cause);
    }
}
