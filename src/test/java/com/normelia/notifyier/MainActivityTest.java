/*
 * Checks the main screen's launch flow and status toggle through the shared preference file. setUp
 * writes the state a previous launch of version 13 leaves behind, plus chosen monitor, headphone
 * and access flags, so each test picks the branch the activity takes on create and resume. Without
 * it the activity sees a fresh install. The tests tell which path ran from the icon's source
 * drawable, the status text, shown dialogs and toasts, and the next started activity.
 */
package com.normelia.notifyier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);

    /**
     * lastLaunchedVersion 13 matches the version the fresh-install test expects to be recorded, so
     * neither the welcome screen nor the what's-new dialog opens. commit writes synchronously, so
     * the activity reads these values on create.
     */
    private void setUp(boolean monitor, boolean headphones, boolean access) {
        prefs.edit().putBoolean("firstLaunch", true).putInt("lastLaunchedVersion", 13)
                .putBoolean("monitor", monitor).putBoolean("headphones", headphones)
                .putBoolean("hasNotificationAccess", access).commit();
    }

    /**
     * Returns the resource id the icon's drawable was created from, which is how the four icon
     * states are told apart.
     */
    private static int iconOf(MainActivity activity) {
        ImageView icon = (ImageView) activity.findViewById(R.id.imageView2);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static String textOf(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.textView2)).getText().toString();
    }

    @Test
    public void freshInstallStoresDefaultsAndOpensWelcome() {
        // With an empty preference file the activity is expected to write every default, record
        // version 13 and start the welcome screen.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(prefs.getBoolean("firstLaunch", false));
        assertTrue(prefs.getBoolean("monitor", false));
        assertTrue(prefs.getBoolean("onMusicPlayback", false));
        assertTrue(prefs.getBoolean("callerInfo", false));
        assertTrue(prefs.getBoolean("onSilentMode", false));
        assertTrue(prefs.getBoolean("dismissWithWave", false));
        // Screen sleep and the single package entry default to off.
        assertFalse(prefs.getBoolean("onScreenSleep", true));
        assertFalse(prefs.getBoolean("com.cleanmaster.mguard", true));
        assertEquals(13, prefs.getInt("lastLaunchedVersion", 0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void upgradeShowsWhatsNewOnce() {
        setUp(true, false, true);
        // A stored version of 12, below the current 13, is expected to show one what's-new dialog
        // and raise the stored version to 13.
        prefs.edit().putInt("lastLaunchedVersion", 12).commit();
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(13, prefs.getInt("lastLaunchedVersion", 0));

        // Clearing the recorded dialogs shows that the second launch adds none and starts nothing,
        // since the version is now current.
        ShadowDialog.reset();
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void resumeShowsIconAndTextForMonitorAndHeadphones() {
        // Each case is {monitor, headphones, expected icon}; for example {0, 1, nhoff} is monitor
        // off with headphones on.
        int[][] cases = {{1, 0, R.drawable.non}, {1, 1, R.drawable.nhon},
                {0, 0, R.drawable.noff}, {0, 1, R.drawable.nhoff}};
        for (int[] c : cases) {
            setUp(c[0] == 1, c[1] == 1, true);
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            assertEquals(c[2], iconOf(activity));
            assertEquals(c[0] == 1 ? "Enabled" : "Disabled", textOf(activity));
        }
        // Access is granted in every case, so no dialog may appear.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void mutedMusicWarnsOnlyWhenItWouldBeHeard() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Music volume at zero sets up the warning. What varies below is whether speech would be
        // heard.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        String warning = "Please increase the volume..";

        // With monitoring on and no headphone requirement, the warning toast is expected.
        setUp(true, false, true);
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(warning, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // With the headphones flag set and no wired headset, no toast is expected. Turning the
        // headset on brings the warning back on the next launch.
        setUp(true, true, true);
        Robolectric.setupActivity(MainActivity.class);
        assertNull(ShadowToast.getLatestToast());
        audio.setWiredHeadsetOn(true);
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(warning, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Neither monitoring off nor missing access should warn. The toast state from both
        // launches is checked once, at the end.
        setUp(false, false, true);
        Robolectric.setupActivity(MainActivity.class);
        setUp(true, false, false);
        Robolectric.setupActivity(MainActivity.class);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void noAccessDialogEnableCancelAndPause() {
        // Without notification access a "No access" dialog opens. Its positive button is expected
        // to close it and open the notification listener settings.
        setUp(true, false, false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No access", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dismissal is posted to the main looper, so the looper is idled before isShowing is
        // checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());

        // The controller keeps hold of the activity so it can be paused and resumed later.
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button closes the dialog and starts nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // Another resume is expected to show the dialog anew, and a pause to hide it, so the
        // dialog follows the resume and pause cycle.
        controller.pause().resume();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        controller.pause();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tapTogglesMonitorAndLongPressTogglesHeadphones() {
        setUp(false, false, true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ImageView icon = (ImageView) activity.findViewById(R.id.imageView2);
        // Taps and long presses that walk every branch of both once.
        boolean[] longPress = {false, true, false, true, true, false, true, false};
        // Starting from both flags off, a tap flips monitor and a long press flips headphones.
        // Each entry is the icon expected after that step: step 0 is a tap giving non, step 1 a
        // long press giving nhon. The text changes only on taps, so only taps check it.
        int[] icons = {R.drawable.non, R.drawable.nhon, R.drawable.nhoff, R.drawable.noff,
                R.drawable.nhoff, R.drawable.nhon, R.drawable.non, R.drawable.noff};
        for (int i = 0; i < icons.length; i++) {
            if (longPress[i]) {
                icon.performLongClick();
            } else {
                icon.performClick();
                // Taps fall at steps 0, 2, 5 and 7, and monitor is on only after steps 0 and 5.
                assertEquals(i == 0 || i == 5 ? "Enabled" : "Disabled", textOf(activity));
            }
            assertEquals("step " + i, icons[i], iconOf(activity));
        }
        // After eight steps both flags are back off, and stored that way.
        assertFalse(prefs.getBoolean("monitor", true));
        assertFalse(prefs.getBoolean("headphones", true));
    }

    @Test
    public void menuOpensSettingsAndHelp() {
        setUp(true, false, true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Each menu item is expected to start its own screen.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_help);
        assertEquals(HelpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
