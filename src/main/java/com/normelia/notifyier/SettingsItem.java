/*
 * Holds one settings row's data: title, optional subtext, link colour, a mode character, and three
 * flags that SettingsAdapter uses to choose the row layout. The constructor chosen, told apart by
 * its argument types, decides the row type. color and mode stay zero unless their own constructors
 * set them.
 */
package com.normelia.notifyier;

public class SettingsItem {
    private String title;
    private String subText;
    private boolean header;
    private boolean singleText;
    private boolean link;

    final SettingsActivity activity;

    private char mode;
    private int color;

    public String getTitle() {
        return title;
    }

    public int getColor(){ return this.color; }

    public String getSubText() {
        return subText;
    }

    public char getMode(){ return this.mode; }

    public boolean isHeader() { return header; }

    public boolean isSingleText() { return singleText; }

    public boolean isLink() { return link; }

    // group header
    public SettingsItem(SettingsActivity activity, String title){
        // Delegates with mode true, which the default constructor ignores, then sets header.
        this(activity, title, true); this.header=true; }

    // default
    public SettingsItem(SettingsActivity activity, String title, boolean mode) {
        this.activity = activity;
        // Each constructor clears all three flags, then sets at most one, so the adapter sees a
        // single row type.
        this.singleText=false; this.header=false; this.link=false;
        this.title = title;
    }

    // links
    public SettingsItem(SettingsActivity activity, String title, int color){
        this.activity = activity;
        this.singleText=false; this.header=false; this.link=false;
        this.title = title;
        this.color = color; // gradient colour of the link row
        this.link=true;
    }

    // single text
    public SettingsItem(SettingsActivity activity, String title, char mode) {
        this.activity = activity;
        this.singleText=false; this.header=false; this.link=false;
        this.title = title;
        this.mode = mode; // used to show refresh
        this.singleText=true;
    }

    // group item
    public SettingsItem(SettingsActivity activity, String title, String subText, boolean mode) {
        // With no flag set, the adapter renders this item as a title, subtext and checkbox row.
        this.activity = activity;
        this.singleText=false; this.header=false; this.link=false;
        this.title = title;
        this.subText = subText;
    }
}
