/*
 * Shows an ad inside a ConstraintLayout and reports what happens to it through an AdEventListener.
 * Registering a listener marks the view active and calls the subclass's loadAd; release2 clears
 * that state and calls releaseView. Subclasses call setupSkipViews, updateCountdown and
 * updateMoreText to drive the skip and more overlays. The ad-visible and content-visible flags are
 * combined before being passed to onVisibilityChanged. The Factory companion picks a subclass from
 * the DTO's type flags.
 */
package ads.house

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import ads.dto.AdObjectDTO2
import ads.liads.roll.AdHistory
import ads.liads.roll.BaseAd
import ads.liads.roll.PicsProvider
import app.attrs.ViewUtils
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot
import com.normedex.mobile.gp.litv.R

abstract class BaseAdView(adObjectDTO: AdObjectDTO2, adContainer: ConstraintLayout) : BaseAd(adObjectDTO, adContainer) {
    /**
     * Subclasses reach the listener through getAdEventListener, which returns null after
     * clearListener or release2, so every call site null-checks it.
     */
    interface AdEventListener {
        fun onAdClosed(adObjectDTO: AdObjectDTO2?)
        fun onAdSkipped(adObjectDTO: AdObjectDTO2?)
        fun onAdSkipClicked(adObjectDTO: AdObjectDTO2?)
        fun onAdStarted(adObjectDTO: AdObjectDTO2?)
        fun onAdPaused(adObjectDTO: AdObjectDTO2?)
        fun onAdProgress(adObjectDTO: AdObjectDTO2?, progressMs: Long)
        fun onAdCompleted(adObjectDTO: AdObjectDTO2?)
        fun onAdFailed(errorCode: String?, errorMessage: String?, adObjectDTO: AdObjectDTO2?)
        fun onAdLoaded()

        fun onAdLoadError(errorCode: String?, errorMessage: String?, adObjectDTO: AdObjectDTO2?)
    }

    private var adEventListener: AdEventListener? = null
    private var skipAdView: TextView? = null
    private var moreTextView: TextView? = null
    /**
     * Set in setupSkipViews and passed one Long argument in updateCountdown; it stays empty until
     * setup has run for a non-jingle ad.
     */
    private var timeFormat: String = ""
    /**
     * Gate for setAdEventListener; cleared by release2 or setActive(false).
     */
    private var active = false

    private var flowSession: AdHistory? = null
    protected var playbackReady = false

    protected var slotIndex: Int = -1
    /**
     * Both flags start true, and onVisibilityChanged(true) is sent only while both are true.
     */
    private var adVisible = true
    private var contentVisible = true

