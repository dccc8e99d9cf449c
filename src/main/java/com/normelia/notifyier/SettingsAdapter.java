/*
 * Builds a list row for each SettingsItem, choosing one of four layouts from its flags: title with
 * an optional refresh icon, disabled header, gradient link, or title, subtext and checkbox tied to
 * a boolean preference. Every getView call reopens the preference file and replaces the shared
 * editor that PrefCheckListener uses to save clicks. Checkbox rows are bound to keys by list
 * position, so rows 1 to 7 must be the checkbox items.
 */
package com.normelia.notifyier;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressWarnings("EmptyMethod, unused")
public class SettingsAdapter extends ArrayAdapter<SettingsItem> {
    private final Context context;
    private final ArrayList<SettingsItem> items;

    /**
     * Assigned in getView rather than in the constructor, so both stay null until the first row is
     * built.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public SettingsAdapter(Context context, ArrayList<SettingsItem> items) {
        super(context, R.layout.text_and_switch_item, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is never reused; each call inflates a fresh row.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;

        prefs = getContext().getSharedPreferences(getContext().getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        editor = prefs.edit();

        // Any one of the three flags leads into this branch. The single-text and header layouts
        // then need that flag alone, so any other mix, such as header plus link, gets the link
        // layout.
        if (items.get(position).isHeader() || items.get(position).isSingleText() || items.get(position).isLink())
            if (items.get(position).isSingleText() && !items.get(position).isHeader() && !items.get(position).isLink()) {
                rowView = inflater.inflate(R.layout.single_text_item, parent, false);
                TextView titleView = rowView.findViewById(R.id.item_simpleTitle);

                ImageView refreshImage = rowView.findViewById(R.id.refreshImage);
                refreshImage.setVisibility(View.GONE);

                // Only mode 'b' shows the refresh icon; any other mode, including the unset
                // default, leaves it gone.
                if (items.get(position).getMode() == 'b') {
                    refreshImage.setVisibility(View.VISIBLE);
                }

                // The listener is attached even while the icon is gone, but a GONE view gets no
                // clicks.
                refreshImage.setOnClickListener(new RefreshClickListener(this));

                titleView.setText(items.get(position).getTitle());
            } else if (!items.get(position).isSingleText() && items.get(position).isHeader() && !items.get(position).isLink()) {
                rowView = inflater.inflate(R.layout.group_header_item, parent, false);
                TextView titleView = rowView.findViewById(R.id.header);
                titleView.setText(items.get(position).getTitle());

                // Disabled, with no click listener, the header acts only as a section title.
                rowView.setEnabled(false);
                rowView.setOnClickListener(null);
            } else {
                rowView = inflater.inflate(R.layout.link_item, parent, false);
                TextView titleView = rowView.findViewById(R.id.linkTitle);
                titleView.setText(items.get(position).getTitle());

                // The gradient runs left to right from colour value 0, fully transparent, to the
                // item's colour.
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {0,items.get(position).getColor()});
                gd.setCornerRadius(0f);
                rowView.setBackground(gd);
            }
        else {
            rowView = inflater.inflate(R.layout.text_and_switch_item, parent, false);
            TextView titleView = rowView.findViewById(R.id.item_title);
            TextView subTextView = rowView.findViewById(R.id.item_subText);
            CheckBox cb = rowView.findViewById(R.id.checkBox1);

            // The position tag lets PrefCheckListener pick the same key this switch reads.
            cb.setTag(position);

            titleView.setText(items.get(position).getTitle());
            subTextView.setText(items.get(position).getSubText());

            // Positions 1 to 7 each read one key defaulting to false; a checkbox row anywhere else
            // keeps the layout's default state.
            switch(position) {
                case 1:
                    cb.setChecked(prefs.getBoolean("monitor",false));
                    break;
                case 2:
                    cb.setChecked(prefs.getBoolean("headphones",false));
                    break;
                case 3:
                    cb.setChecked(prefs.getBoolean("onMusicPlayback",false));
                    break;
                case 4:
                    cb.setChecked(prefs.getBoolean("callerInfo",false));
                    break;
                case 5:
                    cb.setChecked(prefs.getBoolean("onSilentMode",false));
                    break;
                case 6:
                    cb.setChecked(prefs.getBoolean("dismissWithWave",false));
                    break;
                case 7:
                    cb.setChecked(prefs.getBoolean("onScreenSleep",false));
                    break;
            }

            cb.setOnClickListener(new PrefCheckListener(this));
        }

        return rowView;
    }
}
