/*
 * Builds and shows a rating dialog from its constructor, so creating an object is what displays
 * it; the object keeps nothing afterwards.
 */
package com.dramevik.wallpapers.newfragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.dramevik.wallpapers.R;
import com.dramevik.wallpapers.activities.MyApplication;

/**
 * The rating prompt. It shows only when MyApplication.shouldShowRatingPrompt() says so, and each
 * button stores the answer through MyApplication.setRatingType.
 */
public class StartupDialog {

    public StartupDialog(Activity activity) {
        // When no prompt is due, the constructor returns before building anything.
        if (!MyApplication.shouldShowRatingPrompt()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> {
                    // The answer is stored before the store page opens, so a failure to open comes
                    // after it.
                    MyApplication.setRatingType("send");
                    openStorePage(activity);
                })
                .setNeutralButton(R.string.rate_later, (dialog, which) -> MyApplication.setRatingType("maybelater"))
                .setNegativeButton(R.string.rate_never, (dialog, which) -> MyApplication.setRatingType("never"))
                .show();
    }

    private static void openStorePage(Activity activity) {
        String appPackageName = activity.getPackageName();
        try {
            // Tries an installed store app first; if none handles the market link,
            // ActivityNotFoundException sends the user to the web page instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
