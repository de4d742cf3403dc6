/*
 * Reads the recipe from the "term_id" and "term_name" extras. On save it writes one Firestore
 * document, keyed by the user id, under ReviewViewModel.reviewsOf, so a later save overwrites it.
 * When the write succeeds, it flags a contribution in the "myPref" preferences and finishes with
 * RESULT_OK and a "review_edited" extra.
 */
package com.seltavik.cg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.seltavik.cg.common.AppUtils;
import com.seltavik.cg.lebanon.R;
import com.seltavik.cg.viewmodel.ReviewViewModel;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** Saves the signed-in user's rating and comment of a recipe, in place of any earlier one. */
public class UserFeedbackActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feedback);
        Bundle extras = getIntent().getExtras();
        int termId = extras.getInt("term_id");
        ((TextView) getWindow().findViewById(R.id.recipe_name)).setText(AppUtils.formatTitle(extras.getString("term_name")));
        RatingBar ratingBar = (RatingBar) getWindow().findViewById(R.id.rating_bar);
        EditText comment = (EditText) getWindow().findViewById(R.id.comment_text);
        getWindow().findViewById(R.id.save_button).setOnClickListener(v -> {
            // The user is read when the button is tapped, not at creation, so a sign-in made while
            // the screen is open counts. The call also sets firebaseUser, which the map below
            // reads.
            String userId = getUserId();
            if (userId == null) {
                Toast.makeText(this, R.string.login_to_review, Toast.LENGTH_SHORT).show();
                return;
            }
            Map<String, Object> review = new HashMap<>();
            review.put("user_name", firebaseUser.getDisplayName());
            review.put("user_photo", firebaseUser.getPhotoUrl() == null ? null : firebaseUser.getPhotoUrl().toString());
            // The rating is stored as text, so 3.5 stars becomes "3.5". Review keeps the rating as
            // a String in the same way.
            review.put("rating", String.valueOf(ratingBar.getRating()));
            review.put("comment", comment.getText().toString());
            // The date is formatted in the device's default locale at save time, so it is stored
            // as display text and not as a timestamp.
            review.put("date", DateFormat.getDateInstance().format(new Date()));
            // Passing this activity ties the listener to the activity's lifecycle, so the listener
            // is removed if the activity stops first. If the write fails, nothing happens and the
            // screen stays open.
            ReviewViewModel.reviewsOf(termId).document(userId).set(review).addOnSuccessListener(this, unused -> {
                getSharedPreferences("myPref", MODE_PRIVATE).edit().putBoolean("is_contribution_happened", true).apply();
                setResult(RESULT_OK, new Intent().putExtra("review_edited", true));
                finish();
            });
        });
    }
}
