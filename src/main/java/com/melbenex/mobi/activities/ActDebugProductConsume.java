/*
 * Provides a debug screen that consumes owned in-app products. onCreate inflates the layout and
 * then starts billing setup through the shared purchase manager. The button's click listener is
 * created and attached only when setup succeeds, so tapping the button before then does nothing.
 * On a tap the listener detaches itself, asks the manager to consume owned inventory, and
 * reattaches itself when the consume callback reports success or failure. This keeps a second
 * consume from starting while one is pending. The status text shows each outcome, and onDestroy
 * disposes the manager.
 */
package com.melbenex.mobi.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.utils.billing.BillingConnectionListener;
import com.melbenex.mobi.utils.billing.ConsumeCallback;
import com.melbenex.mobi.utils.billing.InAppPurchaseManager;

public class ActDebugProductConsume extends TrackingActivity implements ProductConsumeListener {

	/**
	 * private Controls
	 */
	private Button consumeButton;
	private TextView statusText;

	/**
	 * private Attributes
	 */
	private View.OnClickListener consumeClickListener;
	private Activity activity;
	private Context context;
	private KiboApplication app;
	private ProductConsumeListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run first because it assigns context, which getInstance receives on the
		// next line.
		initViews();
		listener = this;

		InAppPurchaseManager.getInstance(context).setupIabHelper(new BillingConnectionListener() {
			@Override
			public void onSetupSuccess() {
				createConsumeClickListener();
				statusText.setText("onInitSuccess");
			}

			@Override
			public void onSetupFailed(String errorReason) {
				statusText.setText(errorReason);
			}
		});
	}

	private void initViews() {
		activity = this;
		context = this;
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(AppResources.LayoutRes.lo_test_consume_activity);
		app = (KiboApplication) getApplicationContext();
		consumeButton = (Button) findViewById(AppResources.IdRes.testConsumeActivityButtonConsume);
		statusText = (TextView) findViewById(AppResources.IdRes.testConsumeActivitytextview);
	}

	private void createConsumeClickListener() {
		consumeClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing the listener before the asynchronous consume starts makes further taps
				// no-ops until a callback restores it.
				clearConsumeClickListener();
				InAppPurchaseManager.getInstance(context).consumeOwnedInventory(new ConsumeCallback() {
					@Override
					public void onConsumed() {
						setConsumeClickListener();
						statusText.setText("item consumed");
					}

					@Override
					public void onConsumeFailed(String errorReason) {
						// The listener is restored on failure as well, so the button never stays
						// disabled after an error.
						setConsumeClickListener();
						statusText.setText(errorReason);
					}
				});
			}
		};
		setConsumeClickListener();
	}

	private void setConsumeClickListener() {
		// Reuses the one listener instance built in createConsumeClickListener; passing null, as
		// clearConsumeClickListener does, leaves the button with no click handler.
		consumeButton.setOnClickListener(consumeClickListener);
	}

	private void clearConsumeClickListener() {
		consumeButton.setOnClickListener(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the purchase manager's setup when the screen goes away.
		InAppPurchaseManager.getInstance(context).dispose();
	}
}
