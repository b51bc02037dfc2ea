package com.melbenex.mobi.utils;

/**
 * How a feed source type is shown in the news item's top bar, as the integer
 * config_*_feed_navigation_item_type resources give it: 0 an icon, 1 a text.
 */
public enum NavigationItemType {
    IMAGE(0),
    TEXT(1);

    private final int value;

    NavigationItemType(int value) {
        this.value = value;
    }

    /**
     * Returns null for a value no type has.
     */
    public static NavigationItemType fromValue(int value) {
        for (NavigationItemType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
