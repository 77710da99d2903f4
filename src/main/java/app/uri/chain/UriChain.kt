/*
 * Holds each routing link's state: the URI string, its parsed form, the next link and a clear-top
 * switch. Callers link instances with setNextChain, call resolveUri on the head, and build an
 * intent from whichever link comes back. Subclasses match in resolveChain and turn query
 * parameters into extras through the put helpers.
 */
package app.uri.chain

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.normedex.lib.utils.Log

/**
 * One link in a chain that matches a URI to a target screen. Each link either claims the URI in
 * resolveChain or passes it to the next link. An UnknownUriChain is returned when no link is left.
 */
abstract class UriChain {

    /**
     * Kept in step with androidUri by init, resolveUri, appendParam and replaceUri; buildIntent
     * needs it to be non-empty.
     */
    var uriString : String = ""
        private set

    var androidUri : Uri? = null
        private set
    private var clearTop = false
    protected var nextChain : UriChain? = null
        private set

    protected val uri : Uri? get() = androidUri

    /**
     * Runs before subclass properties are initialised, so defaultUriString overrides must be
     * getters returning constants, as each subclass here does; a backing field would still be null
     * at this point.
     */
    init {
        uriString = defaultUriString
        try {
            androidUri = Uri.parse(uriString)
            Log.info("UriChain", " uriChain(${javaClass.simpleName}) constructor uri = $uriString")
        } catch (e: Exception) { }
    }

    protected abstract val defaultUriString : String

    protected abstract fun resolveChain() : UriChain?

    protected abstract fun createIntent(context: Context) : Intent?

    fun getQueryParam(queryParamName: String) : String {
        // A missing parameter or a null URI yields an empty string, which the put helpers treat as
        // absent.
        val queryParam = (androidUri?.getQueryParameter(queryParamName) ?: "")
        return Uri.decode(queryParam)
    }

    protected fun putBooleanExtra(queryParamName:String, bundleName:String, intent: Intent) {
        val value = getQueryParam(queryParamName)
        Log.debug("UriChain", " queryParamName = $queryParamName, putBooleanBundle($bundleName, $value)")
        if (value.isNotEmpty()) {
            try {
                // toBoolean is true only for "true" in any letter case, so "1" or "yes" stores
                // false rather than being skipped.
                intent.putExtra(bundleName, value.toBoolean())
            } catch (e : Exception) {}
        }
    }

    protected fun putLongExtra(queryParamName: String, bundleName: String, intent: Intent) {
        val value = getQueryParam(queryParamName)
        Log.debug("UriChain", " queryParamName = $queryParamName, putStringBundle($bundleName, $value)")
        if (value.isNotEmpty()) {
            try {
                // A value such as "42" stores 42L; a non-number such as "4x" throws, is caught,
                // and leaves the extra out.
                intent.putExtra(bundleName, value.toLong())
            } catch (e: Exception) {}
        }
    }

    protected fun putStringExtra(queryParamName: String, bundleName: String, intent: Intent) {
        val value = getQueryParam(queryParamName)
        Log.debug("UriChain", " queryParamName = $queryParamName, putStringBundle($bundleName, $value)")
        if (value.isNotEmpty()) {
            intent.putExtra(bundleName, value)
        }
    }

    /**
     * Appends with & and the value as given, and updates both fields only if the parse succeeds;
     * e.g. ...?view=coupon plus (code, X1) gives ...?view=coupon&code=X1. Returns this so calls
     * can be chained.
     */
    fun appendParam(queryParamName: String, value: String) : UriChain {
        try {
            val newUriString = "$uriString&$queryParamName=$value"
            val newUri = Uri.parse(newUriString)
            if (newUri != null) {
                androidUri = newUri
                this.uriString = newUriString
            }
        } catch (e: Exception) {}
        return this
    }

    protected fun createUnknownChain() : UriChain {
        return UnknownUriChain()
    }

    protected val uriStringValue : String
        get() = uriString

    /**
     * An empty string skips resolution and goes straight to UnknownUriChain. A given androidUri is
     * trusted over re-parsing the string.
     */
    fun resolveUri(uriString:String, androidUri: Uri?) : UriChain {
        if (uriString != "") {
            try {
                if (androidUri == null) {
                    this.androidUri = Uri.parse(uriString)
                } else {
                    this.androidUri = androidUri
                }
                this.uriString = uriString
            } catch (e: Exception) {
                return UnknownUriChain()
            }
            // Both fields are set before resolveChain, so getQueryParam in the subclass reads this
            // URI; each forwarding link repeats this step for the next link.
            return resolveChain() ?: UnknownUriChain()
        } else {
            return UnknownUriChain()
        }
    }

    fun buildIntent(context: Context) : Intent? {
        if (uriString.isNotEmpty() && androidUri != null) {
            // When createIntent returns null, the result here is null whatever clearTop says.
            var intent = createIntent(context) ?: return null
            // Re-wrap as a VIEW intent on this chain's uri, keeping the extras
            if (clearTop) {
                // The rebuilt intent keeps only the extras: the component from createIntent is
                // dropped and CLEAR_TOP is the only flag. For example, a coupon intent becomes a
                // VIEW of the URI that still carries key_coupon_number.
                val temp = Intent(Intent.ACTION_VIEW, androidUri)
                temp.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                val bundle = intent.extras
                if (bundle != null) {
                    temp.putExtras(bundle)
                }
                intent = temp
            }
            return intent
        } else {
            return null
        }
    }

    abstract val viewTarget : ViewTarget

    /**
     * Changes only the URI; it does not re-run matching or touch nextChain, so call resolveUri to
     * match again.
     */
    fun replaceUri(uriString: String) {
        this.uriString = uriString
        try {
            androidUri = Uri.parse(uriString)
            Log.info("UriChain", " uriChain(${javaClass.simpleName}) replace uri = $uriString")
        } catch (e: Exception) {
        }
    }

    fun setClearTop(clearTop : Boolean) {
        this.clearTop = clearTop
    }

    /**
     * Replaces any earlier next link; the order of these calls sets the order in which links are
     * tried.
     */
    fun setNextChain(nextChain : UriChain) {
        this.nextChain = nextChain
    }

    enum class ViewTarget {
        VIEW_LOGIN, VIEW_LOGOUT, VIEW_VOD, VIEW_CHANNEL, VIEW_CAMPAIGN, VIEW_REGISTER, VIEW_FORGOT,
        VIEW_FAVORITE, VIEW_MEMBER, VIEW_DEBUG, VIEW_COUPON, VIEW_FILTER, VIEW_SETTING, VIEW_ABOUTME,
        VIEW_PURCHASE, VIEW_INSTRUCTIONS, VIEW_UPDATE, VIEW_STORE, VIEW_SHARE, VIEW_BOOKMARK,
        VIEW_HISTORY, VIEW_DETAIL, VIEW_SCHEDULE, VIEW_MENU, VIEW_SEARCH, VIEW_MEMBER_CENTER,
        VIEW_MSITE_DEEP_LINK, VIEW_WEB_BROWSER, VIEW_CONFIG, UNKNOWN_URI, VIEW_PLAYER
    }

    companion object {

        /**
         * Static form of the instance getQueryParam for a raw string; the string is parsed on each
         * call.
         */
        fun getQueryParam(uriString: String, queryParamName: String) : String {
            val androidUri = Uri.parse(uriString)
            val queryParam = (androidUri?.getQueryParameter(queryParamName) ?: "")
            return Uri.decode(queryParam)
        }
    }
}
