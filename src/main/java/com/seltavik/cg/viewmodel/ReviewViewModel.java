/*
 * Reads a recipe's reviews from Firestore under the path that reviewsOf builds, the same path
 * UserFeedbackActivity writes to. Each getter returns an empty LiveData at once and fills it when
 * the query succeeds. If the query fails, the value is never set, so observers are not called.
 * toReview turns each document's text fields into a Review.
 */
package com.seltavik.cg.viewmodel;

import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.seltavik.cg.model.Review;

import java.util.ArrayList;

public class ReviewViewModel extends ViewModel
{
    /** The reviews of a recipe, one document a user; UserFeedbackActivity writes them. */
    public static CollectionReference reviewsOf(int termId) {
        return FirebaseFirestore.getInstance().collection("reviews").document(String.valueOf(termId)).collection("user_reviews");
    }

    public LiveData<Review> getUserReview(int termId, String userId) {
        MutableLiveData<Review> review = new MutableLiveData<>();
        if (userId == null) {
            // With no user, the value is set to null straight away and no query is made.
            review.setValue(null);
        } else {
            reviewsOf(termId).document(userId).get()
                    .addOnSuccessListener(document -> review.setValue(document.exists() ? toReview(document) : null));
        }
        return review;
    }

    public LiveData<ArrayList<Review>> getReviews(int termId, String userId, String viewType, String tableName) {
        MutableLiveData<ArrayList<Review>> reviews = new MutableLiveData<>();
        reviewsOf(termId).get().addOnSuccessListener(snapshot -> {
            ArrayList<Review> list = new ArrayList<>();
            for (DocumentSnapshot document : snapshot.getDocuments()) {
                // The list holds every review, including the current user's own, in Firestore's
                // default order by document id.
                list.add(toReview(document));
            }
            reviews.setValue(list);
        });
        return reviews;
    }

    private static Review toReview(DocumentSnapshot document) {
        // A photo stored as null and a missing field both read as null, and both give a null Uri.
        String photo = document.getString("user_photo");
        return new Review(document.getString("user_name"), photo == null ? null : Uri.parse(photo),
                document.getString("rating"), document.getString("comment"), document.getString("date"));
    }
}
