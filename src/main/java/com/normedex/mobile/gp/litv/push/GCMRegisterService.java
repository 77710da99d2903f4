package com.normedex.mobile.gp.litv.push;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.normedex.lib.utils.Log;

import fb.DataClient;
import fb.DataClientImpl;

import java.io.IOException;

import app.settings.VerKeys;

import app.net.StringRequestTask;


/**
 * This service registers the GCM service, Google's cloud message service.
 */
@Deprecated
public class GCMRegisterService extends IntentService {

    private DataClient updateDataClient;

    /**
     * Constructor
     */
    public GCMRegisterService() {
        super("GCMRegisterService");
    }

    /**
     * Internal private method to get GCM registration Id stored in internal share preferences
     */
    private String getStoredRegistrationId() {
        return getSharedPreferences("LITV_DATA", MODE_PRIVATE)
                .getString("Registration_ID", "");
    }

    /**
     * Internal private method to set registration Id into internal share preferences
     */
    private void storeRegistrationId(String iId) {
        getSharedPreferences("LITV_DATA", MODE_PRIVATE)
                .edit()
                .putString("Registration_ID", iId)
                .apply();
    }

    /**
     * Internal private method to update registration Id and info to the server
     */
    private void updateServerData(String iid, String model, String firmVer) {
        if (updateDataClient == null) {
            updateDataClient = new DataClientImpl();
        }
        updateDataClient.update(iid, model, firmVer, new StringRequestTask.StringResultListener() {
            @Override
            public void onSuccess(String jsonResult) {
                Log.info("GCMRegisterService", "UpdateData json result = " + jsonResult);
            }

            @Override
            public void onHttpError(int iErrorCode, String iErrMessage) {
            }
        });
    }

    @Override
    public void onCreate() {
        Log.info("GCMRegisterService", "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.info("GCMRegisterService", "onDestroy");
    }

    /**
     * Worker handler, register GCM service.
     * This checks if current registration id is same as the one we stored.
     * If registration is done, we update registration Id to the server
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        String storedRegistrationId = getStoredRegistrationId();
        // Falls back to the stored id so a failed register call still re-sends the previous id to
        // the server.
        String regId = storedRegistrationId;
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        try {
            regId = gcm.register(VerKeys.getGcmKey());
            Log.info("GCMRegisterService", "regId = " + regId);
        } catch (IOException e) {
            e.printStackTrace();
            // Restores the stored id, since regId may have been left in an unknown state by the
            // throwing call.
            regId = storedRegistrationId;
        }

        // An empty id here means there was neither a new registration nor a stored one.
        if (regId.equals("")) {
            Log.debug("GCMRegisterService", "===========[Registration_ID]-[null]==========");
        } else {
            // Writes only on change; the server is updated either way.
            if (!regId.equals(storedRegistrationId)) {
                storeRegistrationId(regId);
            }
            updateServerData(regId, "", "");
        }
    }
}
