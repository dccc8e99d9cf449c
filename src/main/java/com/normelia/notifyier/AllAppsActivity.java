/*
 * Lists the device's launchable apps in a searchable list, and keeps each app's on/off state in
 * the shared preference file under its package name. onCreate hands loading to LoadAppsTask.
 * loadApps fills apps with the launchable entries sorted by display name and stores an explicit
 * false for any package that has no entry yet. Typing in the action-bar SearchView stores the text
 * in query and rebuilds the adapter from filterApps, while the enable-all and disable-all menu
 * items overwrite every listed package's flag. Tapping a row launches that app.
 */
package com.normelia.notifyier;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The lint check is silenced because filterApps lowercases labels and the query with toLowerCase()
 * without a locale.
 */
@SuppressLint("DefaultLocale")
public class AllAppsActivity extends ListActivity implements SearchView.OnQueryTextListener {
	private PackageManager packageManager = null;
	/**
	 * Launchable apps sorted by display name. It stays null until loadApps runs, and filterApps
	 * and setAllEnabled both iterate it.
	 */
	private List<ApplicationInfo> apps = null;
	private SearchView searchView;
	AppListAdapter adapter = null;
	/**
	 * Current search text; the empty string makes filterApps return every entry of apps.
	 */
	String query = "";

	/**
	 * Builds a new list of the entries whose label contains keyword, ignoring case. For example,
	 * keyword "Ma" keeps both "Maps" and "Gmail", since "gmail" contains "ma". An empty keyword
	 * keeps every entry.
	 */
	List<ApplicationInfo> filterApps(String keyword) {
		List<ApplicationInfo> applications = new ArrayList<ApplicationInfo>();

		// compare current app name with query, if contains query add to list
		for (ApplicationInfo application : apps) {
			// An entry whose lookup throws is logged and left out, so one package
			// cannot abort the whole filter.
			try {
				// check if app has intent, for application being launchable
				if ((packageManager.getLaunchIntentForPackage(application.packageName) != null && packageManager.getApplicationLabel(application).toString().toLowerCase().contains(keyword.toLowerCase())) || keyword.equalsIgnoreCase("")) {
					applications.add(application);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return applications;
	}

	final void loadApps() {
		apps = new ArrayList<ApplicationInfo>();

		// GET_META_DATA also asks for each entry's meta-data bundle; packages without a launch
		// intent are dropped below.
		List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

		// Add only applications that have a launch activity
		for (ApplicationInfo application : installedApplications) {
			try {
				if (packageManager.getLaunchIntentForPackage(application.packageName) != null) {
					apps.add(application);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// DisplayNameComparator orders by the label the package manager reports, so rows appear
		// alphabetically by visible name.
		Collections.sort(apps, new ApplicationInfo.DisplayNameComparator(packageManager));

		adapter = new AppListAdapter(this, R.layout.apps_list_row, apps);

		SharedPreferences sharedPref = this.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = sharedPref.edit();
		// Rewrites each package's stored flag with its own value, defaulting to false. A package
		// seen for the first time gets an explicit false entry, while existing choices are kept.
		for (ApplicationInfo application : apps) {
			prefsEditor.putBoolean(application.packageName, sharedPref.getBoolean(application.packageName, false));
		}
		// commit writes synchronously on the calling thread before returning.
		prefsEditor.commit();
	}

	/**
	 * Sets the flag for every app in apps, not only the filtered rows on screen, then asks the
	 * list's current adapter to redraw.
	 */
	private void setAllEnabled(boolean enabled) {
		SharedPreferences sharedPref = this.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

		SharedPreferences.Editor prefsEditor = sharedPref.edit();

		for (ApplicationInfo application : apps) {
			try {
				prefsEditor.putBoolean(application.packageName, enabled);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		prefsEditor.commit();

		// Uses whatever adapter the ListView holds now, which updateList replaces on each query
		// change.
		ArrayAdapter<ApplicationInfo> listAdapter = (ArrayAdapter<ApplicationInfo>) getListView().getAdapter();
		listAdapter.notifyDataSetChanged();
	}

	private void updateList() {
		// A fresh adapter is built from the filtered list on every call instead of changing the
		// old one.
		adapter = new AppListAdapter(this, R.layout.apps_list_row, filterApps(query));

		setListAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The action bar feature has to be requested before setContentView, because window
		// features cannot be added after content is set.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

		setContentView(R.layout.applist);

		packageManager = getPackageManager();

		// App loading is handed to LoadAppsTask rather than done inline here.
		new LoadAppsTask(this).execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.applist_menu, menu);

		final MenuItem searchItem = menu.findItem(R.id.search_apps);
		searchView = (SearchView) searchItem.getActionView();

		searchView.setOnQueryTextListener(this);
		searchView.setQueryHint("Search for an app..");

		return true;
	}

	// on list item click, launch the app package
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The item comes from the ListView's current adapter, so the position maps onto the
		// filtered list being shown.
		ApplicationInfo app = (ApplicationInfo) l.getItemAtPosition(position);
		try {
			// The launch intent is looked up again at click time. A null intent does nothing, and
			// any exception while starting is shown as a long toast.
			Intent intent = packageManager.getLaunchIntentForPackage(app.packageName);
			if (intent != null) {
				startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(AllAppsActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(AllAppsActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts as handled; only ids this activity does not know fall through to the superclass
		// result.
		boolean handled = true;
		int id = item.getItemId();

		if (id == R.id.action_enable_all) {
			setAllEnabled(true);
		} else if (id == R.id.action_disable_all) {
			setAllEnabled(false);
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		adapter.getFilter().filter(newText);
		// query must be stored before updateList, which reads it to rebuild the adapter.
		query = newText;
		updateList();
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Submitting only filters the current adapter; the list was already rebuilt on each text
		// change.
		adapter.getFilter().filter(query);
		return true;
	}
}
