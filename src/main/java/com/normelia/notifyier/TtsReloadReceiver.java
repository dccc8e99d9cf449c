/*
 * Broadcast receiver for SettingsActivity that shows a short toast saying the TTS engine was
 * reloaded, for any broadcast it gets.
 */
package com.normelia.notifyier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class TtsReloadReceiver extends BroadcastReceiver {
    final SettingsActivity activity;
    TtsReloadReceiver(SettingsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // show a toast saying TTS is reloaded
        Toast.makeText(activity.getApplicationContext(), "TTS engine reloaded", Toast.LENGTH_SHORT).show();
    }
}
