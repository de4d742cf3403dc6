/*
 * Drives a review from the recipe screen through the feedback screen and back, then checks which
 * part of the review area the recipe screen shows. Each test signs in or stays signed out, opens a
 * recipe and taps the feedback button. The review helper then builds UserFeedbackActivity from the
 * Intent the recipe screen started, saves a rating and comment there, and hands that result back.
 * The assertions cover the user's own review, the write-a-review prompt, another user's review and
 * the login prompt.
 */
package com.seltavik.cg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.cg.lebanon.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class ReviewTest extends ScreenTest
{
    /** Saves a review on the feedback screen that the recipe screen opened, and hands its result back. */
    private void review(int stars, String comment) {
        // Takes and consumes the recipe screen's latest request, so a second call gets the next
        // one.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        UserFeedbackActivity feedback = Robolectric.buildActivity(UserFeedbackActivity.class, request.intent).setup().get();
        ((RatingBar) feedback.getWindow().findViewById(R.id.rating_bar)).setRating(stars);
        ((EditText) feedback.getWindow().findViewById(R.id.comment_text)).setText(comment);
        feedback.getWindow().findViewById(R.id.save_button).performClick();
        idle();
        // Only a finished activity has a final result code and Intent to hand back.
        assertTrue(feedback.isFinishing());
        returnResult(request.intent, shadowOf(feedback).getResultCode(), shadowOf(feedback).getResultIntent());
    }

    @Test
    public void aSavedReviewShowsAndTheSecondContributionAsksForARating() {
        // The email's part before @ becomes the display name, which is why the reviewer name
        // checked below is that part.
        FirebaseAuth.getInstance().signInWithEmail("ana@example.com");
        open(4, "kibbeh");
        click(R.id.feedback_button);
        review(4, "Crisp");
        assertEquals(View.VISIBLE, view(R.id.review_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.write_review_layout).getVisibility());
        assertEquals("ana", text(R.id.reviewer_name));
        assertFalse(text(R.id.review_date).isEmpty());
        assertEquals(4, ((RatingBar) view(R.id.review_rating_bar)).getRating(), 0);
        assertEquals("Crisp", text(R.id.review_comment));
        // No dialog shows after the first saved review; after the second, one is showing.
        assertNull(ShadowDialog.getLatestDialog());
        click(R.id.review_button);
        review(5, "Even better");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aReviewWithoutStarsIsNotTheUsersOwn() {
        FirebaseAuth.getInstance().signInWithEmail("ben@example.com");
        open(1, "hummus");
        click(R.id.feedback_button);
        // A zero-star save must leave the write prompt visible.
        review(0, "Not tried yet");
        assertEquals(View.VISIBLE, view(R.id.write_review_layout).getVisibility());
    }

    @Test
    public void anotherUsersReviewWithoutANameShowsAsGuest() {
        FirebaseAuth.getInstance().signInAnonymously();
        open(3, "baba_ghanoush");
        click(R.id.feedback_button);
        review(3, "Smoky");
        // A second anonymous sign-in gets a new random uid, so the saved review now belongs to
        // another user with no display name.
        FirebaseAuth.getInstance().signInAnonymously();
        open(3, "baba_ghanoush");
        assertEquals("Guest", text(R.id.reviewer_name));
        assertEquals("...", text(R.id.review_comment));
    }

    @Test
    public void withNoReviewsSignedOutOffersLoginAndSignedInOffersAReview() {
        open(5, "shish_tawook");
        assertEquals(View.VISIBLE, view(R.id.login_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.write_review_layout).getVisibility());
        FirebaseAuth.getInstance().signInAnonymously();
        open(5, "shish_tawook");
        assertEquals(View.GONE, view(R.id.login_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.write_review_layout).getVisibility());
    }
}
