/*
 * Checks the favourite heart and the login dialog of the recipe screen. Signed out, a tap toggles
 * the favourite in the local DatabaseHelper, swaps the heart drawable and shows the login dialog
 * only on the first add. Signed in, a tap also writes or deletes a Firestore document under the
 * user's uid and marks the local row synced. The dialog's guest and email options sign in and then
 * start UserFeedbackActivity, while later starts nothing; email sign-in runs as an activity
 * started for result, answered here by signing in directly and returning RESULT_OK.
 */
package com.seltavik.cg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.widget.ImageButton;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.seltavik.cg.common.DatabaseHelper;
import com.seltavik.cg.lebanon.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class SignInTest extends ScreenTest
{
    private int heart() {
        // The resource the heart's drawable was made from tells red from grey.
        return shadowOf(((ImageButton) view(R.id.favourite_button)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void signedOutTheHeartKeepsTheFavouriteHereAndOffersLoginOnce() {
        open(1, "hummus");
        click(R.id.favourite_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(new DatabaseHelper(true).isFavourite(1, "Recipes"));
        assertEquals(R.drawable.edubank_red, heart());
        dialog.findViewById(R.id.ll_later).performClick();
        click(R.id.favourite_button);
        assertFalse(new DatabaseHelper(true).isFavourite(1, "Recipes"));
        assertEquals(R.drawable.edubank_grsy, heart());
        // The third tap adds the favourite again but shows the same dialog, so login is offered
        // only once.
        click(R.id.favourite_button);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(new DatabaseHelper(true).isFavourite(1, "Recipes"));
        click(R.id.favourite_button);
        // After the fourth tap has removed the favourite, leaving the screen reports the removal
        // in the result Intent.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("edubank_removed", false));
    }

    @Test
    public void signedInTheHeartWritesTheUsersDocumentAndRemovesTheSameOne() {
        FirebaseAuth.getInstance().signInAnonymously();
        // An anonymous uid is a random UUID, so the document path is built from it.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        open(3, "baba_ghanoush");
        click(R.id.favourite_button);
        DocumentReference favourite = FirebaseFirestore.getInstance().collection("user_contribution").document("food")
                .collection("user_collection").document(uid).collection("favourite_collection").document("recipes_3");
        // getResult works at once because the returned Task is already complete.
        assertTrue(favourite.get().getResult().exists());
        try (Cursor row = new DatabaseHelper(true).getReadableDatabase().rawQuery("SELECT synced FROM favourites WHERE term_id = 3", null)) {
            assertTrue(row.moveToFirst());
            // The local row has synced set to 1 after the write.
            assertEquals(1, row.getInt(0));
        }
        click(R.id.favourite_button);
        assertFalse(favourite.get().getResult().exists());
    }

    @Test
    public void aGuestSignInFromTheLoginButtonOpensTheFeedbackAskedFor() {
        open(5, "shish_tawook");
        click(R.id.login_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_login_guest).performClick();
        // Idling lets posted work run before the checks.
        idle();
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(UserFeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterOpensNothing() {
        open(5, "shish_tawook");
        click(R.id.login_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_later).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEmailSignInComesBackSignedInAndOpensTheFeedbackAskedFor() {
        open(5, "shish_tawook");
        click(R.id.login_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_login_email).performClick();
        idle();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.firebase.ui.auth.SIGN_IN", signIn.intent.getAction());
        // Signs in as the sign-in screen would, before its RESULT_OK is handed back.
        FirebaseAuth.getInstance().signInWithEmail("ana@example.com");
        returnResult(signIn.intent, Activity.RESULT_OK, null);
        // The email is the uid here, so getUserId gives it back.
        assertEquals("ana@example.com", activity.getUserId());
        assertEquals(UserFeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
