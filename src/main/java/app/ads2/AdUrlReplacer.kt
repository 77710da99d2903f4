/*
 * Fills ad-tag URLs with device, app and content values. create reads package name, IP, carrier,
 * advertising ids, user agent, device name and network type once from the Context, each in its own
 * try block, so one failure only leaves that field at its empty default. buildUrl then passes the
 * URL through five substitution steps, and every one of them goes through replacePlaceholder.
 * Content values arrive later through the interface setters and are read again on each buildUrl
 * call. A placeholder whose value is empty stays in the URL untouched.
 */
package app.ads2

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.normedex.lib.utils.Log
import java.net.URLEncoder

/**
 * Instances come only from create, since the constructor is private. All state is held in mutable
 * fields that start as empty strings or false.
 */
class AdUrlReplacer private constructor(): AdUrlsReplaceUtils {
    private val storeUrlPrefix = "market://details?id="
    private var deviceId = ""
    private var puid = ""
    private var googleAaid = ""
    /**
     * When true, buildUrl clears googleAaid. [LMT] then gets 1 and [do_not_track_flag] gets true.
     */
    private var limitAdTracking = false
    private var carrierName = ""
    private var userAgent = ""
    private var ipAddress = ""
    private var packageName = ""
    private var networkConnectTypeName = ""
    private var countriesForContentBuy = ""
    private var genresForContentBuy = ""
    private var ageForContentBuy = ""
    private var genderForContentBuy = ""
    private var deviceInfo = ""
    private var contentId = ""
    private var assetId = ""
    private var cdnCode = ""
    companion object {
        // url parameters that carry the client ip address
        private val ipParamPatterns = arrayOf("&br_ip=[ipaddress]", "br_ip=[ipaddress]&")

        /**
         * deviceId is assigned outside any try block. Every other field is filled inside its own
         * try block that swallows the failure. After this, the device fields change only through
         * setDetectedIp, setConnectionType and setAdvertisingId.
         */
        fun create(context: Context, googleAAID:String, isLimitAdTracking:Boolean, puid: String, deviceId: String, detectIp:String): AdUrlsReplaceUtils {
            val instance = AdUrlReplacer()

            try {
                val packageName = context.packageName
                Log.i("AdUrlsReplaceUtils", " create instance, packageName = $packageName")
                instance.packageName = packageName
                Log.i("AdUrlsReplaceUtils", " create instance, detectIp = $detectIp")
                instance.setDetectedIp(detectIp)
            }catch (e:Exception){

            }

            try {
                val tm = context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val carrierName = tm.networkOperatorName
                Log.i("AdUrlsReplaceUtils", " create instance, carrierName(networkOperatorName) = $carrierName")
                instance.carrierName = carrierName
            }catch (e:Exception){

            }

            try {
                instance.puid = puid
                instance.setAdvertisingId(googleAAID, isLimitAdTracking)
            }catch (e:Exception){

            }

            instance.deviceId = deviceId

            try {
                // user agent
                var userAgent : String? = WebSettings.getDefaultUserAgent(context)
                // Falls back to a WebView's own user agent string and then to an empty string. The
                // empty string leaves [useragent] and [USERAGENT] unreplaced.
                if (userAgent == null)
                    userAgent = WebView(context).settings.userAgentString
                if (userAgent == null)
                    userAgent = ""
                Log.i("AdUrlsReplaceUtils", " user agent = $userAgent")
                instance.userAgent = userAgent
            }catch (e:Exception){
            }

            try {
                var deviceName = android.os.Build.MANUFACTURER
                if (deviceName == null || deviceName == "")
                    // An empty or null manufacturer is replaced with a fixed name, so the first
                    // field of the maker,brand,model string is never empty.
                    deviceName = "acme"
                val deviceInfo =
                        deviceName + "," + android.os.Build.BRAND + "," + android.os.Build.MODEL
                instance.deviceInfo = deviceInfo
            }catch (e:Exception){
            }

            try {
                val cm = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                // Android 6.0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From Android 6.0 the type comes from the active network's capabilities.
                    // Cellular gives MOBILE and anything else gives WIFI. Ethernet overrides both,
                    // so a device with wired and cellular transports reports ETHERNET.
                    val nwInfo: Network? = cm.activeNetwork
                    val capabilities = cm.getNetworkCapabilities(nwInfo)
                    val isWIFI = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
                    val isEthernet = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ?:false
                    if (capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?:false) {
                        instance.networkConnectTypeName = "MOBILE"
                    } else {
                        instance.networkConnectTypeName = "WIFI"
                    }
                    if (isEthernet) {
                        instance.networkConnectTypeName = "ETHERNET"
                    }

                    Log.i("AdUrlsReplaceUtils", " networkConnectTypeName = ${instance.networkConnectTypeName}")
                } else {
                    // Older releases use the active NetworkInfo type name as it is. With no active
                    // network the type is an empty string.
                    val activeNetwork = cm.activeNetworkInfo

                    instance.setConnectionType(activeNetwork?.typeName ?: "")
                }

            }catch (e:Exception){
                Log.e("AdUrlsReplaceUtils", " connectivityManager Exception : ${e.message}")
            }

            return instance
        }
    }

    /**
     * Matches the percent-encoded forms of the macros, such as %5Bgenres%5D for [genres], because
     * these macros sit inside an already encoded URL. The values are URL-encoded too, so the genre
     * "action drama" becomes action+drama. Each macro has its own try block, so one encoding
     * failure skips only that macro.
     */
    private fun appendContentBuyParams(newStringBuild: String) : String {
        var newStringBuild = newStringBuild
        try{
            val genresEncoded = URLEncoder.encode(genresForContentBuy, "UTF-8")
            newStringBuild = replacePlaceholder("%5Bgenres%5D", newStringBuild, "encoded_genre_for_content_buy", genresEncoded)
        }catch (e: Exception){}

        try{
            val countriesEncoded = URLEncoder.encode(countriesForContentBuy, "UTF-8")
            newStringBuild = replacePlaceholder("%5Bcountries%5D", newStringBuild, "encoded_country_for_content_buy", countriesEncoded)
        }catch (e: Exception){}

        try{
            val ageEncoded = URLEncoder.encode(ageForContentBuy, "UTF-8")
            newStringBuild = replacePlaceholder("%5Bage%5D", newStringBuild, "encoded_age_for_content_buy", ageEncoded)
        }catch (e: Exception){}

        try{
            val genderEncoded = URLEncoder.encode(genderForContentBuy, "UTF-8")
            newStringBuild = replacePlaceholder("%5Bgender%5D", newStringBuild, "encoded_gender_for_content_buy", genderEncoded)
        }catch (e: Exception){}
        return newStringBuild
    }

    /**
     * Values come from setContentId and setAssetId and are inserted as given, without encoding.
     */
    private fun replaceContentPlaceholders(newStringBuild: String) : String {
        var newStringBuild = newStringBuild
        newStringBuild = replacePlaceholder("[CONTENT_ID]", newStringBuild, "content_id", contentId)
        newStringBuild = replacePlaceholder("[ASSET_ID]", newStringBuild, "asset_id", assetId)
        newStringBuild = replacePlaceholder("[CDN_CODE]", newStringBuild, "cdn_code", cdnCode)
        return newStringBuild
    }

    /**
     * This is the single substitution step every other method uses. Nothing happens when the
     * placeholder is absent. A null or empty value is only logged and leaves the placeholder in
     * place. Otherwise every occurrence is replaced. Matching is exact and case-sensitive, so
     * [useragent] and [USERAGENT] need separate calls.
     */
    private fun replacePlaceholder(placeholder: String, newStringBuild: String, infoProperty: String, infoValue: String?): String {
        var newStringBuild = newStringBuild
        if (newStringBuild.contains(placeholder)) {
            if (infoValue == null || infoValue.isEmpty()) {
                Log.e("AdUrlsReplaceUtils", " replace $placeholder error, $infoProperty = <$infoValue>")
            } else {
                Log.d("AdUrlsReplaceUtils", " replace $placeholder to ( $infoProperty = $infoValue )")
                newStringBuild = newStringBuild.replace(placeholder, infoValue!!) // basic url
            }
        }
        return newStringBuild
    }

    private fun replaceDeviceParams(newStringBuild: String): String {
        var newStringBuild = newStringBuild
        // One timestamp serves both [CACHEBUSTING] and [timestamp], so the two carry the same
        // value within one URL.
        val cachebusting = System.currentTimeMillis().toString()
        newStringBuild = replacePlaceholder("[CACHEBUSTING]", newStringBuild, "current_time", cachebusting)
        newStringBuild = replacePlaceholder("[timestamp]", newStringBuild, "current_time", cachebusting)
        newStringBuild = replacePlaceholder("[ipaddress]", newStringBuild, "ip_address", ipAddress)
        newStringBuild = replacePlaceholder("[cellcarrier]", newStringBuild, "carrier_name", carrierName)
        newStringBuild = replacePlaceholder("[osversion]", newStringBuild, "Build.VERSION.RELEASE", Build.VERSION.RELEASE)
        newStringBuild = replacePlaceholder("[sdk_version_string]", newStringBuild, "Build.VERSION.RELEASE", Build.VERSION.RELEASE)
        newStringBuild = replacePlaceholder("[useragent]", newStringBuild, "user_agent", userAgent)
        newStringBuild = replacePlaceholder("[networkconnectiontype]", newStringBuild, "network_connect_type_name", networkConnectTypeName)
        newStringBuild = replacePlaceholder("[appurl]", newStringBuild, "googlePlayStoreURL", storeUrlPrefix + packageName)
        // With no advertising id, including after buildUrl cleared it for limited tracking, the
        // puid is sent in its place.
        newStringBuild = if (googleAaid.isEmpty()) {
            replacePlaceholder("[unhashedGoogleAdID]", newStringBuild, "puid", puid)
        } else {
            replacePlaceholder("[unhashedGoogleAdID]", newStringBuild, "google_aaid", googleAaid)
        }
        // Written here as true or false, while [LMT] gets 1 or 0.
        newStringBuild = replacePlaceholder("[do_not_track_flag]", newStringBuild, "isUserLimitAdTrack", "$limitAdTracking")
        newStringBuild = replacePlaceholder("[appbundle]", newStringBuild, "app_package_name", packageName)
        return newStringBuild
    }

    private fun replaceDeviceIdentifiers(newStringBuild: String): String {
        var newStringBuild = newStringBuild
        newStringBuild = replacePlaceholder("[LMT]", newStringBuild, "limit_track", if (limitAdTracking) "1" else "0")
        newStringBuild = if (googleAaid.isEmpty()) {
            replacePlaceholder("[AID]", newStringBuild, "puid", puid)
        } else {
            replacePlaceholder("[AID]", newStringBuild, "google_aaid", googleAaid)
        }
        newStringBuild = replacePlaceholder("[DEVICEID]", newStringBuild, "device_id", deviceId)
        // Read separately from the timestamp in replaceDeviceParams, so [CACHE_BREAKER] can differ
        // from [CACHEBUSTING] by a few milliseconds.
        newStringBuild = replacePlaceholder("[CACHE_BREAKER]", newStringBuild, "current_time", System.currentTimeMillis().toString())
        newStringBuild = replacePlaceholder("[USERAGENT]", newStringBuild, "user_agent", userAgent)
        newStringBuild = replacePlaceholder("[APP_STOREURL]", newStringBuild, "google_play_store_link", storeUrlPrefix + packageName)
        newStringBuild = replacePlaceholder("[APPNAME]", newStringBuild, "package_name", packageName)
        newStringBuild = replacePlaceholder("[IPADDRESS]", newStringBuild, "ip_address", ipAddress)
        return newStringBuild
    }

    private fun replaceDnPlaceholders(newStringBuild: String): String {
        var newStringBuild = newStringBuild

        // Both letter cases take the manufacturer,brand,model string built in create.
        newStringBuild = replacePlaceholder("[dn]", newStringBuild, "uc_funnel_dn_replacement", deviceInfo)
        newStringBuild = replacePlaceholder("[DN]", newStringBuild, "uc_funnel_dn_replacement", deviceInfo)
        return newStringBuild
    }

    /**
     * The steps run in a fixed order: identifiers, device name, content-buy values, content ids,
     * then device parameters. Each step touches only its own macros. An empty input returns an
     * empty string without changing any state.
     */
    override fun buildUrl(originalURL: String): String {
        if (originalURL.isEmpty()) return ""
        // with limited ad tracking the advertising id is not sent
        if(limitAdTracking) {
            // This clears the stored id for good. Later calls also fall back to puid until
            // setAdvertisingId is called again.
            googleAaid = ""
        }
        val stringBuilder = originalURL
        var newStringBuild = stringBuilder
        newStringBuild = replaceDeviceIdentifiers(newStringBuild)
        newStringBuild = replaceDnPlaceholders(newStringBuild)
        newStringBuild = appendContentBuyParams(newStringBuild)
        newStringBuild = replaceContentPlaceholders(newStringBuild)
        newStringBuild = replaceDeviceParams(newStringBuild)

        val adTagUrl = newStringBuild
        return adTagUrl
    }

    /**
     * This is also the only way to restore an id that buildUrl cleared. It takes effect only when
     * isLimitAdTracking is false.
     */
    fun setAdvertisingId(aaid: String, isLimitAdTracking: Boolean) {
        limitAdTracking = isLimitAdTracking
        googleAaid = aaid
    }

    /**
     * Read on each buildUrl call for [CONTENT_ID]. An empty id leaves the macro in place.
     */
    override fun setContentId(contentId: String) {
        this.contentId = contentId
    }

    override fun setAssetId(assetId: String) {
        this.assetId = assetId
    }

    override fun setCountries(countriesGroup: String) {
        countriesForContentBuy = countriesGroup
    }

    override fun setGenre(genre: String) {
        genresForContentBuy = genre
    }

    /**
     * Stored as given. It fills [ipaddress] and [IPADDRESS] on the next buildUrl call.
     */
    fun setDetectedIp(ipFromGetConfig: String) {
        ipAddress = ipFromGetConfig
    }

    fun setConnectionType(networkConnectTypeName: String) {
        this.networkConnectTypeName = networkConnectTypeName
    }
}
