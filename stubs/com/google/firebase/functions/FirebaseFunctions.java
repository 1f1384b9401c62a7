// Stand-in for Firebase Functions: a plain handle, as no function is called.
package com.google.firebase.functions;

public class FirebaseFunctions {
    public static FirebaseFunctions getInstance() {
        return new FirebaseFunctions();
    }
}
