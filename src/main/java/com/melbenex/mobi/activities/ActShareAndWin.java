/*
 * Runs the share-and-win screen, which shows a prize title and description, a share area, a skip
 * button and a sign-in dialog. onCreate builds the views, wires the share and skip handlers, sends
 * an open event and starts in-app billing setup. A successful setup triggers an inventory query,
 * whose listener consumes either of two known products when it is present and verifies. Tapping
 * the share area opens a dialog offering a Google account picker, a Facebook login, or sharing
 * without registration, which starts ActContinueSharing and finishes this activity. Each sign-in
 * path writes the email and registration type to TrayPreferences and starts user registration for
 * an address containing '@'.
 */
package com.melbenex.mobi.activities;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.AccountPicker;
import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.ShareAndWinAction;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.utils.DeviceUtils;
import com.melbenex.mobi.utils.KeyboardAnalytics;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SettingsStore;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.billing.BillingHelper;
import com.melbenex.mobi.utils.billing.BillingResult;
import com.melbenex.mobi.utils.billing.Inventory;
import com.melbenex.mobi.utils.billing.Purchase;

import java.util.Arrays;

import org.json.JSONObject;

public class ActShareAndWin extends TrackingActivity implements SettingsStore {
	private Context context;
	
	private KiboApplication app;
	/**
	 * Created at field initialisation, registered with the login button in setupFacebookLogin, and
	 * fed every activity result whose request code is not 100.
	 */
	private CallbackManager callbackManager = CallbackManager.Factory.create();

	/**
	 * The billing listeners check this field for null before using it, so they stop quietly if the
	 * helper is absent when they run.
	 */
	private BillingHelper billingHelper;

	private RelativeLayout shareLayout;
	private Button skipButton;
	private LoginButton facebookLoginButton;
	private TextView prizeTitle;
	private TextView prizeDesc;
	private EventManager analytics;
	private Button closeButton;
	private Button googleSignInButton;
	private LoginButton dialogFacebookButton;
	private Button withoutRegistrationButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		
		setClickListeners();
		
		initAnalytics();
		
