// Stand-in for Firebase Auth's signed-in user. FirebaseAuth here never has one.
package com.google.firebase.auth;

public abstract class FirebaseUser {
    public abstract String getUid();
}
