/*
 * Reads posted notifications aloud with text-to-speech. onNotificationPosted first lets
 * shouldNotify check the shared preference file and the audio, call and screen state. It then
 * builds a spoken string per app, drops repeats through a capped queue and set, and passes the
 * text to speak, which takes audio focus and starts listening to the proximity sensor so
 * onSensorChanged can cut speech short. The TextToSpeech object is created in onCreate, marked
 * usable by onInit, and rebuilt by reinitTts when the default engine changes or a refresh is
 * requested. onBind and onUnbind record in preferences whether the service is bound.
 */
package com.normelia.notifyier;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

public class Notifier extends NotificationListenerService implements SensorEventListener, TextToSpeech.OnInitListener {
	Notifier instance;

	// for tts
	TextToSpeech tts;


	AudioManager audioManager;
	SensorManager sensorManager;
	Sensor sensor;

	float lastDistance = 0;

	/**
	 * Set true only by onInit on success and reset to false by reinitTts; onNotificationPosted
	 * speaks only while it is true.
	 */
	boolean ttsReady = false;


	// create queue to store most recent notifications
	private Queue<String> recentNotifications = new LinkedList<String>();
	/**
	 * Mirrors recentNotifications for fast membership checks. addNotification and pollNotification
	 * update both together so they always hold the same strings.
	 */
	private Set<String> recentNotificationSet = new HashSet<String>();


	// Receiver for "refreshTTS" broadcasts that trigger a reinit of tts
	private BroadcastReceiver refreshReceiver = new BroadcastCallReceiver(this);


