/*
 * On a long press of the main icon, flips the stored headphones flag and swaps the icon to match
 * the new state. With monitoring on, the icon becomes nhon when headphones turns true and non when
 * it turns false. With monitoring off, it becomes nhoff or noff in the same way.
 */
package com.normelia.notifyier;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

class HeadphoneToggleListener implements View.OnLongClickListener {
	final MainFragment fragment;
	HeadphoneToggleListener(MainFragment tempFragment) {
		fragment = tempFragment;
	}

	@Override
	public boolean onLongClick(View v) {
		SharedPreferences prefs = fragment.getActivity()
				.getSharedPreferences(fragment.getString(R.string.preference_file_key),
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		ImageView icon = (ImageView) v;
		// The monitor flag is only read here, so the enabled state shown by the icon stays as it
		// was.
		if (prefs.getBoolean("monitor", false)) {
			if (prefs.getBoolean("headphones", false)) {
				icon.setImageResource(R.drawable.non);
				editor.putBoolean("headphones", false);
				editor.commit();
			} else {
				icon.setImageResource(R.drawable.nhon);
				editor.putBoolean("headphones", true);
				editor.commit();
			}
		} else {
			if (prefs.getBoolean("headphones", false)) {
				icon.setImageResource(R.drawable.noff);
				editor.putBoolean("headphones", false);
				editor.commit();
			} else {
				icon.setImageResource(R.drawable.nhoff);
				editor.putBoolean("headphones", true);
				editor.commit();
			}
		}
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
}
