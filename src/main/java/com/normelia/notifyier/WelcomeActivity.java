/*
 * Shows the welcome screen and prepares per-app preferences. onCreate sets the text, attaches the
 * swipe gesture and touch listeners to the swipe icon, stores the package manager and starts an
 * InitTask. loadInstalledApps keeps only installed apps that have a launch intent, sorts them by
 * display name, and writes each one's enable flag into the shared preference file. AppListAdapter
 * later reads those flags by package name. openHelp starts the help screen with custom enter and
 * exit animations.
 */
package com.normelia.notifyier;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class WelcomeActivity extends Activity implements View.OnClickListener {

	View.OnTouchListener swipeTouchListener;
	GestureDetector gestureDetector;
	private PackageManager packageManager = null;
	private List<ApplicationInfo> apps = null;

	@Override
	public void onClick(View v) {

	}

	/**
	 * Requires packageManager, which onCreate assigns before starting InitTask. The apps field is
	 * replaced with a fresh list on each call.
	 */
	final void loadInstalledApps() {
		apps = new ArrayList<ApplicationInfo>();
		List<ApplicationInfo> packs = packageManager
				.getInstalledApplications(PackageManager.GET_META_DATA);
		for (int i = 0; i < packs.size(); i++) {
			ApplicationInfo p = packs.get(i);
			try {
				// A package whose launch lookup throws is logged and left out, just like one with
				// no launch intent.
				Intent intent = packageManager
						.getLaunchIntentForPackage(p.packageName);
				if (intent != null) {
					apps.add(p);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Collections.sort(apps, new ApplicationInfo.DisplayNameComparator(
				packageManager));

		SharedPreferences prefs = this.getSharedPreferences(
				getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		// Launchable apps are enabled by default unless already stored
		for (Iterator<ApplicationInfo> iterator = apps.iterator(); iterator.hasNext();) {
			ApplicationInfo app = iterator.next();
			// Writing back the stored value keeps the user's choice: a package saved as false
			// stays false, while a package with no entry is written as true.
			editor.putBoolean(
					app.packageName,
					prefs.getBoolean(app.packageName, true));

		}
		editor.commit();
	}

	public void openHelp() {
		Intent i = new Intent(WelcomeActivity.this, HelpActivity.class);
		ActivityOptions options = ActivityOptions
				.makeCustomAnimation(getApplicationContext(),
						R.anim.animation_in, R.anim.animation_out);

		startActivity(i, options.toBundle());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		TextView welcomeTextView = (TextView) findViewById(R.id.welcomeTextView);
		String text = "Both hands tied up? \n\nToo lazy to reach for your phone and check who's trying to reach you? \n\nWorry not!!! notifyier brings notifications to you by speaking it out for you.. \n\nFollowing screens help you understand the key features we offer.. ";
		welcomeTextView.setText(text);

		gestureDetector = new GestureDetector(this,
				new SwipeGestureListener(this));
		swipeTouchListener = new WelcomeTouchListener(this);

		ImageView swipeIconImageView = (ImageView) findViewById(R.id.swipeIcon);
		swipeIconImageView.setOnClickListener(this);
		swipeIconImageView.setOnTouchListener(swipeTouchListener);
		packageManager = getPackageManager();
		new InitTask(this).execute();
	}

}