    /**
     * Inflates each overlay only if it is missing, so repeated calls reuse the same views. Both
     * are left hidden until updateCountdown or updateMoreText shows them. Any exception is caught
     * and ignored.
     */
    protected fun setupSkipViews() {
        try {
            // Jingle ads show neither the skip nor the more text view
            if (!"jingle".equals(adObject?.label)) {
                // A null or empty purchaseUrl selects the skip-only text; otherwise the
                // skip-and-no-ad text is used.
                timeFormat = if (TextUtils.isEmpty(adObject?.purchaseUrl)) {
                    adContainer.context.getString(R.string.player_ad_container_skip_only_time)
                } else {
                    skipAdView?.setOnClickListener { v -> onSkipTextClicked(this, v) }
                    adContainer.context.getString(R.string.player_ad_container_skip_time_and_no_ad)
                }
                if (skipAdView == null) {
                    skipAdView = View.inflate(adContainer.context, R.layout.player_v2_widget_ad_container_view_skip_ad_text_view, null) as TextView
                    adContainer.addView(skipAdView)
                }
                // addView with no params gives the child the container's default
                // ConstraintLayout.LayoutParams, so this cast depends on the view having been
                // added above.
                val skipParams = skipAdView?.getLayoutParams() as ConstraintLayout.LayoutParams
                // Constraining both top and bottom to the container centres the skip text
                // vertically against the right edge.
                skipParams.rightToRight = adContainer.id
                skipParams.topToTop = adContainer.id
                skipParams.bottomToBottom = adContainer.id
                skipAdView?.setLayoutParams(skipParams)

                if (moreTextView == null) {
                    moreTextView = View.inflate(adContainer.context, R.layout.player_v2_widget_ad_container_view_more_text_view, null) as TextView
                    adContainer.addView(moreTextView)
                }

                val moreParams = moreTextView?.getLayoutParams() as ConstraintLayout.LayoutParams
                // Pins the more text to the bottom-right corner.
                moreParams.rightToRight = adContainer.id
                moreParams.bottomToBottom = adContainer.id
                moreTextView?.setLayoutParams(moreParams)

                skipAdView?.let { view ->
                    view.setOnClickListener(View.OnClickListener { v -> onAdClicked(this@BaseAdView, v) })
                }
                moreTextView?.let { view ->
                    view.setOnClickListener(View.OnClickListener { v -> onMoreClicked(this@BaseAdView, v) })
                }
                skipAdView?.let { view ->
                    ViewUtils.setViewVisible(view, false)
                }
                moreTextView?.let { view ->
                    ViewUtils.setViewVisible(view, false)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Only the first call while active stores the listener and triggers loadAd. Later calls are
     * ignored until release2 or setActive(false) clears the flag.
     */
    fun setAdEventListener(listener: AdEventListener) {
        if (this.active) {
            return
        }
        this.adEventListener = listener
        this.active = true
        loadAd()
    }

    fun setAdsFlowSession(session: AdHistory) {
        this.flowSession = session
    }

    /**
     * Always forwards a state, even when the flag did not change. For example, adVisible true with
     * contentVisible false sends false.
     */
    fun setAdVisible(visible: Boolean) {
        this.adVisible = visible
        if (visible) {
            if (contentVisible) {
                onVisibilityChanged(true)
            } else {
                onVisibilityChanged(false)
            }
        } else {
            onVisibilityChanged(false)
        }
    }

    /**
     * Mirrors setAdVisible, so the order in which the two flags change does not matter.
     */
    fun setContentVisible(visible: Boolean) {
        this.contentVisible = visible
        if (visible) {
            if (adVisible) {
                onVisibilityChanged(true)
            } else {
                onVisibilityChanged(false)
            }
        } else {
            onVisibilityChanged(false)
        }
    }

    open fun onIndexChanged(index: Int) {}

    private fun onSkipTextClicked(adView: BaseAdView, v: View?) {
        if (adView.adEventListener != null) {
            adView.adEventListener?.onAdSkipClicked(adView.adObject)
        }
    }

    private fun onAdClicked(adView: BaseAdView, v: View?) {
        if (adView.adEventListener != null) {
            adView.adEventListener?.onAdSkipClicked(adView.adObject)
        }
    }

    private fun onMoreClicked(adView: BaseAdView, v: View?) {
        if (adView.adEventListener != null) {
            adView.adEventListener?.onAdStarted(adView.adObject)
        }
    }

    /**
     * Jingle ads skip all overlay updates. The first call makes the skip text visible, and each
     * call also re-evaluates the more text.
     */
    protected fun updateCountdown(secondsLeft: Long) {
        if (!"jingle".equals(adObject?.label)) {
            skipAdView?.setText(String.format(timeFormat, secondsLeft))
            if ((skipAdView?.getVisibility() == View.VISIBLE).not()) {
                skipAdView?.let { view ->
                    ViewUtils.setViewVisible(view, true)
                }
            }
            updateMoreText()
        }
    }

    /**
     * The more text is shown only when clickThrough is non-null and non-empty.
     */
    fun updateMoreText() {
        if (TextUtils.isEmpty(adObject?.clickThrough)) {
            moreTextView?.let { view ->
                ViewUtils.setViewVisible(view, false)
            }
        } else {
            moreTextView?.let { view ->
                ViewUtils.setViewVisible(view, true)
            }
        }
    }

    /**
     * Clears the listener before tearing down views so that no callback reaches it during
     * teardown. Once active is false, a later setAdEventListener call can load the ad again.
     */
    fun release2() {
        this.active = false
        clearListener()
        if (moreTextView != null) {
            adContainer.removeView(moreTextView)
            moreTextView = null
        }
        if (skipAdView != null) {
            adContainer.removeView(skipAdView)
            skipAdView = null
        }
        releaseView()
    }

    /**
     * Setting false lets the next setAdEventListener call reload; setting true makes it ignore new
     * listeners.
     */
    fun setActive(active: Boolean) {
        this.active = active
    }

    fun getActive(): Boolean {
        return this.active
    }

    protected fun getAdsFlowSession(): AdHistory? {
        return this.flowSession
    }

    protected fun getAdEventListener(): AdEventListener? {
        return this.adEventListener
    }

    fun clearListener() {
        this.adEventListener = null
    }

    abstract fun onVisibilityChanged(visible: Boolean)

    abstract fun loadAd()

    abstract fun releaseView()

    abstract fun onProgressChanged(remainMillis: Int)

    abstract fun startAd()

    open fun onPause() {
    }

    companion object Factory {
        /**
         * An image ad with isLitv gives a HouseImageAdView. A video ad gives a HouseVideoAd if
         * isLitv, or an ImaAdController if isManagedSource. Any other combination returns null,
         * and the pics provider is set only on a non-null view.
         */
        fun create(adObjectDTO: AdObjectDTO2, adContainer: ConstraintLayout, companionAdSlotList: ArrayList<CompanionAdSlot>, slotIndex: Int, picsProvider: PicsProvider): BaseAdView? {
            var adView: BaseAdView? = null
            if (adObjectDTO.isImageType) {
                if (adObjectDTO.isLitv) {
                    adView = HouseImageAdView(adObjectDTO, adContainer)
                }
            } else if (adObjectDTO.isVideo) {
                if (adObjectDTO.isLitv) {
                    adView = HouseVideoAd(adObjectDTO, adContainer)
                } else if (adObjectDTO.isManagedSource) {
                    adView = ImaAdController(adObjectDTO, adContainer, companionAdSlotList, slotIndex)
                }
            }
            adView?.setPicProvider(picsProvider)
            return adView
        }
    }
}
