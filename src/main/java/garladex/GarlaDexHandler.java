/*
 * Tracks whether the device's user is a confirmed subscriber, keeping that state in a private
 * SharedPreferences file. checkIsGarlaDexUser2 is the entry point: it authenticates once with the
 * default view, or, when offline while a saved success is still inside its window, records a
 * not-yet-sent request. Offline requests are kept as a counter plus a JSON array of views. After
 * the next confirmed online success they are replayed one at a time as PendingRequests through
 * authCallback. Each result is parsed from XML, persisted and reported to Analytics.
 * CheckUserCallback gets the final answer and ActivatedListeners hear when a user first becomes
 * valid.
 */
package garladex;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import analytics.Analytics;

import app.auth.garladex.GarlaDexAuthApi;
import app.auth.garladex.GarlaDexAuthClient;
import app.error.ErrorInfo;
import app.mac.MacAddressManager;
import app.net.StringRequestTask;
import app.schedule.DataResult;
import app.util.VersionInfo;

import com.normedex.lib.data.callback.DataCallback;
import com.normedex.lib.utils.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GarlaDexHandler {

    private final String logUrl = "https://log.example:8885/log";
    /**
     * Event name passed to Analytics.logEvent in reportGarlaDex and shown in its debug log.
     */
    private final String successEventName = "hami_pass_success";

    /**
     * Process-wide singleton, created on the first getInstance call and reused after that.
     */
    private static GarlaDexHandler instance = null;
    /**
     * Required by every preference read and write; getInstance replaces it on each call, and only
     * reportGarlaDex checks it for null.
     */
    private Context context = null;

    /**
     * View used for the first online request, stored with each offline record, and used as the
     * fallback when a record or result carries no view.
     */
    private String defaultView = "";
    /**
     * Rebuilt by startPendingRequests; its head is always the request in flight, and
     * processNextRequest removes it once that request's result arrives.
     */
    private ArrayList<PendingRequest> pendingRequestList = null;
    private ArrayList<ActivatedListener> activatedListeners = null;
    /**
     * Set by checkIsGarlaDexUser2, so a later check replaces the caller that gets onIsHamiUser.
     */
    private CheckUserCallback callbackCheckHamiUser = null;
    private GarlaDexAuthApi authClient = null;
    private final DataCallback reportLiTVForHamiCallback = new DataCallback() {
        public void Success(DataResult result) {
            Log.debug("GarlaDexHandler", " reportLiTV for Hami success");
        }

        public void Fail(ErrorInfo error) {
        }
    };
    /**
     * Shared callback for every replayed request; each result, success or failure, ends in
     * processNextRequest, which keeps the queue moving.
     */
    private final AuthCallback authCallback = new AuthCallback() {
        public void onSuccess(GarlaDexHandler.AuthResult hAr) {
            Log.debug("GarlaDexHandler", " authCS onSuccess (" + hAr.result + ", " + hAr.userData + "), " + hAr.rawXml);
            handleAuthResult(hAr);
            // For a confirmed user, one offline record is consumed (counter minus one, first view
            // dropped); otherwise only the view hook runs.
            if (isHamiUser(hAr)) {
                decrementCacheTimes();
            } else {
                onViewResult(true,(hAr.view != null  && !hAr.view.equalsIgnoreCase("")) ? hAr.view :defaultView);
            }
            processNextRequest();
        }

        public void onFail(boolean fromCache, String view, String resultCode, String msg) {

            Log.debug("GarlaDexHandler", " authCS onFail (" + resultCode + ", " + msg + "), viewForLog = " + view);

            onAuthFail(fromCache,view,resultCode,msg);

            processNextRequest();
        }
    };

    /**
     * Private so instances come only from getInstance; listeners start empty and the auth client
     * is created once here.
     */
    private GarlaDexHandler() {
        activatedListeners = new ArrayList<>();
        authClient = new GarlaDexAuthClient();
    }

    /**
     * Builds one flat string map for the success event: network type, MAC,
     * "BRAND|MODEL|DEVICE|HARDWARE", local timestamp, view, operator and the cache flag.
     */
    private void reportGarlaDex(boolean isFromCache, String view) {
        if (context == null) {
            return;
        }
        Map<String, String> logParams = new HashMap<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date currentDate = new Date();

        String mac = MacAddressManager.getInstance().getMacAddress();
        // A null MAC is stored as an empty string, so the map never holds null for this key.
        if (mac == null || mac.equalsIgnoreCase("")) {
            mac = "";
        }

        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            String networkType = activeNetwork.getTypeName();
            logParams.put("networkType", activeNetwork.getTypeName());
        } catch (Exception e) {
            logParams.put("networkType", "unknown");
            e.printStackTrace();
        }
        logParams.put("mac", mac);
        logParams.put("buildInfo", getBuildInfo());
        logParams.put("date", simpleDateFormat.format(currentDate));
        logParams.put("view", view);

        try {
            TelephonyManager telephonyManager = ((TelephonyManager) (context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)));
            String networkOperator = telephonyManager.getNetworkOperator();
            logParams.put("networkOperator", telephonyManager.getNetworkOperator());
        } catch (Exception e) {
            logParams.put("networkOperator", "unknown");
            e.printStackTrace();
        }
        // Sent as the text "true" or "false", because every map value is a String.
        if (isFromCache) {
            logParams.put("isCacheReport", "true");
        } else {
            logParams.put("isCacheReport", "false");
        }

        Log.debug("GarlaDexHandler", " " + successEventName + " , log = \n" + logParams);
        Analytics.logEvent(successEventName, logParams);
    }

    /**
     * Called when no online check can be done or trusted: counts one more deferred request and
     * then answers the waiting callback with the saved validity.
     */
    private void saveNotRequestYetTimes() {
        String notRequestYetTimes = getPref("not_request_yet_times");
        int notRequestYetTimesInteger = 0;
        try {
            // An empty or non-numeric stored value leaves the count at 0; for example "" gives 0,
            // and with a valid saved state the count becomes 1.
            notRequestYetTimesInteger = Integer.parseInt(notRequestYetTimes);
        } catch (Exception e) {
        }
        // Requests are queued only while the saved state is within its 30-day window, so an
        // expired or never-confirmed user adds no records.
        if (isGarlaDexValid()) {
            notRequestYetTimesInteger += 1;
            saveString("not_request_yet_times", "" + notRequestYetTimesInteger);
            saveView();
        }


        Log.debug("GarlaDexHandler", " hami Pass saveNotRequestYetTimesAndCallback , notRequestYetTimesInteger = " + notRequestYetTimesInteger);
        // Recomputed after the save; isGarlaDexValid can clear expired state, so this value is the
        // one the caller sees.
        boolean isHamiUserBeforeConnectFail = isGarlaDexValid();
        if (callbackCheckHamiUser != null) {
            callbackCheckHamiUser.onIsHamiUser(isHamiUserBeforeConnectFail);
        }
    }

    /**
     * Appends {"view": defaultView} to the stored array, keeping one record per counted request in
     * the same order.
     */
    private void saveView() {
        JSONArray record = getViews();

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("view", defaultView);
            record.put(jsonObj);

            Log.debug("GarlaDexHandler", " hami save view : " + defaultView + ", \n\nrecord : \n" + record);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        saveString("not_request_yet_views", record.toString());
    }

    /**
     * Writes synchronously with commit so a following getPref sees the new value; it returns
     * whether the write succeeded.
     */
    private boolean saveString(String key, String value) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("hami_pass_pref", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(key, value);
        return edit.commit();
    }

    /**
     * Rebuilds the replay queue from the stored counter and views and starts only its first
     * request; the rest follow one by one through processNextRequest.
     */
    private void startPendingRequests() {

        Log.debug("GarlaDexHandler", " hami startPendRequest ");
        if (pendingRequestList != null) {
            pendingRequestList.clear();
        }

        // A fresh list replaces any earlier one, so an older queue is dropped before the new
        // replay starts.
        pendingRequestList = new ArrayList<>();
        String notRequestYetTimes = getPref("not_request_yet_times");
        int notRequestYetTimesInteger = 0;
        try {
            notRequestYetTimesInteger = Integer.parseInt(notRequestYetTimes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With nothing deferred there is no replay, so the caller is answered at once with the
        // current validity.
        if (notRequestYetTimesInteger <= 0) {
            boolean isHamiUser = isGarlaDexValid();
            if (callbackCheckHamiUser != null) {
                callbackCheckHamiUser.onIsHamiUser(isHamiUser);
            }
            return;
        }
        JSONArray viewRecords = getViews();


        for (int i = 0; i < notRequestYetTimesInteger; i++) {

            String view = defaultView;

            // Counter and records may differ in length; with a count of 3 and 2 records, requests
            // 0 and 1 use the stored views and request 2 uses defaultView.
            if (i < viewRecords.length()) {

                try {
                    JSONObject recordJSONObject = viewRecords.getJSONObject(i);
                    view = recordJSONObject.getString("view");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Each request captures the check callback present now, so clearCheckCallback later
            // does not stop the final answer sent from processNextRequest.
            PendingRequest pendingRequest = new PendingRequest(view, GarlaDexHandler.this, authCallback, callbackCheckHamiUser);
            pendingRequestList.add(pendingRequest);
        }

        Log.error("GarlaDexHandler", " hami_pass requestTimes = " + notRequestYetTimesInteger + ", pendingRequestList.size " + pendingRequestList.size());

        if (pendingRequestList != null && !pendingRequestList.isEmpty()) {

            PendingRequest currentPendingRequest = pendingRequestList.get(0);
            currentPendingRequest.sendRequest();

        }
    }

    /**
     * One deferred request: a view and the callbacks to use when it is replayed against this
     * handler.
     */
    private class PendingRequest {

        public PendingRequest(String view, GarlaDexHandler handler, AuthCallback callback, CheckUserCallback checkHamiUserCallback) {
            this.view = view;
            this.callback = callback;
            handlerInner = handler;
            this.checkHamiUserCallback = checkHamiUserCallback;
        }

        String view;
        GarlaDexHandler handlerInner;
        AuthCallback callback;
        CheckUserCallback checkHamiUserCallback;

        public CheckUserCallback getCheckHamiUserCallback() {
            return checkHamiUserCallback;
        }

        /**
         * Replayed requests always go out with isFromCache true, and that flag becomes
         * AuthResult.success and the report's cache flag.
         */
        public void sendRequest() {
            handlerInner.authenticate(true, view, callback);
        }
    }

    /**
     * Drops the oldest view record by copying the rest into a new array and saving it; a JSON
     * error empties the stored views instead.
     */
    private void removeFirstView() {
        try {
            JSONArray record = getViews();

            ArrayList recordList = new ArrayList();

            for (int i = 0; i < record.length(); i++) {
                recordList.add(record.getJSONObject(i));
            }

            // Index 0 is the oldest record, because saveView appends at the end.
            JSONObject removeObj = (JSONObject) recordList.remove(0);
            Log.info("GarlaDexHandler", " hami subFirstViewForLogJson ==== " + removeObj);

            JSONArray result = new JSONArray();
            for (Object view : recordList) {
                result.put(view);
            }
            saveString("not_request_yet_views", result.toString());

        } catch (JSONException e) {
            e.printStackTrace();
            Log.error("GarlaDexHandler", " hami subFirstViewForLogJson exception e" + e.getMessage());
            clearViews();
        }
    }

    /**
     * Consumes one deferred request after a confirmed replay; a stored count of 0 or less only
     * clears the views, and a non-numeric count lands in the catch and changes nothing.
     */
    private void decrementCacheTimes() {
        String notRequestYetTimes = getPref("not_request_yet_times");
        try {
            int notRequestYetTimesInteger = Integer.parseInt(notRequestYetTimes);
            if (notRequestYetTimesInteger <= 0) {
                clearViews();
                return;
            }
            notRequestYetTimesInteger -= 1;
            saveString("not_request_yet_times", "" + notRequestYetTimesInteger);
            removeFirstView();
        } catch (Exception e) {
            e.printStackTrace();
            Log.error("GarlaDexHandler", " hami subOneGarlaDexCacheTimes exception ");
        }
    }

    // Requests authentication and hands the parsed XML result to the callback.
    private void authenticate(final boolean isFromCache, final String view, final AuthCallback callback) {
        // Without a callback the result would have nowhere to go, so no request is sent.
        if (callback == null) {
            Log.error("GarlaDexHandler", " garlaDex authCS fail , dataCallback is null");
            return;
        }

        if (authClient == null)
            return;

        // Every outcome reaches exactly one of callback.onSuccess or callback.onFail, carrying the
        // same cache flag and view that were passed in.
        authClient.requestAuth(isFromCache, view, new StringRequestTask.StringResultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    AuthResult hAr = parseAuthResult(isFromCache, view, result);
                    callback.onSuccess(hAr);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onFail(isFromCache, view, "IOException", e.getMessage());
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    callback.onFail(isFromCache, view, "XmlPullParserException", e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFail(isFromCache, view, "Exception", e.getMessage());
                }
            }

            @Override
            public void onHttpError(int errorCode, String errorMessage) {
                // The HTTP status becomes the result code as text, e.g. 404 gives "404".
                callback.onFail(isFromCache, view, "" + errorCode, errorMessage);
            }
        });
    }

    /**
     * Called only on the change from not valid to valid; listeners run in list order.
     */
    private void notifyActivated() {
        Log.debug("GarlaDexHandler", " callbackActivated " + activatedListeners);
        if (activatedListeners == null || activatedListeners.isEmpty()) {
            return;
        }

        // One try wraps the whole loop, so a listener that throws stops the listeners after it.
        try {
            for (int i = 0; i < activatedListeners.size(); i++) {
                activatedListeners.get(i).onActivated();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Advances the replay queue after the head request's result; an empty queue resets the counter
     * to "0" and empties the views without calling anyone back.
     */
    private void processNextRequest() {
        if (pendingRequestList == null || pendingRequestList.isEmpty()) {
            saveString("not_request_yet_times", "0");
            clearViews();
            return;
        }

        // The head is the request that just finished; it is removed before the next one is sent.
        PendingRequest removeRequest = pendingRequestList.remove(0);

        final String remainRequestTimes = getPref("not_request_yet_times");
        Log.debug("GarlaDexHandler", " hami NOT_REQ_YET_TIMES = " + remainRequestTimes + ", pendingRequestList.siz = " + pendingRequestList.size() + ", remove : " + removeRequest.view);

        // After the last replayed request, the caller gets the validity now stored and all
        // deferred state is reset.
        if (pendingRequestList.isEmpty()) {
            boolean isHamiUser = isGarlaDexValid();
            CheckUserCallback callback = removeRequest.getCheckHamiUserCallback();
            if (callback != null) {
                callback.onIsHamiUser(isHamiUser);
            }
            saveString("not_request_yet_times", "0");
            clearViews();
        } else {
            pendingRequestList.get(0).sendRequest();
        }
    }

    /**
     * Persists the result: a success with user data whose subNo has no "*" saves the current time
     * and raw XML; a success whose subNo contains "*" saves nothing.
     */
    private void handleAuthResult(AuthResult hAr) {
        if (hAr == null) {
            return;
        }
        String result = hAr.result;
        UserData userData = hAr.userData;

        if (result != null && result.equalsIgnoreCase("success") && userData != null) {
            if (!userData.subNo.contains("*")) {
                boolean isHamiUserBeforeDecideHami = isGarlaDexValid();

                // The save time starts the 30-day validity window checked by isGarlaDexValid.
                String currentTime = "" + Calendar.getInstance().getTimeInMillis();
                saveString("hami_user_save_time", currentTime);
                saveString("hami_pass_success_xml", hAr.rawXml);
                // hAr.success holds the request's isFromCache flag, so it becomes the report's
                // isCacheReport value.
                reportGarlaDex(hAr.success, hAr.view);

                // Validity is read before the new save time is written, so listeners hear only
                // about a change from not valid to valid.
                if (!isHamiUserBeforeDecideHami) {
                    notifyActivated();
                }
            }
        } else {
            // Any non-success result, or one without userData, keeps only the raw XML of the last
            // failure.
            saveString("hami_pass_last_fail_xml", hAr.rawXml);
        }
    }

    /**
     * Returns the stored view records, or an empty array when the key is empty or holds text that
     * is not JSON.
     */
    private JSONArray getViews() {
        String recordStr = getPref("not_request_yet_views");
        if (recordStr == null) {
            return new JSONArray();
        }
        JSONArray record = new JSONArray();

        // getPref returns "" for a missing key, which the JSONArray constructor rejects, so the
        // catch leaves the empty array in place.
        try {
            record = new JSONArray(recordStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return record;
    }

    /**
     * Always updates the context, so the most recent caller's context is used by later preference
     * access.
     */
    public static GarlaDexHandler getInstance(Context context) {
        if (instance == null) {
            instance = new GarlaDexHandler();
        }

        instance.setContext(context);
        return instance;
    }

    /**
     * All keys share one private preferences file; a missing key reads as "".
     */
    private String getPref(String key) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("hami_pass_pref", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    /**
     * Reads the response with a pull parser and copies the text of known elements into an
     * AuthResult; unknown elements are ignored.
     */
    private AuthResult parseAuthResult(boolean isFromCache, String view, String aResult) throws IOException, XmlPullParserException {
        AuthResult hAr = new AuthResult();
        // The cache flag is stored in success, so this field does not say whether authentication
        // succeeded; result does.
        hAr.success = isFromCache;
        hAr.view = view;
        hAr.rawXml = aResult;

        ByteArrayInputStream is = new ByteArrayInputStream(aResult.getBytes(StandardCharsets.UTF_8));
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(is, "UTF-8");
        int eventType = parser.getEventType();
        // Holds the most recent TEXT event, including whitespace between tags, and is assigned to
        // a field when the matching END_TAG arrives.
        String text = "";

        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tagName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (tagName.equalsIgnoreCase("result")) {
                    } else if (tagName.equalsIgnoreCase("message")) {

                    } else if (tagName.equalsIgnoreCase("userData")) {
                        // userData is created only when a userData element opens, so responses
                        // without one leave it null.
                        hAr.userData = new UserData();
                    } else if (tagName.equalsIgnoreCase("message")) {
                    }
                    break;
                case XmlPullParser.TEXT:
                    text = parser.getText();
                    break;
                case XmlPullParser.END_TAG:
                    if (tagName.equalsIgnoreCase("result")) {
                        hAr.result = text;
                    } else if (tagName.equalsIgnoreCase("message")) {
                        hAr.message = text;
                    } else if (tagName.equalsIgnoreCase("nop")) {
                        hAr.userData.nop = text;
                    } else if (tagName.equalsIgnoreCase("subNo")) {
                        hAr.userData.subNo = text;
                    } else if (tagName.equalsIgnoreCase("subType")) {
                        hAr.userData.subType = text;
                    } else if (tagName.equalsIgnoreCase("sac")) {
                        hAr.userData.sac = text;
                    } else if (tagName.equalsIgnoreCase("transId")) {
                        hAr.userData.transId = text;
                    } else if (tagName.equalsIgnoreCase("mac")) {
                        hAr.userData.mac = text;
                    }

                    break;
                default:
                    break;
            }

            eventType = parser.next();
        }
        return hAr;
    }

    /**
     * A confirmed user needs result "success" in any case, user data, and a non-null subNo with no
     * "*"; handleAuthResult saves state under a similar test.
     */
    private boolean isHamiUser(AuthResult hAr) {

        if (hAr == null) {
            return false;
        }
        String result = hAr.result;
        UserData userData = hAr.userData;

        return result != null && result.equalsIgnoreCase("success") && userData != null && userData.subNo != null && !userData.subNo.contains("*");
    }

    /**
     * True only when an active network exists and reports connected; any exception counts as
     * offline.
     */
    private boolean isNetworkOk() {
        try {
            final ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            if (activeNetwork != null && activeNetwork.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.error("GarlaDexHandler", " isNetworkOk exception " + e.getMessage());
        }
        return false;
    }

    /**
     * Returns false when the list is empty; otherwise removal uses equals and reports whether the
     * listener was found.
     */
    public boolean removeActivatedListener(ActivatedListener activatedListener) {
        if (activatedListeners == null || activatedListeners.isEmpty()) {
            return false;
        }
        Log.error("GarlaDexHandler", " remove!! ");
        return activatedListeners.remove(activatedListener);
    }

    /**
     * indexOf uses equals, so a listener already in the list is not added a second time.
     */
    public void addActivatedListener(ActivatedListener activatedListener) {
        int isActivated = activatedListeners.indexOf(activatedListener);
        if (-1 == isActivated) {
            activatedListeners.add(activatedListener);
        }
    }

    /**
     * Public entry point; the callback gets exactly one onIsHamiUser answer on each path that
     * returns normally, either at once or after the online check and any replay.
     */
    public void checkIsGarlaDexUser2(final CheckUserCallback checkHamiUserCallback) {
        // Stored before the null check, so passing null also clears any earlier callback.
        this.callbackCheckHamiUser = checkHamiUserCallback;
        if (checkHamiUserCallback == null) {
            Log.error("GarlaDexHandler", " checkIsGarlaDexUser() checkHamiUserCallback = null, BLOCK! ");
            return;
        }

        String projectNum = VersionInfo.getInstance().getProjectCode();

        Log.info("GarlaDexHandler", " checkIsGarlaDexUser, projectNum = " + projectNum);
        // This project code always answers false and skips every network and preference step.
        if (projectNum != null && projectNum.equalsIgnoreCase("LTAGP03")) {
            Log.error("GarlaDexHandler", " checkIsGarlaDexUser, block by projectNum = " + projectNum);
            checkHamiUserCallback.onIsHamiUser(false);
            return;
        }
        // Offline with a still-valid saved state, the request is deferred and the saved answer is
        // returned; offline without one, the online attempt below still runs.
        if (!isNetworkOk() && isGarlaDexValid()) {
            saveNotRequestYetTimes();
            return;
        }
        // The first check goes out with isFromCache false; deferred requests are replayed only
        // after it confirms the user.
        authenticate(false, defaultView, new AuthCallback() {
            public void onSuccess(GarlaDexHandler.AuthResult hAr) {
                handleAuthResult(hAr);

                boolean isHamiUser = isHamiUser(hAr);
                Log.error("GarlaDexHandler", " hami_pass start onSuccess , isHamiUserFromGarlaDexAuthResultObject() = " + isHamiUser);
                // Only a confirmed user triggers the replay, whose last step sends the answer; any
                // other success defers one more request and answers at once.
                if (isHamiUser) {
                    startPendingRequests();
                } else {
                    Log.error("GarlaDexHandler", " hami_pass start saveNotRequestYetTimesAndCallback (), authCS success, but not hami");

                    String viewName = (hAr != null && hAr.view != null && !hAr.view.equalsIgnoreCase("")) ? hAr.view :defaultView;
                    onViewResult(false, viewName);
                    saveNotRequestYetTimes();
                }
            }

            // A failed online check also defers one request, and only when saved state is still
            // valid, then answers with the saved validity.
            public void onFail(boolean isFromCache, String view, String resultCode, String msg) {
                Log.error("GarlaDexHandler", " hami_pass start saveNotRequestYetTimesAndCallback (), authCS onFail( " + resultCode + ", " + msg + ")");

                onAuthFail(isFromCache,view,resultCode,msg);

                saveNotRequestYetTimes();
            }
        });
    }

    private void onAuthFail(boolean isFromCache, String view, String resultCode, String msg) {
    }

    private void onViewResult(boolean isFromCache, String view) {
    }

    /**
     * Writes an empty JSON array rather than removing the key, so getViews later parses it as zero
     * records.
     */
    private void clearViews() {
        saveString("not_request_yet_views", "[]");
    }


    /**
     * Gets the final yes or no of checkIsGarlaDexUser2.
     */
    public interface CheckUserCallback {
        void onIsHamiUser(boolean isHamiUser);
    }

    /**
     * Gets the outcome of one authentication request, always with the request's cache flag and
     * view on failure.
     */
    public interface AuthCallback {
        void onSuccess(AuthResult hPass);

        void onFail(boolean isFromCache, String view, String resultCode, String msg);
    }

    /**
     * Notified when a success is saved while the previous saved state had expired or never
     * existed.
     */
    public interface ActivatedListener {
        void onActivated();
    }

    /**
     * Joins four Build fields with "|"; if reading them throws, the result is "".
     */
    public String getBuildInfo() {
        String deviceInfo = "";
        try {
            deviceInfo = "" +
                    Build.BRAND +
                    "|" +
                    Build.MODEL +
                    "|" +
                    Build.DEVICE +
                    "|" +
                    Build.HARDWARE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * Reads the save time written on the last confirmed success; a missing or non-numeric value
     * means not valid.
     */
    public boolean isGarlaDexValid() {
        String garlaDexSaveTimeString = getPref("hami_user_save_time");

        long oldTimeMiliseconds = -1;
        try {
            oldTimeMiliseconds = Long.parseLong(garlaDexSaveTimeString);
        } catch (Exception e) {

        }

        if (oldTimeMiliseconds == -1) {
            return false;
        }
        long currentTimeMiliseconds = Calendar.getInstance().getTimeInMillis();
        // Integer division gives whole days; a difference of 29 days and 23 hours gives 29 and
        // stays valid.
        long oldCurrentDiff = currentTimeMiliseconds - oldTimeMiliseconds;

        // Saved Hami Pass state stays valid for 30 days.
        long days = oldCurrentDiff / 86400000L;
        if (days < 30L) {
            return true;
        }
        // Once expired, the save time and success XML are cleared, so this check has side effects
        // and later checks fail fast.
        saveString("hami_user_save_time", "");
        saveString("hami_pass_success_xml", "");
        return false;
    }

    /**
     * Stops later immediate answers; requests already queued keep the callback they captured.
     */
    public void clearCheckCallback() {
        callbackCheckHamiUser = null;

    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Parsed response plus request data; every string field starts as "" so logging never prints
     * null for unset fields.
     */
    public static class AuthResult {
        boolean success = false;
        String view = "";
        String rawXml = "";
        String result = "";
        String message = "";
        UserData userData = null;

        @Override
        public String toString() {
            return " GarlaDexAuthResultObject result : " + result + ", message : " + message + ", userData : " + userData + ", instance = " + super.toString();
        }
    }

    /**
     * Text of the elements inside userData; fields whose elements are absent stay "".
     */
    public static class UserData {
        String nop = "";
        String subNo = "";
        String subType = "";
        String sac = "";
        String transId = "";
        String mac = "";

        @Override
        public String toString() {
            return " GarlaDexUserData nop : " + nop + ", subNo : " + subNo + ", subType : " + subType + ", sac : " + sac + ", transId : " + transId + ", mac : " + mac + ", instance = " + super.toString();
        }
    }

    /**
     * Used by later checks and offline records; records that were already saved keep the view they
     * were saved with.
     */
    public void setDefaultView(String defaultView) {
        this.defaultView = defaultView;
    }
}
