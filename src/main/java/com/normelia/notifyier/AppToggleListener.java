/*
 * Persists a row checkbox click. It recovers the row position from the view's tag, looks up that
 * app in the adapter's list, and writes the checkbox's new checked state under the app's package
 * name, committing synchronously.
 */
package com.normelia.notifyier;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.CheckBox;

class AppToggleListener implements View.OnClickListener {
		final AppListAdapter adapter;

		AppToggleListener(AppListAdapter tempAdapter) {
			adapter = tempAdapter;
		}

		public void onClick(View v) {
			CheckBox toggle = (CheckBox) v;
			// The tag is set in AppListAdapter.getView; a view without an Integer tag would fail
			// this cast.
			int position = ((Integer) v.getTag()).intValue();
			ApplicationInfo app = adapter.apps.get(position);
			SharedPreferences prefs = this.adapter.getContext()
					.getSharedPreferences(this.adapter.getContext().getString(R.string.preference_file_key),
							Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			if (toggle.isChecked()) {
				toggle.setChecked(true);
				editor.putBoolean(app.packageName, true);
			} else {
				toggle.setChecked(false);
				editor.putBoolean(app.packageName, false);
			}
			editor.commit();
		}
	}
