// Stand-in for a Firestore document: reading it completes at once with a snapshot of no document.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DocumentReference {
    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot());
    }
}
