/*
 * Stores the app's player, debug and notice settings in the application's SharedPreferences
 * through one lazily created instance. The preferences handle is static and comes from
 * LitvApplication; while it is null, most accessors call initPrefs and then return a fixed default
 * or drop the write, so stored values are seen only from the next call. getPlayerDecoder and
 * getHardAcceleration also move values from older keys into newer ones when they read. Structured
 * values (notice timestamps, the debug m3u8 list, purchase records) are kept as Gson JSON strings.
 * The MelleFen config is checked to be a JSON object before it is saved and is then passed to one
 * registered listener.
 */
package app.settings2;

import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.LitvApplication;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import account.AccountManager;
import app.billing.PurchaseRecord;
import app.player.simulate.RuleUtils;
import account.notices.NoticeTimestamps;
import text.validation.StringUtils;

public class SettingManager {
    /**
     * Created by the first getInstance call; every later call returns this same object.
     */
    private static SettingManager instance;
    /**
     * Static and shared by all callers; it stays null until LitvApplication has an instance, and
     * most accessors that find it null call initPrefs again.
     */
    private static SharedPreferences prefs;
    /**
     * brightnessValue, hardAcceleration, isskipTheme and videoQuality only hold what their getter
     * last read; the setters write to prefs and leave these fields alone.
     */
    private int brightnessValue;
    private boolean hardAcceleration;
    private boolean isskipTheme;
    /**
     * The single receiver told by saveMelleFenConfig; null means no one is notified.
     */
    private MelleFenListener listener = null;
    /**
     * Supplies the idle-hours time in resolveIdleHourTime when no debug override is stored.
     */
    private final RuleUtils fallbackHelper = new RuleUtils();
    private int videoQuality;

    public interface MelleFenListener {
        void onConfigChanged(String json);
    }

    /**
     * Gson shape of the debug m3u8 list kept under SettingManager.debug_m3u8, for example
     * {"m3u8_json_array":["a.m3u8","b.m3u8"]}.
     */
    public static class DebugM3u8Config {
        /**
         * Stored data is matched by this JSON name, not by the field name, so changing the
         * annotation stops existing lists from being read.
         */
        @SerializedName("m3u8_json_array")
        private JsonArray urls = new JsonArray();
    }

    private SettingManager() {
        initPrefs();
    }

    /**
     * Leaves prefs null when LitvApplication has no instance yet, so callers fall back to defaults
     * and try this again on their next call.
     */
    private void initPrefs() {
        if (LitvApplication.getInstance() != null) {
            prefs = LitvApplication.getInstance().getPreferences();
        }
    }

    public static SettingManager getInstance() {
        if (instance == null) {
            instance = new SettingManager();
        }
        return instance;
    }

    public long getPlayerLastedScreenOffTime() {
        // The call that finds prefs null only tries to load it and returns the default 0 without
        // reading storage; the other accessors follow the same pattern.
        if (prefs == null) {
            initPrefs();
            return 0;
        }
        return prefs.getLong("SettingManager.player_lasted_screen_off_time", 0);
    }

    public void setPlayerLastedScreenOffTime(long screenOffTime) {
        if (prefs == null) {
            initPrefs();
        } else {
            prefs.edit().putLong("SettingManager.player_lasted_screen_off_time", screenOffTime).apply();
        }
    }

