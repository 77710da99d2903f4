/*
 * Fills placeholder macros in ad URLs with device, app and request values. replaceMacros is the
 * entry point. It first settles an advertising-ID value, falling back to the partner ID. It then
 * substitutes the upper-case bracket macros and the percent-encoded content macros without
 * encoding, and passes the string to replaceRuntimeMacros, which strips the br_ip parameter
 * patterns and fills the lower-case macros with Uri-encoded values. The content fields are
 * instance state set through setters and read on each later call, so setters must run before
 * replaceMacros for their values to appear.
 */
package ads.macro;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.advertising.AdvertisingIdHelper.AdvertisingIdInfo;
import app.mac.MacCache;

import com.normedex.lib.utils.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AdMacroReplacer {


    private final String storeUrlPrefix = "market://details?id=";

    /**
     * Content values read by replaceMacros; a null or empty value leaves the matching macro in the
     * URL.
     */
    private String countriesGroup = "";
    private String genre = "";
    private String age = "";
    private String gender = "";
    private String contentId = "";

    /**
     * Same rule as the content values above: an empty value means [CDN_CODE] or [ASSET_ID] is left
     * in place.
     */
    private String cdnCode = "";
    private String assetId = "";

    /**
     * Public and non-final, so other code can reassign these tokens; replaceMacros reads them on
     * each call.
     */
    public static String cacheBreakerMacro = "[CACHE_BREAKER]";
    public static String deviceIdMacro = "[DEVICEID]";

    public static String aidMacro = "[AID]";
    /**
     * Replaced by 1 when limit ad tracking is on, otherwise by 0.
     */
    public static String lmtMacro = "[LMT]";//limited ad tracking
    /**
     * Removed verbatim before the runtime macros are filled. The first form covers a parameter
     * after another, the second a parameter first in the query: a?x=1&br_ip=[ipaddress]&y=2
     * becomes a?x=1&y=2, and a?br_ip=[ipaddress]&y=2 becomes a?y=2.
     */
    public final static String[] ipParamPatterns = {"&br_ip=[ipaddress]", "br_ip=[ipaddress]&"};


    //perform to replace url
    private String replaceEncoded(String src, String macro, String value) {
        // String.replace throws on a null replacement, so null becomes empty and the macro is
        // erased instead.
        if (value == null) {
            value = "";
        }
        // Uri.encode escapes everything except letters, digits and a few unreserved marks, so Wi
        // Fi/5 becomes Wi%20Fi%2F5 and cannot break the URL structure.
        String valueEncoded = Uri.encode(value);
        // Every occurrence of the macro is replaced, not just the first.
        return src.replace(macro, valueEncoded);
    }



    //perform to replace url
    private String replaceRuntimeMacros(Context context, String googleAdValue, boolean googleAdValueLmt, String input, String ua) {
        // strip the br_ip parameter patterns before replacing the other macros
        for(String patternToRemove : ipParamPatterns) {
            input = input.replace(patternToRemove, "");
        }


        // Each lower-case macro is looked up with contains before any system service is queried,
        // and every value goes through replaceEncoded. The clock is read once for the log and
        // again for the value, so the two can differ.
        if (input.contains("[CACHEBUSTING]")) {
            Log.info("AdReplace", "AdReplace replace ( [CACHEBUSTING] ) to ( " + System.currentTimeMillis() + " )");
            input = replaceEncoded(input, "[CACHEBUSTING]", System.currentTimeMillis()+"");
        }

        // A separate clock read, so [timestamp] may differ from [CACHEBUSTING] in the same URL.
        if (input.contains("[timestamp]")) {
            Log.info("AdReplace", "AdReplace replace ( [timestamp] ) to ( " + System.currentTimeMillis() + " )");
            input = replaceEncoded(input, "[timestamp]", System.currentTimeMillis()+"");
        }

        if (input.contains("[ipaddress]")) {
            try {
                ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                String typeName = networkInfo.getTypeName();
                input = replaceEncoded(input, "[ipaddress]", typeName);
                Log.info("AdReplace", "AdReplace replace ( [ipaddress] ) to ( " + typeName + " )");
            } catch (Exception e) {
                android.util.Log.w("AdReplace", e);
                Log.error("AdReplace", "AdReplace xxxxxx replace ( [ipaddress] ) fail , exception : " + e.getMessage());
            }
        }


        if (input.contains("[cellcarrier]")) {
            try {
                TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                String carrierName = manager.getNetworkOperatorName();
                // An empty operator name erases the macro rather than leaving it.
                input = replaceEncoded(input, "[cellcarrier]", carrierName);
                Log.info("AdReplace", "AdReplace replace ( [cellcarrier] ) to ( " + carrierName + " )");
            } catch (Exception e) {
                android.util.Log.w("AdReplace", e);
                Log.error("AdReplace", "AdReplace xxxxxx replace ( [cellcarrier] ) fail , exception : " + e.getMessage());
            }
        }

        if (input.contains("[osversion]")) {
            String osVersion = Build.VERSION.RELEASE;
            input = replaceEncoded(input, "[osversion]", osVersion);
            Log.info("AdReplace", "AdReplace replace ( [osversion] ) to ( " + osVersion + " )");
        }


        //[sdk_version_string]
        if (input.contains("[sdk_version_string]")) {
            // Receives the same Build.VERSION.RELEASE value as [osversion].
            String osVersion = Build.VERSION.RELEASE;
            input = replaceEncoded(input, "[sdk_version_string]", osVersion);
            Log.info("AdReplace", "AdReplace replace ( [sdk_version_string] ) to ( " + osVersion + " )");
        }

        //[useragent]
        if (input.contains("[useragent]")) {
            // A null ua is turned into empty by replaceEncoded, so [useragent] is erased, while
            // [USERAGENT] in replaceMacros is kept when ua is null.
            input = replaceEncoded(input, "[useragent]", ua);
            Log.info("AdReplace", "AdReplace replace ( [useragent] ) to ( " + ua + " )");
        }

        //[networkconnectiontype]
        if (input.contains("[networkconnectiontype]")) {
            try {
                ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                String typeName = networkInfo.getTypeName();
                input = replaceEncoded(input, "[networkconnectiontype]", typeName);
                Log.info("AdReplace", "AdReplace replace ( [networkconnectiontype] ) to ( " + typeName + " )");
            } catch (Exception e) {
                android.util.Log.w("AdReplace", e);
                Log.error("AdReplace", "AdReplace xxxxxx replace ( [networkconnectiontype] ) fail , exception : " + e.getMessage());
            }
        }

        //[appurl]
        if (input.contains("[appurl]")) {
            // Unlike [APP_STOREURL], this has no null check on context, so a null context throws
            // here when [appurl] is present.
            input = replaceEncoded(input, "[appurl]", storeUrlPrefix+context.getPackageName());
        }

        // googleAdValue may already be the partner ID fallback, so [unhashedGoogleAdID] can
        // receive the partner ID; when both are empty, it and [do_not_track_flag] stay in the URL.
        boolean gaidAvailable = googleAdValue != null && !googleAdValue.equals("");
        if (gaidAvailable && input.contains("[unhashedGoogleAdID]")) {
            input = replaceEncoded(input, "[unhashedGoogleAdID]", googleAdValue);
        }

        if (gaidAvailable && input.contains("[do_not_track_flag]")) {
            // Written as true or false. With tracking limited, googleAdValue holds the partner ID,
            // so true is written only when that ID is non-empty.
            input = replaceEncoded(input, "[do_not_track_flag]", googleAdValueLmt+"");
        }

        if (input.contains("[appbundle]")) {
            input = replaceEncoded(input, "[appbundle]", context.getPackageName());
        }

        return input;
    }


    /**
     * replace the url macros
     * @param partnerId  used for [AID] when no Google Ad ID is available
     * @param context
     * @param input
     * @param ipAddress  value for [IPADDRESS]
     * @param gaid  Google Ad ID
     * @param ua  useragent
     */
    public String replaceMacros(String partnerId, Context context, String input, String ipAddress, AdvertisingIdInfo gaid, String ua) {
        // Null input returns null at once; macros that need a null ua, ipAddress or context are
        // skipped below, except the runtime ones that use context.
        if (input == null) {
            return null;
        }

        //Google Ad ID ...
        String googleAdValue = null;
        boolean googleAdValueLmt = false;
        String lmtParamValue = "0";
        // Worked cases: gaid with tracking allowed gives its ID and lmt 0; gaid with tracking
        // limited gives no ID and lmt 1; no gaid gives no ID and lmt 0.
        if (gaid != null) {
            googleAdValueLmt = gaid.isLimitAdTrackingEnabled();
            if (googleAdValueLmt) {
                lmtParamValue = "1";
            } else {
                googleAdValue = gaid.getAdvertisingId();
            }
        }
        //Google Ad ID , end
        if (googleAdValue == null || googleAdValue.equals("")) {
            // Any missing or empty ID, including the limited-tracking case, falls back to
            // partnerId, which may itself be null.
            googleAdValue = partnerId;
        }

        //input replace [CACHE_BREAKER]
        if (input.contains(cacheBreakerMacro)) {
            // Inserted without encoding, since a millisecond count is only digits.
            long currentTime = System.currentTimeMillis();
            input = input.replace(cacheBreakerMacro, currentTime+"");
            Log.info("AdReplace", "AdReplace replace ( " + cacheBreakerMacro + " ) to ( " +  currentTime + " )");
        }

        //input replace [AID]
        if (input.contains(aidMacro) && googleAdValue != null && !googleAdValue.equalsIgnoreCase("")) {
            // Substituted without URL encoding; skipped entirely when neither the ad ID nor
            // partnerId has a value.
            input = input.replace(aidMacro, googleAdValue);
            Log.info("AdReplace", "AdReplace replace ( " + aidMacro + " ) to ( " +  googleAdValue + " )");
        }

        //input replace [DEVICEID]
        if (input.contains(deviceIdMacro)) {
            // The MAC comes from MacCache; when it is missing, [DEVICEID] stays in the URL and an
            // error is logged.
            String macAddressToUse = MacCache.getDefault().getCachedMac();
            if (macAddressToUse != null && !macAddressToUse.equalsIgnoreCase("")) {
                Log.info("AdReplace", "AdReplace replace ( " + deviceIdMacro + " ) to ( " + macAddressToUse + " )");
                input = input.replace(deviceIdMacro, macAddressToUse);
            } else {
                Log.error("AdReplace", "AdReplace replace ( " + deviceIdMacro + " ) fail, macAddress not found : " + macAddressToUse);
            }
        }

        //input replace [LMT]
        if (input.contains(lmtMacro)) {
            // [LMT] is filled whenever present, with 0 if gaid is null.
            input = input.replace(lmtMacro, lmtParamValue);
            Log.info("AdReplace", "AdReplace replace ( " + lmtMacro + " ) to ( " + lmtParamValue + " )");
        }

        //input replace [USERAGENT]
        if (input.contains("[USERAGENT]") && ua != null) {
            // Goes in without encoding, unlike [useragent] in the runtime pass.
            input = input.replace("[USERAGENT]", ua);
            Log.info("AdReplace", "AdReplace replace ( [USERAGENT] ) to ( " + ua + " )");
        }

        //input replace [APP_STOREURL]
        if (input.contains("[APP_STOREURL]") && context != null) {
            input = input.replace("[APP_STOREURL]", storeUrlPrefix + context.getPackageName());
            Log.info("AdReplace", "AdReplace replace ( [APP_STOREURL] ) to ( " + storeUrlPrefix + context.getPackageName() + " )");
        }


        //input replace [APPNAME]
        if (input.contains("[APPNAME]") && context != null) {
            input = input.replace("[APPNAME]", context.getPackageName());
            Log.info("AdReplace", "AdReplace replace ( [APPNAME] ) to ( " + context.getPackageName() + " )");
        }

        //input replace [IPADDRESS]
        if (input.contains("[IPADDRESS]") && ipAddress != null) {
            input = input.replace("[IPADDRESS]", ipAddress);
            Log.info("AdReplace", "AdReplace replace ( [IPADDRESS] ) to ( " + ipAddress + " )");
        }

        //input replace [dn]
        String deviceInfo = Build.MANUFACTURER;
        if (deviceInfo == null || deviceInfo.equals("")) {
            deviceInfo = "acme";
        }
        deviceInfo += "," + Build.BRAND;
        deviceInfo += "," + Build.MODEL;

        if (input.contains("[dn]") && deviceInfo != null) {
            // Both spellings get the same unencoded string, commas included.
            input = input.replace("[dn]", deviceInfo);
        }
        if (input.contains("[DN]") && deviceInfo != null) {
            input = input.replace("[DN]", deviceInfo);
        }


        // Reused by each content macro below.
        String encodedVal = "";
        //for contentBuy only
        if (input.contains("%5Bgenres%5D")) {//[genres]
            if (genre != null && !genre.equals("")) {
                try {
                    encodedVal = URLEncoder.encode(genre, "UTF-8");
                    input = input.replace("%5Bgenres%5D", encodedVal);//[genres]
                    Log.info("AdReplace", "AdReplace replace ( %5Bgenres%5D ) to encoded ( " + encodedVal + " ), original genre = " + genre);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        if (input.contains("%5Bcountries%5D")) {//[countries]
            if (countriesGroup != null && !countriesGroup.equals("")) {
                try {
                    encodedVal = URLEncoder.encode(countriesGroup, "UTF-8");
                    input = input.replace("%5Bcountries%5D", encodedVal);//[countries]
                    Log.info("AdReplace", "AdReplace replace ( %5Bcountries%5D ) to encoded ( " + encodedVal + " ), original countriesGroup = " + countriesGroup);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        }
        // Same pattern as genres; age and gender start empty, so these macros stay in the URL
        // unless the fields hold a value.
        if (input.contains("%5Bage%5D")) {//[age]
            if (age != null && !age.equals("")) {
                try {
                    encodedVal = URLEncoder.encode(age, "UTF-8");
                    input = input.replace("%5Bage%5D", encodedVal);///[age]
                    Log.info("AdReplace", "AdReplace replace ( %5Bage%5D ) to encoded ( " + encodedVal + " ), original age = " + age);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        }

        if (input.contains("%5Bgender%5D")) {//[gender]
            if (gender != null && !gender.equals("")) {
                try {
                    encodedVal = URLEncoder.encode(gender, "UTF-8");
                    input = input.replace("%5Bgender%5D", encodedVal);///[gender]
                    Log.info("AdReplace", "AdReplace replace ( %5Bgender%5D ) to encoded ( " + encodedVal + " ), original gender = " + gender);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        }


        // Content ID, CDN code and asset ID are inserted without encoding, and only when
        // non-empty.
        if (input.contains("[CONTENT_ID]")) {
            if (contentId==null || contentId.equals("")) {
                //nothing replace..
            } else {
                input = input.replace("[CONTENT_ID]", contentId);
                Log.info("AdReplace", " replace ( [CONTENT_ID] ) to  ( " + contentId + " )");
            }

        }


        if (input.contains("[CDN_CODE]")) {
            if (cdnCode==null || cdnCode.equals("")) {
                //nothing replace..
            } else {
                input = input.replace("[CDN_CODE]", cdnCode);
                Log.info("AdReplace", " replace ( [CDN_CODE] ) to  ( " + cdnCode + " )");
            }

        }

        if (input.contains("[ASSET_ID]")) {
            if (assetId==null || assetId.equals("")) {
                //nothing replace..
            } else {
                input = input.replace("[ASSET_ID]", assetId);
                Log.info("AdReplace", " replace ( [ASSET_ID] ) to  ( " + assetId + " )");
            }

        }


        Log.info("AdReplace", " \n");
        // Runtime macros run last on the already substituted string. They receive the resolved ad
        // ID value and the LMT flag, so any lower-case macro token inside a value inserted above
        // is also replaced.
        String result = replaceRuntimeMacros(context, googleAdValue, googleAdValueLmt, input, ua);
        Log.info("AdReplace", "AdReplace replace url result \n " + result + "\n");
        return result;
    }


    //for contentBuy only
    public void setGenre(String genre) {
        // A null genre is treated by replaceMacros the same as an empty one.
        this.genre = genre;
        Log.debug("AdReplace", " setGenre ( " + this.genre + " ), for contentBuy");
    }


    //for contentBuy only
    public void setCountriesGroup(String countriesGroup) {
        this.countriesGroup = countriesGroup;
        Log.debug("AdReplace", " setCountriesGroup ( " + this.countriesGroup + " ), for contentBuy");
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
        Log.debug("AdReplace", " setContentId ( " + this.contentId + " )");
    }

    public void setCdnCode(String cdnCode) {
        this.cdnCode = cdnCode;
        Log.debug("AdReplace", " setCdnCode ( " + this.cdnCode + " )  ");
    }

    /**
     * Null is stored as empty, which replaceMacros treats like a missing value: [ASSET_ID] stays
     * in the URL.
     */
    public void setAssetId(String assetId) {
        if (assetId==null) {
            this.assetId = "" ;
        } else {
            this.assetId = assetId;
        }

        Log.debug("AdReplace", " setAssetId ( " + this.assetId + " )");
    }

}
