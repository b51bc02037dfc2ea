/*
 * Plain constants naming tracker kinds; none carries data or behavior.
 */
package com.melbenex.mobi.core;

public enum TrackerType {
    TrackerNone,
    TrackerGoogleAnalytics,
    TrackerFacebookAppEventsLogger,
    DelSystems,
    AppsFlyer,
}
