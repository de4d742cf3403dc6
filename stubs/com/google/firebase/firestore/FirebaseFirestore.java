package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Cloud Firestore, a server not served here: documents kept in memory under their
 * collection/document paths, answered through real Tasks.
 */
public class FirebaseFirestore
{
    private static final FirebaseFirestore instance = new FirebaseFirestore();
    private final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();

    /**
     * No FirebaseApp is needed here, unlike Firestore's getInstance.
     */
    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(documents, path);
    }
}
