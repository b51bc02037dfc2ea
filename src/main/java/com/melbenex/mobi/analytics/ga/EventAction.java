/*
 * Contract that lets trackEvent read the action name it reports, through getValue.
 */
package com.melbenex.mobi.analytics.ga;

public interface EventAction {

	String getValue();

}
