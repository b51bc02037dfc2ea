/*
 * Registers the device for Google Cloud Messaging and reads the advertising ID, each on its own
 * AsyncTask started from the constructor, then sends a GcmRegisterRequest once both are done.
 * Registration runs only when no ID is stored or forceRegister is set, while the advertising-ID
 * fetch runs every time. The two tasks meet through gcmRegistered and advertisingIdFetched,
 * guarded by syncLock: whichever finishes second sees the other flag set and calls triggerSync. If
 * registration is skipped or fails, or the new ID matches the stored one without force,
 * gcmRegistered stays false and no request is sent.
 */
package com.melbenex.mobi.gcm;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.melbenex.mobi.R;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.request.server.GcmRegisterRequest;

import java.io.IOException;

public class GcmRegistrar {

    private KiboApplication app;
    private boolean forceRegister;
    /**
     * Starts as the stored ID and is overwritten on the background thread by the value register
     * returns.
     */
    String registrationId;
    private GoogleCloudMessaging gcmClient;
    private boolean gcmRegistered = false;
    private boolean advertisingIdFetched = false;
    private Object syncLock = new Object();

    public GcmRegistrar(Context context, boolean forceRegister) {
        this.app = (KiboApplication) context.getApplicationContext();
        this.forceRegister = forceRegister;

        gcmClient = GoogleCloudMessaging.getInstance(app);
        registrationId = app.getGcmRegistrationId();

        if (registrationId.isEmpty() || forceRegister) {
            startGcmRegistration();
        }
        startAdvertisingIdFetch();
    }

    private void startAdvertisingIdFetch() {
        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // If any Play Services lookup fails, adInfo stays null, the dereference below is
                // caught and the task returns null, which onPostExecute treats as nothing to save.
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient
                            .getAdvertisingIdInfo(KiboApplication.getInstance());
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String id = null;
                try {
                    id = adInfo.getId();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return id;
            }

            @Override
            protected void onPostExecute(String advertisingId) {
                // Write Advertising ID
                if (advertisingId != null) {
                    // The ID is saved only when it differs from the stored one or none is stored.
                    if (!SystemUtils2.getAdvertisingId().equals(advertisingId) || SystemUtils2.getAdvertisingId().equals("")) {
                        TrayPreferences.INSTANCE.getTray()
                                .put("advertisingId", advertisingId);
                    }
                }

                // The fetch has ended, whether the ID changed, stayed or could not be read. This
                // runs on the main thread, while gcmRegistered is set on a background thread,
                // hence the lock.
                synchronized (syncLock) {
                    advertisingIdFetched = true;
                    if (gcmRegistered) {
                        triggerSync();
                    }
                }
            }
        };
        asyncTask.execute();
    }

    private void startGcmRegistration() {
        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // The constructor already sets the client; this re-creates it only if it has
                    // since become null.
                    if (gcmClient == null)
                        gcmClient = GoogleCloudMessaging.getInstance(app);

                    registrationId = gcmClient.register(app.getString(R.string.id_gcm_sender));

                    String checkRegistrationId = app.getGcmRegistrationId();
                    // Saves and marks registered when no ID is stored, the new ID differs, or
                    // forceRegister is set. For example, stored "abc" and returned "abc" without
                    // force skips both, and sync is never triggered.
                    if (checkRegistrationId == null || (registrationId.compareTo(checkRegistrationId) != 0 || forceRegister)) {
                        app.setGcmRegistrationId(registrationId);
                        msg = registrationId;

                        // The ID is kept both through the application object and in
                        // TrayPreferences under gcmRegistrationId.
                        TrayPreferences.INSTANCE.getEditor().putString("gcmRegistrationId",
                                registrationId);

                        // This is the background-thread half of the handshake; it uses the same
                        // lock as the advertising task's onPostExecute.
                        synchronized (syncLock) {
                            gcmRegistered = true;
                            if (advertisingIdFetched) {
                                triggerSync();
                            }
                        }
                    }
                } catch (IOException e) {
                    LoggerProvider.getLogger().debug("GcmRegistration", "Error :" + e.getMessage());
                } catch (SecurityException se) {
                    LoggerProvider.getLogger().debug("GcmRegistration", "Error :" + se.getMessage());
                }
                // Empty after a failure or when nothing changed; onPostExecute logs it either way.
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                LoggerProvider.getLogger().debug(
                        "GcmRegistration", msg);
            }
        };
        asyncTask.execute(null, null, null);
    }

    /**
     * Runs on the registration background thread or on the main thread, depending on which task
     * finished last.
     */
    private void triggerSync() {
        GcmRegisterRequest req = new GcmRegisterRequest();
        req.send();
    }
}
