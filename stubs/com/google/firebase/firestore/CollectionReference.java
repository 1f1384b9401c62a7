// Stand-in for a Firestore collection, see FirebaseFirestore.
package com.google.firebase.firestore;

public class CollectionReference {
    /**
     * The path is ignored, unlike Firestore, where it names the document.
     */
    public DocumentReference document(String path) {
        return new DocumentReference();
    }
}
