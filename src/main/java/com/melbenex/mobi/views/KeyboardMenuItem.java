package com.melbenex.mobi.views;

/**
 * One tile of the keyboard menu or of the store's welcome screen: a title, an icon and what a tap
 * opens, which is an activity, a settings screen (LatinIMESettings opened on prefScreenToOpen) or
 * a link. Disabled tiles are shown but do nothing.
 */
public class KeyboardMenuItem {

    private final int titleResId;
    private final int iconResId;
    private final Class activityClass;
    private final String prefScreenToOpen;
    private final String uri;
    private final boolean available;
    private final boolean special;

    /**
     * Opens LatinIMESettings on the given preference screen.
     */
    public KeyboardMenuItem(int titleResId, int iconResId, String prefScreenToOpen, boolean available, boolean special) {
        this(titleResId, iconResId, null, prefScreenToOpen, "", available, special);
    }

    /**
     * Opens the given activity.
     */
    public KeyboardMenuItem(int titleResId, int iconResId, Class activityClass, boolean available, boolean special) {
        this(titleResId, iconResId, activityClass, "", "", available, special);
    }

    /**
     * Opens the given link.
     */
    public KeyboardMenuItem(int titleResId, int iconResId, boolean available, boolean special, String uri) {
        this(titleResId, iconResId, null, "", uri, available, special);
    }

    private KeyboardMenuItem(int titleResId, int iconResId, Class activityClass, String prefScreenToOpen,
                             String uri, boolean available, boolean special) {
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        this.activityClass = activityClass;
        this.prefScreenToOpen = prefScreenToOpen;
        this.uri = uri == null ? "" : uri;
        this.available = available;
        this.special = special;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * null when the item opens a settings screen or a link.
     */
    public Class getActivityClass() {
        return activityClass;
    }

    public String getPrefScreenToOpen() {
        return prefScreenToOpen;
    }

    /**
     * Never null; empty when the item opens no link.
     */
    public String getUri() {
        return uri;
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * Drawn with the special background (the store tile).
     */
    public boolean isSpecial() {
        return special;
    }
}
