package com.google.firebase.firestore;

import java.util.Map;

/** Part of the Cloud Firestore stand-in (see FirebaseFirestore). */
public class DocumentSnapshot
{
    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    /**
     * Throws on a missing document, where Firestore returns null.
     */
    public String getString(String field) {
        return (String) data.get(field);
    }
}
