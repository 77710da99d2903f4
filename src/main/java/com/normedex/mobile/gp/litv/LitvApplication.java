/*
 * Application object that stores itself in a static field during onCreate so other code can reach
 * it through getInstance, which returns null before onCreate and after onTerminate. On start it
 * records the Google Play services status and swaps in DefaultVersionProvider when services are
 * missing, disabled or invalid. It then initializes the service locator, analytics and device info
 * and installs two ApiClient hooks. Error payloads intercepted by ApiClient are parsed from JSON
 * into ApiError and dispatched through ErrorClassifier. Connection errors are written to the log
 * and sent as a "Connection" analytics event built by buildConnectionLog.
 */
package com.normedex.mobile.gp.litv;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDexApplication;

import analytics.Analytics;
import analytics.AnalyticsSetup;

import app.net.ApiClient;
import app.net.StringCallback;
import app.util.DefaultVersionProvider;
import app.util.VersionInfo;

import device.DeviceInfo;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.normedex.lib.utils.Log;

import app.error.ApiError;

import garladex.GarlaDexHandler;

import app.uri.ErrorClassifier;


import database.AppServiceLocator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The LiTV application.
 */
public class LitvApplication extends MultiDexApplication
{
    private static LitvApplication instance = null;
    private static final String logTag = LitvApplication.class.getSimpleName();

    private SharedPreferences preferences;

    /**
     * Starts as SUCCESS and is overwritten in onCreate; it is read only through
     * isGooglePlayAvailable.
     */
    private int networkStatus = ConnectionResult.SUCCESS;
    /**
     * Packs one connection result into a JSON object together with the device id and build fields,
     * for example build_info "brand|model|device|hardware". Returns null when a put fails, so
     * callers must check for null.
     */
    private JSONObject buildConnectionLog(String status, String requestURL, String postParam, String result) {
        try {
            JSONObject ret = new JSONObject();
            ret.put("device_id", DeviceInfo.getInstance().getDeviceId());
            ret.put("build_info", Build.BRAND + "|" + Build.MODEL + "|" + Build.DEVICE + "|" + Build.HARDWARE);
            ret.put("response_status", status);
            ret.put("request_url", requestURL);
            ret.put("post_param", postParam);
            ret.put("result", result);
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    private void logConnectionError(String requestURL, String postParam, String error) {
        // Any exception from building or sending the event is dropped, so the error reporter never
        // throws back into ApiClient.
        try {
            JSONObject log =  buildConnectionLog("error", requestURL, postParam, error);
            if (log == null) return;
            Analytics.log("Connection", log);
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Default is "mobile", tablets report "pad", and a valid GarlaDex overrides both to "hami".
     * Any exception keeps whatever value was set so far.
     */
    public String getDeviceType () {
        String dev = "mobile";
        try {
            if( isTablet() ) {
                dev = "pad";
            }
            if (GarlaDexHandler.getInstance(LitvApplication.getInstance()).isGarlaDexValid()) {
                dev = "hami";
            }
        } catch( Exception ex ) {}
        Log.warn(logTag, " getDeviceType = " + dev );
        return dev;
    }
    /**
     * get share preference instance
     */
    public SharedPreferences getPreferences() {
        // Lazy creation covers calls made before onCreate has assigned preferences; after that,
        // the instance set by onCreate is reused.
        if(preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
        }
        return preferences;
    }

    @Override
    public void onConfigurationChanged(Configuration conf) {
        super.onConfigurationChanged(conf);
        Log.debug(logTag, "orientation = " + conf.orientation);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        Log.debug(logTag, "onCreate");

        // Set first so that code run later in onCreate, such as AnalyticsSetup.init, and
        // getDeviceType can already reach the application through getInstance.
        instance = this;

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Must run before the isGooglePlayAvailable check below, which only reads this stored
        // status.
        networkStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

        if (!isGooglePlayAvailable()) {
            Log.error(logTag, "無 Google Play， 轉成 LTAGP03");
            VersionInfo.getInstance().setProvider(new DefaultVersionProvider());
        }
        AppServiceLocator.init(getApplicationContext());
        Analytics.init(getApplicationContext());

        // DeviceInfo is initialized before the error reporter is installed, because
        // buildConnectionLog reads its device id.
        DeviceInfo.getInstance().init(getApplicationContext());

        AnalyticsSetup.init(instance);

        ApiClient.getInstance().setCallback(new StringCallback() {
            @Override
            public void onErrorIntercept(String errorDTOString) {
                try {
                    Log.warn(logTag, " onErrorIntercept : " + errorDTOString );
                    // A payload that is not valid ApiError JSON, or a failure while handling it,
                    // is logged and swallowed rather than passed back to ApiClient.
                    ApiError errorDTO = new Gson().fromJson(errorDTOString, ApiError.class);
                    ErrorClassifier.Companion.fromError(errorDTO).handle();
                    return;
                } catch (Exception e) {
                    Log.error(logTag, " onErrorIntercept parse ErrorDTO exception : " + e.getMessage() );
                }
            }
        });

        ApiClient.getInstance().setErrorReporter(new ApiClient.ErrorReporter() {
            @Override
            public void report(String requestURL, String postParam, String error) {
                Log.error("Connection", "*************** onError *************");
                Log.error("Connection", "requestURL : "+requestURL );
                Log.error("Connection", "postParam : "+postParam );
                Log.error("Connection", "error : "+error );
                Log.error("Connection", "************* onError end ***********\n\n");
                Log.error("Connection", " ");
                // Besides the log lines, the same three values are sent as an analytics event.
                logConnectionError(requestURL,postParam,error);
            }
        });
    }

    @Override
    public void onLowMemory()
    {
        Log.warn(logTag, "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        Log.warn(logTag, "onTerminate");
        instance = null;
        super.onTerminate();
    }

    public static LitvApplication getInstance()
    {
        return instance;
    }

    public boolean isGooglePlayAvailable() {
        // Only these three codes count as unavailable; any other status, for example
        // SERVICE_VERSION_UPDATE_REQUIRED, still reports true.
        return !(networkStatus == ConnectionResult.SERVICE_MISSING ||
                networkStatus == ConnectionResult.SERVICE_DISABLED ||
                networkStatus == ConnectionResult.SERVICE_INVALID);
    }
    public boolean isTablet() {
        try {
            // A missing or unreadable isTablet resource yields false, so the device counts as a
            // phone.
            return getResources().getBoolean(R.bool.isTablet);
        } catch( Exception ex ) {
            return false;
        }
    }
}
