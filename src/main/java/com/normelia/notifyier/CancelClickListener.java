/*
 * Serves as the Cancel handler for the access dialog and performs no action of its own; the
 * platform closes the dialog itself.
 */
package com.normelia.notifyier;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
		
	final MainFragment fragment;
	CancelClickListener(MainFragment tempFragment) {
		fragment = tempFragment;
	}
		public void onClick(DialogInterface dialog, int which) {

		}
	}
