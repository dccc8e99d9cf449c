/*
 * Shows one page of the help pager. newInstance stores the page index in the arguments; onCreate
 * reads it and opens the shared preference file; onCreateView fills a shared layout with text and
 * an image chosen by that index, 0 through 6. Only page 6 shows the action button, whose label
 * depends on the hasNotificationAccess preference. Clicks go to ActionClickListener, which reads
 * pageIndex and preferences from this fragment. onResume relabels the button after the user comes
 * back from the system settings.
 */
package com.normelia.notifyier;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class HelpPageFragment extends Fragment {
	
	/**
	 * Set in onCreate from the arguments. A value outside 0 to 6 matches no branch in
	 * onCreateView, leaving the layout's own text and image.
	 */
	int pageIndex;
	/**
	 * Kept as a field so onResume can relabel the button that onCreateView created.
	 */
	Button actionButton;
	SharedPreferences preferences ;
	// This method will be used to create instance of HelpPageFragment
    public static HelpPageFragment newInstance(int pageIndex, String title) {
    	HelpPageFragment helpFragment = new HelpPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageIndex", pageIndex);
        bundle.putString("title", title);
        helpFragment.setArguments(bundle);
        return helpFragment;
    }

    // Empty public constructor, required by the system
    public HelpPageFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are supplied by newInstance; a missing key falls back to page 0.
        pageIndex = getArguments().getInt("pageIndex", 0);
        preferences = getActivity().getSharedPreferences(getString(R.string.preference_file_key),
				Context.MODE_PRIVATE);
    }

    
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	ImageView gestureImageView;
    	TextView helpTextView;
    	TextView subTextView;
    	View view = inflater.inflate(R.layout.fragment_help_pager, container,false);
    	helpTextView = (TextView)view.findViewById(R.id.textViewFH1);
    	subTextView = (TextView)view.findViewById(R.id.textViewSH);
    	gestureImageView = (ImageView)view.findViewById(R.id.imageView1);
    	actionButton = (Button)view.findViewById(R.id.button1);
    	// Every page starts with the button and the subtext hidden; only the branches below that
    	// need them make them visible again.
    	actionButton.setVisibility(View.GONE);
    	subTextView.setVisibility(View.GONE);
    	subTextView.setText("This feature can be enabled in the app settings");
    	helpTextView.setGravity(Gravity.CENTER);
    	subTextView.setGravity(Gravity.END);
    	if(pageIndex==0){
    		helpTextView.setText("Tap the icon to Enable or Disable notifyier");
    		gestureImageView.setImageResource(R.drawable.tap_help);
    	}
    	else if(pageIndex==1){
    		
    		helpTextView.setText("Long press to switch between Speaker and Headphone-Only mode");
    		gestureImageView.setImageResource(R.drawable.long_press_help);
    	}
    	else if(pageIndex==2){
    		
    		helpTextView.setText("Enable notifyier for selected apps");
    		subTextView.setText("This feature can be accessed from the app settings");
    		subTextView.setVisibility(View.VISIBLE);
    		gestureImageView.setImageResource(R.drawable.pref_apps);
    	}
    	else if(pageIndex==3){
    		
    		helpTextView.setText("Dismiss notifyication by simply waving your hand over the device or by just hovering your hand over the device.");
    		subTextView.setGravity(Gravity.CENTER);
    		subTextView.setText("This feature works with proximity sensor which is usually near the front speaker. Works well when the motion is within 5cms from the device surface.");
    		subTextView.setVisibility(View.VISIBLE);
    		gestureImageView.setImageResource(R.drawable.dismiss_with_wave);
    	}
    	else if(pageIndex==4){
    		
    		helpTextView.setText("Customize voice, speech speed and language.");
    		subTextView.setGravity(Gravity.CENTER);
    		subTextView.setText("If the app doesn't automatically reload new speech settings, use the reload button provided in app settings.");
    		subTextView.setVisibility(View.VISIBLE);
    		gestureImageView.setImageResource(R.drawable.tts);
    		
    	} else if(pageIndex==5){
    		
    		helpTextView.setText("Customize notifyier's behaviour in the app's settings");
    		gestureImageView.setImageResource(R.drawable.customize_notifyier);
    		
    	} else if(pageIndex==6){
    		
    		helpTextView.setText("To start using notifyier, grant Notification Access in the system settings.\n\n Once done, hit the back button to get back from Settings page.\n\n\n");
    		gestureImageView.setImageResource(R.drawable.notification_access);
    		actionButton.setVisibility(View.VISIBLE);
    		// The label reflects the access flag at the moment the view is created; onResume
    		// updates it once the flag turns true.
    		if(preferences.getBoolean("hasNotificationAccess", false)){
    			actionButton.setText("Done");
    			
    		}else{
    			actionButton.setText("Launch Settings");
    			
    		}
    	}
    	// The listener is attached on every page, but it acts only when pageIndex is 6, the one
    	// page where the button is visible.
    	actionButton.setOnClickListener(new ActionClickListener(this));
        return view;
    }
    
    @Override
    public void onResume() {
    	// Runs after onCreateView, so actionButton is already set. The button is relabelled on
    	// every page, though it stays hidden everywhere except page 6.
    	if(preferences.getBoolean("hasNotificationAccess", false)){
			actionButton.setText("Done");
		}
    	super.onResume();
    }
    
}
