/*
 * Immutable recipe row as DatabaseHelper.getRecipeDetail reads it, with the columns in the same
 * order as the constructor.
 */
package com.seltavik.cg.model;

public class RecipeDetail
{
    private final String imageName;
    /**
     * The rating is kept as the text read with getString. It may be null, and a caller that needs
     * a number must parse it.
     */
    private final String rating;
    private final int reviewCount;
    private final String summary;
    private final String details;

    public RecipeDetail(String imageName, String rating, int reviewCount, String summary, String details) {
        this.imageName = imageName;
        this.rating = rating;
        this.reviewCount = reviewCount;
        this.summary = summary;
        this.details = details;
    }

    public String getImageName() {
        return imageName;
    }

    public String getRating() {
        return rating;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public String getSummary() {
        return summary;
    }

    public String getDetails() {
        return details;
    }
}