		setupBilling();
	}

	private void setupBilling() {
		Log.d("ActShareAndWin", "Creating IAB helper.");
		billingHelper = new BillingHelper(this, "CONSTRUCT_YOUR_KEY_AND_PLACE_IT_HERE");
		
		// enable debug logging (for a production application, you should set this to false).
		billingHelper.enableDebugLogging(true);
		
		// Start setup. This is asynchronous and the specified listener will be called
		// once setup completes.
		Log.d("ActShareAndWin", "Starting setup.");
		// Setup is asynchronous: on failure the listener only reports the error, and on success it
		// chains into the inventory query handled by inventoryListener.
		billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
			
			@Override
			public void onSetupFinished(BillingResult result) {
				Log.d("ActShareAndWin", "Setup finished.");
				
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					reportError("Problem setting up in-app billing: " + result);
					return;
				}
				
				// Skip if the helper is gone.
				if(billingHelper == null) return;
				
				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				Log.d("ActShareAndWin", "Setup successful. Querying inventory.");
				billingHelper.queryInventoryAsync(inventoryListener);  
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		analytics.getFacebookLogger();
	    AppEventsLogger.deactivateApp(context, getResources().getString(AppResources.StringIds.app_id_facebook));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	     // Logs 'install' and 'app activate' App Events.
		initAnalytics();
		analytics.getFacebookLogger();
        // Paired with deactivateApp in onPause, so app-event logging is active only while this
        // screen is in the foreground.
        AppEventsLogger.activateApp(context, getResources().getString(AppResources.StringIds.app_id_facebook));
        analytics.trackEvent(EventCategory.GA_CAT_SHARE_AND_WIN, ShareAndWinAction.GA_ACT_SHARE_AND_WIN_RESUME, "", 
				KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_SHARE_AND_WIN_RESUME));
	}
	
	private void initAnalytics(){
		analytics=EventManager.getInstance(this);
		analytics.trackEvent(EventCategory.GA_CAT_SHARE_AND_WIN, ShareAndWinAction.GA_ACT_SHARE_AND_WIN_OPEN, "", 
				KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_SHARE_AND_WIN_OPEN));
		EventManager.initialize(this);
	}
	
	private void initViews() {
		context = this;
		
		app = (KiboApplication) context.getApplicationContext();
		// The font asset path is used exactly as written, including its inner space, and the font
		// is applied to both prize text views.
		Typeface fontLight = Typeface.createFromAsset(getAssets(),
		        "fonts/helvetica_lt_ 97_black_condensed_oblique_0.ttf");
		setContentView(AppResources.LayoutRes.lo_act_share_and_win);
		skipButton = (Button) findViewById(AppResources.IdRes.bSkipShareAndWin);
		shareLayout = (RelativeLayout) findViewById(AppResources.IdRes.rlShareAndWin);
		facebookLoginButton = (LoginButton) findViewById(AppResources.IdRes.bFacebookSignInActivity);
		prizeTitle = (TextView) findViewById(AppResources.IdRes.tvInPrizeTitle);
		prizeDesc = (TextView) findViewById(AppResources.IdRes.tvPrizeDesc);
		prizeTitle.setTypeface(fontLight);
		prizeDesc.setTypeface(fontLight);
	}

	
	private void setClickListeners() {
		skipButton.setOnClickListener(skipClickListener);
		shareLayout.setOnClickListener(shareClickListener);
	}
	
	private void setupFacebookLogin() {	
		Log.d("ActShareAndWin", "setCallBackOnLoginButtonFaceBook()");
        // The list holds two strings: "public_profile,user_friends" as one entry and "email" as
        // the other.
        facebookLoginButton.setReadPermissions(Arrays.asList("public_profile,user_friends", "email"));         
        // The callback is the raw FacebookCallback type, so onSuccess receives an Object that is
        // cast to LoginResult.
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback() {
			
            @Override
            public void onSuccess(Object object) {
            	LoginResult loginResult = (LoginResult) object;
            	handleLoginResult(loginResult);
            }
            
            public void handleLoginResult(LoginResult loginResult) {           	
            	 // Requests the signed-in user's profile with the login's access token; the lambda
            	 // runs when executeAsync completes.
            	 GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), 
            			 (object, response) -> {
            					FacebookRequestError fblError = response.getError();
            					// Preferences are written only when the response has no error; a
            					// failed profile request changes nothing.
            					if(fblError==null){
            					String userMail = "";
            					if (object != null) {               						
            						Log.d("ActShareAndWin", "User ID "  + object.optString("id"));
            						userMail = object.optString("email");
            						Log.d("ActShareAndWin", "Email " + object.optString("email"));
            					}
            					// A missing profile object or missing email leaves userMail empty,
            					// so no email is stored and registration is not started, although
            					// the registration type is still written below.
            					if (!userMail.isEmpty()) {
            						TrayPreferences.INSTANCE.getEditor().putString("kibo_user_registration_done",userMail);
            						
            					}
            					TrayPreferences.INSTANCE.getEditor().putString("kibo_user_registration_type",getApplicationContext().getString(AppResources.StringIds.user_registration_type_facebook_id));
            					if (!userMail.isEmpty()) {
            						checkUserMail(userMail);
            					}
            				}
            			});
            	 request.executeAsync();
            }
            @Override
            public void onCancel() {
            }
            @Override
            public void onError(FacebookException e) {
            }
        });
	}
	
	private void checkUserMail(String email) {
		// Any string containing '@' passes, so "a@b" starts registration while "ab" only shows the
		// toast.
		if(email!=null && email.contains("@")) {
			Log.d("ActShareAndWin", "Current user mail address: " + email);
			SystemUtils2.startUserRegistration(getApplicationContext());		
		} else {
			Toast.makeText(this, "userMail string is null or not a valid email address", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void openContinueSharing() {
		Intent continueSharingIntent = new Intent(this, ActContinueSharing.class);
		startActivity(continueSharingIntent);
	}
	
	private View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showSignInDialog();
		}
	};
	
	private View.OnClickListener skipClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			onSkipClicked();
		}
	};
	
	private void onSkipClicked() {
		analytics.trackEvent(EventCategory.GA_CAT_SHARE_AND_WIN, ShareAndWinAction.GA_ACT_SHARE_AND_WIN_SKIP, "", 
				KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_SHARE_AND_WIN_SKIP));
		finish();
	}	
	
	void reportError(String errorMessage) {
		
		String logMessage = "Complain: " + "Error: " + errorMessage;
		Log.e("ActShareAndWin", logMessage);		
		LogUtils.logDebug(DeviceUtils.getDeviceDetailsJson() + " " + logMessage);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("ActShareAndWin", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		super.onActivityResult(requestCode, resultCode, data);
		
		// 100 is the request code used by launchGoogleAccountPicker; every other code is treated
		// as a Facebook login result.
		if(requestCode==100) {
			if (resultCode == RESULT_OK) {
	        	// The account name extra holds the chosen account's name. It is stored even when
	        	// null, before the null check below.
	        	String email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
	        	TrayPreferences.INSTANCE.getEditor().putString("kibo_user_registration_done",email);
	        	String extraPlanValue = getApplicationContext().getString(AppResources.StringIds.user_registration_type_google_plus_id);
	        	TrayPreferences.INSTANCE.getEditor().putString("kibo_user_registration_type",extraPlanValue);
	        	if (email != null) {
	        		checkUserMail(email);
	        	}
	        }
		} else {		
			// Pass the result on to the Facebook callback manager
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
		
	}
	
	// Treats the purchase as owned only if its verification succeeds.
	boolean ownsPurchase(final Purchase p) {
		// The purchase counts as owned only when verify() returns true; an unverified purchase is
		// neither consumed nor reported as owned.
		return p.verify();
	}
	
	BillingHelper.QueryInventoryListener inventoryListener = new BillingHelper.QueryInventoryListener() {		
		@Override
		public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
			Log.d("ActShareAndWin", "Query inventory finished.");
			
			// Skip if the helper is gone.
			if (billingHelper == null) return;
			
			// Is it a failure?
			if (result.isFailure()) {
				reportError("Failed to query inventory: " + result);
				return;
			}			 
			
			Log.d("ActShareAndWin", "Query inventory was successful.");
			// getPurchase returns null for a product the user does not own, and the null check on
			// the next line handles that case.
			Purchase awayKitKeyboardPurchase = inventory.getPurchase("away_kit_keyboard");
			boolean hasAwayKitKeyboard = (awayKitKeyboardPurchase != null && ownsPurchase(awayKitKeyboardPurchase));
			if(hasAwayKitKeyboard) {		
				// With a null listener, nothing here is told when the consume finishes or whether
				// it succeeded.
				billingHelper.consumeAsync(awayKitKeyboardPurchase, null);
			}
			Log.d("ActShareAndWin", "User owns: " + (hasAwayKitKeyboard? "User Owns Away Kit Keyboard" : "User Doesn't Owns Away Kit Keyboard"));
			Purchase thirdKitKeyboardPurchase = inventory.getPurchase("third_kit_keyboard");
			boolean hasThirdKitKeyboard = (thirdKitKeyboardPurchase != null && ownsPurchase(thirdKitKeyboardPurchase));
			if(hasThirdKitKeyboard) {		
				billingHelper.consumeAsync(thirdKitKeyboardPurchase, null);
			}
			Log.d("ActShareAndWin", "User owns: " + (hasThirdKitKeyboard? "User Owns Third Kit Keyboard" : "User Doesn't Owns Third Kit Keyboard"));
			// Called after both products have been checked, so it runs once for each successful
			// query.
			if (billingHelper != null)		
				billingHelper.endAsyncOperation();
			
			Log.d("ActShareAndWin", "Initial inventory query finished; enabling main UI.");
		}
	};
	
		
	private void showSignInDialog() {
		// A new dialog is built on every tap, and the four button fields are reassigned to that
		// dialog's views each time.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(AppResources.LayoutRes.lo_dialog_social_sign_in);	
		closeButton = (Button) dialog.findViewById(AppResources.IdRes.bClose);
		googleSignInButton = (Button) dialog.findViewById(AppResources.IdRes.btnGoogleSignIn);
		dialogFacebookButton = (LoginButton) dialog.findViewById(AppResources.IdRes.btnFacebookSignIn);
		withoutRegistrationButton = (Button) dialog.findViewById(AppResources.IdRes.bShareWithoutRegistration); 
		
		// The dialog's button forwards the click to the activity's own login button, so the login
		// runs through the callback registered on facebookLoginButton.
		dialogFacebookButton.setOnClickListener((view) -> facebookLoginButton.performClick());
		// Runs on every dialog show, registering the login callback again each time.
		setupFacebookLogin();
		closeButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		googleSignInButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				launchGoogleAccountPicker();	
			}
		});
		withoutRegistrationButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The next screen is started before this activity finishes, so pressing back there
				// does not return here.
				openContinueSharing();
				finish();
			}
		});
		dialog.show();
	}
	
	private void launchGoogleAccountPicker() {
		Intent intent;
		try {
			// Limits the picker to "com.google" accounts; the false argument means the picker may
			// skip asking when only one account fits.
			intent = AccountPicker.newChooseAccountIntent(null, null,
					new String[] { "com.google" }, false, null, null, null, null);
			// The request code must stay equal to the 100 checked in onActivityResult, or the
			// chosen account would be routed to the Facebook callback manager.
			startActivityForResult(intent, 100);
		} catch (ActivityNotFoundException e) {
			// When no picker activity exists the error is only logged, and the dialog stays open.
			Log.e("ActShareAndWin", e.toString());
		}

	}
}
