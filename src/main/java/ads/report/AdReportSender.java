/*
 * Sends one ad-event log record to a remote service, built from the ad identifiers and an event
 * label. Each call first cancels the report still in flight, then checks the two ad identifiers.
 * It then logs the event at a level chosen by its label and runs a StringRequestTask that sends
 * the request and hands the text reply to the caller's listener.
 */
package ads.report;

import app.net.ApiRequest;
import app.net.StringParser;
import app.net.StringRequestTask;
import app.service.ConfigManager;
import com.normedex.lib.utils.Log;

public class AdReportSender {

    private ApiRequest request;
    private StringParser result;
    private StringRequestTask reportTask;

    private void cancelPendingTask() {
        if (reportTask != null && !reportTask.isCancelled()) {
            reportTask.cancel(true);
            reportTask = null;
        }
    }

    public void report(String cdata, String platform, String unitIdForAdId, String assetId, String spaceIdForAdClip, String className, String puid, StringRequestTask.StringResultListener listener) {

        // This runs before the checks below, so even a rejected call stops the earlier in-flight
        // report.
        cancelPendingTask();

        // Comparing with "" ignoring case is an emptiness test. An invalid clip id ends the call
        // without a request and without calling the listener.
        if (spaceIdForAdClip == null || spaceIdForAdClip.equalsIgnoreCase("") || spaceIdForAdClip.startsWith("Empty")) {
            Log.error("AdReport", " spaceIdForAdClip is not legal, spaceIdForAdClip = " + spaceIdForAdClip + ", ");
            return;
        }

        // The literal text "null" in any case counts as missing, e.g. "NULL".
        if (unitIdForAdId == null || unitIdForAdId.equalsIgnoreCase("") || unitIdForAdId.equalsIgnoreCase("null")) {
            Log.error("AdReport", " unitIdForAdId is not legal, unitIdForAdId = " + unitIdForAdId + ", log is not send");

            return;
        }

        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("ConfigService"))
                .setApiName("YahooService.InsertYahooAdLog")
                .addParam("cdata", cdata)
                .addParam("platform", platform)
                .addParam("ad_id", unitIdForAdId)
                .addParam("asset_id", assetId)
                .addParam("ad_clip", spaceIdForAdClip)
                .addParam("puid", puid)
                .build();

        // Only the log level depends on cdata: "error" or "schemaError" logs as an error, "noAd"
        // as a warning, and any other label as info.
        if (cdata.equalsIgnoreCase("error") || cdata.equalsIgnoreCase("schemaError"))
            Log.error("AdReport", " 【 " + className + " 】" + " report " + cdata + ", param : " + request.getFormParams());
        else if (cdata.equalsIgnoreCase("noAd"))
            Log.warn("AdReport", " 【 " + className + " 】" + " report " + cdata + ", param : " + request.getFormParams());
        else
            Log.info("AdReport", " 【 " + className + " 】" + " report " + cdata + ", param : " + request.getFormParams());
        
        result = new StringParser();

        if (reportTask == null) {
            reportTask = new StringRequestTask(request, result, listener);
        }
        reportTask.execute(new Void[0]);
    }
}
