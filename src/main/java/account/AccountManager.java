/*
 * Keeps the signed-in account (phone, account id, token) and the headend, ad-playing and BLESS01
 * flags in the app's SharedPreferences behind one lazily created instance. The constructor loads
 * the fields, login and logout write or remove the keys, and each getter re-reads its key on every
 * call. The fields therefore only cache the stored values, and writes made elsewhere to the same
 * keys still show up. logout also sends a broadcast limited to this app's package.
 */
package account;

import android.content.Intent;
import android.content.SharedPreferences;

import com.normedex.mobile.gp.litv.LitvApplication;

import text.validation.StringUtils;

public class AccountManager {

    private static AccountManager instance;
    /**
     * Fallback headend id, returned when no headend is stored or the stored value is empty.
     */
    private final String defaultHeadendId = "TW00100";
    private static SharedPreferences prefs;

    private String phone;
    private String accountId;
    private String token;
    private boolean bless01User;
    private boolean playAd;
    private String headendId;

    /**
     * The application instance must exist before the first getInstance call, because the
     * preferences are taken from it.
     */
    private AccountManager() {
        prefs = LitvApplication.getInstance().getPreferences();
        phone = prefs.getString("AccountHandler.phone", null);
        accountId = prefs.getString("AccountHandler.account_id", null);
        token = prefs.getString("AccountHandler.token", null);
        playAd = prefs.getBoolean("AccountManager.play_ad", true);
        headendId = prefs.getString("AccountManager.headend_id", defaultHeadendId);
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * Stores the account of a successful login under the keys isLoggedIn and the getters read.
     */
    public void login(String phone, String accountId, String token) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the getters' re-reads see the new values straight away.
        prefs.edit()
                .putString("AccountHandler.phone", phone)
                .putString("AccountHandler.account_id", accountId)
                .putString("AccountHandler.token", token)
                .apply();
        this.phone = phone;
        this.accountId = accountId;
        this.token = token;
    }

    public void logout() {
        // Also removes play_ad and headend_id, so afterwards isPlayAd returns true and
        // getHeadendId returns the default again.
        prefs.edit()
                .remove("AccountHandler.phone")
                .remove("AccountHandler.account_id")
                .remove("AccountHandler.token")
                .remove("AccountManager.play_ad")
                .remove("AccountManager.headend_id")
                .apply();
        phone = null;
        accountId = null;
        token = null;
        // No broadcast is sent when there is no application instance.
        if(LitvApplication.getInstance() != null) {
            Intent loginSuccess = new Intent("com.normedex.action.LOGIN_OUT");
            loginSuccess.setPackage(LitvApplication.getInstance().getPackageName());
            LitvApplication.getInstance().sendBroadcast(loginSuccess);
        }
    }

    /**
     * With censoring, a mobile number keeps its first two characters and characters 7 to 9, so
     * 0912345678 becomes 09*****678. This branch needs at least 10 characters. An email shows only
     * the part before '@', and anything else is returned unchanged.
     */
    public String getDisplayPhone(boolean isCensored) {
        phone = prefs.getString("AccountHandler.phone", null);
        if (isCensored) {
            if (StringUtils.isMobileNumber(phone)) {
                return phone.substring(0, 2) + "*****" + phone.substring(7, 10);
            } else if (StringUtils.isEmail(phone)) {
                return phone.substring(0, phone.indexOf("@"));
            } else {
                return phone;

            }
        }
        return phone;
    }

    public String getHeadendId() {
        headendId = prefs.getString("AccountManager.headend_id", defaultHeadendId);
        // Covers an empty string stored under the key, which the getString default does not
        // replace.
        if (StringUtils.isEmpty(headendId)) {
            return defaultHeadendId;
        }
        return headendId;
    }

    public boolean isLoggedIn() {
        accountId = prefs.getString("AccountHandler.account_id", null);
        token = prefs.getString("AccountHandler.token", null);
        return accountId != null && !accountId.equals("") && token != null && !token.equals("");
    }

    public void setHeadendId(String headendId) {
        // Null or empty input stores the default id. BLESS01 also sets the BLESS01 flag, and other
        // ids leave that flag as it is.
        if (headendId == null || headendId.equals("")) {
            headendId = defaultHeadendId;
        }
        if ("BLESS01".equals(headendId)) {
            this.setBless01User(true);
        }
        prefs.edit().putString("AccountManager.headend_id", headendId).apply();
    }

    public String getAccountId() {
        accountId = prefs.getString("AccountHandler.account_id", null);
        return accountId;
    }

    public String getToken() {
        token = prefs.getString("AccountHandler.token", null);
        return token;
    }

    public boolean isBless01User() {
        bless01User = prefs.getBoolean("AccountManager.bless01_user", false);
        return bless01User;
    }

    public boolean isPlayAd() {
        playAd = prefs.getBoolean("AccountManager.play_ad", true);
        return playAd;
    }

    public void setBless01User(boolean bless01User) {
        prefs.edit().putBoolean("AccountManager.bless01_user", bless01User).apply();
    }

    public void setPlayAd(boolean playAd) {
        prefs.edit().putBoolean("AccountManager.play_ad", playAd).apply();
    }
}
