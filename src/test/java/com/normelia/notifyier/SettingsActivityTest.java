/*
 * Checks the settings list: 17 rows with section headers at 0 and 10, and seven checkbox rows at 1
 * to 7 bound in order to the KEYS preferences. After those come rows for the app picker, speech
 * settings and the miscellaneous targets. row() builds a new view for a position on each call, so
 * checkbox state read from it is what the adapter binds at that moment. click() performs the
 * list's item click and returns the next started activity, which is null when the click only
 * opened a dialog.
 */
package com.normelia.notifyier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Preference keys for rows 1 to 7 in row order, so a row's key is at position minus 1.
     */
    private static final String[] KEYS = {"monitor", "headphones", "onMusicPlayback",
            "callerInfo", "onSilentMode", "dismissWithWave", "onScreenSleep"};

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);

    /**
     * Passing no recycled view makes the adapter build and bind a new row each time.
     */
    private static View row(SettingsActivity activity, int position) {
        ListView list = activity.getListView();
        return list.getAdapter().getView(position, null, list);
    }

    /** Clicks a row as the list does, and returns what the click started. */
    private static Intent click(SettingsActivity activity, int position) {
        // The row id passed equals the position.
        activity.getListView().performItemClick(row(activity, position), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static boolean checked(SettingsActivity activity, int position) {
        return ((CheckBox) row(activity, position).findViewById(R.id.checkBox1)).isChecked();
    }

    @Test
    public void checkboxRowsStoreTheirKeys() {
        // With monitor true and headphones false, rows 1 and 2 are expected checked and unchecked.
        prefs.edit().putBoolean("monitor", true).putBoolean("headphones", false).commit();
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals(17, activity.getListView().getAdapter().getCount());
        assertEquals("Notifyier customization",
                ((TextView) row(activity, 0).findViewById(R.id.header)).getText().toString());
        assertEquals("Miscellaneous",
                ((TextView) row(activity, 10).findViewById(R.id.header)).getText().toString());
        assertTrue(checked(activity, 1));
        assertFalse(checked(activity, 2));

        for (int position = 1; position <= 7; position++) {
            boolean value = prefs.getBoolean(KEYS[position - 1], false);
            // Row, box, box, row: each way of flipping, both ways round.
            for (int step = 0; step < 4; step++) {
                // Steps 0 and 3 click the row and steps 1 and 2 click the box. The four flips end
                // at the starting value, and both ways of flipping are seen turning the flag on
                // and off.
                if (step == 0 || step == 3) {
                    click(activity, position);
                } else {
                    row(activity, position).findViewById(R.id.checkBox1).performClick();
                }
                // The expected value flips each step. Reading with the opposite default makes a
                // missing key fail.
                value = !value;
                assertEquals(KEYS[position - 1], value, prefs.getBoolean(KEYS[position - 1], !value));
            }
        }
        // Rows 3 and 6 each started false and are flipped once more, so the reopened screen must
        // show stored values that now differ from defaults; row 3 is then checked.
        click(activity, 3);
        click(activity, 6);

        // A new activity binds its rows from the file again, so each box must match the stored
        // value.
        SettingsActivity reopened = Robolectric.setupActivity(SettingsActivity.class);
        for (int position = 1; position <= 7; position++) {
            assertEquals(prefs.getBoolean(KEYS[position - 1], false), checked(reopened, position));
        }
        assertTrue(checked(reopened, 3));
    }

    @Test
    public void preferredAppsAndSpeechSettingsRows() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        // Row 8 opens the app picker.
        assertEquals(AllAppsActivity.class.getName(), click(activity, 8).getComponent().getClassName());

        // With dontShowTTSmessage unset, row 9 opens a dialog and starts nothing.
        assertNull(click(activity, 9));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.tts_dialog_message),
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // Confirming with the box unchecked leaves the flag false and opens the speech settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(prefs.getBoolean("dontShowTTSmessage", false));
        assertEquals("com.android.settings.TTS_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());

        assertNull(click(activity, 9));
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.dont_show_checkBox)).setChecked(true);
        // Confirming with the box checked stores the flag as true.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.getBoolean("dontShowTTSmessage", false));
        assertEquals("com.android.settings.TTS_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());

        // With the flag stored, row 9 goes straight to the speech settings and no dialog is
        // recorded.
        ShadowDialog.reset();
        assertEquals("com.android.settings.TTS_SETTINGS", click(activity, 9).getAction());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refreshIconReloadsTheRunningNotifiersSpeech() {
        // A running service is created first so the refresh icon has an engine to replace.
        Notifier notifier = Robolectric.buildService(Notifier.class).create().get();
        TextToSpeech before = notifier.tts;
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        View refresh = row(activity, 9).findViewById(R.id.refreshImage);
        assertEquals(View.VISIBLE, refresh.getVisibility());

        // The reload and its toast are expected only after the main looper is idled; the service's
        // tts field must then hold a new instance.
        refresh.performClick();
        ShadowLooper.idleMainLooper();
        assertNotSame(before, notifier.tts);
        assertEquals("TTS engine reloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void miscellaneousRowsOpenTheirTargets() {
        // A model that already starts with the manufacturer gets only capitalized. A model without
        // it gets the capitalized manufacturer added in front. Both give "Acme X1".
        ShadowBuild.setManufacturer("acme");
        ShadowBuild.setModel("acme X1");
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("Acme X1", activity.getDeviceName());
        ShadowBuild.setModel("X1");
        assertEquals("Acme X1", activity.getDeviceName());

        // Row 11 opens the notification listener settings. Row 12 opens an email chooser whose
        // body names the device and the Android release.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                click(activity, 11).getAction());
        Intent chooser = click(activity, 12);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:feedback@mail.example", email.getDataString());
        assertEquals("Sent from Acme X1 running Android v" + Build.VERSION.RELEASE + "\n\n",
                email.getStringExtra(Intent.EXTRA_TEXT));

        // The intent from row 13 builds the about screen, which shows "Version " followed by the
        // package's version name.
        Intent about = click(activity, 13);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Version 1.3",
                ((TextView) aboutActivity.findViewById(R.id.aboutVersion)).getText().toString());

        // Rows 14 to 16 open web pages. Once the two matching apps are installed, rows 15 and 16
        // switch to those apps' own URI schemes.
        assertEquals("https://plus.example/app-page/posts", click(activity, 14).getDataString());
        assertEquals("https://facebook.example/app-page", click(activity, 15).getDataString());
        assertEquals("https://twitter.example/app-page", click(activity, 16).getDataString());
        Apps.install("com.facebook.katana", "Facebook", true);
        Apps.install("com.twitter.android", "Twitter", true);
        assertEquals("fb://page/000000000000000", click(activity, 15).getDataString());
        assertEquals("twitter://user?user_id=0000000000", click(activity, 16).getDataString());
    }
}
