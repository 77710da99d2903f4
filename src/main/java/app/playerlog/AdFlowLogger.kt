/*
 * Writes ad events from the tracker callbacks as timestamped, numbered text into primaryView and
 * secondaryView, and also to the debug log. Most ad callbacks go through appendLog, and appendLog
 * builds each entry with getLogPrefixString. The content callbacks only reach Log.info and never
 * touch the views. The resume, progress and package callbacks write nothing. The counter logCount
 * is shared by every entry.
 */
package app.playerlog

import android.annotation.SuppressLint
import android.widget.TextView
import com.normedex.lib.utils.Log
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A logger print ad flow.
 */
@SuppressLint("SetTextI18n")
class AdFlowLogger : AnalyticsTracker() {

    /**
     * Output target; while it is null, the safe calls below skip it and only the debug log
     * receives entries.
     */
    var primaryView: TextView? = null
        set(value) {
            field = value
        }
    private var secondaryView: TextView? = null

    private var logCount = 0
    /**
     * Shows a 24-hour time of day with no date, so entries from different days cannot be told
     * apart.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.TAIWAN)
    /**
     * Each label is written after "cdata :" in the entry, so it names the event that produced the
     * line.
     */
    private val requestLabel = "request"
    private val serveLabel = "serve"
    private val impressionLabel = "impression"
    private val noAdLabel = "noAd"
    private val errorLabel = "error"
    private val duplicateAdLabel = "duplicateAd"
    private val schemaErrorLabel = "schemaError"
    private val clickLabel = "click"
    private val completeLabel = "complete"
    private val imgClickLabel = "imgClick"

    override fun onInit() {
    }

    override fun onRelease() {
    }

    /**
     * Written raw, without a timestamp or counter; a null list prints as "null".
     */
    override fun onTimeCodes(timeCodes: ArrayList<Int>?, minInterval: Int) {
        appendToViews(" minInterval = $minInterval, timeCodes = $timeCodes\n\n")
    }

    override fun onAdRequest(contentInfo: ContentInfo, adInfo: AdInfo) {
        appendLog(requestLabel, adInfo, "")
    }

    override fun onAdServe(contentInfo: ContentInfo, adInfo: AdInfo) {
        appendLog(serveLabel, adInfo, "")
    }

    override fun onAdImpression(contentInfo: ContentInfo, duration: Long, adInfo: AdInfo) {
        appendLog(impressionLabel, adInfo, "")
    }

    /**
     * The adErrorCode argument is not passed on, so a no-ad entry carries no error code.
     */
    override fun onNoAd(contentInfo: ContentInfo, adInfo: AdInfo, adErrorCode: String) {
        appendLog(noAdLabel, adInfo, "")
    }

    override fun onAdCompleted(contentInfo: ContentInfo, position: Long, adInfo: AdInfo) {
        appendLog(completeLabel, adInfo, "")
    }

    /**
     * onAdError is the only callback here that passes an error code through to the entry text.
     */
    override fun onAdError(contentInfo: ContentInfo, adInfo: AdInfo, adErrorCode: String) {
        appendLog(errorLabel, adInfo, adErrorCode)
    }

    /**
     * Resume and progress events are ignored and produce no output.
     */
    override fun onAdResumed(contentInfo: ContentInfo, adInfo: AdInfo) {}
    override fun onAdProgress(contentInfo: ContentInfo, position: Long, adInfo: AdInfo) {}

    override fun onDuplicateAd(contentInfo: ContentInfo, adInfo: AdInfo) {
        appendLog(duplicateAdLabel, adInfo, "")
    }

    override fun onImageClick(contentInfo: ContentInfo, adInfo: AdInfo) {
        appendLog(imgClickLabel, adInfo, "")
    }

    /**
     * Uses logCount without incrementing it, so this entry repeats the number of the previous ad
     * entry, e.g. <000003> again after entry 3.
     */
    override fun onPauseAd(contentInfo: ContentInfo, adInfo: AdInfo) {
        val log = "${timeFormat.format(System.currentTimeMillis())} <" +
                "${String.format("%06d", logCount)}" +
                ">, 暫停廣告，無回傳 log , adInfo : $adInfo\n\n"
        Log.debug("PauseAd", log)
        appendToViews(log)
    }

    override fun onBsmPackageAdded(contentInfo: ContentInfo, bsmPkgCategoryId: String) {}

    override fun onBsmPackageRemoved(contentInfo: ContentInfo, bsmPkgCategoryId: String) {}

    /**
     * The content lifecycle callbacks log only under the tag "AdFlow" and never reach the views.
     */
    override fun onContentPrepared(contentInfo: ContentInfo, position: Long) {
        Log.info("AdFlow", "onContentPrepared $contentInfo")
    }

    override fun onContentPaused(contentInfo: ContentInfo, position: Long) {
        Log.info("AdFlow", "onContentPause $contentInfo")
    }

    override fun onContentCompleted(contentInfo: ContentInfo, position: Long, adPosition: Int) {
        Log.info("AdFlow", "onContentCompleted $contentInfo")
    }

    override fun onContentInterrupted(contentInfo: ContentInfo, position: Long, adPosition: Int) {
        Log.info("AdFlow", "onContentInterrupt $contentInfo")
    }

    /**
     * Appends the same text to each view that is set.
     */
    private fun appendToViews(text: String) {
        primaryView?.append(text)
        secondaryView?.append(text)
    }

    /**
     * Calls getLogPrefixString separately for each view, so every call advances logCount and emits
     * its own debug line.
     */
    private fun appendLog(tag: String, adInfo: AdInfo, errorCode: String?) {
        primaryView?.append(getLogPrefixString(tag, adInfo, errorCode))
        secondaryView?.append(getLogPrefixString(tag, adInfo, errorCode))
    }

    /**
     * Increments logCount before formatting, so the first entry shows <000001>. %06d pads to six
     * digits and simply widens past 999999.
     */
    private fun getLogPrefixString(tag: String, adInfo: AdInfo, errorCode: String?): String {
        logCount++

        var logString = "${timeFormat.format(System.currentTimeMillis())} <" +
                "${String.format("%06d", logCount)}" +
                ">, cdata : $tag , adInfo : $adInfo"

        // The error suffix is added only for a non-null, non-empty code; calls passing "" end with
        // just the blank-line separator.
        logString += if (!errorCode.isNullOrEmpty()) {
            ", errorCode = $errorCode\n\n"
        } else {
            "\n\n"
        }

        Log.debug("AdFlow", logString)
        return logString
    }
}
