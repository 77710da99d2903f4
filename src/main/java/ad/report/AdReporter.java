/*
 * Sends ad events through AdReportSender and, when the analytics flag is on, mirrors them to
 * Analytics. Each public report method maps to a fixed type string and goes through reportEvent,
 * or through reportErrorEvent for the two error kinds, which join the error code onto the zone.
 * Request and no-ad reports are first sampled by passRatio against a 0–10 ratio. Device type,
 * client data and puid are instance state set by the setters and read on every send.
 */
package ad.report;

import android.os.Build;

import ads.report.AdReportSender;
import analytics.Analytics;
import app.net.StringRequestTask;
import app.settings2.SettingManager;

import com.normedex.lib.utils.Log;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

import text.validation.StringUtils;

public class AdReporter implements AdReportApi
{
    private boolean disabled = false;

    /**
     * Sampling ratios in tenths for request and no-ad reports; the default 10 sends all of them,
     * and the setters clamp new values to 0–10.
     */
    private int requestRatio = 10;
    private int noAdRatio = 10;
    /**
     * Default platform string with the mobile prefix; setDeviceType only swaps the prefix and
     * keeps the Build fields.
     */
    private String deviceType = "mobile|" + Build.BRAND + "|" + Build.MODEL + "|" + Build.DEVICE + "|" + Build.HARDWARE;
    private String clientData = "";
    private String extra = "";
    private boolean flurryEnabled = false;
    private String puid = "";
    /**
     * Shared result handler for every send: successful responses are ignored and HTTP errors are
     * only logged here.
     */
    private final StringRequestTask.StringResultListener reportListener = new StringRequestTask.StringResultListener() {


        @Override
        public void onSuccess(String result) {
        }

        @Override
        public void onHttpError(int code, String error) {
            Log.error("AdReport", " litvReportListener onInternetError ");
        }
    };

    /**
     * Builds the analytics parameter map; each argument that StringUtils reports as empty is left
     * out, so the map may hold any subset of keys. The event type goes under cdata, the device
     * string under platform and the client data under asset_id.
     */
    private HashMap<String, String> buildParams(String type, String device, String adId, String clientData, String zone, String extra)
    {
        HashMap<String, String> params = new HashMap<>();

        if (!StringUtils.isEmpty(type))
            params.put("cdata", type);

        if (!StringUtils.isEmpty(device))
            params.put("platform", device);

        if (!StringUtils.isEmpty(adId))
            params.put("ad_id", adId);

        if (!StringUtils.isEmpty(clientData))
            params.put("asset_id", clientData);

        // When both zone and extra are set, ad_clip becomes zone|extra and puid is not added;
        // otherwise ad_clip is zone alone and puid is added if set. reportEvent passes an empty
        // extra, so its events carry puid, while reportErrorEvent passes the error code: zone Z1
        // with code 404 gives ad_clip Z1|404 and no puid.
        if (!StringUtils.isEmpty(zone) && !StringUtils.isEmpty(extra))
        {
            params.put("ad_clip", zone + "|" + extra);
        }
        else
        {
            if (!StringUtils.isEmpty(zone))
                params.put("ad_clip", zone);
            if (!StringUtils.isEmpty(puid)) {
                params.put("puid", puid);
            }

        }

        return params;
    }

    /**
     * Draws a uniform integer n in [min, max] and passes when n <= ratio. With min 1 and max 10,
     * ratio 3 passes on n = 1, 2 or 3, about 30% of calls; ratio 10 always passes and ratio 0
     * never does.
     */
    private boolean passRatio(int ratio, int min, int max)
    {
        Random r = new Random();
        int n = r.nextInt(max - min + 1) + min;
        return (n <= ratio);
    }

    /**
     * Same flow as reportEvent, except that the sender's zone field carries zone|errorCode and the
     * analytics copy gets the error code as extra.
     */
    private void reportErrorEvent(String provider, String type, String adId, String zone, String errorCode) {
        if (disabled)
            return;

        AdReportSender sender = new AdReportSender();
        // Falls back to the puid stored in SettingManager when none is set; the value is kept in
        // the field, and re-read on later reports while it is still empty.
        if (puid == null || puid.equalsIgnoreCase("")){
            puid = SettingManager.getInstance().getPuid();
        }
        sender.report(type, deviceType, adId, clientData, zone + "|" + errorCode, provider, puid, reportListener);


        if (flurryEnabled)
            Analytics.logEvent("LiAds", buildParams(type, deviceType, adId, clientData, zone, errorCode));
    }

