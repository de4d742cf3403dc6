package com.google.firebase.auth;

import android.net.Uri;

/** Stand-in for Firebase Auth's user (see FirebaseAuth): no photo. */
public class FirebaseUser
{
    private final String uid;
    private final String displayName;

    FirebaseUser(String uid, String displayName) {
        this.uid = uid;
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Always null; Firebase gives any photo URL set.
     */
    public Uri getPhotoUrl() {
        return null;
    }
}
