/*
 * Keeps a start counter and a rated flag in one private preferences file. recordSession adds one
 * start, isRatingDue reads both values, and the Rate button of showRatingPrompt sets the flag and
 * opens the store page. The check reads only the stored count, so a start counts toward the
 * interval only after recordSession has stored it.
 */
package com.evrevia.skineditorminecraft.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts the app's starts in its preferences and asks for a rating every RATING_INTERVAL starts
 * until the user has gone to rate it.
 */
public class SessionHelper {
    /**
     * With 5, counts 5, 10, 15 and so on are due. A count of 0 is excluded by the sessions > 0
     * test, even though 0 % 5 is 0.
     */
    public static final int RATING_INTERVAL = 5;
    private static final String PREF = "LUMIS_PREF";
    private static final String SESSIONS = "SESSIONS";
    private static final String RATED = "RATED";

    /**
     * Every read and write goes through this one MODE_PRIVATE file, so the counter and the flag
     * are shared by all callers in the app.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    public static void recordSession(Context context) {
        SharedPreferences pref = prefs(context);
        // A missing key reads as 0, so the first start stores 1. commit writes synchronously, so a
        // check made right after it sees the new count.
        pref.edit().putInt(SESSIONS, pref.getInt(SESSIONS, 0) + 1).commit();
    }

    public static boolean isRatingDue(Context context) {
        SharedPreferences pref = prefs(context);
        int sessions = pref.getInt(SESSIONS, 0);
        // Example: at 10 starts and no rating, 10 % 5 == 0 gives true, and at 11 it gives false.
        // Once RATED is true, every count gives false.
        return !pref.getBoolean(RATED, false) && sessions > 0 && sessions % RATING_INTERVAL == 0;
    }

    public static void showRatingPrompt(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Enjoying the Skin Editor?")
                .setMessage("Please take a moment to rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is stored before any page is launched, so the prompt stops from
                        // this tap on, whichever page then opens.
                        prefs(context).edit().putBoolean(RATED, true).commit();
                        String id = "com.example.skineditorminecraft";
                        try {
                            // The market: scheme opens the store app when one is installed. When
                            // no activity handles it, ActivityNotFoundException falls back to the
                            // same page on the web.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
                        }
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
