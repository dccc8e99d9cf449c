/*
 * Receives audio focus changes on behalf of the Notifier it holds, but ignores every change it is
 * given.
 */
package com.normelia.notifyier;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final Notifier notifier;
    AudioFocusListener(Notifier notifier){
        this.notifier = notifier;
    }
    @Override
    public void onAudioFocusChange(int focusChange) {}
}
