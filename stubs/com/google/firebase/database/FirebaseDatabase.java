// Stand-in for Firebase Realtime Database (com.google.firebase.database): the database is a JSON
// tree, in the form such a database exports, read from the file that the system property
// firebase.database.file names each time a query is answered.
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String node) {
        // The path is looked up as one top-level key, so a slash does not descend into the tree,
        // unlike Firebase.
        return new DatabaseReference(node);
    }

    JSONObject readTree() throws IOException, JSONException {
        String path = System.getProperty("firebase.database.file");
        if (path == null) {
            throw new IOException("the system property firebase.database.file is not set");
        }
        return new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
    }
}
