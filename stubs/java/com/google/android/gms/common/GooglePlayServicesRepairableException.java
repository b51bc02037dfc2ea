// Stand-in for Google Play services' GooglePlayServicesRepairableException (play-services-base).
package com.google.android.gms.common;

/**
 * Carries no status code or repair intent, unlike Play services' exception, which offers them
 * through getConnectionStatusCode() and getIntent().
 */
public class GooglePlayServicesRepairableException extends Exception {
}
