package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/** Stand-in for Firebase Auth, a sign-in service not served here: it signs users in on this device alone. */
public class FirebaseAuth
{
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        // A new uid on each call; Firebase returns the anonymous user already signed in.
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString(), null);
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    /** Stand-in only: the AuthUI stand-in's screen signs in with an email and no password. */
    public void signInWithEmail(String email) {
        currentUser = new FirebaseUser(email, email.split("@")[0]);
    }

    public void signOut() {
        currentUser = null;
    }
}
