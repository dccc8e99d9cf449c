/*
 * Handles clicks on the help page's action button. It acts only on page index 6: if notification
 * access is recorded, it navigates up to the parent screen; otherwise it opens the system
 * notification-listener settings.
 */
package com.normelia.notifyier;

import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.view.View;

class ActionClickListener implements View.OnClickListener {
	
	final HelpPageFragment fragment;
	ActionClickListener(HelpPageFragment tempFragment) {
		fragment = tempFragment;
	}
	public void onClick(View v) {
		if(fragment.pageIndex==6){
			if(fragment.preferences.getBoolean("hasNotificationAccess", false)){
				
				NavUtils.navigateUpFromSameTask(fragment.getActivity());
			}else{
				Intent settings = new Intent(
						"android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
				fragment.startActivity(settings);
			}
		}
	}
}
