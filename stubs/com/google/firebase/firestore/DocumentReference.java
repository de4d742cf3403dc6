package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/** Part of the Cloud Firestore stand-in (see FirebaseFirestore). */
public class DocumentReference
{
    private final Map<String, Map<String, Object>> documents;
    private final String path;

    DocumentReference(Map<String, Map<String, Object>> documents, String path) {
        this.documents = documents;
        this.path = path;
    }

    public CollectionReference collection(String id) {
        return new CollectionReference(documents, path + "/" + id);
    }

    /**
     * Completes at once; Firestore's write Task completes when the server commits.
     */
    public Task<Void> set(Map<String, Object> data) {
        documents.put(path, new HashMap<>(data));
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        documents.remove(path);
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(documents.get(path)));
    }
}
