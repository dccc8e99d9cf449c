package com.normelia.notifyier;

import android.speech.tts.UtteranceProgressListener;

class TtsProgressListener extends UtteranceProgressListener {
    final Notifier notifier;
    TtsProgressListener(Notifier notifier){
        this.notifier = notifier;
    }

    @Override
    public void onStart(String utteranceId) {
        //UNUSED
    }
    @Override
    public void onDone(String utteranceId){
        // TTS done: abandon audio focus, stop the sensor listener, re-init TTS
        notifier.audioManager.abandonAudioFocus(notifier.focusListener);

        // The sensor manager can be null, so it is checked first; unregistering ends sensor events
        // once speech has finished.
        if (notifier.sensorManager!=null) notifier.sensorManager.unregisterListener(notifier.instance);
        // Passes an empty tag, unlike the "isBroadcastCall" tag used by the call broadcast.
        notifier.reinitTts("");
    }

    @Override
    public void onError(String utteranceId){
        // TTS failed: abandon audio focus, stop the sensor listener, re-init TTS
        notifier.audioManager.abandonAudioFocus(notifier.focusListener);

        if (notifier.sensorManager!=null) notifier.sensorManager.unregisterListener(notifier.instance);
        notifier.reinitTts("");
    }
}
