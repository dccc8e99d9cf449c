/*
 * Resolves the app's own MAIN/LAUNCHER activity, builds it under Robolectric with that intent and
 * takes it through setup. It then prints the screen's class name, every shown non-empty text in
 * its view tree, any showing dialog's title and message, and the first activity it started. It
 * asserts nothing; its output goes to standard output.
 */
package com.normelia.notifyier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start: launches the manifest's MAIN/LAUNCHER activity in Robolectric and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Takes the first match; an empty result would throw here before anything is printed.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(app, info.activityInfo.name);
        // The class is loaded by the resolved name, so whichever activity carries the launcher
        // filter is the one started.
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        // The cast assumes the latest dialog, if there is one, is an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println("Started: " + (started == null ? "nothing" : started.getComponent().getShortClassName()));
    }

    /**
     * Walks the tree depth-first. A shown TextView with text is printed, and hidden or empty text
     * views print nothing. Groups are searched through even when hidden, but their text views then
     * fail the isShown check.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
