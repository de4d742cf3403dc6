/*
 * A Robolectric test that opens the detail screen from start to finish. It sets the database
 * context, finds the recipe in its own related list, and launches RecipeDetailViewActivity with
 * the extras a list screen would pass. It then lets the main looper run for about three seconds,
 * prints the views and saves a PNG. Native graphics mode makes the saved image show what the views
 * really draw.
 */
package com.seltavik.cg;

import static org.robolectric.Shadows.shadowOf;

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
 * The start: does the host's part, a recipe list's, for the recipe -Drecipe=ID, then prints what
 * its screen shows and draws it to target/recipe-ID.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h960dp")
public class Start
{
    private RecipeDetailViewActivity activity;

    @Test
    public void openRecipe() throws Exception {
        // Without -Drecipe the recipe with id 1 is opened. A value that is not a number throws
        // NumberFormatException.
        int termId = Integer.parseInt(System.getProperty("recipe", "1"));
        // This must come before getInstance, which opens the database with this context.
        DatabaseHelper.context = RuntimeEnvironment.getApplication();
        // The related list includes the recipe itself, and that entry supplies its name, table and
        // subcategory. For an unknown id the list is empty, nothing is launched and activity stays
        // null, so the prints below throw NullPointerException.
        for (RecipeItem recipe : DatabaseHelper.getInstance().getRelatedRecipes(termId)) {
            if (recipe.getId() == termId) {
                Intent intent = new Intent(DatabaseHelper.context, RecipeDetailViewActivity.class)
                        .putExtra("term_id", termId).putExtra("term_name", recipe.getName())
                        .putExtra("table_name", recipe.getTableName()).putExtra("selected_subcat", recipe.getSubcat());
                // setup runs create, start, post-create, resume and post-resume. visible then
                // attaches the window, so the views lay out and can be drawn.
                activity = Robolectric.buildActivity(RecipeDetailViewActivity.class, intent).setup().visible().get();
                print("Favourite", DatabaseHelper.getInstance().isFavourite(termId, recipe.getTableName()));
            }
        }
        // The reviews come a second later, and the image from Picasso's own thread.
        for (int i = 0; i < 30; i++) {
            // Thirty rounds of 100 ms move the paused main looper's clock three seconds, well past
            // the one-second delay. The real 50 ms sleeps give Picasso's background thread time to
            // deliver the image.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        print("Title", text(R.id.title_text));
        print("Subtitle", activity.getSupportActionBar().getSubtitle());
        print("Rating", ((RatingBar) activity.getWindow().findViewById(R.id.recipe_rating_bar)).getRating());
        print("Reviews", text(R.id.review_count_text));
        print("Summary", text(R.id.summary_text));
        print("Details", text(R.id.details_text));
        ViewGroup related = (ViewGroup) activity.getWindow().findViewById(R.id.related_recipes_list);
        for (int i = 0; i < related.getChildCount(); i++) {
            print("Related", ((TextView) related.getChildAt(i)).getText());
        }
        try (FileOutputStream out = new FileOutputStream("target/recipe-" + termId + ".png")) {
            // PNG ignores the quality of 100 because it is lossless. The target directory must
            // already exist.
            ScreenshotUtils.takeScreenshot(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private CharSequence text(int id) {
        return ((TextView) activity.getWindow().findViewById(id)).getText();
    }

    private static void print(String what, Object value) {
        System.out.println(what + ": " + value);
    }
}
