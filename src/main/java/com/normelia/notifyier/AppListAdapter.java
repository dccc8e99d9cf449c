/*
 * Renders one row per application from the list passed in, showing the app's label, its icon and a
 * checkbox. The checkbox state is the app's boolean in the shared preference file, keyed by
 * package name. AppToggleListener reads the same list through the apps field. Each checkbox
 * carries its row position as a tag, so that listener can find the matching app and write the new
 * state back.
 */
package com.normelia.notifyier;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AppListAdapter extends ArrayAdapter<ApplicationInfo> {
	/**
	 * Holds the list reference handed to the superclass; AppToggleListener indexes into it by the
	 * position stored in each checkbox tag.
	 */
	List<ApplicationInfo> apps = null;
	private Context context;
	private PackageManager packageManager;

	public AppListAdapter(Context context, int textViewResourceId,
			List<ApplicationInfo> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.apps = objects;

		packageManager = context.getPackageManager();
	}

	public ApplicationInfo getAppInfo(int position) {
		return (apps != null) ? apps.get(position) : null;
	}

	@Override
	public int getCount() {
		return ((null != apps) ? apps.size() : 0);
	}

	@Override
	public ApplicationInfo getItem(int position) {
		return getAppInfo(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so an id only means something for the list as currently
		// held.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (null == view) {
			LayoutInflater layoutInflator = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflator.inflate(R.layout.apps_list_row, null);
		}

		ApplicationInfo data = apps.get(position);
		if (null != data) {
			TextView appName = (TextView) view.findViewById(R.id.app_name);
			ImageView iconview = (ImageView) view.findViewById(R.id.app_icon);
			CheckBox toggle = (CheckBox) view.findViewById(R.id.switch1);

			appName.setText(data.loadLabel(packageManager));

			SharedPreferences prefs = this.getContext()
					.getSharedPreferences(getContext().getString(R.string.preference_file_key),
							Context.MODE_PRIVATE);

			// A missing key reads as false here, so an app that was never stored shows unchecked.
			toggle.setChecked(prefs.getBoolean(data.packageName,
					false));
			// The tag and listener are set on every bind because a recycled row may previously
			// have shown a different position.
			toggle.setTag(Integer.valueOf(position));
			toggle.setOnClickListener(new AppToggleListener(this));

			Drawable icon = data.loadIcon(packageManager);
			iconview.setImageDrawable(icon);
		}
		return view;

	}

}
