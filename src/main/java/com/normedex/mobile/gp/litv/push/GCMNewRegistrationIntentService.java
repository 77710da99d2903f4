package com.normedex.mobile.gp.litv.push;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;
import com.normedex.lib.utils.Log;

import fb.DataClient;
import fb.DataClientImpl;

import java.io.IOException;

import app.settings.VerKeys;

import app.net.StringRequestTask;


/**
 * This service registers the GCM service, Google's cloud message service.
 */
public class GCMNewRegistrationIntentService extends IntentService {
    private DataClient updateDataClient;


    /**
     * Constructor
     */
    public GCMNewRegistrationIntentService() {
        super("GCMNewRegistrationIntentService");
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
                Log.info("GCMNewRegistrationIntentService", "UpdateData json result = " + jsonResult);
            }

            @Override
            public void onHttpError(int iErrorCode, String iErrMessage) {
            }
        });
    }

    /**
     * Worker handler, register GCM service.
     * This checks if current registration id is same as the one we stored.
     * If registration is done, we update registration Id to the server
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Empty string means nothing has been stored yet.
        String storedRegistrationId = getStoredRegistrationId();

        // Stays empty if getToken throws, which leads to the no-token branch below.
        String regId = "";

        InstanceID instanceID = InstanceID.getInstance(this);
        try {
            // Runs on the IntentService worker thread because getToken does blocking network work.
            regId = instanceID.getToken(VerKeys.getGcmKey(), "GCM", null);
            Log.info("GCMNewRegistrationIntentService", "regId = " + regId);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A failed token request logs and skips both storing and the server update.
        if (regId.equals("")) {
            Log.debug("GCMNewRegistrationIntentService", "===========[Registration_ID]-[null]==========");
        } else {
            // The id is written only when it changed, but the server is updated on every
            // successful token fetch.
            if (!regId.equals(storedRegistrationId)) {
                storeRegistrationId(regId);
            }
            // Model and firmware are always sent as empty strings from here.
            updateServerData(regId, "", "");
        }
    }
}
