/*
 * Drives the notification listener service directly. The setup installs a launchable mail app,
 * stores monitoring on with that app enabled, and creates the service. Tests feed
 * StatusBarNotifications straight into onNotificationPosted and read what the shadow
 * text-to-speech engine last spoke, so null means nothing was said. The engine counts as ready
 * only after ready() fires its init listener. Several tests change audio, power, sensor and
 * preference state between posts to see which of them blocks speech.
 */
package com.normelia.notifyier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Process;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableString;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class NotifierTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    private Notifier notifier;

    @Before
    public void startService() {
        Apps.install("com.example.mail", "Mail", true);
        prefs.edit().putBoolean("monitor", true).putBoolean("com.example.mail", true).commit();
        // Only create runs, so the tests call onBind, onNotificationPosted and the sensor
        // callbacks themselves.
        notifier = Robolectric.buildService(Notifier.class).create().get();
    }

    private void ready() {
        // Until the init listener reports SUCCESS, posts are expected to be dropped; the first
        // post in the repeat test checks this.
        shadowOf(notifier.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    /** Posts a notification as Android does, and returns what was spoken for it. */
    private String post(String packageName, Notification.Builder builder) {
        // Clearing first means a null return shows that this post spoke nothing, rather than
        // returning text left from an earlier one.
        shadowOf(notifier.tts).clearLastSpokenText();
        // Package, op package and id 1 are the same for every post, so only the notification's
        // content tells posts apart.
        notifier.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null,
                0, 0, 0, builder.build(), Process.myUserHandle(), 0));
        return shadowOf(notifier.tts).getLastSpokenText();
    }

    private String post(String packageName, String title, String text) {
        return post(packageName, new Notification.Builder(context).setContentTitle(title).setContentText(text));
    }

    @Test
    public void bindStoresAccessFlag() {
        // Binding is expected to store access as granted, and unbinding to clear it.
        notifier.onBind(new Intent());
        assertTrue(prefs.getBoolean("hasNotificationAccess", false));
        notifier.onUnbind(new Intent());
        assertFalse(prefs.getBoolean("hasNotificationAccess", true));
    }

    @Test
    public void speaksOnceReadyAndNotARecentRepeat() {
        assertNull(post("com.example.mail", "Early", "not ready"));
        ready();
        // The spoken form is the app label plus " notification.", then the title and the text,
        // each ending in a period and joined by two spaces: "Mail notification.  Bob.  Lunch?.".
        assertEquals("Mail notification.  Bob.  Lunch?.", post("com.example.mail", "Bob", "Lunch?"));
        assertEquals("Mail notification.  Ann.  Hi.", post("com.example.mail", "Ann", "Hi"));
        // An exact repeat of Bob's post is expected to be skipped.
        assertNull(post("com.example.mail", "Bob", "Lunch?"));
        // After six different posts, the same Bob post is expected to be spoken again, so the
        // repeat check covers only a bounded run of recent posts.
        for (int i = 0; i < 6; i++) {
            post("com.example.mail", "Other", "n" + i);
        }
        assertEquals("Mail notification.  Bob.  Lunch?.", post("com.example.mail", "Bob", "Lunch?"));
    }

    @Test
    public void shouldNotifyChecksBlockSpeech() {
        ready();
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Each post gets new text from n so the repeat check never blocks it. Each assertion
        // therefore tests only the condition changed just before it.
        int n = 0;
        prefs.edit().putBoolean("monitor", false).commit();
        assertNull(post("com.example.mail", "t", "" + n++));
        prefs.edit().putBoolean("monitor", true).putBoolean("com.example.mail", false).commit();
        assertNull(post("com.example.mail", "t", "" + n++));
        prefs.edit().putBoolean("com.example.mail", true).commit();
        // In-call mode blocks speech; the mode is set back to normal right after.
        audio.setMode(AudioManager.MODE_IN_CALL);
        assertNull(post("com.example.mail", "t", "" + n++));
        audio.setMode(AudioManager.MODE_NORMAL);
        // Active music blocks speech until onMusicPlayback is on.
        shadowOf(audio).setIsMusicActive(true);
        assertNull(post("com.example.mail", "t", "" + n++));
        prefs.edit().putBoolean("onMusicPlayback", true).commit();
        assertTrue(post("com.example.mail", "t", "" + n++) != null);
        // The vibrate ringer blocks speech. With onSilentMode and headphones both on, speech stays
        // blocked until Bluetooth A2DP is on.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertNull(post("com.example.mail", "t", "" + n++));
        prefs.edit().putBoolean("onSilentMode", true).putBoolean("headphones", true).commit();
        assertNull(post("com.example.mail", "t", "" + n++));
        audio.setBluetoothA2dpOn(true);
        assertTrue(post("com.example.mail", "t", "" + n++) != null);
        // With onScreenSleep on, speech is blocked while the screen is interactive and allowed
        // once it is not.
        prefs.edit().putBoolean("onScreenSleep", true).commit();
        assertNull(post("com.example.mail", "t", "" + n++));
        shadowOf(power).setIsInteractive(false);
        assertTrue(post("com.example.mail", "t", "" + n++) != null);
    }

    @Test
    public void contentFollowsPerAppRules() {
        // Each entry is a package and a label, installed with SpannableString labels and enabled;
        // the expected speech differs per entry.
        String[][] apps = {{"com.example.music", "Google Play Music"}, {"com.example.spotify", "Spotify"},
                {"com.example.hangouts", "Hangouts"}, {"com.google.android.apps.messaging", "Messages"},
                {"com.example.gmail", "Gmail"}};
        for (String[] app : apps) {
            Apps.install(app[0], new SpannableString(app[1]), true);
            prefs.edit().putBoolean(app[0], true).commit();
        }
        ready();
        // One builder carrying title T, text X, ticker K and subtext S lets the output show which
        // fields each app's rule picks.
        Notification.Builder full = new Notification.Builder(context).setContentTitle(new SpannableString("T"))
                .setContentText(new SpannableString("X")).setTicker("K").setSubText("S");
        // The first two entries speak no label: title with text, then title with ticker. The third
        // and fourth speak label, ticker and subtext. The last speaks label, title with ticker,
        // then text.
        assertEquals("T. X.", post("com.example.music", full));
        assertEquals("T. K.", post("com.example.spotify", full));
        assertEquals("Hangouts notification.  K.  S.", post("com.example.hangouts", full));
        assertEquals("Messages notification.  K.  S.", post("com.google.android.apps.messaging", full));
        assertEquals("Gmail notification.  T. K.  X.", post("com.example.gmail", full));
    }

    /** The contacts provider is the host's: it answers PhoneLookup from the number it is given. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns one row named Alice when the looked-up number normalizes to 5551234, so
         * "555-1234" matches; any other number gets an empty cursor.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME});
            if (PhoneNumberUtils.normalizeNumber(uri.getLastPathSegment()).equals("5551234")) {
                cursor.addRow(new Object[] {"Alice"});
            }
            return cursor;
        }
        /**
         * The remaining operations are not used by the lookup and return empty results.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void callerInfoNamesTheContactEvenWithoutFocus() {
        // Registers the provider under the contacts authority, so PhoneLookup queries reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Apps.install("com.example.dialer", "Google Dialer", true);
        prefs.edit().putBoolean("com.example.dialer", true).putBoolean("callerInfo", true).commit();
        ready();
        // Audio focus is refused, yet the call is still expected to be announced.
        shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        // The title carries the number. A match speaks "Incoming call. from Alice"; with no match
        // the raw title is spoken followed by a period.
        assertEquals("Incoming call. from Alice", post("com.example.dialer", "555-1234", "Incoming call"));
        assertEquals("Incoming call. from 5550000.", post("com.example.dialer", "5550000", "Incoming call"));
        prefs.edit().putBoolean("callerInfo", false).commit();
        // With callerInfo off, dialer posts are expected to stay silent.
        assertNull(post("com.example.dialer", "555-1234", "Incoming call"));
    }

    @Test
    public void waveStopsSpeechAndDoneReleasesEverything() {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A proximity sensor is added to the shadow manager so the service has one to register for
        // when wave dismissal is on.
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).addSensor(proximity);
        prefs.edit().putBoolean("dismissWithWave", true).commit();
        ready();
        TextToSpeech speaking = notifier.tts;
        post("com.example.mail", "Bob", "Lunch?");
        // Speaking is expected to register the service as a proximity listener, and a reading of 0
        // is expected to stop the engine.
        assertTrue(shadowOf(sensors).hasListener(notifier, proximity));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(proximity).setValues(new float[] {0}).build());
        assertTrue(shadowOf(speaking).isStopped());

        // Finishing utterance "UniqueID" is expected to abandon audio focus with the service's
        // listener and unregister the sensor. It should also shut the engine down and replace it.
        shadowOf(speaking).getUtteranceProgressListener().onDone("UniqueID");
        assertSame(notifier.focusListener, shadowOf(audio).getLastAbandonedAudioFocusListener());
        assertFalse(shadowOf(sensors).hasListener(notifier));
        assertNotSame(speaking, notifier.tts);
        assertTrue(shadowOf(speaking).isShutdown());
        TextToSpeech reloaded = notifier.tts;
        // An error on the replacement engine's utterance is expected to shut that engine down as
        // well.
        shadowOf(reloaded).getUtteranceProgressListener().onError("UniqueID");
        assertTrue(shadowOf(reloaded).isShutdown());
    }
}
