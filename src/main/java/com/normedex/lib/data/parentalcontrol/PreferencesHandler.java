/*
 * Keeps one client's parental settings as a JSON object in memory. The object is stored as a JSON
 * string in a SharedPreferences file, under the client id as key. init records the context and
 * client id and loads the object, and every public accessor then refuses any other client id. When
 * this app runs as the settings or home package it reads its own file, otherwise the file of one
 * of those packages; writes happen only in those two packages. Setters change the in-memory object
 * and then write the whole object back, while update and clear reload it.
 */
package com.normedex.lib.data.parentalcontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.normedex.lib.utils.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import device.DeviceInfo;

/**
 * Get the setting from shared preferences.
 */
public class PreferencesHandler {

    /**
     * Created on first getInstance; init must be called before the read and write paths, which use
     * context.
     */
    private static PreferencesHandler instance;

    private final String FILE_NAME;
    private final String PACKAGE_NAME_LITV_SETTING;
    private final String PACKAGE_NAME_LITV_HOME;
    /**
     * Set by init. It is the only id verification accepts and the key under which the JSON string
     * is stored.
     */
    private String clientId;
    private Context context;
    private Boolean isInstance;
    /**
     * Current settings. They are replaced whenever read() finds stored text, so values set here
     * but never written are lost on the next update.
     */
    private JSONObject ParentalControlSetting;
    private final String TAG;
    private final boolean showLog;

    private PreferencesHandler() {
        FILE_NAME = "ParentalControlSetting";
        PACKAGE_NAME_LITV_SETTING = "com.js.litv.settings";
        // The home package name comes from DeviceInfo and is one of the two packages allowed to
        // write.
        PACKAGE_NAME_LITV_HOME = DeviceInfo.getHomePackageName();
        isInstance = false;
        ParentalControlSetting = new JSONObject();
        TAG = "PreferencesHandler";
        showLog = false;

        if (!isInstance) {
            isInstance = true;
            initJSON();
        }
    }

    /**
     * The method is synchronized so that only one instance is ever built.
     */
    public synchronized static PreferencesHandler getInstance() {
        if (instance == null) {
            instance = new PreferencesHandler();
        }

        return instance;
    }

