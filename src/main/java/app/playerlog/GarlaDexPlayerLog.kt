/*
 * Passes two player callbacks, ad impression and prepared content, to the GarlaDexHandler
 * singleton. Each handler first sets the default view to "PLAYER" and then calls
 * checkIsGarlaDexUser2 with a lambda. The Boolean that lambda receives is only written to the log,
 * and nothing is stored in this class.
 */
package app.playerlog

import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.LitvApplication
import garladex.GarlaDexHandler
import java.util.ArrayList

/**
 * GarlaDexPlayerLog only reacts to ad impressions and prepared content. Every other tracker
 * callback is a no-op here.
 */
class GarlaDexPlayerLog : AnalyticsTracker() {
    override fun onAdImpression(contentInfo: ContentInfo, playTimeMs: Long, adInfo: AdInfo) {
        Log.info("PlayerLogEventGarlaDexImpl", "onAdImpression, GarlaDex request")
        // The default view is set before the check runs, so the GarlaDex request is tagged with
        // the player view.
        GarlaDexHandler.getInstance(LitvApplication.getInstance()).setDefaultView("PLAYER")
        // Only the callback is handed to the check; contentInfo, playTimeMs and adInfo are not
        // sent with the request. Whenever the handler invokes the lambda, the result goes to
        // logAdImpressionResponse.
        GarlaDexHandler.getInstance(LitvApplication.getInstance()).checkIsGarlaDexUser2 { logAdImpressionResponse(it) }
    }

    /**
     * This overrides onContentPrepared with a playTimeMs parameter, and playTimeMs is not read.
     * Both handlers go through the same GarlaDexHandler instance.
     */
    override fun onContentPrepared(contentInfo: ContentInfo, playTimeMs: Long) {
        Log.info("PlayerLogEventGarlaDexImpl", "onContentPrepared, GarlaDex request")
        // Uses the same order as onAdImpression, setting the view first and then running the
        // check; only the logging callback differs.
        GarlaDexHandler.getInstance(LitvApplication.getInstance()).setDefaultView("PLAYER")
        GarlaDexHandler.getInstance(LitvApplication.getInstance()).checkIsGarlaDexUser2 { logContentPreparedResponse(it) }
    }

    override fun onAdRequested(contentInfo: ContentInfo, playTimeMs: Long, adInfo: AdInfo) {
    }

    override fun onContentPreparedEvent(contentInfo: ContentInfo, playTimeMs: Long) {
    }

    /**
     * Both response loggers only write the Boolean under the PlayerLogEventGarlaDexImpl tag; the
     * result is not kept or passed on.
     */
    private fun logAdImpressionResponse(isHamiUser: Boolean) {
        Log.info("PlayerLogEventGarlaDexImpl", "onAdImpression, GarlaDex response isHamiUser = $isHamiUser")
    }

    private fun logContentPreparedResponse(isHamiUser: Boolean) {
        Log.info("PlayerLogEventGarlaDexImpl", "onContentPrepared, GarlaDex response isHamiUser = $isHamiUser")
    }

    override fun onPlayerLogoClick(contentInfo: ContentInfo, adInfo: AdInfo) {
    }

    override fun onPauseButtonClick(contentInfo: ContentInfo, adInfo: AdInfo) {
    }

    override fun onAdPlayed(contentInfo: ContentInfo, adInfo: AdInfo) {
    }

    override fun onPlaycardClick(contentInfo: ContentInfo, bsmPkgCategoryId: String) {
    }

    override fun onPlaycardImpression(contentInfo: ContentInfo, bsmPkgCategoryId: String) {
    }

    override fun onGroupSelected(refreshPackageId: ArrayList<Int>, groupIndex: Int) {
    }

    override fun onAdLoaded(contentInfo: ContentInfo, adInfo: AdInfo) {
    }

    override fun onAdLoadFailed(contentInfo: ContentInfo, adInfo: AdInfo, adErrorCode: String) {
    }

    override fun onAdError(contentInfo: ContentInfo, adInfo: AdInfo, code: String) {
    }

    override fun onAdSkipped(contentInfo: ContentInfo, adInfo: AdInfo) {
    }

    override fun onAdCompleted(contentInfo: ContentInfo, adInfo: AdInfo) {
    }

    override fun onVipSkipClick(contentInfo: ContentInfo, playTimeMs: Long, adInfo: AdInfo) {
    }

    override fun onChannelTrialActivated() {
    }

    override fun onChannelTrialPageview() {
    }

    override fun onContentCompleted(contentInfo: ContentInfo, playTimeMs: Long, firebaseGroupId: Int) {
    }

    override fun onContentInterrupted(contentInfo: ContentInfo, playTimeMs: Long, firebaseGroupId: Int) {
    }

    companion object {
    }
}
