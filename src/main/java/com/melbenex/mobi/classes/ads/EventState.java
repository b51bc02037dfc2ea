/*
 * Records whether a stored ad event is still pending or has already been delivered.
 */
package com.melbenex.mobi.classes.ads;

/**
 * Whether a recorded ad event has reached the server. The ordinal is stored in
 * ads_statistics.event_status.
 */
public enum EventState {
	STATE_NONE,
	STATE_SENT
}
