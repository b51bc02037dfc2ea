/*
 * Names the app's processes by their process-name suffix; fromSuffix returns the first exact
 * match, or null for any other input, including null.
 */
package com.melbenex.mobi.core;

public enum ProcessType {
    INSTALL(":install"),
    KEYBOARD(":keyboard"),
    FEED(":feed"),
    REMOTE(":remote");

    private String suffix;

    private ProcessType(String suffix) {
        this.suffix = suffix;
    }

    public static ProcessType fromSuffix(String part) {
        for (ProcessType type : values()) {
            if (type.suffix.equals(part)) {
                return type;
            }
        }

        return null;
    }
}