    @SuppressLint("WorldReadableFiles")
    private String getPreference(String clientId, String value, Context context, String preferenceName) {
        SharedPreferences settings = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        // force a reload from disk so values written by another process are seen
        try {
            Class<?> mSharedPreferencesClass = Class.forName("android.app.SharedPreferencesImpl");
            Method startLoadFromDisk = mSharedPreferencesClass.getDeclaredMethod("startLoadFromDisk");
            startLoadFromDisk.setAccessible(true);
            startLoadFromDisk.invoke(settings);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return settings.getString(clientId, value);
    }


    /**
     * Defaults for an empty store. Putting null removes the key in org.json, so rating and
     * content_filter read as absent. rating_age and parental_control_status are absent too, so the
     * age reads as 0 and the lock as off.
     */
    private void initJSON() {
        try {
            ParentalControlSetting.put("rating", null);
            ParentalControlSetting.put("content_filter", null);
            ParentalControlSetting.put("credits_restrict", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void read() {
        String preference = readCore();

        // The literal text "null" is treated like no setting.
        if (preference == null || "null".equals(preference) || "".equals(preference)) {
            ParentalControlSetting = new JSONObject();
            initJSON();
        } else {
            try {
                ParentalControlSetting = new JSONObject(preference);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * In the settings or home package it reads its own file. Otherwise it opens the settings
     * package's file, and if that package is not installed, the home package's file; with neither
     * installed it returns "".
     */
    private String readCore() {
        String ParentalControlSettingString;

        if ("com.js.litv.settings".equals(context.getPackageName()) || PACKAGE_NAME_LITV_HOME.equals(context.getPackageName())) {
            // read own preferences
            ParentalControlSettingString = getPreference(clientId, "", context, FILE_NAME);
        } else {
            // read from other app
            try {
                Context contextS = context.createPackageContext(PACKAGE_NAME_LITV_SETTING, Context.CONTEXT_IGNORE_SECURITY);
                ParentalControlSettingString = getPreference(clientId, "", contextS, FILE_NAME);
                return ParentalControlSettingString;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                try {
                    Context contextS = context.createPackageContext(PACKAGE_NAME_LITV_HOME, Context.CONTEXT_IGNORE_SECURITY);
                    ParentalControlSettingString = getPreference(clientId, "", contextS, FILE_NAME);
                    return ParentalControlSettingString;
                } catch (PackageManager.NameNotFoundException ex) {
                    ex.printStackTrace();
                    return "";
                }
            }

        }

        return ParentalControlSettingString;
    }

    @SuppressLint("WorldReadableFiles")
    private boolean setPreference(String clientId, String value, Context context, String preferenceName) {
        SharedPreferences settings = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString(clientId, value);

        return editor.commit();
    }

    /**
     * Outside the two writing packages nothing is stored and false is returned. Setters there only
     * change this process's copy until the next read.
     */
    private boolean write(String parentalControlSetting) {
        if ("com.js.litv.settings".equals(context.getPackageName()) || PACKAGE_NAME_LITV_HOME.equals(context.getPackageName())) {
            return setPreference(clientId, parentalControlSetting, context, FILE_NAME);

        } else {
            // do nothing
            return false;
        }
    }

    /**
     * Writing an empty string and re-reading resets the object to the initJSON defaults; after a
     * failed write the in-memory object is left as is.
     */
    public boolean clear(String clientId) {
        if (!verification(clientId)) {
            return false;
        }

        boolean result = write("");
        if (result) {
            read();
        }
        return result;
    }

    /**
     * Copies the stored array into a new list; optString turns non-string elements into their
     * string form. Null when the client id does not match or no list is stored.
     */
    public List<String> getContentFilter(String clientId) {
        if (!verification(clientId)) {
            return null;
        }

        JSONArray contentFilter = (JSONArray) ParentalControlSetting.opt("content_filter");

        // Check null data
        if (contentFilter == null) {
            return null;
        }

        List<String> items = new ArrayList<>();

        int size = contentFilter.length();
        for (int i = 0; i < size; i++) {
            items.add(i, contentFilter.optString(i));
        }

        return items;
    }

    /**
     * getBoolean throws when the key is missing or unusable as a boolean, and then the default
     * true is returned.
     */
    public Boolean getCreditsRestrict(String clientId) {
        if (!verification(clientId)) {
            return null;
        }

        Boolean creditsRestrict = true;

        try {
            creditsRestrict = ParentalControlSetting.getBoolean("credits_restrict");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.debug("ParentalDebug", "getCreditsRestrict:"+creditsRestrict);
        return creditsRestrict == null ? true : creditsRestrict;
    }

    @Deprecated
    public String getRating(String clientId) {
        if (!verification(clientId)) {
            return null;
        }

        return ParentalControlSetting.optString("rating");
    }

    /**
     * Returns -1 for a client id that does not match; optInt gives 0 when rating_age was never
     * set.
     */
    public int getRatingAge(String clientId) {

        if (!verification(clientId)) {
            return -1;
        }

        return ParentalControlSetting.optInt("rating_age");

    }

    /**
     * set context and client id
     */
    public void init(Context context, String clientId) {
        this.context = context;
        this.clientId = clientId;

        read();
    }

    /**
     * Only a stored status of exactly 1 counts as on; a missing key reads as 0.
     */
    public boolean isParentalControlEnabled(String clientId) {
        if (!verification(clientId)) {
            return false;
        }

        return ParentalControlSetting.optInt("parental_control_status") == 1;
    }

    /**
     * Replaces the whole list and then writes the whole object.
     */
    public boolean setContentFilter(String clientId, List<String> contentFilter) {
        if (!verification(clientId)) {
            return false;
        }

        JSONArray items = new JSONArray();

        for (String item : contentFilter) {
            items.put(item);
        }

        try {
            ParentalControlSetting.put("content_filter", items);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return write(ParentalControlSetting.toString());
    }

    public boolean setCreditsRestrict(String clientId, boolean creditsRestrict) {
        if (!verification(clientId)) {
            return false;
        }
        try {
            ParentalControlSetting.put("credits_restrict", creditsRestrict);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return write(ParentalControlSetting.toString());
    }

    /**
     * Each setter returns the write result. False can mean an id that did not match, a failed
     * commit, or a package that may not write; in the last case the in-memory change still stays.
     */
    public boolean setParentalControlEnabled(String clientId, boolean isEnable) {
        if (!verification(clientId)) {
            return false;
        }

        try {
            if (isEnable) {
                ParentalControlSetting.put("parental_control_status", 1);
            } else {
                ParentalControlSetting.put("parental_control_status", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return write(ParentalControlSetting.toString());
    }

    @Deprecated
    public boolean setRating(String clientId, String rating) {
        if (!verification(clientId)) {
            return false;
        }

        try {
            ParentalControlSetting.put("rating", rating);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return write(ParentalControlSetting.toString());
    }

    /**
     * Also sets convert_to_rating_age to 1, which isConvertToRatingAge reads; that is what marks
     * the rating upgrade as done.
     */
    public boolean setRatingAge(String clientId, int ratingAge) {
        if (!verification(clientId)) {
            return false;
        }

        try {
            //標記已轉換為 rating age
            ParentalControlSetting.put("convert_to_rating_age", 1);
            ParentalControlSetting.put("rating_age", ratingAge);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return write(ParentalControlSetting.toString());
    }

    /**
     * A null id never matches, even if init stored null.
     */
    private boolean verification(String clientId) {
        if (clientId == null) {
            return false;
        } else {
            return clientId.equals(this.clientId);
        }
    }


    /**
     * Reads only the in-memory object, so stored changes from elsewhere show up only after update
     * or init.
     */
    public boolean isConvertToRatingAge() {

        return ParentalControlSetting.optInt("convert_to_rating_age") == 1;

    }

    /**
     * Re-reads the stored JSON and discards in-memory changes that were not written.
     */
    public void update() {
        read();
    }

}
