/*
 * Marketing model response outcomes; each string is the sent action name, and ordinals 0 to 2
 * index the MarketingModelEvents bitmask list.
 */
package com.melbenex.mobi.analytics.ga;

public enum MarketingModelAction implements EventAction {
	GA_ACT_MARKETING_MODEL_RESPONSE_MESSAGE_SUCCESS("ResponseMessageSuccess"),
	GA_ACT_MARKETING_MODEL_RESPONSE_MESSAGE_FAILED("ResponseMessageFailed"), 
	GA_ACT_MARKETING_MODEL_RESPONSE_MESSAGE_VOLLEY_ERROR("ResponseMessageVolleyError");

	private String value;

	MarketingModelAction(String value) {
		this.value = value;
	}

	@Override
	public String getValue() {
		return this.value;
	}
}