    /**
     * Resolves the decoder id in order: an old hard_acceleration flag is converted first, then a
     * stored player_decoder is used, then a default chosen by API level; below Android M an id of
     * 4 is replaced by 2.
     */
    public int getPlayerDecoder() {
        if (prefs == null) {
            initPrefs();
            return 1;
        } else if (prefs.contains("SettingManager.hard_acceleration")) {
            // Migrate the legacy hardware acceleration flag to a decoder id
            boolean isHa = prefs.getBoolean("SettingManager.hard_acceleration", true);
            // The legacy key is removed and the mapped id is written to player_decoder, so the
            // next call reads the stored value.
            prefs.edit().remove("SettingManager.hard_acceleration").putInt("SettingManager.player_decoder", isHa ? 1 : 2).apply();
            // Example: a stored old flag of false returns 2 here, and player_decoder now holds 2
            // for later calls.
            if (isHa) {
                return 1;
            }
            return 2;
        } else {
            // -99999 marks that no decoder id has been stored yet.
            int playerDecoder = prefs.getInt("SettingManager.player_decoder", -99999);
            if (playerDecoder == -99999) {
                // With nothing stored, an Android 10 or newer device gets 4 and an older one gets
                // 2; this default is returned but not written.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    playerDecoder = 4;
                } else {
                    playerDecoder = 2;
                }
            }
            // Example: on API 22 with 4 stored, setPlayerDecoder(2) saves 2 and 2 is returned.
            // Other ids, and any id on M or newer, pass through unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || playerDecoder != 4) {
                return playerDecoder;
            }
            getInstance().setPlayerDecoder(2);
            return 2;
        }
    }

    /**
     * Accepts only ids 1, 2 and 4; any other id, or a null prefs, returns false and writes
     * nothing.
     */
    public boolean setPlayerDecoder(int decoder) {
        if (prefs == null) {
            initPrefs();
            return false;
        } else if (decoder != 4 && decoder != 2 && decoder != 1) {
            return false;
        } else {
            prefs.edit().putInt("SettingManager.player_decoder", decoder).apply();
            return true;
        }
    }

    public void setPlayerRatio(int ratio) {
        if (prefs == null) {
            initPrefs();
        } else {
            prefs.edit().putInt("SettingManager.player_ratio", ratio).apply();
        }
    }

    public int getPlayerRatio() {
        if (prefs == null) {
            initPrefs();
            return 0;
        }
        return prefs.getInt("SettingManager.player_ratio", 0);
    }

    /**
     * The key embeds both arguments, so accId a1 and path p give
     * SettingManager.acc_notices_action_time.a1.p. Any exception is swallowed, so a failed save
     * gives no sign to the caller.
     */
    public void saveAccNoticesActionTime(String accId, String path, NoticeTimestamps timestamps) {
        if (prefs == null) {
            initPrefs();
            return;
        }
        try {
            Gson gson = new Gson();
            String key = String.format("SettingManager.acc_notices_action_time.%s.%s", new Object[]{accId, path});
            String json = gson.toJson(timestamps);
            Log.debug("SettingManager", " save " + key + " : " + json);
            prefs.edit().putString(key, json).apply();
        } catch (Exception e) {
        }
    }

    public void setQualityHighWarn(boolean warning) {
        if (prefs == null) {
            initPrefs();
        } else {
            prefs.edit().putBoolean("SettingManager.quality_high_warn", warning).apply();
        }
    }

    public boolean isQualityHighWarn() {
        if (prefs == null) {
            initPrefs();
            return true;
        }
        return prefs.getBoolean("SettingManager.quality_high_warn", true);
    }

    /**
     * A missing key and an unavailable prefs both read as the empty string, so callers cannot tell
     * them apart.
     */
    public String getString(String key) {
        if (prefs == null) {
            initPrefs();
            return "";
        }
        return prefs.getString(key, "");
    }

    public void putString(String key, String data) {
        if (prefs == null) {
            initPrefs();
        } else {
            prefs.edit().putString(key, data).apply();
        }
    }

    public void removeKey(String key) {
        if (prefs == null) {
            initPrefs();
        } else {
            prefs.edit().remove(key).apply();
        }
    }

    public boolean containsKey(String key) {
        if (prefs == null) {
            initPrefs();
            return false;
        }
        return prefs.contains(key);
    }

    /**
     * Returns null when prefs is unavailable, when nothing is stored under the key built as in
     * saveAccNoticesActionTime, or when the stored text fails to parse.
     */
    public NoticeTimestamps getAccNoticesActionTime(String accId, String path) {
        NoticeTimestamps timestamps;
        if (prefs == null) {
            initPrefs();
            return null;
        }
        String key = String.format("SettingManager.acc_notices_action_time.%s.%s", new Object[]{accId, path});
        String data = prefs.getString(key, "");
        Log.debug("SettingManager", " get " + key + " : " + data);
        if (data.equalsIgnoreCase("")) {
            return null;
        }
        try {
            Gson gson = new Gson();
            timestamps = gson.fromJson(data, NoticeTimestamps.class);
        } catch (Exception e) {
            timestamps = null;
        }
        if (timestamps != null) {
            return timestamps;
        }
        return null;
    }

    /**
     * Once prefs is loaded, values outside 0 to 100 throw IndexOutOfBoundsException, and 0 is
     * stored as 1: 0 gives 1, 55 gives 55, 101 throws. While prefs is null nothing is checked.
     */
    public void setBrightnessValue(int brightness) {
        if (prefs == null) {
            initPrefs();
        } else if (brightness < 0 || brightness > 100) {
            throw new IndexOutOfBoundsException("save brightness value must between 0 ~ 100");
        } else {
            int savedBrightness = Math.max(brightness, 1);
            prefs.edit().putInt("SettingManager.brightness_value", savedBrightness).apply();
        }
    }

    public int getBrightnessValue() {
        if (prefs == null) {
            initPrefs();
            return 50;
        }
        this.brightnessValue = prefs.getInt("SettingManager.brightness_value", 50);
        return this.brightnessValue;
    }

    public void setNoZeroVolumeValue(int volume) {
        // Logged before the null check, so an unavailable prefs prints as null.
        Log.info("SettingManager", " setSaveNoZeroVolume progress = " + volume + ", sp = " + prefs);
        if (prefs == null) {
            initPrefs();
            return;
        }
        // Values below 1 are raised to 1, and values above 100 are ignored without error: -5
        // stores 1, 150 stores nothing.
        if (volume < 1) {
            volume = 1;
        }
        if (volume <= 100) {
            prefs.edit().putInt("SettingManager.no_zero_volume_value", volume).apply();
        }
    }

    public int getNoZeroVolumeValue() {
        if (prefs == null) {
            initPrefs();
            return 50;
        }
        int volume = prefs.getInt("SettingManager.no_zero_volume_value", 50);
        return volume;
    }

    /**
     * Writes the old flag that the next getPlayerDecoder call converts to decoder 1 or 2 and then
     * removes.
     */
    @Deprecated
    public void setHardAccelerationValue(boolean enabled) {
        if (prefs == null) {
            initPrefs();
        } else {
            prefs.edit().putBoolean("SettingManager.hard_acceleration", enabled).apply();
        }
    }

    @Deprecated
    public boolean getHardAcceleration() {
        if (prefs == null) {
            initPrefs();
            return true;
        }
        // Migrate the old software codec flag to the inverted hardware acceleration flag
        if (prefs.contains("ENABLE_SOFTWARE_CODEC_MODE")) {
            boolean isEnableSoft = prefs.getBoolean("ENABLE_SOFTWARE_CODEC_MODE", true);
            Log.debug("setting", "old version isEnableSoft " + isEnableSoft);
            // Inverts the old value, so a stored software-codec true becomes hard_acceleration
            // false; the old key is removed afterwards in a separate edit.
            setHardAccelerationValue(!isEnableSoft);
            prefs.edit().remove("ENABLE_SOFTWARE_CODEC_MODE").apply();
        }
        // Defaults to false, so once getPlayerDecoder has converted and removed hard_acceleration
        // this reads false.
        this.hardAcceleration = prefs.getBoolean("SettingManager.hard_acceleration", false);
        Log.debug("setting", "new version saveHardAcceleration  " + this.hardAcceleration);
        return this.hardAcceleration;
    }

    public boolean isSkipTheme() {
        if (prefs == null) {
            initPrefs();
            return true;
        }
        this.isskipTheme = prefs.getBoolean("SettingManager.skip_theme", true);
        return this.isskipTheme;
    }

    public void setSkipTheme(boolean skipTheme) {
        if (prefs == null) {
            initPrefs();
        } else {
            prefs.edit().putBoolean("SettingManager.skip_theme", skipTheme).apply();
        }
    }

    public void setVideoQuality(int quility) {
        if (prefs == null) {
            initPrefs();
        } else {
            prefs.edit().putInt("SettingManager.video_quality", quility).apply();
        }
    }

    public int getVideoQuality() {
        if (prefs == null) {
            initPrefs();
            return 480;
        }
        this.videoQuality = prefs.getInt("SettingManager.video_quality", 480);
        return this.videoQuality;
    }

    public void setNoSupportUpdate(boolean update) {
        if (prefs == null) {
            initPrefs();
        } else {
            prefs.edit().putBoolean("SettingManager.no_support_update", update).apply();
        }
    }

    public boolean isNoSupportUpdate() {
        if (prefs == null) {
            initPrefs();
            return true;
        }
        return prefs.getBoolean("SettingManager.no_support_update", true);
    }

    public boolean isLimitAdTrack() {
        if (prefs == null) {
            initPrefs();
            return false;
        }
        return prefs.getBoolean("pref_is_limit_ad_track", false);
    }

    public void setLimitAdTrack(boolean isLimitAdTrack) {
        if (prefs == null) {
            initPrefs();
        } else {
            prefs.edit().putBoolean("pref_is_limit_ad_track", isLimitAdTrack).apply();
        }
    }

    public void setAaid(String aaid) {
        if (prefs == null) {
            initPrefs();
        } else {
            prefs.edit().putString("pref_aaid", aaid).apply();
        }
    }

    public String getAaid() {
        if (prefs == null) {
            initPrefs();
            return "";
        }
        return prefs.getString("pref_aaid", "");
    }

    public void setPuid(String puid) {
        if (prefs == null) {
            initPrefs();
        } else {
            prefs.edit().putString("pref_puid", puid).apply();
        }
    }

    public String getPuid() {
        if (prefs == null) {
            initPrefs();
            return "";
        }
        return prefs.getString("pref_puid", "");
    }

    public void setCrazyMidroll(boolean enable) {
        if (prefs == null) {
            initPrefs();
        } else {
            // Keys with the SettingManagerplayer_ prefix have no dot after SettingManager; stored
            // values are found only under these exact strings.
            prefs.edit().putBoolean("SettingManagerplayer_crazy_midroll", enable).apply();
        }
    }

    public boolean isCrazyMidroll() {
        if (prefs == null) {
            initPrefs();
            return false;
        }
        return prefs.getBoolean("SettingManagerplayer_crazy_midroll", false);
    }

    public void setDebugMode(boolean enable) {
        if (prefs == null) {
            initPrefs();
        } else {
            // Before the flag is stored, the current account's notice timestamps for path
            // AndroidAPP_dialog_index_ValidTime are replaced with a newly constructed
            // NoticeTimestamps, whether debug mode is being turned on or off.
            saveAccNoticesActionTime(AccountManager.getInstance().getAccountId(), "AndroidAPP_dialog_index_ValidTime", new NoticeTimestamps());
            prefs.edit().putBoolean("SettingManagerplayer_debug_mode", enable).apply();
        }
    }

    public boolean isDebugMode() {
        if (prefs == null) {
            initPrefs();
            return false;
        }
        return prefs.getBoolean("SettingManagerplayer_debug_mode", false);
    }

    public void setDebugIdleHourTime(long time) {
        if (prefs == null) {
            initPrefs();
        } else {
            prefs.edit().putLong("SettingManager.debug_idle_hour_time", time).apply();
        }
    }

    /**
     * -1 means no debug override is stored; it is also returned while prefs is unavailable.
     */
    private Long getDebugIdleHourTime() {
        if (prefs == null) {
            initPrefs();
            return -1L;
        }
        return Long.valueOf(prefs.getLong("SettingManager.debug_idle_hour_time", -1));
    }

    public boolean clearDebugIdleHourTime() {
        if (prefs == null) {
            initPrefs();
            return false;
        }
        // Uses commit, so the call blocks until the reset to -1 is written and reports whether it
        // succeeded.
        return prefs.edit().putLong("SettingManager.debug_idle_hour_time", -1).commit();
    }

    public void setPlayerAdDebugTextView(boolean enable) {
        if (prefs == null) {
            initPrefs();
        } else {
            prefs.edit().putBoolean("SettingManagerplayer_ad_debug_text_view", enable).apply();
        }
    }

    public boolean isPlayerAdDebugTextView() {
        if (prefs == null) {
            initPrefs();
            return false;
        }
        return prefs.getBoolean("SettingManagerplayer_ad_debug_text_view", false);
    }

    public void setChannelLastCdn(String cdn) {
        if (prefs == null) {
            initPrefs();
            return;
        }
        // The cdn value is logged at warn level on every set and every get.
        Log.warn("PREF", " setUserLastChannelCdn = " + cdn);
        prefs.edit().putString("SettingManager.channel_last_cdn", cdn).apply();
    }

    public String getChannelLastCdn() {
        if (prefs == null) {
            initPrefs();
            return "";
        }
        String cdn = prefs.getString("SettingManager.channel_last_cdn", "");
        Log.warn("PREF", " getUserLastChannelCdn = " + cdn);
        return cdn;
    }

    /**
     * Returns false for null or empty text, for text JSONObject cannot parse (such as a JSON
     * array), or when prefs is unavailable; otherwise it stores the text and then calls the
     * listener on the caller's thread.
     */
    public boolean saveMelleFenConfig(String json) {
        if (prefs == null) {
            initPrefs();
            return false;
        } else if (json == null || json.equalsIgnoreCase("")) {
            return false;
        } else {
            try {
                new JSONObject(json);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            prefs.edit().putString("SettingManager.btm_bar_config", json).apply();
            // The config is saved whether or not a listener is registered.
            if (this.listener == null) {
                return true;
            }
            this.listener.onConfigChanged(json);
            return true;
        }
    }

    public String getMelleFenConfig() {
        if (prefs == null) {
            initPrefs();
            return "";
        }
        return prefs.getString("SettingManager.btm_bar_config", "");
    }

    /**
     * Holds only one listener: a new call replaces the old one, and null removes it.
     */
    public void setMelleFenListener(MelleFenListener l) {
        this.listener = l;
    }

    public void setShowVodPlayerUserGuide(boolean show) {
        if (prefs == null) {
            initPrefs();
        } else {
            // The key ends in _ver_001; under a different key every user would read the default
            // true again.
            prefs.edit().putBoolean("SettingManager.show_vod_player_user_guide_ver_001", show).apply();
        }
    }

    public boolean isShowVodPlayerUserGuide() {
        if (prefs == null) {
            initPrefs();
            return true;
        }
        return prefs.getBoolean("SettingManager.show_vod_player_user_guide_ver_001", true);
    }

    public void setShowChannelPlayerUserGuide(boolean show) {
        if (prefs == null) {
            initPrefs();
        } else {
            prefs.edit().putBoolean("SettingManager.show_channel_player_user_guide", show).apply();
        }
    }

    /**
     * False while prefs is unavailable, because getDebugIdleHourTime then returns -1.
     */
    public boolean isIdleHourTimeSet() {
        return getDebugIdleHourTime().longValue() != -1;
    }

    /**
     * The vodId is appended without a separator, so vodId 123 uses
     * SettingManager.favorite_ga_page_view123; ids never set read as true.
     */
    public void setFavoriteGaPageView(String vodId, boolean set) {
        if (prefs == null) {
            initPrefs();
        } else {
            prefs.edit().putBoolean("SettingManager.favorite_ga_page_view" + vodId, set).apply();
        }
    }

    public boolean isFavoriteGaPageView(String vodId) {
        if (prefs == null) {
            initPrefs();
            return true;
        }
        return prefs.getBoolean("SettingManager.favorite_ga_page_view" + vodId, true);
    }

    public void setFavoriteWarningTips(String vodId, boolean show) {
        if (prefs == null) {
            initPrefs();
        } else {
            prefs.edit().putBoolean("SettingManager.favorite_warning_tips" + vodId, show).apply();
        }
    }

    public boolean isFavoriteWarningTips(String vodId) {
        if (prefs == null) {
            initPrefs();
            return true;
        }
        return prefs.getBoolean("SettingManager.favorite_warning_tips" + vodId, true);
    }

    public boolean isShowChannelPlayerUserGuide() {
        if (prefs == null) {
            initPrefs();
            return true;
        }
        return prefs.getBoolean("SettingManager.show_channel_player_user_guide", true);
    }

    public void setPlayerSkipThemeTips(boolean showSkipThemeTips) {
        if (prefs == null) {
            initPrefs();
        } else {
            prefs.edit().putBoolean("SettingManager.player_skip_theme_tips", showSkipThemeTips).apply();
        }
    }

    public boolean isPlayerSkipThemeTips() {
        if (prefs == null) {
            initPrefs();
            return true;
        }
        return prefs.getBoolean("SettingManager.player_skip_theme_tips", true);
    }

    public void setUserMacAddress(String macAddress) {
        if (prefs == null) {
            initPrefs();
        } else {
            prefs.edit().putString("SettingManager.user_mac_address", macAddress).apply();
        }
    }

    public String getUserMacAddress() {
        if (prefs == null) {
            initPrefs();
            return "";
        }
        return prefs.getString("SettingManager.user_mac_address", "");
    }

    /**
     * With prefs unavailable, each of the four checks reads its default, and all four defaults are
     * off, so the result is false.
     */
    public boolean isAnyDebugEnabled() {
        return isIdleHourTimeSet() || isDebugMode() || isPlayerAdDebugTextView() || isCrazyMidroll();
    }

    /**
     * Returns null when the key is absent; otherwise parses the stored text into a PurchaseRecord,
     * and a parse exception reaches the caller because nothing here catches it.
     */
    private PurchaseRecord loadJsonConfig(String key) {
        if (!containsKey(key)) {
            return null;
        }
        return new Gson().fromJson(getString(key), PurchaseRecord.class);
    }

    /**
     * Appends url unless an entry already matches it ignoring case, so a stored A.m3u8 rejects
     * a.m3u8. Returns the commit result, or false on a duplicate or any exception.
     */
    public boolean addDebugUrl(String url) {
        if (prefs == null) {
            initPrefs();
            return false;
        }
        try {
            Gson gson = new Gson();
            String m3u8_config_json = prefs.getString("SettingManager.debug_m3u8", "");
            // Empty stored text, as after clearDebugM3u8, makes Gson return null, and a fresh list
            // is started.
            DebugM3u8Config config = gson.fromJson(m3u8_config_json, DebugM3u8Config.class);
            if (config == null) {
                config = new DebugM3u8Config();
                config.urls = new JsonArray();
            }
            JsonArray list_urls = config.urls;
            Log.info("DebugConfig", " save debug url, read local json = " + m3u8_config_json);
            Iterator it = list_urls.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String debug_url = ((JsonElement) it.next()).getAsString();
                if (!StringUtils.isEmpty(debug_url) && debug_url.equalsIgnoreCase(url)) {
                    Log.error("DebugConfig", " save debug url fail, duplicate m3u8 = " + m3u8_config_json);
                    return false;
                }
            }
            // The whole list is written back with commit so the caller learns whether it was
            // saved.
            config.urls.add(url);
            String json = gson.toJson(config);
            Log.info("DebugConfig", " save debug url, final json = " + json);
            return prefs.edit().putString("SettingManager.debug_m3u8", json).commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the non-empty entries in stored order; a parse or element error returns whatever was
     * gathered before it, possibly nothing.
     */
    public ArrayList<String> getDebugUrls() {
        ArrayList<String> list_debug_url = new ArrayList<>();
        if (prefs == null) {
            initPrefs();
            return list_debug_url;
        }
        try {
            Gson gson = new Gson();
            String m3u8_config_json = prefs.getString("SettingManager.debug_m3u8", "");
            DebugM3u8Config config = gson.fromJson(m3u8_config_json, DebugM3u8Config.class);
            if (config == null) {
                return list_debug_url;
            }
            JsonArray list_urls = config.urls;
            if (list_urls == null || list_urls.size() <= 0) {
                return list_debug_url;
            }
            Iterator it = list_urls.iterator();
            while (it.hasNext()) {
                String debug_url = ((JsonElement) it.next()).getAsString();
                if (!StringUtils.isEmpty(debug_url)) {
                    list_debug_url.add(debug_url);
                }
            }
            return list_debug_url;
        } catch (Exception e) {
            e.printStackTrace();
            return list_debug_url;
        }
    }

    /**
     * Takes the first debug url and moves it to the end of the stored list.
     */
    public String popDebugUrl() {
        if (prefs == null) {
            initPrefs();
            return "";
        }
        try {
            Gson gson = new Gson();
            DebugM3u8Config config = gson.fromJson(prefs.getString("SettingManager.debug_m3u8", ""), DebugM3u8Config.class);
            if (config == null) {
                return "";
            }
            String debug_url = "";
            JsonArray list_urls = config.urls;
            if (list_urls != null && list_urls.size() > 0) {
                // Example: stored a, b, c returns a and saves b, c, a. If the first entry is
                // empty, the method returns the empty string before saving, and the stored list
                // stays unchanged.
                debug_url = list_urls.remove(0).getAsString();
                if (StringUtils.isEmpty(debug_url)) {
                    return "";
                }
                config.urls.add(debug_url);
                String json = gson.toJson(config);
                prefs.edit().putString("SettingManager.debug_m3u8", json).apply();
            }
            // An empty list returns the empty string and writes nothing.
            return debug_url;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Removes the first entry that matches url ignoring case and commits the list. Returns false
     * when nothing is stored, nothing matches, or an exception occurs.
     */
    public boolean removeDebugUrl(String url) {
        if (prefs == null) {
            initPrefs();
            return false;
        }
        try {
            Gson gson = new Gson();
            String m3u8_config_json = prefs.getString("SettingManager.debug_m3u8", "");
            DebugM3u8Config config = gson.fromJson(m3u8_config_json, DebugM3u8Config.class);
            if (config == null) {
                return false;
            }
            JsonArray list_urls = config.urls;
            if (list_urls != null && list_urls.size() != 0) {
                Log.info("DebugConfig", " save debug url, read local json = " + m3u8_config_json);
                JsonElement remove_data = null;
                Iterator it = list_urls.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    JsonElement jsonElementData = (JsonElement) it.next();
                    String debug_url = jsonElementData.getAsString();
                    if (!StringUtils.isEmpty(debug_url) && debug_url.equalsIgnoreCase(url)) {
                        remove_data = jsonElementData;
                        break;
                    }
                }
                if (remove_data == null) {
                    return false;
                }
                // Removes by element, not by index; no earlier entry matched ignoring case, so the
                // first equal element is the one found.
                config.urls.remove(remove_data);
                String json = gson.toJson(config);
                Log.info("DebugConfig", " delete , final json = " + json);
                return prefs.edit().putString("SettingManager.debug_m3u8", json).commit();
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stores an empty string rather than removing the key; the debug url readers treat that as no
     * list.
     */
    public boolean clearDebugM3u8() {
        if (prefs == null) {
            initPrefs();
            return false;
        }
        return prefs.edit().putString("SettingManager.debug_m3u8", "").commit();
    }

    public PurchaseRecord getJsonConfig(String key) {
        return loadJsonConfig(key);
    }

    /**
     * A stored debug override takes precedence: with 3 stored, the result is 3 for any key; with
     * -1 stored, the fallback helper computes the value from key.
     */
    public Long resolveIdleHourTime(String key) {
        long debugIdleHourTime = getDebugIdleHourTime().longValue();
        if (debugIdleHourTime == -1) {
            return this.fallbackHelper.getIdleOverHoursTime(key);
        }
        return Long.valueOf(debugIdleHourTime);
    }
}
