/*
 * Click handler for the refresh icon on single-text settings rows: it sends an implicit refreshTTS
 * broadcast through the adapter's context.
 */
package com.normelia.notifyier;

import android.content.Intent;
import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final SettingsAdapter adapter;
    RefreshClickListener(SettingsAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // send broadcast to tell TTS to reload
        Intent intent = new Intent();
        intent.setAction("refreshTTS");
        adapter.getContext().sendBroadcast(intent);
    }
}
