/*
 * Dialog button handler for SettingsActivity: if the don't-show-again box is ticked, it saves
 * dontShowTTSmessage as true, then opens the system text-to-speech settings.
 */
package com.normelia.notifyier;

import android.content.DialogInterface;
import android.content.Intent;

class TtsSettingsClickListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    TtsSettingsClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // if user checked don't show again, remember that
        if(activity.dontShowAgainBox.isChecked()) {
            activity.editor.putBoolean("dontShowTTSmessage",true);
            activity.editor.commit();
        }

        // open tts settings
        Intent intent = new Intent();
        // If no installed activity handles this action, startActivity throws.
        intent.setAction("com.android.settings.TTS_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
