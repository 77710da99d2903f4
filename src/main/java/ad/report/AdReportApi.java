/*
 * Declares the ad-event reporting calls and the settings they depend on; AdReporter implements it.
 * Each report method takes the ad provider, ad id and zone, and the two error variants add an
 * error code. In AdReporter the setters change fields that every later report reads, so they only
 * affect reports sent after the call.
 */
package ad.report;

import org.json.JSONObject;

public interface AdReportApi
{
    public void reportNoAd(String provider, String adId, String zone);
    public void reportRequest(String provider, String adId, String zone);

    public void reportImpression(String provider, String adId, String zone);
    public void reportVipSkip(String provider, String adId, String zone);
    public void reportVideoImpression(String provider, String adId, String zone);
    public void reportVideoClick(String provider, String adId, String zone);

    public void reportServe(String provider, String adId, String zone);
    public void reportError(String provider, String adId, String zone, String errorCode);
    public void reportComplete(String provider, String adId, String zone);
    public void reportDuplicateAd(String provider, String adId, String zone);

    public void reportClick(String provider, String adId, String zone);

    public void reportImgImpression(String provider, String adId, String zone);
    public void reportImgClick(String provider, String adId, String zone);

    public void reportSchemaError(String provider, String adId, String zone, String errorCode);

    /**
     * Passes a named event with JSON parameters straight to analytics, apart from the per-ad
     * reports.
     */
    public void reportFlurry(String eventName, JSONObject params);

    public void setClientData(String clientData);
    public void setDeviceType(String type);

    public void setPuid(String puid);

    public void setFlurryEnabled(boolean enabled);
}
