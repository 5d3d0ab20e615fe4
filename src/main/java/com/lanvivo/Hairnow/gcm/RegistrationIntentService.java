/*
 * Runs on the IntentService worker thread: fetches a GCM token for the project id, records in
 * default shared preferences whether that worked, then broadcasts REGISTRATION_COMPLETE locally
 * whether it worked or not.
 */
package com.lanvivo.Hairnow.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lanvivo.Hairnow.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Registers the device with GCM, stores the token as "registration_id" and tells MenuNew that
 * registration is complete.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();
        try {
            // register blocks until a token arrives or an IOException is thrown; no other
            // exception type is caught here.
            String token = GoogleCloudMessaging.getInstance(this)
                    .register(getString(R.string.google_project_id));
            Log.i(TAG, "GCM Registration Token: " + token);

            editor.putString("registration_id", token);
            editor.putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true);
        } catch (IOException e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            // On failure any earlier registration_id is left as it was; only the sent flag becomes
            // false.
            editor.putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false);
        }
        // commit writes synchronously, so both values are stored before the broadcast below
        // reaches its listeners.
        editor.commit();
        // Notify MenuNew that registration has completed.
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
