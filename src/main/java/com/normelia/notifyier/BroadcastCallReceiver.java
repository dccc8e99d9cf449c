/*
 * Broadcast receiver bound to one Notifier: every broadcast it receives, whatever its intent,
 * makes the notifier reinitialize text-to-speech with the tag isBroadcastCall.
 */
package com.normelia.notifyier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

@SuppressWarnings("WeakerAccess")
class BroadcastCallReceiver extends BroadcastReceiver {
    final Notifier notifier;
    BroadcastCallReceiver(Notifier notifier){
        this.notifier = notifier;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        notifier.reinitTts("isBroadcastCall");
    }
}
