/*
 * Turns the database's unread news count into badge text: empty for zero, the number itself up to
 * 99, and "99+" for anything above 99.
 */
package com.melbenex.mobi.utils;

import com.melbenex.mobi.database.AdNewsDatabase;

public class BadgeCountFormatter {
    public static String getBadgeCountText() {
        String text;
        int count = AdNewsDatabase.getInstance().countUnreadNews();
        if (count == 0) {
            text = "";
        } else if (count > 99) {
            text = "99+";
        } else {
            text = String.valueOf(count);
        }
        return text;
    }
}
