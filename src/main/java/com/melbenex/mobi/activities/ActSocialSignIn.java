/*
 * Screen that asks the user to register with a Google account or Facebook login before buying the
 * home kit keyboard product, or to start that purchase directly. onCreate builds the views and
 * listeners, then sets up billing, whose inventory query reports an owned purchase through the
 * shared purchaseCallback. A chosen e-mail is stored in TrayPreferences and starts user
 * registration; a BusEventAddUser received while the screen is started then launches the purchase.
 * Button listeners are removed while a login or purchase runs and put back when it fails, so two
 * flows cannot start at once.
 */
package com.melbenex.mobi.activities;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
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
import com.melbenex.mobi.bus.BusEventAddUser;
import com.melbenex.mobi.bus.BusEventProductsPurchased;
import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.core.HashLookup;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.utils.DeviceUtils;
import com.melbenex.mobi.utils.KeyboardAnalytics;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.ThemeSwitcher;
import com.melbenex.mobi.utils.billing.BillingConnectionListener;
import com.melbenex.mobi.utils.billing.ConsumeCallback;
import com.melbenex.mobi.utils.billing.InAppPurchaseManager;
import com.melbenex.mobi.utils.billing.PurchaseCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.json.JSONObject;

public class ActSocialSignIn
        extends TrackingActivity
        implements ProductConsumeListener {

    private static final String TAG = "ActSocialSignIn";

    /**
     * Receives Facebook login results; onActivityResult forwards to it every result that is
     * neither the account picker nor claimed by the billing manager.
     */
    private CallbackManager callbackManager;
    /**
     * Assigned in trackSignInOpened from onResume, so it stays null until the first resume;
     * onPause relies on a resume having run before it.
     */
    private EventManager analytics;
    private Button googleSignInButton;
    private LoginButton facebookSignInButton;
    private Button shareWithoutRegButton;
    private TextView headlineText;
    private TextView registerHintText;
    /**
     * context and activity both hold this activity, letting the anonymous listeners and callbacks
     * reach it without ActSocialSignIn.this.
     */
    private Context context;
    private KiboApplication app;
    private ProgressBar progressBar;
    /**
     * The four button listeners are created once in initListeners and attached or detached
     * together by bindClickListeners and unbindClickListeners.
     */
    private View.OnClickListener shareClickListener;
    private View.OnLongClickListener shareLongClickListener;
    private View.OnClickListener googleClickListener;
    private View.OnLongClickListener googleLongClickListener;
    /**
     * Shared by the inventory query, the share click and the event-bus purchase; success ends the
     * screen through onPurchaseFinished, failure only restores the button listeners.
     */
    private PurchaseCallback purchaseCallback;
    private Activity activity;
    private ProductConsumeListener authListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews must run first: it sets context and finds the buttons that initListeners binds
        // and the login button that setupFacebookLogin configures.
        initViews();
        initListeners();

        activity = this;
        authListener = this;

        purchaseCallback = new PurchaseCallback() {
            @Override
            public void onPurchased(String sku, boolean purchaseNow, String IAPName) {
                // onPurchaseFinished calls finish, but finish does not stop this method, so the
                // purchased product name is still written to preferences afterwards.
                ActSocialSignIn.this.onPurchaseFinished(sku, purchaseNow, IAPName);
                TrayPreferences.INSTANCE.getEditor().putString("pref_user_purchase_home_kit_product", IAPName);
            }

            @Override
            public void onPurchaseFailed(String s, String message) {
                // A failed purchase keeps the screen open; restoring the listeners removed by the
                // click lets the user try again.
                bindClickListeners();
            }
        };

        // Once billing is connected, existing inventory is queried; an owned item reported through
        // purchaseCallback closes the screen the same way as a new purchase. A setup failure is
        // ignored and the buttons stay bound.
        InAppPurchaseManager.getInstance(context).setupIabHelper(new BillingConnectionListener() {
            @Override
            public void onSetupSuccess() {
                InAppPurchaseManager.getInstance(context).queryInventory(purchaseCallback);
            }

            @Override
            public void onSetupFailed(String message) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Logs 'app deactivate' App Event.
        analytics.getFacebookLogger();
        // Paired with activateApp in onResume so the Facebook App Events SDK sees when the screen
        // stops being active, keyed by the Facebook app id string resource.
        AppEventsLogger.deactivateApp(context, getResources().getString(AppResources.StringIds.app_id_facebook));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Must run before the analytics calls below, because it is where analytics gets assigned.
        trackSignInOpened();

        // Logs 'install' and 'app activate' App Events.
        analytics.getFacebookLogger();
        AppEventsLogger.activateApp(context, getResources().getString(AppResources.StringIds.app_id_facebook));

        analytics.trackEvent(EventCategory.GA_CAT_SHARE_AND_WIN, ShareAndWinAction.GA_ACT_SOCIAL_SIGN_IN_RESUME, "",
                KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_SHARE_AND_WIN_SOCIAL_SIGN_IN_RESUME));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The activity is registered with the bus only between onStart and onStop, which is when
        // onEventMainThread can be called.
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getInstance().unregister(this);
    }

    /**
     * Receives the outcome of the registration started by onEmailReceived. In both cases the
     * spinner stops and the listeners return; on success the home kit SKU purchase starts with
     * request code 10001, whose result later reaches handleActivityResult through
     * onActivityResult.
     */
    public void onEventMainThread(BusEventAddUser event) {
        LoggerProvider.getLogger().debug(TAG, TAG + " -> onEvent(BusEventAddUser event) -> event: " + event.toString());
        bindClickListeners();
        setLoginInProgress(false);

        if (event.isUserAdded()) {
            InAppPurchaseManager.getInstance(context).startPurchase(activity, context.getString(AppResources.StringIds.sku_home_kit_keyboard), 10001, purchaseCallback, "app_activator");
        } else {
            // User was not added
            LogUtils.logDebug(DeviceUtils.getDeviceId(getApplicationContext()) + event.getMessage());
        }
    }

    /**
     * Common end of every successful purchase path. Listeners are removed so nothing can be tapped
     * while the screen closes. purchaseNow false means the product was already owned, so the
     * already-purchased dialog is shown before the product looked up by sku is posted on the bus
     * and the activity finishes.
     */
    private void onPurchaseFinished(String sku, boolean purchaseNow, String IAPName) {
        LoggerProvider.getLogger().debug(TAG, TAG + " -> handleUIOnProductPurchaseFinishedSuccessfully. PurchaseNow:" + purchaseNow);
        unbindClickListeners();
        if (!purchaseNow)
            showErrorDialog2(getString(AppResources.StringIds.error_dialog_kit_already_purchased), getString(AppResources.StringIds.error_dialog_title_item_already_owned));

        try {
            // If the database lookup throws InvocationTargetException the event is not posted, yet
            // finish below still runs.
            EventBus.getInstance().post(new BusEventProductsPurchased(AdNewsDatabase.getInstance().getProductById(sku), purchaseNow, IAPName));
        } catch (InvocationTargetException e) {
        }
        finish();
    }

    /**
     * true empties the Google button label so only the progress bar shows; false hides the bar and
     * restores the label text.
     */
    private void setLoginInProgress(boolean status) {
        if (status) {
            progressBar.setVisibility(View.VISIBLE);
            googleSignInButton.setText("");
        } else {
            progressBar.setVisibility(View.GONE);
            googleSignInButton.setText(getString(AppResources.StringIds.google_plus_login_button_text));
        }
    }

    /**
     * Obtains the EventManager singleton used by onPause and onResume, logs the sign-in-open
     * event, then initializes the manager with this activity.
     */
    private void trackSignInOpened() {
        analytics = EventManager.getInstance(this);
        analytics.trackEvent(EventCategory.GA_CAT_SHARE_AND_WIN, ShareAndWinAction.GA_ACT_SOCIAL_SIGN_IN_OPEN, "",
                KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_SHARE_AND_WIN_SOCIAL_SIGN_IN_OPEN));
        analytics.initialize(this);
    }

    /**
     * context is set first because the lookups below and initListeners use it. The no-title
     * feature has to be requested before setContentView, otherwise the framework throws.
     */
    private void initViews() {

        context = this;
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.LayoutRes.lo_dialog_social_sign_in_branded);

        app = (KiboApplication) getApplicationContext();

        progressBar = (ProgressBar) findViewById(AppResources.IdRes.pbGoogleSignInProgress);

        headlineText = (TextView) findViewById(AppResources.IdRes.tvMainSetupRegisterHeadline);
        registerHintText = (TextView) findViewById(AppResources.IdRes.tvToRegisterAndStartSharing);
        googleSignInButton = (Button) findViewById(AppResources.IdRes.btnGoogleSignIn);

        facebookSignInButton = (LoginButton) findViewById(AppResources.IdRes.btnFacebookSignIn);
        // Created here so setupFacebookLogin, called at the end of initListeners, can register the
        // login button with it.
        callbackManager = CallbackManager.Factory.create();

        shareWithoutRegButton = (Button) findViewById(AppResources.IdRes.bShareWithoutRegistration);

        // Under the expired brand theme the headline and hint show the expired-period texts; any
        // other theme shows the trial-period texts.
        if (ThemeSwitcher.getCurrentThemeName().equalsIgnoreCase("kibo_brand_expired_theme")) {
            headlineText.setText(context.getString(AppResources.StringIds.main_setup_register_period_expired_headline));
            registerHintText.setText(context.getString(AppResources.StringIds.main_setup_register_and_start_sharing_period_expired));
        } else {
            headlineText.setText(context.getString(AppResources.StringIds.main_setup_register_period_trial_headline));
            registerHintText.setText(context.getString(AppResources.StringIds.main_setup_register_and_start_sharing_period_trial));
        }
    }

    /**
     * Every listener except the Google long click first unbinds all buttons so a second tap cannot
     * start a parallel flow; their callbacks rebind on failure. Binding and Facebook setup run
     * last, once all four listeners exist.
     */
    private void initListeners() {

        shareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindClickListeners();
                InAppPurchaseManager.getInstance(context).startPurchase(activity, context.getString(AppResources.StringIds.sku_home_kit_keyboard), 10001, purchaseCallback, "app_activator");
            }
        };

        // Attached only while isKitOwned holds: consumes owned inventory so the kit can be bought
        // again, then records the home kit SKU as the purchased product name.
        shareLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                unbindClickListeners();
                InAppPurchaseManager.getInstance(context).consumeOwnedInventory(new ConsumeCallback() {
                    @Override
                    public void onConsumed() {
                        TrayPreferences.INSTANCE.getEditor().putString("pref_user_purchase_home_kit_product", context.getString(AppResources.StringIds.sku_home_kit_keyboard));
                        bindClickListeners();
                    }

                    @Override
                    public void onConsumeFailed(String message) {
                        bindClickListeners();

                        // The consume error is shown only while the device still counts as owning
                        // the kit; otherwise the failure is silent.
                        if (isKitOwned()) {
                            showErrorDialog2(message, null);
                        }
                    }
                });
                // Returning false leaves the long press unconsumed; the click listener was removed
                // just above, so releasing the button starts no purchase.
                return false;
            }
        };

        googleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindClickListeners();
                setLoginInProgress(true);
                pickGoogleAccount();
            }
        };

        // Attached only while isKitOwned holds: runs testPurchase of the home kit SKU with a
        // callback that behaves like purchaseCallback.
        googleLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                InAppPurchaseManager.getInstance(context).testPurchase(context.getString(AppResources.StringIds.sku_home_kit_keyboard), new PurchaseCallback() {
                    @Override
                    public void onPurchased(String sku, boolean purchaseNow, String IAPName) {
                        ActSocialSignIn.this.onPurchaseFinished(sku, purchaseNow, IAPName);
                        TrayPreferences.INSTANCE.getEditor().putString("pref_user_purchase_home_kit_product", IAPName);
                    }

                    @Override
                    public void onPurchaseFailed(String s, String message) {
                        bindClickListeners();
                    }
                }, "app_activator");
                // This listener removes nothing, so with the long press left unconsumed the Google
                // click listener can still run when the finger lifts.
                return false;
            }
        };

        bindClickListeners();
        setupFacebookLogin();
    }

    /**
     * True when this device's id is a key of HashLookup.entries; it decides whether the long-click
     * listeners are attached and whether a consume failure is shown.
     */
    private boolean isKitOwned() {
        String deviceId = DeviceUtils.getDeviceId(context);
        return HashLookup.entries.containsKey(deviceId);
    }

    /**
     * Opens the Google account chooser limited to the com.google account type; request code 100
     * routes its result to the picker branch of onActivityResult.
     */
    private void pickGoogleAccount() {
        try {
            final Intent userPicker = AccountPicker.newChooseAccountIntent(
                    null, null, new String[]{"com.google"}, false, null, null, null, null);
            startActivityForResult(userPicker, 100);
        } catch (ActivityNotFoundException anfe) {
            LoggerProvider.getLogger().error(TAG, "getEmailFromGoogle -> ActivityNotFoundException -> message: " + anfe.getMessage());
        }
    }

    /**
     * Requests profile and e-mail read permissions and registers the callback with
     * callbackManager. On success a Graph me request runs asynchronously; with no error and a
     * non-empty email, the email and the Facebook registration type are stored and registration
     * starts. Cancel and error leave the screen unchanged.
     */
    private void setupFacebookLogin() {
        Log.d("AAA", "setCallBackOnLoginButtonFaceBook()");
        facebookSignInButton.setReadPermissions(Arrays.asList("public_profile,user_friends", "email"));
        facebookSignInButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject _object,
                                    GraphResponse _response) {
                                if (_response.getError() == null) {
                                    LoggerProvider.getLogger().debug(TAG, TAG + " -> onCompleted() -> User Id " + _object.optString("id"));
                                    String email = _object.optString("email");

                                    LoggerProvider.getLogger().debug(TAG, TAG + " -> onCompleted() -> Email " + email);
                                    // optString returns an empty string when the email field is
                                    // missing, so a profile without an email starts no
                                    // registration.
                                    if (!email.isEmpty()) {
                                        TrayPreferences.INSTANCE.getEditor().putString("kibo_user_registration_done", email);
                                        TrayPreferences.INSTANCE.getEditor().putString("kibo_user_registration_type", getApplicationContext().getString(AppResources.StringIds.user_registration_type_facebook_id));
                                        onEmailReceived(email);
                                    }
                                }
                            }
                        });
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });
    }

    /**
     * @param userEmail Email address of current registered user
     */
    private void onEmailReceived(String userEmail) {
        // Accepts any non-null string containing an @: a@b passes, while null or ab only shows a
        // toast. Registration runs through SystemUtils2, and its outcome arrives later as
        // BusEventAddUser.
        if (userEmail == null || !userEmail.contains("@")) {
            Toast.makeText(this, "userMail string is null or not a valid email address", Toast.LENGTH_SHORT).show();
        } else {
            LoggerProvider.getLogger().debug(TAG, "Current user mail address: " + userEmail);
            SystemUtils2.startUserRegistration(getApplicationContext());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoggerProvider.getLogger().debug(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        super.onActivityResult(requestCode, resultCode, data);

        // Code 100 is the Google account picker; any other code goes first to the billing manager
        // and, if it does not claim it, to the Facebook callback manager.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked account name serves as the e-mail and is stored with the Google
                // registration type before registration starts.
                String email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                TrayPreferences.INSTANCE.getEditor().putString("kibo_user_registration_done", email);
                String type = getApplicationContext().getString(AppResources.StringIds.user_registration_type_google_plus_id);
                TrayPreferences.INSTANCE.getEditor().putString("kibo_user_registration_type", type);
                onEmailReceived(email);
            } else {
                // Picker cancelled: stop the spinner and restore the listeners removed by the
                // Google click.
                setLoginInProgress(false);
                bindClickListeners();
            }
        } else if (!InAppPurchaseManager.getInstance(context).handleActivityResult(requestCode, resultCode, data)) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } else {
            LoggerProvider.getLogger().debug(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Shows a dialog with the given error message and title.
     */
    private void showErrorDialog2(String _errorMessage, String _errorTitle) {
        // Reuses the skip-sign-in warning layout as a generic error dialog. A null title or
        // message falls back to default string resources, and both buttons only dismiss it.
        LoggerProvider.getLogger().debug(TAG, TAG + "Dialog -> showErrorDialog() -> message: " + _errorMessage);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppResources.LayoutRes.lo_dialog_skip_social_sign_in_warning);
        Button bClose = (Button) dialog.findViewById(AppResources.IdRes.bClose);
        Button bSkipWarning = (Button) dialog.findViewById(AppResources.IdRes.bSkipWarning);
        TextView tvPleaseNote = (TextView) dialog.findViewById(AppResources.IdRes.tvPleaseNote);
        TextView tvWarningDescription = (TextView) dialog.findViewById(AppResources.IdRes.tvWarningDescription);
        // The skip button is relabelled as a close button because here it has the same job as
        // bClose.
        bSkipWarning.setText(getString(AppResources.StringIds.btn_close));

        if (_errorTitle != null) {
            tvPleaseNote.setText(_errorTitle);
        } else {
            tvPleaseNote.setText(getString(AppResources.StringIds.dialog_error_title_error));
        }
        if (_errorMessage != null) {
            tvWarningDescription.setText(_errorMessage);
        } else {
            tvWarningDescription.setText(getString(AppResources.StringIds.dialog_error_default_message_string));
        }

        dialog.show();

        View.OnClickListener dialogClose = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };

        bClose.setOnClickListener(dialogClose);
        bSkipWarning.setOnClickListener(dialogClose);
    }

    /**
     * Plain click listeners are always attached, long-click listeners only while isKitOwned holds.
     * Setting a listener replaces the previous one, so repeated calls end in the same state.
     */
    private void bindClickListeners() {
        shareWithoutRegButton.setOnClickListener(shareClickListener);
        googleSignInButton.setOnClickListener(googleClickListener);

        if (isKitOwned()) {
            shareWithoutRegButton.setOnLongClickListener(shareLongClickListener);
            googleSignInButton.setOnLongClickListener(googleLongClickListener);
        }
    }

    /**
     * Clears every listener on both buttons; called before a purchase, login or consume so taps
     * are ignored until that flow reports back.
     */
    private void unbindClickListeners() {
        shareWithoutRegButton.setOnClickListener(null);
        shareWithoutRegButton.setOnLongClickListener(null);
        googleSignInButton.setOnClickListener(null);
        googleSignInButton.setOnLongClickListener(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing helper that onCreate set up.
        InAppPurchaseManager.getInstance(context).dispose();
    }
}
