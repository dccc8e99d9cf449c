/*
 * Drives the main screen. onCreateView inflates the layout and wires a long press on the main icon
 * to HeadphoneToggleListener. onResume reads the monitor, headphones and hasNotificationAccess
 * preferences to choose the icon and the Enabled/Disabled label, to warn about zero media volume,
 * and to prompt for notification access. The access prompt is kept in a field so onPause can
 * dismiss it.
 */
package com.normelia.notifyier;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class MainFragment extends Fragment {
	
	private AlertDialog accessDialog;
	AudioManager audioManager;

	public MainFragment() {
		
	}

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.fragment_main, container, false);
		ImageView notifyierIcon = (ImageView) rootView
				.findViewById(R.id.imageView2);
		notifyierIcon.setLongClickable(true);
		notifyierIcon.setOnLongClickListener(
				new HeadphoneToggleListener(this));
		return rootView;
	}

	@Override
	public void onResume() {
		SharedPreferences preferences = getActivity().getSharedPreferences(
				getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		// Views are looked up through the activity, which relies on this fragment's view already
		// being attached when onResume runs.
		ImageView imageView = (ImageView) getActivity().findViewById(
				R.id.imageView2);
		TextView mainTextView = (TextView) getActivity().findViewById(
				R.id.textView2);
		audioManager = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
		// The volume warning applies only when monitoring is on and access is granted. In
		// headphones mode it shows only while a wired headset is plugged in; otherwise it always
		// shows. For example, with monitoring on, headphones mode on and no wired headset, no
		// toast appears.
		if(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)==0){
			if(preferences.getBoolean("monitor", false) && preferences.getBoolean("hasNotificationAccess", false)){
				if(preferences.getBoolean("headphones", false) && audioManager.isWiredHeadsetOn()){
					Toast.makeText(getActivity().getApplicationContext(), "Please increase the volume..", Toast.LENGTH_LONG).show();
				}else if(!preferences.getBoolean("headphones", false)){
					Toast.makeText(getActivity().getApplicationContext(), "Please increase the volume..", Toast.LENGTH_LONG).show();
				}
			}
				
		}
		
		
		
		// Uses the same four-image mapping as HeadphoneToggleListener, so the icon matches
		// whichever path last changed the flags.
		if(preferences.getBoolean("monitor", false)){
			if(preferences.getBoolean("headphones", false)){
				imageView.setImageResource(R.drawable.nhon);
			}
			else{
				imageView.setImageResource(R.drawable.non);
			}
			mainTextView.setText("Enabled");
		}
		else{
			if(preferences.getBoolean("headphones", false)){
				imageView.setImageResource(R.drawable.nhoff);
			}
			else{
				imageView.setImageResource(R.drawable.noff);
			}
			mainTextView.setText("Disabled");
		}
		
		// Shown every time this runs while access is false. The reference is kept so onPause can dismiss
		// it.
		if(!preferences.getBoolean("hasNotificationAccess", false)){
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(
					"To get notifyied, please click 'Enable' and grant Notification Access for this app.. Once done, hit the back button to get back from the Settings screen.")
					.setTitle("No access");
			builder.setPositiveButton("Enable",
					new SettingsClickListener(this));
			builder.setNegativeButton("Cancel", new CancelClickListener(this));
			accessDialog = builder.create();
			accessDialog.show();
		}
		
		super.onResume();
	}
	
	@Override
	public void onPause() {
		// The field stays null until onResume has built the dialog at least once.
		if (accessDialog != null) {
			accessDialog.dismiss();
		}
		super.onPause();
	}
	
	
	@Override
	public void onDestroy() {
		
		
		super.onDestroy();
	}

}
