package com.seltavik.cg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cg.lebanon.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Checks what the recipe screen shows from the database and where its controls lead; the ids and
 * names used are rows of that database.
 */
public class RecipeScreenTest extends ScreenTest
{
    @Test
    public void showsTheRecipeFromTheDatabase() {
        open(2, "tabbouleh");
        assertEquals("Tabbouleh", text(R.id.title_text));
        assertEquals("Mezze", activity.getSupportActionBar().getSubtitle());
        // tabbouleh has no rating
        assertEquals(4, ((RatingBar) view(R.id.recipe_rating_bar)).getRating(), 0);
        assertEquals("0", text(R.id.review_count_text));
        assertEquals("A parsley salad with bulgur.", text(R.id.summary_text));
        assertTrue(text(R.id.details_text).startsWith("Chop parsley"));
    }

    @Test
    public void aRelatedRecipeOpensItsOwnScreen() {
        open(2, "tabbouleh");
        RecyclerView related = (RecyclerView) view(R.id.related_recipes_list);
        // The list has children only after layout, which open() gets by making the screen visible;
        // Hummus is the first of two.
        assertEquals(2, related.getChildCount());
        assertEquals("Hummus", ((TextView) related.getChildAt(0)).getText().toString());
        related.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The related screen gets the same four extras open() sends: the tapped row's id and name,
        // with table and subcategory passed on.
        assertEquals(RecipeDetailViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("term_id", 0));
        assertEquals("hummus", intent.getStringExtra("term_name"));
        assertEquals("Recipes", intent.getStringExtra("table_name"));
        assertEquals("mezze", intent.getStringExtra("selected_subcat"));
    }

    @Test
    public void theNutrientButtonShowsTheRecipesValues() {
        open(4, "kibbeh");
        click(R.id.nutrient_button);
        // Built from the started intent, so the nutrient screen sees exactly the extras the recipe
        // screen passed.
        Activity values = Robolectric.buildActivity(NutrientValues.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Kibbeh", ((TextView) values.getWindow().findViewById(R.id.recipe_name)).getText().toString());
        assertEquals("Calories: 320 kcal\nProtein: 18 g\nFat: 17 g",
                ((TextView) values.getWindow().findViewById(R.id.nutrient_text)).getText().toString());
        // a recipe whose details have not loaded still opens the nutrient screen
        open(99, "unknown");
        click(R.id.nutrient_button);
        assertEquals(NutrientValues.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theToolbarArrowGoesBack() {
        open(1, "hummus");
        Toolbar toolbar = (Toolbar) view(R.id.toolbar);
        // The up arrow is found by type, so every ImageButton in the toolbar is tapped.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
