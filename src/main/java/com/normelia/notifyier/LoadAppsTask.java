/*
 * Loads the app list off the main thread. onPreExecute shows a progress dialog. doInBackground has
 * the activity load its apps and builds an AppListAdapter from the apps filtered by the activity's
 * current query. onPostExecute then attaches that adapter to the list and dismisses the dialog
 * created earlier.
 */
package com.normelia.notifyier;

import android.app.ProgressDialog;
import android.os.AsyncTask;

class LoadAppsTask extends AsyncTask<Void, Void, Void> {
	private ProgressDialog progressDialog = null;
	final AllAppsActivity activity;

	LoadAppsTask(AllAppsActivity tempActivity) {
		activity = tempActivity;
	}

	protected Void doInBackground(Void... params) {

		activity.loadApps();
		activity.adapter = new AppListAdapter(activity, R.layout.apps_list_row,
				activity.filterApps(activity.query));

		return null;
	}

	protected void onPostExecute(Void result) {
		activity.setListAdapter(activity.adapter);
		progressDialog.dismiss();
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(activity, null,
				"Loading application info...");
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}
}