    /**
     * Sends one event of the given type with the current deviceType, clientData and puid, then
     * logs the same data to analytics only when flurryEnabled is true. Nothing is sent while
     * disabled is true.
     */
    private void reportEvent(String provider, String type, String adId, String zone)
    {
        if (disabled)
            return;

        AdReportSender sender = new AdReportSender();
        if (puid == null || puid.equalsIgnoreCase("")){

            puid = SettingManager.getInstance().getPuid();
        }
        sender.report(type, deviceType, adId, clientData, zone, provider, puid, reportListener);

        if (flurryEnabled)
            Analytics.logEvent("LiAds", buildParams(type, deviceType, adId, clientData, zone, ""));
    }

    @Override
    public void reportNoAd(String provider, String adId, String zone)
    {
        // A 1–10 draw, so noAdRatio is the number of tenths of no-ad reports that get sent;
        // blocked ones are only logged.
        if (!passRatio(noAdRatio, 1, 10))
        {
            Log.error("AdReport", " report noAd blocked by ratio = " + noAdRatio + ", title = " + provider + ", unitId = " + adId + ", spaceId = " + zone);
            return;
        }
        reportEvent(provider, "noAd", adId, zone);
    }

    @Override
    public void reportRequest(String provider, String adId, String zone)
    {
        if (!passRatio(requestRatio, 1, 10))
        {
            Log.error("AdReport", " report request blocked by ratio = " + requestRatio + ", title = " + provider + ", unitId = " + adId + ", spaceId = " + zone);
            return;
        }
        reportEvent(provider, "request", adId, zone);
    }

    @Override
    public void setDeviceType(String type)
    {
        // Null, empty or unrecognised types leave deviceType unchanged; matching is
        // case-insensitive, but the prefix keeps the caller's casing.
        if (type == null || type.equals(""))
            return;

        if ((type.equalsIgnoreCase("mobile")) || (type.equalsIgnoreCase("pad")) || (type.equalsIgnoreCase("tv")))
            deviceType = type + "|" + Build.BRAND + "|" + Build.MODEL + "|" + Build.DEVICE + "|" + Build.HARDWARE;
    }

    @Override
    public void reportFlurry(String eventName, JSONObject params)
    {
        if (!flurryEnabled)
            return;

        Log.debug("AdReport", " reportFlurry, eventName = " + eventName + ", params : " + params);

        Analytics.logJsonEvent(eventName, params);
    }

    public void setNoAdRatio(int noAdRatio)
    {
        // Out-of-range values are clamped, e.g. 15 becomes 10 and -2 becomes 0.
        if (noAdRatio < 0)
            noAdRatio = 0;
        if (noAdRatio > 10)
            noAdRatio = 10;

        Log.warn("AdReport", " set no ad ratio = " + noAdRatio);

        this.noAdRatio = noAdRatio;
    }

    public void setRequestRatio(int requestRatio)
    {
        if (requestRatio < 0)
            requestRatio = 0;
        if (requestRatio > 10)
            requestRatio = 10;

        Log.warn("AdReport", " set request ratio = " + requestRatio);

        this.requestRatio = requestRatio;
    }


    @Override
    public void reportImpression(String provider, String adId, String zone) {
        reportEvent(provider, "impression", adId, zone);
    }

    @Override
    public void reportVipSkip(String provider, String adId, String zone) {
        reportEvent(provider, "vipSkip", adId, zone);
    }

    @Override
    public void reportVideoImpression(String provider, String adId, String zone) {
        reportEvent(provider, "videoImpression", adId, zone);
    }

    @Override
    public void reportVideoClick(String provider, String adId, String zone) {
        reportEvent(provider, "videoClick", adId, zone);
    }

    @Override
    public void reportServe(String provider, String adId, String zone) {
        reportEvent(provider, "serve", adId, zone);
    }

    @Override
    public void setFlurryEnabled(boolean flurryEnabled)
    {
        this.flurryEnabled = flurryEnabled;
    }

    @Override
    public void reportError(String provider, String adId, String zone, String errorCode) {
        reportErrorEvent(provider, "error", adId, zone, errorCode);
    }

    @Override
    public void reportComplete(String provider, String adId, String zone) {
        reportEvent(provider, "complete", adId, zone);
    }

    @Override
    public void reportDuplicateAd(String provider, String adId, String zone) {
        reportEvent(provider, "duplicateAd", adId, zone);
    }

    @Override
    public void setClientData(String clientData) {
        this.clientData = clientData;
    }

    @Override
    public void reportClick(String provider, String adId, String zone) {
        reportEvent(provider, "click", adId, zone);
    }

    @Override
    public void reportImgImpression(String provider, String adId, String zone) {
        reportEvent(provider, "imgImpression", adId, zone);
    }

    @Override
    public void reportImgClick(String provider, String adId, String zone) {
        reportEvent(provider, "imgClick", adId, zone);
    }

    @Override
    public void reportSchemaError(String provider, String adId, String zone, String errorCode) {
        reportErrorEvent(provider, "schemaError", adId, zone, errorCode);
    }

    @Override
    public void setPuid(String puid) {
        this.puid = puid;
    }
}
