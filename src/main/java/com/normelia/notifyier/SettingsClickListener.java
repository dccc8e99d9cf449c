/*
 * Handles the Enable button of MainFragment's access dialog by opening the system
 * notification-listener settings through the fragment, whichever button index is passed.
 */
package com.normelia.notifyier;

import android.content.DialogInterface;
import android.content.Intent;

class SettingsClickListener implements DialogInterface.OnClickListener {
	
		
		final MainFragment fragment;
		SettingsClickListener(MainFragment tempFragment) {
			fragment = tempFragment;
		}

		public void onClick(DialogInterface dialog, int which) {
			Intent settings = new Intent(
					"android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
			fragment.startActivity(settings);
		}
	}
