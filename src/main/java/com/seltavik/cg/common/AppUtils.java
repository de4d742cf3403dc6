/*
 * Static helpers with no state of their own: network checks, title formatting, the current user's
 * display name, and a rate-the-app dialog that keeps its choices in the "myPref" preferences.
 * isInternetAvailable builds on isOnline and adds the optional toast.
 */
package com.seltavik.cg.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.cg.lebanon.R;

public class AppUtils
{
    public static boolean isOnline(Context context) {
        // getActiveNetworkInfo returns null when there is no network, and null counts as offline.
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Offline and asked to, it shows the message, or the default one when that is null. */
    public static boolean isInternetAvailable(Context context, boolean showMessage, String message) {
        if (isOnline(context)) {
            return true;
        }
        if (showMessage) {
            Toast.makeText(context, message != null ? message : context.getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /** "main_dishes" gives "Main Dishes". */
    public static String formatTitle(String title) {
        StringBuilder formatted = new StringBuilder();
        // The split breaks on runs of underscores and whitespace, so "  main__dishes " gives "",
        // "main" and "dishes". The empty first piece is skipped below. Only first letters are
        // raised, so "BBQ_sauce" gives "BBQ Sauce".
        for (String word : title.split("[_\\s]+")) {
            if (!word.isEmpty()) {
                formatted.append(' ').append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        // Every word was appended with a space in front, and trim drops the first one. An empty
        // title, or one made only of separators, gives "".
        return formatted.toString().trim();
    }

    public static String getUserName(Context context) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        String name = user != null ? user.getDisplayName() : null;
        // With no current user, or a null or empty display name, the result is "Guest".
        return name == null || name.isEmpty() ? "Guest" : name;
    }

    /** Each choice writes the preferences that RecipeDetailViewActivity reads before it shows this again. */
    public static void showRateDialog(Context context) {
        // One editor serves all three buttons, and each listener applies only its own changes. If
        // the dialog is dismissed without a choice, the editor is never applied and nothing is
        // written.
        SharedPreferences.Editor editor = context.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit();
        new AlertDialog.Builder(context)
                .setTitle(R.string.rate_title)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> {
                    // "Rate now" and "Remind later" set opposite flags, and both restart the
                    // launch date, so the next prompt is timed from this choice. The keys are
                    // spelled both "appirate_" and "appirater_", and each spelling must match
                    // exactly where it is read.
                    editor.putBoolean("appirate_show_after_on_rate", true)
                            .putBoolean("appirater_show_after_remind_later", false)
                            .putLong("appirater_launch_date", System.currentTimeMillis()).apply();
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                })
                .setNeutralButton(R.string.remind_later, (dialog, which) -> editor
                        .putBoolean("appirater_show_after_remind_later", true)
                        .putBoolean("appirate_show_after_on_rate", false)
                        .putLong("appirater_launch_date", System.currentTimeMillis()).apply())
                .setNegativeButton(R.string.already_rated, (dialog, which) -> editor
                        .putBoolean("appirater_show_after_already_rated", true).apply())
                .show();
    }
}
