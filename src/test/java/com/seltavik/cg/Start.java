package com.seltavik.cg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.seltavik.cg.activity.RecipeDetailViewActivity;
import com.seltavik.cg.common.DatabaseHelper;
import com.seltavik.cg.lebanon.R;
import com.seltavik.cg.model.RecipeItem;
import com.seltavik.cg.utils.ScreenshotUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: does the host's part, the recipe list's, and opens the screen of the recipe given as
 * -Drecipe=ID; prints what the screen shows and writes it to target/recipe-ID.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h960dp")
public class Start
{
    @Test
    public void openRecipe() throws Exception {
        int termId = Integer.parseInt(System.getProperty("recipe", "1"));
        Application app = RuntimeEnvironment.getApplication();
        DatabaseHelper.context = app;
        RecipeItem recipe = null;
        for (RecipeItem item : DatabaseHelper.getInstance().getRelatedRecipes(termId)) {
            if (item.getId() == termId) {
                recipe = item;
            }
        }
        Intent intent = new Intent(app, RecipeDetailViewActivity.class)
                .putExtra("term_id", termId)
                .putExtra("term_name", recipe.getName())
                .putExtra("table_name", recipe.getTableName())
                .putExtra("selected_subcat", recipe.getSubcat());
        RecipeDetailViewActivity activity = Robolectric.buildActivity(RecipeDetailViewActivity.class, intent).setup().visible().get();
        // The reviews come a second later, and the image from Picasso's own thread.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        System.out.println("Title: " + text(activity, R.id.title_text));
        System.out.println("Subtitle: " + activity.getSupportActionBar().getSubtitle());
        System.out.println("Rating: " + ((RatingBar) activity.getWindow().findViewById(R.id.recipe_rating_bar)).getRating());
        System.out.println("Reviews: " + text(activity, R.id.review_count_text));
        System.out.println("Summary: " + text(activity, R.id.summary_text));
        System.out.println("Details: " + text(activity, R.id.details_text));
        System.out.println("Favourite: " + DatabaseHelper.getInstance().isFavourite(termId, recipe.getTableName()));
        ViewGroup related = (ViewGroup) activity.getWindow().findViewById(R.id.related_recipes_list);
        for (int i = 0; i < related.getChildCount(); i++) {
            System.out.println("Related: " + ((TextView) related.getChildAt(i)).getText());
        }
        try (FileOutputStream out = new FileOutputStream("target/recipe-" + termId + ".png")) {
            ScreenshotUtils.takeScreenshot(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static CharSequence text(RecipeDetailViewActivity activity, int id) {
        return ((TextView) activity.getWindow().findViewById(id)).getText();
    }
}
