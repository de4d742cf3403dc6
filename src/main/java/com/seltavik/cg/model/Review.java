/*
 * Immutable review as ReviewViewModel.toReview builds it from a Firestore document. userPhotoUri
 * is null when no photo was stored. rating and date keep the text that UserFeedbackActivity wrote.
 */
package com.seltavik.cg.model;

import android.net.Uri;

public class Review
{
    private final String userName;
    private final Uri userPhotoUri;
    private final String rating;
    private final String comment;
    private final String date;

    public Review(String userName, Uri userPhotoUri, String rating, String comment, String date) {
        this.userName = userName;
        this.userPhotoUri = userPhotoUri;
        this.rating = rating;
        this.comment = comment;
        this.date = date;
    }

    public String getUserName() {
        return userName;
    }

    public Uri getUserPhotoUri() {
        return userPhotoUri;
    }

    public String getRating() {
        return rating;
    }

    public String getComment() {
        return comment;
    }

    public String getDate() {
        return date;
    }
}
