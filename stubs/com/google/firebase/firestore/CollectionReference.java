package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Part of the Cloud Firestore stand-in (see FirebaseFirestore). */
public class CollectionReference
{
    private final Map<String, Map<String, Object>> documents;
    private final String path;

    CollectionReference(Map<String, Map<String, Object>> documents, String path) {
        this.documents = documents;
        this.path = path;
    }

    public DocumentReference document(String id) {
        return new DocumentReference(documents, path + "/" + id);
    }

    /** The documents directly in this collection, in the order they were first written. */
    public Task<QuerySnapshot> get() {
        // Results come in first-write order, unlike Firestore's document ID order, in an already
        // complete Task.
        List<DocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : documents.entrySet()) {
            String key = document.getKey();
            if (key.startsWith(path + "/") && key.indexOf('/', path.length() + 1) < 0) {
                found.add(new DocumentSnapshot(document.getValue()));
            }
        }
        return Tasks.forResult(new QuerySnapshot(found));
    }
}
