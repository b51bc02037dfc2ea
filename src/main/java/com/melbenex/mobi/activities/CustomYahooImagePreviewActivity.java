/*
 * Shows no layout of its own and only writes a debug log line when it is created.
 */
package com.melbenex.mobi.activities;

import android.app.Activity;
import android.os.Bundle;

import com.melbenex.mobi.core.LoggerProvider;

public class CustomYahooImagePreviewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoggerProvider.getLogger().debug("yahoo!!", "CustomYahooImagePreviewActivity onCreate");
	}
	
}