	// Define AudioManager OnAudioFocusChangeListener
	AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);


	// Get contact name from contact number
	public static String getContactName(Context context, String phoneNumber) {
		ContentResolver cr = context.getContentResolver();
		// Uri.encode escapes the number so characters such as '+' or spaces survive in the lookup
		// path.
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

		Cursor cursor = cr.query(uri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
		if (cursor == null) {
			// Returns null both when the query yields no cursor and, below, when no contact row
			// matches.
			return null;
		}
		String contactName = null;
		if (cursor.moveToFirst()) {
			contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
		}

		if ((cursor != null) && (!cursor.isClosed())) {
			cursor.close();
		}

		return contactName;
	}



	// Whether the given package should send out TTS notification based on monitor settings
	private boolean shouldNotify(String packageName) {
		// The checks run in order, and the first one that blocks logs its reason and returns
		// false. Per-app keys default to false, so a package with no stored flag is never spoken.
		// audioManager must already be set, which onNotificationPosted does first.
		SharedPreferences prefs = this.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		if (!prefs.getBoolean("monitor", false)) {
			Log.d("notifyier", "disabled");
		} else if (!prefs.getBoolean(packageName, false)) {
			Log.d("notifyier", "disabled for app " + packageName);
		} else if (isInCall(this.getApplicationContext())) {
			Log.d("notifyier", "disabled on call");
		} else if (!isMusicAllowed()) {
			Log.d("notifyier", "disabled during music playback");
		} else if (!isSilentModeAllowed()) {
			Log.d("notifyier", "disabled on silent mode");
		} else if (prefs.getBoolean("headphones", false) && !(audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn())) {
			Log.d("notifyier", "headphone/bluetooth not plugged");
		} else if (!isAllowedWhenAwake()) {
			Log.d("notifyier", "disabled when device is awake");
		} else {
			// OK to do notification
			return true;
		}
		return false;
	}



	// Broadcast that the TTS refresh is complete
	private void sendTtsRefreshBroadcast() {
		Intent callIntent = new Intent();
		callIntent.setAction("refreshedTTS");
		this.sendBroadcast(callIntent);

	}

	private boolean isMusicAllowed() {
		SharedPreferences prefs = this.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		// Playing music blocks speech unless onMusicPlayback is set.
		return !audioManager.isMusicActive() || prefs.getBoolean("onMusicPlayback", false);
	}



	private boolean isAllowedWhenAwake() {
		SharedPreferences prefs = this.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		// Blocks only when the screen is on and onScreenSleep is set, so with that setting on,
		// notifications are spoken only while the screen is off.
		return !isScreenOn() || !prefs.getBoolean("onScreenSleep", false);
	}

	@SuppressWarnings("deprecation")
	private boolean isScreenOn() {
		PowerManager powermanager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// isInteractive exists from API 20 (KITKAT_WATCH); older releases only offer the
		// deprecated isScreenOn.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
			if (powermanager.isScreenOn()) {
				return true;
			}
		} else {
			if (powermanager.isInteractive()) {
				return true;
			}
		}
		return false;
	}

	// reinitialize TTS. sends tts refresh broadcast if called with "isBroadcastCall"
	public void reinitTts(String action) {
		// Get our shared preferences
		SharedPreferences prefs = this.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

		// Reinitialize only if the default engine changed or the call comes from a broadcast
		if (!prefs.getString("loadedTTSengine", "").equals(tts.getDefaultEngine()) || action.equals("isBroadcastCall")) {
			// The old engine is stopped and shut down before it is replaced.
			if (tts != null) {
				tts.stop();
				tts.shutdown();
			}
			// The new engine initialises asynchronously, so speech stays off until onInit reports
			// success.
			ttsReady = false;
			// reinit tts
			tts = new TextToSpeech(getApplicationContext(), this);
			tts.setOnUtteranceProgressListener(new TtsProgressListener(this));


			SharedPreferences.Editor prefsEditor = prefs.edit();
			// Records the engine now loaded, so the next call only rebuilds when the default
			// differs again.
			prefsEditor.putString("loadedTTSengine", tts.getDefaultEngine());
			prefsEditor.commit();
		}
		// When called from a broadcast, announce that the refresh is done
		if (action.equals("isBroadcastCall")) {
			sendTtsRefreshBroadcast();
		}

	}


	// responsible for reading the given text
	@SuppressWarnings({ "deprecation", "unused" })
	public void speak(String textToSpeak, boolean forced) {
		// Only one utterance plays at a time. A notification arriving while speech is running is
		// not spoken, although it has already entered the repeat queue.
		if (tts != null && textToSpeak != null && tts.isSpeaking() == false) {
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);

			// Asks for transient focus on the music stream so other audio can pause or duck for
			// the length of the utterance.
			int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

			// speak if audio focus was granted or speaking is forced (caller info)
			if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED || (forced == true)) {

				HashMap<String, String> params = new HashMap<String, String>();
				// An utterance id is needed for the progress listener set on tts to receive
				// callbacks for this utterance; QUEUE_FLUSH drops anything still queued.
				params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "UniqueID");
				tts.speak(textToSpeak, TextToSpeech.QUEUE_FLUSH, params);

			}
		}
	}


	// True unless the ringer is in normal mode
	public boolean isRingerSilenced() {
		// Vibrate and silent ringer modes both count as silenced; only RINGER_MODE_NORMAL clears
		// it.
		boolean result = true;
		switch (audioManager.getRingerMode()) {
		case AudioManager.RINGER_MODE_NORMAL:
			result = false;
			break;
		}
		return (result);
	}

	// Check if call is underway
	public boolean isInCall(Context c) {
		// Only MODE_IN_CALL counts, so other audio modes such as MODE_IN_COMMUNICATION do not
		// block speech.
		return ((audioManager.getMode() == AudioManager.MODE_IN_CALL));
	}

	// Check if silent is allowed
	public boolean isSilentModeAllowed() {
		SharedPreferences prefs = this.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		if (!isRingerSilenced() || prefs.getBoolean("onSilentMode", false)) {
			return true;
		} else {
			return false;
		}
	}

	// Add notification to queue
	public boolean addNotification(String content) {
		// Set.add returns false for a string already present, so a repeat is not queued twice and
		// the false result suppresses its speech.
		if (recentNotificationSet.add(content)) {
			recentNotifications.add(content);
			return true;
		}
		return false;
	}

	// Get notification from queue
	public String pollNotification() {
		// remove throws on an empty queue; onNotificationPosted only calls this once six entries
		// are held.
		String result = recentNotifications.remove();
		recentNotificationSet.remove(result);
		return result;
	}


	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Not used
	}


	// Detect notification access being enabled when service binds to notifyier
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is taken to mean notification access was granted; onUnbind stores false again.
		SharedPreferences prefs = this.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean("hasNotificationAccess", true);
		prefsEditor.commit();
		return super.onBind(intent);
	}


	@Override
	public void onCreate() {
		super.onCreate();

		// The service is its own init listener, so onInit flips ttsReady once the engine is up.
		tts = new TextToSpeech(getApplicationContext(), this);
		tts.setOnUtteranceProgressListener(new TtsProgressListener(this));

		// Get our shared preferences
		SharedPreferences prefs = this.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		// Stores the engine in use so reinitTts can detect a later change of default engine.
		prefsEditor.putString("loadedTTSengine", tts.getDefaultEngine());
		prefsEditor.commit();

		instance = this;
		if (refreshReceiver != null) {
			IntentFilter filter = new IntentFilter("refreshTTS");
			// Listens for "refreshTTS" broadcasts; onDestroy unregisters the same receiver.
			registerReceiver(refreshReceiver, filter);
		}

	}


	@Override
	public void onDestroy() {

		// Releases the speech engine and proximity listener before the service goes away.
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}


	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			ttsReady = true;
		}
	}


	/*
	 * On Notification Listener service extension
	 */

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		// Assigned before shouldNotify, because shouldNotify and its helpers use audioManager.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (shouldNotify(sbn.getPackageName())) {
			boolean isCall = false;
			// add the content into queue to preserve it. It is added to queue only if the item is unique
			boolean isAdded = true;
			SharedPreferences prefs = this.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

			// Collect the ticker text and the text fields of the notification, each ending with a period
			String ticker = sbn.getNotification().tickerText == null ? "" : sbn.getNotification().tickerText + ".";
			String title = sbn.getNotification().extras.getCharSequence("android.title") == null ? "" : sbn.getNotification().extras.getCharSequence("android.title") + ".";
			String bigTitle = sbn.getNotification().extras.getCharSequence("android.title.big") == null ? "" : sbn.getNotification().extras.getCharSequence("android.title.big") + ".";
			String text = sbn.getNotification().extras.getCharSequence("android.text") == null ? "" : sbn.getNotification().extras.getCharSequence("android.text") + ".";
			String subText = sbn.getNotification().extras.getCharSequence("android.subText") == null ? "" : sbn.getNotification().extras.getCharSequence("android.subText") + ".";
			String summaryText = sbn.getNotification().extras.getCharSequence("android.summaryText") == null ? "" : sbn.getNotification().extras.getCharSequence("android.summaryText") + ".";


			// Build the spoken content depending on which app posted the notification
			PackageManager pm = getApplicationContext().getPackageManager();
			ApplicationInfo ai;
			try {
				ai = pm.getApplicationInfo(sbn.getPackageName(), 0);
			} catch (final PackageManager.NameNotFoundException e) {
				ai = null;
			}
			// Falls back to "(unknown)" when the package's info cannot be found; the branches
			// below match on this label.
			final String applicationName = (ai != null ? pm.getApplicationLabel(ai) : "(unknown)").toString();

			String[] excludedApp = new String[] {};

			String content = "";
			String appSpecific = "";
			
			if (Arrays.asList(excludedApp).contains(applicationName)) {
				content = "";
				appSpecific = "";
			} else if (Arrays.asList(new String[] {}).contains(applicationName)) {
				appSpecific = ticker + " " + bigTitle + " " + text + " " + subText + " " + summaryText;
				content = "";
			} else if (applicationName.equals("Google Dialer")) {
				// With callerInfo off, content stays empty, so nothing is spoken for dialer
				// notifications.
				if (!prefs.getBoolean("callerInfo", false)) {
					content = "";
				} else {
					// The title, period included, is looked up as a phone number and replaced by
					// the contact name when one matches.
					String cName = getContactName(getApplicationContext(), title);
					if (cName != null) {
						title = cName;
					}
					// For example, text "Incoming call." and title "Alice" give "Incoming call.
					// from Alice"; isCall lets this bypass a refused audio focus request.
					content = text + " from " + title;
					isCall = true;
				}
				appSpecific = content;
			} else if (applicationName.equals("Google Play Music") || applicationName.equals("Pandora")) {
				// Music apps read title then text, e.g. "Song." followed by "Artist.".
				content = title + " " + text;
				appSpecific = content;
			} else if (applicationName.equals("Spotify")) {
				content = title + " " + ticker;
				appSpecific = content;
			} else {

				// LinkedHashSet keeps insertion order and drops exact duplicates after trimming,
				// so a ticker equal to the title, such as "Alice." twice, is read once.
				Set<String> uniqueWords = new LinkedHashSet<String>();
				// Hangouts and the messaging package skip title and text; Gmail and Inbox skip
				// subText; Hangouts also skips summaryText.
				if(!applicationName.equals("Hangouts") && !sbn.getPackageName().equals("com.google.android.apps.messaging"))
					uniqueWords.add(title.trim());
				uniqueWords.add(ticker.trim());
				uniqueWords.add(bigTitle.trim());
				if(!applicationName.equals("Hangouts") && !sbn.getPackageName().equals("com.google.android.apps.messaging"))
					uniqueWords.add(text.trim());
				if(!applicationName.equals("Gmail") && !applicationName.equals("Inbox"))
					uniqueWords.add(subText.trim());
				if(!applicationName.equals("Hangouts"))		
					uniqueWords.add(summaryText.trim());

				for (String word : uniqueWords) {
					content += " " + word;
				}

			}

			if (appSpecific.equals("")) {
				// Generic wording prefixes the app label, e.g. "Gmail notification.  Alice. Hi.",
				// while content alone decides below whether anything is spoken.
				appSpecific = applicationName + " notification. " + content;
			}
			
			// Dialer notifications skip the repeat check, so isAdded stays true and each one can
			// be spoken.
			if(!applicationName.equals("Google Dialer")) isAdded = addNotification(appSpecific);

			// remove the oldest entry once the queue holds six notifications
			if (recentNotifications.size() == 6) {
				// After this removal the queue holds at most five entries, so a text is spoken
				// again only once five other distinct notifications have pushed it out.
				pollNotification();
			}

			// only if item is unique (newly arrived notification), speak it.
			if (!content.trim().equalsIgnoreCase("") && isAdded && ttsReady) {
				// Speak the notification content
				speak(appSpecific, isCall);
			}
		}
	}


	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		// Not used
	}


	@Override
	public void onSensorChanged(SensorEvent event) {
		SharedPreferences prefs = this.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		// if enabled, we stop the current speech on receiving a hand-wave
		if ((((event.values[0] == 0.0) || event.values[0] == 3.0)) && prefs.getBoolean("dismissWithWave", false)) {
			tts.stop();
		}
	}


	// Detect notification access being removed when service unbinds from notifyier
	@Override
	public boolean onUnbind(final Intent intent) {
		SharedPreferences prefs = this.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		// Unbinding is recorded as lost notification access.
		prefsEditor.putBoolean("hasNotificationAccess", false);
		prefsEditor.commit();
		return super.onUnbind(intent);
	}
}
