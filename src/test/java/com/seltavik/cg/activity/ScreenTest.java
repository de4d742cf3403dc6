/*
 * Signs FirebaseAuth out before each test, since its user lives in one static instance, and gives
 * the screen tests helpers over the latest opened recipe screen. Each open replaces controller and
 * activity. Click and returnResult idle the main looper afterwards, so posted work has run before
 * any assertion.
 */
package com.seltavik.cg.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Opens the recipe screen as a recipe list does, and reads and taps its views. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest
{
    protected ActivityController<RecipeDetailViewActivity> controller;
    protected RecipeDetailViewActivity activity;

    @Before
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    protected void open(int termId, String termName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecipeDetailViewActivity.class)
                .putExtra("term_id", termId).putExtra("term_name", termName)
                .putExtra("table_name", "Recipes").putExtra("selected_subcat", "mezze");
        // visible() attaches the window, so window lookups find views and the decor view gets a
        // size.
        controller = Robolectric.buildActivity(RecipeDetailViewActivity.class, intent).setup().visible();
        activity = controller.get();
        idle();
    }

    /** Runs what was posted, the delayed review reads too. */
    protected static void idle() {
        // Advances the paused looper clock by two seconds, running only tasks due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    protected View view(int id) {
        return activity.getWindow().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    protected void returnResult(Intent request, int resultCode, Intent data) {
        // Android delivers a result to a paused activity and resumes it afterwards, so the screen
        // sees the same order.
        controller.pause();
        shadowOf(activity).receiveResult(request, resultCode, data);
        controller.resume();
        idle();
    }
}
