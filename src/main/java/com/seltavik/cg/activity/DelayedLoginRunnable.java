package com.seltavik.cg.activity;

/** Posted a second after the login dialog shows: reads the reviews again for whoever is signed in by then. */
public class DelayedLoginRunnable implements Runnable
{
    /**
     * Held strongly, so the activity stays reachable until this runs or is removed.
     */
    private final RecipeDetailViewActivity activity;

    public DelayedLoginRunnable(RecipeDetailViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshData();
    }
}
