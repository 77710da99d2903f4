/*
 * Decides whether a login reminder item should be shown or hidden for a page, using a JSON config
 * kept by SettingManager. checkMelleFenLogin records the page, content type and callback, then
 * evaluates the locally saved config. When none is saved, it waits for a one-time config change
 * notification instead. checkMelleFenConfig looks up the page and content-type section, compares
 * its user type with the current login state and reports through the callback. On the main page it
 * also marks the reminder as shown and saves the config back.
 */
package app.mellefen;

import com.normedex.lib.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

import account.AccountManager;
import app.settings2.SettingManager;
import bottombar.BtmBarItem;
import text.validation.StringUtils;

/**
 * 儲存 btm config 後，依設定判斷要不要顯示 mellefen
 */
public class MelleFenLoginChecker implements MelleFenChecker {
    private static final String TAG = "GetMelleFenHandlerImpl";

    /**
     * Kept as fields so a deferred listener evaluates the page and content type of the most recent
     * checkMelleFenLogin call.
     */
    private Page page = null;
    private String contentType = "";
    private boolean hasChecked = false;

    private Callback callback;

    /**
     * The config has the shape {page label: {content type or "default": {user, isShowed, ...}}}.
     * For example, with contentType "movie" and only a "default" entry under "main", the default
     * entry is used. A missing page or entry, an empty user, or malformed JSON ends the check
     * without calling the callback.
     */
    private void checkMelleFenConfig(final String configString, final Page page, final String currentContentType){
        try {
            JSONObject jsonObject = new JSONObject(configString);
            JSONObject jsonObjectPage = jsonObject.optJSONObject(page.toString());
            if(jsonObjectPage == null){
                Log.error(TAG, " checkPageShowMelleFenLoginUI json (), [ " + page + " ] optJson null");
                return;
            }
            String mKeyForDisplay = currentContentType; //根據 content_type 取得不同設定

            // 找不到對應的 content_type，從 default 再找一次
            if(jsonObjectPage.optJSONObject(mKeyForDisplay) == null){
                mKeyForDisplay = "default";
            }

            JSONObject userObj = jsonObjectPage.optJSONObject(mKeyForDisplay);
            if(userObj == null){
                Log.error(TAG, " checkPageShowMelleFenLoginUI json () fail, remind login object not found");
                return;
            }
            String user = userObj.optString("user"); //Guest & Login

            Log.error(TAG,
                    " content_type = " + mKeyForDisplay + ", "
                    + "user = " + user + ", "
                    + "isLogin = " + AccountManager.getInstance().isLoggedIn()
            );
            // Server回傳 user 如果是empty，不顯示UI
            if (StringUtils.isEmpty(user)) {
                Log.error(TAG, " checkPageShowMelleFenLoginUI json () fail, user is empty or null");
                return;
            }

            // A guest-only entry is hidden from logged-in users and a login-only entry from
            // logged-out users; any other user value falls through and is shown. Both comparisons
            // ignore case.
            if ((user.equalsIgnoreCase(BtmBarItem.UserType.GUEST.toString())
                    && AccountManager.getInstance().isLoggedIn())) {

                Log.error(TAG, " checkPageShowMelleFenLoginUI user = guest, but app is login, hideMelleFen");
                if(null != callback) callback.hideMelleFen();
                return;

            } else if ((user.equalsIgnoreCase(BtmBarItem.UserType.LOGIN.toString())
                    && !AccountManager.getInstance().isLoggedIn())) {

                Log.error(TAG, " checkPageShowMelleFenLoginUI user = login, but app not login, hideMelleFen");
                if(null != callback) callback.hideMelleFen();
                return;

            }

            // "isShowed"來記錄是否有在Main Page有登入引導過
            boolean isShowed = userObj.optBoolean("isShowed", false);
            // isShowed is read before it is set, so the item reports false on the first main-page
            // display and true afterwards. The whole config is saved on every show, unchanged when
            // nothing was marked.
            if (!isShowed && page == Page.MAIN) {
                //  若是在 Main page 需要記錄 isShowed
                userObj.put("isShowed", true);
            }
            SettingManager.getInstance().saveMelleFenConfig(jsonObject.toString());
            BtmBarItem item;
            item = new BtmBarItem();
            item.setJsonObject(userObj);
            item.setContentType(mKeyForDisplay);
            item.setShowed(isShowed);
            Log.debug(TAG, " checkPageShowMelleFenLoginUI json (), remind login [ " + page + ", " + mKeyForDisplay + " ] showMelleFen");
            if(null != callback) callback.showMelleFen(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void checkMelleFenLogin(boolean forceServer, Page page, String contentType, Callback callback) {

        String localJson = SettingManager.getInstance().getMelleFenConfig();
        Log.info(TAG, " checkPageShowMelleFenLoginUI local config = " + localJson);

        this.callback = callback;
        this.page = page;
        this.contentType = contentType;

        // With no local config the check is deferred. The listener unregisters itself on the first
        // change so it fires only once, and it reads the fields rather than these arguments, so a
        // later call's page and content type win.
        if (StringUtils.isEmpty(localJson)) {
            /**
             * 本地沒有資料時，等 config 更新後再檢查。
             */
            SettingManager.getInstance().setMelleFenListener(new SettingManager.MelleFenListener() {
                @Override
                public void onConfigChanged(String config) {
                    Log.error(TAG, " onConfigUpdate " + config);
                    SettingManager.getInstance().setMelleFenListener(null);
                    checkMelleFenConfig(config, MelleFenLoginChecker.this.page, MelleFenLoginChecker.this.contentType);
                }
            });
            return;
        }

        // 有本地資料，直接使用
        checkMelleFenConfig(localJson, page, contentType);

    }

    /**
     * Replaces the callback used by any later or still-pending check.
     */
    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void showMelleFen(BtmBarItem melleFenItem);
        void hideMelleFen();
    }

    /**
     * Each label, returned by toString, is the top-level key looked up in the config.
     */
    public enum Page{
        MAIN("main"),   // main
        PLAYER("player"); // player

        private final String label;

        private Page(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return this.label;
        }

    }

}
