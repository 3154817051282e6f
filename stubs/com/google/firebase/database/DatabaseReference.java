// Stand-in for Firebase Realtime Database's DatabaseReference (com.google.firebase.database): a
// top-level node of the JSON tree, queried as a whole.
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(String node) {
        super(node, null, null, null);
    }
}
