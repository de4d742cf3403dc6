/*
 * Holds the views of the recipe detail screen, each looked up once by id in the constructor.
 * DataBinderMapperImpl builds this binding for that layout. Every binding method is empty, so no
 * view is updated automatically, and text or state has to be set through these fields directly. An
 * id that is not in the layout leaves its field null instead of failing here.
 */
package com.seltavik.cg.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cg.lebanon.R;

/**
 * The binding of activity_recipe_detail, written by hand as the data-binding compiler would generate
 * it: one field a view with an id, named after the id. The layout has no variables.
 */
public class ActivityRecipeDetailBinding extends ViewDataBinding
{
    public final Toolbar toolbar;
    public final ImageView recipeImage;
    public final TextView titleText;
    public final RatingBar recipeRatingBar;
    public final TextView reviewCountText;
    public final ImageButton favouriteButton;
    public final Button shareButton;
    public final Button nutrientButton;
    public final Button reviewButton;
    public final TextView summaryText;
    public final TextView detailsText;
    public final LinearLayout reviewHeaderLayout;
    public final LinearLayout reviewLayout;
    public final ImageView reviewerImage;
    public final TextView reviewerName;
    public final TextView reviewDate;
    public final RatingBar reviewRatingBar;
    public final LinearLayout commentLayout;
    public final TextView reviewComment;
    public final LinearLayout loginLayout;
    public final Button loginButton;
    public final LinearLayout writeReviewLayout;
    public final Button feedbackButton;
    public final RecyclerView relatedRecipesList;

    public ActivityRecipeDetailBinding(DataBindingComponent component, View root) {
        // The third argument is the number of observable fields and variables this binding
        // watches. It is zero because the layout declares none.
        super(component, root, 0);
        // Each lookup searches the whole tree under root, so every id must be unique in the
        // layout. A view of a different type under the same id throws ClassCastException here.
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        recipeImage = (ImageView) root.findViewById(R.id.recipe_image);
        titleText = (TextView) root.findViewById(R.id.title_text);
        recipeRatingBar = (RatingBar) root.findViewById(R.id.recipe_rating_bar);
        reviewCountText = (TextView) root.findViewById(R.id.review_count_text);
        favouriteButton = (ImageButton) root.findViewById(R.id.favourite_button);
        shareButton = (Button) root.findViewById(R.id.share_button);
        nutrientButton = (Button) root.findViewById(R.id.nutrient_button);
        reviewButton = (Button) root.findViewById(R.id.review_button);
        summaryText = (TextView) root.findViewById(R.id.summary_text);
        detailsText = (TextView) root.findViewById(R.id.details_text);
        reviewHeaderLayout = (LinearLayout) root.findViewById(R.id.review_header_layout);
        reviewLayout = (LinearLayout) root.findViewById(R.id.review_layout);
        reviewerImage = (ImageView) root.findViewById(R.id.reviewer_image);
        reviewerName = (TextView) root.findViewById(R.id.reviewer_name);
        reviewDate = (TextView) root.findViewById(R.id.review_date);
        reviewRatingBar = (RatingBar) root.findViewById(R.id.review_rating_bar);
        commentLayout = (LinearLayout) root.findViewById(R.id.comment_layout);
        reviewComment = (TextView) root.findViewById(R.id.review_comment);
        loginLayout = (LinearLayout) root.findViewById(R.id.login_layout);
        loginButton = (Button) root.findViewById(R.id.login_button);
        writeReviewLayout = (LinearLayout) root.findViewById(R.id.write_review_layout);
        feedbackButton = (Button) root.findViewById(R.id.feedback_button);
        relatedRecipesList = (RecyclerView) root.findViewById(R.id.related_recipes_list);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a change to react to.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells the caller that the id is not a variable of this layout.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // This reports nothing pending, because no binding is ever scheduled.
        return false;
    }
}
