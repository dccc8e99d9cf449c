/*
 * AsyncTask that runs WelcomeActivity.loadInstalledApps on a background thread. doInBackground
 * calls runInBackground, onPostExecute calls handleResult and onProgressUpdate calls
 * handleProgress. The last two helpers only call the superclass versions, so no result or progress
 * reaches the activity.
 */
package com.normelia.notifyier;

import android.app.ProgressDialog;
import android.os.AsyncTask;

class InitTask extends AsyncTask<Void, Void, Void> {
    final WelcomeActivity activity;
    private ProgressDialog progressDialog = null;

    InitTask(WelcomeActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Called from doInBackground, so loadInstalledApps runs off the main thread; null is the only
     * value the Void result can hold.
     */
    protected Void runInBackground(Void... params) {
        activity.loadInstalledApps();
        return null;
    }

    protected void handleResult(Void result) {
        super.onPostExecute(result);
    }

    protected void handleProgress(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return runInBackground(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Void result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        handleProgress(values);
    }
}
