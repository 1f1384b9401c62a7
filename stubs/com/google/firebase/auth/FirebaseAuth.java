// Stand-in for Firebase Auth, a sign-in service: nobody is ever signed in.
package com.google.firebase.auth;

public class FirebaseAuth {
    public static FirebaseAuth getInstance() {
        // A new object each call; Firebase returns the default app's one instance.
        return new FirebaseAuth();
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }
}
