/*
 * Carries a text message as a BusEventText, passing it unchanged to the superclass.
 */
package com.melbenex.mobi.utils.network.responses;

import com.melbenex.mobi.bus.BusEventText;

public class HandlerException extends BusEventText {

	public HandlerException(String text) {
		super(text);
	}
}
