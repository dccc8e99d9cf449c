/*
 * Presents the settings list and reacts to taps on it. buildMenuItems fixes the row order, and
 * onListItemClick depends on that order. Positions 1 to 7 are checkbox rows that toggle boolean
 * preferences. Later positions open other screens, the speech settings, the notification-listener
 * settings, a feedback email or social links. The header rows at 0 and 10 do nothing. A receiver
 * for the refreshedTTS broadcast is registered in onCreate and unregistered in onDestroy.
 */
package com.normelia.notifyier;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class SettingsActivity extends ListActivity {

	SharedPreferences preferences;
	/**
	 * Created once in onCreate and reused; each toggle puts one value and commits, so no change is
	 * left pending.
	 */
	SharedPreferences.Editor editor;
	/**
	 * Reassigned each time the speech-settings dialog is built, replacing the checkbox of any
	 * earlier dialog.
	 */
	public CheckBox dontShowAgainBox;
	boolean ready = false;

	/**
	 * Uppercases only the first character, so "acme" becomes "Acme". Null or empty input gives an
	 * empty string, and a string already starting in uppercase is returned unchanged.
	 */
	private String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	/**
	 * The order of this list is the position mapping used by onListItemClick: header at 0,
	 * checkbox rows at 1 to 7, Preferred apps at 8, Speech settings at 9, header at 10, then
	 * Launch Settings at 11 through the last social link at 16. Inserting or removing an item
	 * shifts every later position.
	 */
	private ArrayList<SettingsItem> buildMenuItems() {
		ArrayList<SettingsItem> menuList = new ArrayList<SettingsItem>();
		String headerTitle = "Notifyier customization";
		menuList.add(new SettingsItem(this, headerTitle));

		String status = "select this to activate me";
		menuList.add(new SettingsItem(this, "Enable notifyier", status, false));
		status = "activates if connected to headsets or bluetooth devices";
		menuList.add(new SettingsItem(this, "Headset and Bluetooth device only",
				status, false));
		status = "notify when audio or video is being played";
		menuList.add(new SettingsItem(this, "During media playback", status,
				false));
		status = "speak name or number for incoming calls";
		menuList.add(new SettingsItem(this, "Notify caller info", status, false));
		status = "will notify if phone is in silent/vibrate mode";
		menuList.add(new SettingsItem(this, "Notify in silent/vibrate mode",
				status, false));
		status = "use this to stop speaking notifications";
		menuList.add(new SettingsItem(this, "Wave/Hover to dismiss", status,
				false));
		status = "do not notify when device screen is awake";
		menuList.add(new SettingsItem(this, "Only if device is inactive",
				status, false));
		menuList.add(new SettingsItem(this, "Preferred apps", 'a'));
		menuList.add(new SettingsItem(this, "Speech settings", 'b'));
		headerTitle = "Miscellaneous";
		menuList.add(new SettingsItem(this, headerTitle));
		menuList.add(new SettingsItem(this, "Launch Settings", 'a'));
		menuList.add(new SettingsItem(this, "Feedback/Suggestions", 'a'));
		menuList.add(new SettingsItem(this, "About", 'a'));
		menuList.add(new SettingsItem(this, "Add us on Google+", 0x59DF4A32));
		menuList.add(new SettingsItem(this, "Like us on Facebook", 0x594562A9));
		menuList.add(new SettingsItem(this, "Follow us on Twitter", 0x5969ACE1));

		return menuList;
	}

	/**
	 * Uses the model alone when it already begins with the manufacturer: manufacturer "acme" with
	 * model "acme X1" gives "Acme X1". The check is case-sensitive, so manufacturer "Acme" with
	 * model "acme X1" gives "Acme acme X1".
	 */
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The receiver field is set by its initializer when the activity is constructed, before
		// onCreate runs.
		if (refreshReceiver != null) {
			IntentFilter filter = new IntentFilter("refreshedTTS");
			registerReceiver(refreshReceiver, filter);
		}
		preferences = getSharedPreferences(
				getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		editor = preferences.edit();
		setListAdapter(new SettingsAdapter(this, buildMenuItems()));
	}

	private BroadcastReceiver refreshReceiver = new TtsReloadReceiver(this);

	@Override
	protected void onDestroy() {

		unregisterReceiver(refreshReceiver);

		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The tapped row's checkbox is flipped directly and the new value is written under the key
		// for that position, so the row and the preference stay in step.
		if (position > 0 && position < 8) {
			CheckBox box = (CheckBox) v.findViewById(R.id.checkBox1);
			if (!box.isChecked()) {
				box.setChecked(true);
				switch (position) {
				case 1:
					editor.putBoolean("monitor", true);
					break;
				case 2:
					editor.putBoolean("headphones", true);
					break;
				case 3:
					editor.putBoolean("onMusicPlayback", true);
					break;
				case 4:
					editor.putBoolean("callerInfo", true);
					break;
				case 5:
					editor.putBoolean("onSilentMode", true);
					break;
				case 6:
					editor.putBoolean("dismissWithWave", true);
					break;
				case 7:
					editor.putBoolean("onScreenSleep", true);
					break;
				}

			} else {
				box.setChecked(false);
				switch (position) {
				case 1:
					editor.putBoolean("monitor", false);
					break;
				case 2:
					editor.putBoolean("headphones", false);
					break;
				case 3:
					editor.putBoolean("onMusicPlayback", false);
					break;
				case 4:
					editor.putBoolean("callerInfo", false);
					break;
				case 5:
					editor.putBoolean("onSilentMode", false);
					break;
				case 6:
					editor.putBoolean("dismissWithWave", false);
					break;
				case 7:
					editor.putBoolean("onScreenSleep", false);
					break;
				}
			}
			editor.commit();

		}

		switch (position) {

		case 8:
			Intent appsIntent = new Intent(this, AllAppsActivity.class);
			startActivity(appsIntent);
			break;
		case 9:
			// Until dontShowTTSmessage is set, an info dialog is shown and its positive button is
			// handled by TtsSettingsClickListener. Once it is set, the system TTS settings open
			// directly.
			if (!preferences.getBoolean("dontShowTTSmessage", false)) {
				LayoutInflater inflater = LayoutInflater.from(this);
				View layout = inflater.inflate(
						R.layout.dont_show_again_dialog_view, null);

				TextView dialogMessage = (TextView) layout
						.findViewById(R.id.dialog_message);
				dialogMessage.setText(R.string.tts_dialog_message);

				dontShowAgainBox = (CheckBox) layout
						.findViewById(R.id.dont_show_checkBox);

				AlertDialog.Builder prefDialog = new AlertDialog.Builder(this);
				prefDialog.setView(layout);
				prefDialog.setTitle("Speech settings info");
				prefDialog.setPositiveButton(
						"Got it! Take me to speech settings",
						new TtsSettingsClickListener(this));

				AlertDialog dialog = prefDialog.create();
				dialog.show();

			} else {
				Intent ttsSettings = new Intent();
				ttsSettings.setAction("com.android.settings.TTS_SETTINGS");
				ttsSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(ttsSettings);
			}
			break;
		case 11:
			Intent settings = new Intent(
					"android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
			startActivity(settings);
			break;
		case 12: {
			String version = android.os.Build.VERSION.RELEASE;
			// The email body starts with the device name and the Android release, for example
			// "Sent from Acme X1 running Android v" followed by the release string.
			String deviceInfo = "Sent from " + getDeviceName()
					+ " running Android v" + version;

			Intent email = new Intent(android.content.Intent.ACTION_SENDTO);
			email.setType("plain/text");
			email.setData(Uri.parse("mailto:feedback@mail.example"));
			email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			email.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Feedback on notifyier app");
			email.putExtra(android.content.Intent.EXTRA_TEXT, deviceInfo
					+ "\n\n");
			// A chooser lets the user pick which email app handles the mailto intent.
			startActivity(Intent.createChooser(email,
					"Choose an email client from..."));
			break;
		}
		case 13:

			Intent about = new Intent(this, AboutActivity.class);
			startActivity(about);
			break;

		case 14:
			Intent gPlus = new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://plus.example/app-page/posts"));
			startActivity(gPlus);
			break;
		case 15: {
			String facebookUrl = "https://facebook.example/app-page";
			// If the package looked up here is installed, an app-specific URI replaces the web
			// address; if the lookup fails, the web address stays.
			try {
				getApplication().getPackageManager().getPackageInfo(
						"com.facebook.katana", 0);
				facebookUrl = "fb://page/000000000000000";
			} catch (Exception e) {
				facebookUrl = "https://facebook.example/app-page";

			}

			Intent facebook = new Intent(Intent.ACTION_VIEW,
					Uri.parse(facebookUrl));
			startActivity(facebook);
			break;
		}
		case 16: {
			String twitterUrl = "https://twitter.example/app-page";
			// Same fallback as the previous case: the app URI only when the package is found, and
			// the web address otherwise.
			try {
				getApplication().getPackageManager().getPackageInfo(
						"com.twitter.android", 0);
				twitterUrl = "twitter://user?user_id=0000000000";
			} catch (Exception e) {
				twitterUrl = "https://twitter.example/app-page";
			}

			Intent twitter = new Intent(Intent.ACTION_VIEW,
					Uri.parse(twitterUrl));
			startActivity(twitter);
			break;
		}
		}

	}

}
