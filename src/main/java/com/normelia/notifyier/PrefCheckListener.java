/*
 * Click handler for the checkboxes in settings rows. It reads the row position stored as the
 * view's tag and maps positions 1 to 7 to fixed preference keys. It writes the box's new state
 * under that key through the adapter's editor, then commits. SettingsAdapter.getView must have run
 * first, because it creates that editor and sets the tag.
 */
package com.normelia.notifyier;

import android.view.View;
import android.widget.CheckBox;

class PrefCheckListener implements View.OnClickListener {
    final SettingsAdapter adapter;

    PrefCheckListener(SettingsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        CheckBox cb = (CheckBox) v;

        // The tag is the Integer position set in SettingsAdapter.getView; the cast unboxes it and
        // fails if no tag was set.
        int position = (int) v.getTag();

        // A CheckBox toggles itself before its click listener runs, so isChecked is already the
        // new state and setChecked only repeats it.
        if (cb.isChecked()) {
            cb.setChecked(true);
            // Position 0 and positions above 7 match no case, so nothing is stored for them,
            // though commit still runs.
            switch (position) {
                case 1:
                    adapter.editor.putBoolean("monitor", true);
                    break;
                case 2:
                    adapter.editor.putBoolean("headphones", true);
                    break;
                case 3:
                    adapter.editor.putBoolean("onMusicPlayback", true);
                    break;
                case 4:
                    adapter.editor.putBoolean("callerInfo", true);
                    break;
                case 5:
                    adapter.editor.putBoolean("onSilentMode", true);
                    break;
                case 6:
                    adapter.editor.putBoolean("dismissWithWave", true);
                    break;
                case 7:
                    adapter.editor.putBoolean("onScreenSleep", true);
                    break;
            }
        } else {
            cb.setChecked(false);
            switch (position) {
                case 1:
                    adapter.editor.putBoolean("monitor", false);
                    break;
                case 2:
                    adapter.editor.putBoolean("headphones", false);
                    break;
                case 3:
                    adapter.editor.putBoolean("onMusicPlayback", false);
                    break;
                case 4:
                    adapter.editor.putBoolean("callerInfo", false);
                    break;
                case 5:
                    adapter.editor.putBoolean("onSilentMode", false);
                    break;
                case 6:
                    adapter.editor.putBoolean("dismissWithWave", false);
                    break;
                case 7:
                    adapter.editor.putBoolean("onScreenSleep", false);
                    break;
            }
        }
        // commit writes synchronously and returns whether the write succeeded; that result is
        // ignored.
        adapter.editor.commit();
    }
}
