// Stand-in for a Firestore document snapshot, of a document that does not exist.
package com.google.firebase.firestore;

public class DocumentSnapshot {
    public boolean exists() {
        return false;
    }

    public Boolean getBoolean(String field) {
        return null;
    }
}
