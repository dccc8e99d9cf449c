/*
 * Hosts MainFragment and runs first-launch and upgrade checks against the shared preference file.
 * On the first run, while firstLaunch is not yet true, it seeds default settings and app flags,
 * stores the current versionCode and opens WelcomeActivity. On later runs it compares the stored
 * versionCode with the installed one and shows a what's-new dialog once per upgrade. The menu
 * opens SettingsActivity or HelpActivity, and toggleMonitor flips the monitor flag and updates the
 * status text and icon.
 */
package com.normelia.notifyier;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MainActivity extends android.support.v4.app.FragmentActivity {

	boolean started = false;

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// A recreated activity already has its fragment restored by the fragment manager, so
		// adding it only on a fresh start avoids a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new MainFragment()).commit();
		}
		prefs = this.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

		// firstLaunch is absent or false until this block sets it to true, so the defaults are
		// written only until that has happened.
		if (!prefs.getBoolean("firstLaunch", false)) {

			prefsEditor = prefs.edit();
			prefsEditor.putBoolean("onMusicPlayback", true);
			prefsEditor.putBoolean("onSilentMode", true);
			prefsEditor.putBoolean("callerInfo", true);
			prefsEditor.putBoolean("monitor", true);
			prefsEditor.putBoolean("dismissWithWave", true);
			prefsEditor.putBoolean("onScreenSleep", false);
			// These three package keys are stored as false, which Notifier.shouldNotify reads as
			// the app being disabled.
			prefsEditor.putBoolean("com.xiam.snapdragon.app", false);
			prefsEditor.putBoolean("com.cleanmaster.mguard", false);
			prefsEditor.putBoolean("com.android.providers.downloads", false);
			
			prefsEditor.putBoolean("firstLaunch", true);
			prefsEditor.commit();

			int currentVersion;
			try {
				PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				currentVersion = packageInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				// If the package cannot be found, the version is taken as 0.
				currentVersion = 0;
			}

			prefsEditor = prefs.edit();
			prefsEditor.putInt("lastLaunchedVersion", currentVersion);
			prefsEditor.commit();

			// The welcome screen opens only on this first run. The upgrade dialog below does not
			// show on the next launch, because lastLaunchedVersion already equals the current
			// code.
			startActivity(new Intent(MainActivity.this, WelcomeActivity.class));

		} else {
			int lastLaunchedVersion = prefs.getInt("lastLaunchedVersion", 0);
			int currentVersion;
			try {
				PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				currentVersion = packageInfo.versionCode;

			} catch (PackageManager.NameNotFoundException e) {
				currentVersion = 0;
			}

			// Worked case: stored 3 and installed 4 shows the dialog and stores 4, so the next
			// launch compares 4 with 4 and shows nothing. An equal or lower version never shows
			// it.
			if (currentVersion > lastLaunchedVersion) {
				prefsEditor = prefs.edit();
				prefsEditor.putInt("lastLaunchedVersion", currentVersion);
				prefsEditor.commit();

				LayoutInflater layoutInflaterAndroid = LayoutInflater.from(MainActivity.this);
				View mView = layoutInflaterAndroid.inflate(R.layout.whats_new_dialog_view, null);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
				alertDialogBuilder.setView(mView);
				// A null listener means OK only dismisses the dialog.
				alertDialogBuilder.setPositiveButton("OK", null);
				AlertDialog alertDialog = alertDialogBuilder.create();

				alertDialog.show();

			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			startActivity(new Intent(MainActivity.this, SettingsActivity.class));
		} else if (id == R.id.action_help) {
			startActivity(new Intent(MainActivity.this, HelpActivity.class));
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	/**
	 * Reads the current monitor flag, writes its opposite and sets the matching text and icon. The
	 * headphones flag picks the headphone variant of the on or off icon.
	 */
	public void toggleMonitor(View view) {
		prefsEditor = prefs.edit();
		// textView2 and imageView2 are looked up in the activity's whole view hierarchy on each
		// call.
		TextView statusTextView = ((TextView) findViewById(R.id.textView2));
		ImageView statusImageView = ((ImageView) findViewById(R.id.imageView2));

		if (prefs.getBoolean("monitor", false)) {
			if (prefs.getBoolean("headphones", false) == true) {
				statusImageView.setImageResource(R.drawable.nhoff);
			} else {
				statusImageView.setImageResource(R.drawable.noff);
			}

			statusTextView.setText("Disabled");
			prefsEditor.putBoolean("monitor", false);
			prefsEditor.commit();
		} else {
			if (prefs.getBoolean("headphones", false) == true) {
				statusImageView.setImageResource(R.drawable.nhon);
			} else {
				statusImageView.setImageResource(R.drawable.non);
			}

			statusTextView.setText("Enabled");
			prefsEditor.putBoolean("monitor", true);
			prefsEditor.commit();
		}

	}

}
