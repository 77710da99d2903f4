/*
 * Front end for a parental lock. It holds lookup tables from filter and rating codes to display
 * labels, forwards each per-client read and write to the PreferencesHandler singleton, and
 * forwards key checks to Auth. Until init is called with a non-null token, hasUser stays false:
 * each getter returns a fixed default (null, false or RATING_AGE_ALL_PASSWORD_REQUIRED), each
 * setter returns without writing, and the key calls answer their callback at once. The
 * judgeAuthority methods reload settings from storage first, then decide whether content may play
 * without a password.
 */
package com.normedex.lib.data.parentalcontrol;

import android.content.Context;

import app.schedule.DataResult;

import com.normedex.lib.data.callback.DataCallback;
import com.normedex.lib.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import app.error.ErrorInfo;

/**
 * 提供家長上鎖功能
 */
public class ParentalControlHandler {


    /**
     * 所有級別需要輸入密碼
     */
    public static final int RATING_AGE_ALL_PASSWORD_REQUIRED = -1;
    /**
     * 0+歲普遍級
     */
    public static final int RATING_AGE_0_NO_PASSWORD_REQUIRED = 0;
    /**
     * 6+歲保護級
     */
    public static final int RATING_AGE_6_NO_PASSWORD_REQUIRED = 6;
    /**
     * 12+歲輔12級
     */
    public static final int RATING_AGE_12_NO_PASSWORD_REQUIRED = 12;
    /**
     * 15+歲輔15級
     */
    public static final int RATING_AGE_15_NO_PASSWORD_REQUIRED = 15;
    /**
     * 18+歲限制級
     */
    public static final int RATING_AGE_18_NO_PASSWORD_REQUIRED = 18;
    /**
     * 99+歲皆不需密碼
     */
    public static final int RATING_AGE_99_NO_PASSWORD_REQUIRED = 99;


    /**
     * Created lazily by getInstance; one handler serves the whole process.
     */
    private static ParentalControlHandler instance;
    /**
     * Log tag used by upgradeRatingParamForInitHandler.
     */
    public String TAG = "ParentalControlHandler";
    /**
     * Maps a content-filter id string to its display name. Its keys also serve as the full blocked
     * list in judgeContentFilter when the client has no stored list.
     */
    private final HashMap<String, String> filterMap;
    /**
     * Maps a deprecated rating code "0" to "4" to its label; only the deprecated rating methods
     * read it.
     */
    private final HashMap<String, String> ratingMap;
    /**
     * Keyed by the decimal string of each RATING_AGE_* constant, for example "12".
     */
    private final HashMap<String, String> ratingAgeMap;
    /**
     * Set only by init, from whether a token was given, and cleared by turnOff; every public read,
     * write and key call checks it first.
     */
    private boolean hasUser;


    private ParentalControlHandler() {
        hasUser = false;
        filterMap = new HashMap<String, String>();
        ratingMap = new HashMap<String, String>();
        ratingAgeMap = new HashMap<String, String>();

        filterMap.put("-1", "無");
        filterMap.put("1", "不雅語言");
        filterMap.put("6", "暴力");
        filterMap.put("8", "色情");
        filterMap.put("11", "恐怖");

        ratingMap.put("0", "皆不可觀賞");
        ratingMap.put("1", "普遍級");
        ratingMap.put("2", "保護級");
        ratingMap.put("3", "輔導級");
        ratingMap.put("4", "皆可觀賞");

        ratingAgeMap.put("-1", "所有級別需要密碼");
        ratingAgeMap.put("0", "普遍級");
        ratingAgeMap.put("6", "保護級");
        ratingAgeMap.put("12", "輔12級");
        ratingAgeMap.put("15", "輔15級");
        ratingAgeMap.put("18", "限制級");
        ratingAgeMap.put("99", "皆不需密碼");


    }

    /**
     * The method is synchronized so that two threads cannot both see null and build separate
     * handlers.
     */
    public synchronized static ParentalControlHandler getInstance() {
        if (instance == null) {
            instance = new ParentalControlHandler();
        }

        return instance;
    }

    /**
     * Returns false when any id in filters is also an id the client blocks, and true otherwise. If
     * no list is stored, every filterMap key counts as blocked, so content tagged with any known
     * id, "-1" included, fails. Example: stored ["6"] and content ["1","6"] gives false on the "6"
     * match, while content ["1"] gives true. An empty stored list blocks nothing.
     */
    private boolean judgeContentFilter(String clientId, List<String> filters) {
        // Check important filters
        List<String> importantFilters = getContentFilter(clientId);

        // Check all filters
        if (importantFilters == null) {
            importantFilters = new ArrayList<String>();

            for (Iterator<Entry<String, String>> it = filterMap.entrySet()
                    .iterator(); it.hasNext(); ) {
                Entry<String, String> entry = it.next();
                importantFilters.add(entry.getKey());
            }
        }

        // The nested scan stops at the first match.
        for (Iterator<String> impFlt = importantFilters.iterator(); impFlt
                .hasNext(); ) {
            String importantFilterId = impFlt.next();

            for (Iterator<String> fltId = filters.iterator(); fltId.hasNext(); ) {
                String filterId = fltId.next();

                if (importantFilterId.equals(filterId)) {
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * Deprecated check. A client with no stored rating is refused, and content with an empty
     * rating is allowed. Otherwise both strings are parsed as integers and the content passes when
     * its rating is not above the client's; for example, client "3" and content "2" pass because 3
     * >= 2.
     */
    @Deprecated
    private boolean judgeRating(String clientId, String rating) {
        String selfRating = getRating(clientId);
        if (selfRating == null || "".equals(selfRating)) {
            return false;
        }

        if ("".equals(rating)) {
            return true;
        } else {
            int self = Integer.parseInt(selfRating);
            int filter = Integer.parseInt(rating);

            return self >= filter;
        }
    }

    /**
     * Null when there is no user, when PreferencesHandler rejects the client id, or when no list
     * is stored.
     */
    public List<String> getContentFilter(String clientId) {
        if (!hasUser) {
            return null;
        }
        return PreferencesHandler.getInstance().getContentFilter(clientId);
    }

    public String getContentFilterName(String key) {
        return filterMap.get(key);
    }

    /**
     * Joins the display names of the client's stored filters. It returns "" when no list is stored
     * and null when there is no user.
     */
    public String getContentFilterNames(String clientId, String separator) {
        if (!hasUser) {
            return null;
        }
        List<String> contentFilter = getContentFilter(clientId);
        return getContentFilterName(contentFilter, separator);
    }

    /**
     * credits 限制設定，預設為 true
     */
    public Boolean getCreditsRestrict(String clientId) {
        // Null means there is no user or the client id did not match; otherwise PreferencesHandler
        // falls back to true.
        if (!hasUser) {
            return null;
        }
        return PreferencesHandler.getInstance().getCreditsRestrict(clientId);
    }

    @Deprecated
    public String getRating(String clientId) {
        if (!hasUser) {
            return null;
        }
        return PreferencesHandler.getInstance().getRating(clientId);

    }

    public int getRatingAge(String clientId) {
        if (!hasUser) {
            // Without a user this reports the strictest setting.
            return RATING_AGE_ALL_PASSWORD_REQUIRED;
        }
        return PreferencesHandler.getInstance().getRatingAge(clientId);

    }

    /**
     * Builds a label list for a deprecated rating: the entry for "0", then entries 1 up to the
     * parsed rating, capped at 4. For example, "2" with ", " gives label0, label1, label2, and "9"
     * stops after label4. A negative number gives label0 alone, and so do "" and "0".
     */
    @Deprecated
    public String getRatingDescription(String rating, String separator) {

        if ("".equals(rating)) {
            return ratingMap.get("0");
        }
        if ("0".equals(rating)) {
            return ratingMap.get(rating);
        }

        String description = ratingMap.get("0");

        int parsed = Integer.parseInt(rating);

        for (int iRt = 1; iRt <= parsed && iRt <= 4; ++iRt) {
            String key = Integer.toString(iRt);
            description += separator + ratingMap.get(key);
        }

        return description;
    }

    /**
     * 查看使用者是否已经設定過一組密碼
     */
    public void hasKey(String clientId, final DataCallback callback) {
        // Without a user the answer is "no key", delivered synchronously through Success.
        if (!hasUser) {
            HasKey hasKey = new HasKey();
            hasKey.setResult(false);
            callback.Success(hasKey);
            return;
        }

        DataCallback internalCallback = new DataCallback() {

            @Override
            public void Success(DataResult dataResult) {
                // The Auth result is cast to GetKey; a non-empty result string means a key has
                // been set.
                String result = ((GetKey) dataResult).result;

                HasKey hasKey = new HasKey();
                hasKey.setResult(!"".equals(result));

                callback.Success(hasKey);
            }

            @Override
            public void Fail(ErrorInfo errorInfo) {
                // Wraps the Auth error so the caller sees this class as the error source.
                ErrorInfo userError = new ErrorInfo(
                        ParentalControlHandler.class, errorInfo);
                callback.Fail(userError);
            }
        };


        Auth.getInstance().getKey(clientId, internalCallback);
    }

    /**
     * Must run before any other call, because it is the only place hasUser is set to true. The
     * token is handed to PreferencesHandler as its client id, so later per-client calls only read
     * or write when their clientId equals this token. PreferencesHandler.init also loads the
     * stored settings at once.
     */
    public void init(Context context, String[] environments, String token, String versionName,
                     String androidVer) {
        hasUser = (token != null);
        Auth.getInstance().init(environments, token, versionName, androidVer);
        PreferencesHandler.getInstance().init(context, token);
    }

    public boolean isParentalControlEnabled(String clientId) {
        if (!hasUser) {
            return false;
        }
        return PreferencesHandler.getInstance().isParentalControlEnabled(clientId);
    }

    /**
     * Deprecated gate: it reloads settings, allows everything when the lock is off, and otherwise
     * requires both the rating check and the filter check to pass.
     */
    @Deprecated
    public boolean judgeAuthority(String clientId, String rating,
                                  List<String> filters) {
        PreferencesHandler.getInstance().update();
        if (!isParentalControlEnabled(clientId)) {
            return true;
        }

        if (!judgeRating(clientId, rating)) {
            return false;
        }

        if (!judgeContentFilter(clientId, filters)) {
            return false;
        }

        return true;
    }

    /**
     * Decides whether content with the given age rating and filter tags may play without a
     * password. Settings are reloaded first so that values saved by another process are seen. With
     * the lock off, or with no user, it returns true; otherwise judgeRatingAge and
     * judgeContentFilter must both pass.
     */
    public boolean judgeAuthorityAge(String clientId, int ratingAge,
                                     List<String> filters) {
        PreferencesHandler.getInstance().update();
        if (!isParentalControlEnabled(clientId)) {
            return true;
        }

        if (!judgeRatingAge(clientId, ratingAge)) {
            return false;
        }

        if (!judgeContentFilter(clientId, filters)) {
            return false;
        }

        return true;
    }

    public void login(String clientId, String key,
                      final DataCallback callback) {
        // Without a user the callback fails at once with a fixed error, and Auth is not called.
        if (!hasUser) {
            String title =
                    "hasKey";
            ErrorInfo error = new ErrorInfo(ParentalControlHandler.class,
                    title , 0, "未知的使用者。如仍有疑慮，請電洽客服：(02)0000-0000", "ERR0x0005520");
            callback.Fail(error);
            return;
        }

        // Auth reports success or failure straight to the caller's callback.
        Auth.getInstance().login(clientId, key, callback);
    }

    public void setContentFilter(String clientId, List<String> filters) {
        // Setters do nothing without a user. PreferencesHandler also ignores a client id that does
        // not match, and it only persists the change in a package allowed to write.
        if (!hasUser) {
            return;
        }
        PreferencesHandler.getInstance().setContentFilter(clientId, filters);
    }

    public void setCreditsRestrict(String clientId, boolean restrict) {
        if (!hasUser) {
            return;
        }
        PreferencesHandler.getInstance().setCreditsRestrict(clientId, restrict);


    }

    public void setKey(String clientId, String key,
                       final DataCallback callback) {
        // Same no-user failure as login.
        if (!hasUser) {
            String title =
                    "hasKey";
            ErrorInfo error = new ErrorInfo(ParentalControlHandler.class,
                    title , 0, "未知的使用者。如仍有疑慮，請電洽客服：(02)0000-0000", "ERR0x0005520");
            callback.Fail(error);
            return;
        }

        Auth.getInstance().setKey(clientId, key, callback);
    }

    public void setParentalControlEnabled(String clientId, boolean switchResult) {
        if (!hasUser) {
            return;
        }

        PreferencesHandler.getInstance().setParentalControlEnabled(clientId, switchResult);
    }

    @Deprecated
    public void setRating(String clientId, String rating) {
        if (!hasUser) {
            return;
        }

        PreferencesHandler.getInstance().setRating(clientId, rating);
    }

    public void setRatingAge(String clientId, int ratingAge) {
        if (!hasUser) {
            return;
        }

        PreferencesHandler.getInstance().setRatingAge(clientId, ratingAge);
    }

    /**
     * Converts a deprecated rating into a rating age once, guarded by the convert_to_rating_age
     * flag. When not yet converted, it turns the lock on and maps old codes 0→-1, 1→0, 2→6, 3→12
     * and 4→18. A missing or empty old rating becomes -1. It returns true whenever this branch
     * ran.
     */
    public boolean upgradeRatingParamForInitHandler(String clientId) {

        if (!hasUser) {
            return false;
        }
        boolean isUpgraded = false;
        //舊版的設定 rating，轉換為 rating age
        String ratingOld = PreferencesHandler.getInstance().getRating(clientId);
        // The flag is set by PreferencesHandler.setRatingAge, so any rating-age write counts as
        // converted.
        boolean alreadyConverted = PreferencesHandler.getInstance().isConvertToRatingAge();

        //沒有轉換過
        if (!alreadyConverted) {
            getInstance().setParentalControlEnabled(clientId, true);//開啟家長上鎖

            if (ratingOld != null && !ratingOld.equalsIgnoreCase("")) {
                Log.info(TAG, "ratingOld:" + ratingOld);
                if (ratingOld.equalsIgnoreCase("0")) {
                    PreferencesHandler.getInstance().setRatingAge(clientId, ParentalControlHandler.RATING_AGE_ALL_PASSWORD_REQUIRED);
                } else if (ratingOld.equalsIgnoreCase("1")) {//普遍
                    PreferencesHandler.getInstance().setRatingAge(clientId, ParentalControlHandler.RATING_AGE_0_NO_PASSWORD_REQUIRED);
                } else {
                    if (ratingOld.equalsIgnoreCase("2")) {//保護
                        PreferencesHandler.getInstance().setRatingAge(clientId, ParentalControlHandler.RATING_AGE_6_NO_PASSWORD_REQUIRED);
                    } else if (ratingOld.equalsIgnoreCase("3")) {//輔導
                        PreferencesHandler.getInstance().setRatingAge(clientId, ParentalControlHandler.RATING_AGE_12_NO_PASSWORD_REQUIRED);

                    } else if (ratingOld.equalsIgnoreCase("4")) {

                        PreferencesHandler.getInstance().setRatingAge(clientId, ParentalControlHandler.RATING_AGE_18_NO_PASSWORD_REQUIRED);

                    } else if (ratingOld.equalsIgnoreCase("5")) {
                        // 不轉換
                    }


                }

            } else {
                PreferencesHandler.getInstance().setRatingAge(clientId, ParentalControlHandler.RATING_AGE_ALL_PASSWORD_REQUIRED);

            }
            // For "5" or any other code no age is written, so the flag stays unset and the next
            // call runs this branch again.
            isUpgraded = true;
        }
        return isUpgraded;
    }

    /**
     * Joins the filter names in list order with the separator, and null gives "". For example,
     * ["1","8"] with "/" gives name1/name8. An id missing from filterMap is appended as the text
     * "null" by string concatenation.
     */
    public String getContentFilterName(List<String> filters, String separator) {
        if (filters == null) {
            return "";
        }
        String result = filterMap.get(filters.get(0));

        if (filters.size() > 1) {
            for (int i = 1, len = filters.size(); i < len; ++i) {
                result += separator + filterMap.get(filters.get(i));
            }
        }
        return result;
    }

    /**
     * Allows content whose age rating does not exceed the client's setting, and a setting of -1
     * refuses everything. For example, setting 12 passes content rated 6 or 12 but not 15. Setting
     * 99 passes every rating up to 99.
     */
    private boolean judgeRatingAge(String clientId, int ratingAge) {

        int selfRatingAge = getRatingAge(clientId);
        if (selfRatingAge == ParentalControlHandler.RATING_AGE_ALL_PASSWORD_REQUIRED) {
            return false;
        }
        return selfRatingAge >= ratingAge;

    }


    /**
     * Unknown keys give null.
     */
    public String getRatingAgeName(String ratingAge) {
        return ratingAgeMap.get(ratingAge);
    }

    @Deprecated
    public String getRatingName(String key) {
        return ratingMap.get(key);
    }


    /**
     * Only clears hasUser; the PreferencesHandler state stays as it is, and a later init turns the
     * handler back on.
     */
    public void turnOff() {
        hasUser = false;

    }
}
