/*
 * Shows a full-size image ad and counts down adObject.duration seconds in one-second ticks. loadAd
 * adds the ImageView and starts the image load; onImageLoaded then reports loaded and progress,
 * sets up the overlays and starts the timer. The remainingMillis field is shared between the timer
 * and onVisibilityChanged so a hidden ad resumes where it stopped.
 */
package ads.house

import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import ads.dto.AdObjectDTO2
import com.normedex.lib.utils.Log

class HouseImageAdView(adObjectDTO: AdObjectDTO2, adContainer: ConstraintLayout) : BaseAdView(adObjectDTO, adContainer) {
    private var adImageView: ImageView? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Starts at duration × 1000, for example 15 s gives 15000, and is lowered on every tick.
     */
    private var remainingMillis: Long = 0

    override fun loadAd() {
        // Any other schema or media type is reported as a load error instead.
        if (adObject.isLitv && adObject.isImageType) {
            val imageView = ImageView(adContainer.context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            adContainer.addView(imageView)
            // After addView these are the container's params, so they are widened to fill it.
            val params = imageView.layoutParams
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            imageView.layoutParams = params
            adImageView = imageView
            remainingMillis = adObject.duration * 1000L
            loadImage(getImageUrl(adObject), imageView)
            return
        }
        getAdEventListener()?.onAdLoadError("ERR0x0001499", "LiAdsError, unknownAdError", adObject)
        Log.error("HouseImageAd", " load ad fail, un support ad format, schema = " + adObject.schema + ", mediaType = " + adObject.mediaType)
    }

    override fun onImageLoaded(imageUrl: String?, attachedView: View?) {
        Log.info("HouseImageAd", " onImageLoadingComplete ")
        if (getAdEventListener() != null) {
            getAdEventListener()?.onAdLoaded()
        }
        // Progress is reported as the total length in milliseconds, for example 10 s gives 10000.
        val adTotalDuration = adObject.duration * 1000L
        if (getAdEventListener() != null) {
            getAdEventListener()?.onAdProgress(adObject, adTotalDuration)
        }
        setupSkipViews()
        startCountdown()
    }

    /**
     * Returns early before loadAd has created the view; otherwise it reloads the same URL.
     */
    override fun adjustLayout() {
        val imageView = adImageView ?: return

        loadImage(getImageUrl(adObject), imageView)
    }

    /**
     * Cancels any running timer so only one ticks, and starts from remainingMillis rather than the
     * full duration.
     */
    private fun startCountdown() {
        if (countDownTimer != null) {
            countDownTimer?.cancel()
        }
        countDownTimer = object : CountDownTimer(remainingMillis, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Remember the remaining time so the countdown can resume after a pause
                remainingMillis = millisUntilFinished
                // Integer division truncates, so 14700 ms shows 14.
                updateCountdown(remainingMillis / 1000)
            }

            override fun onFinish() {
                // Zeroing the field stops onVisibilityChanged from restarting a finished ad.
                remainingMillis = 0
                if (getAdEventListener() != null) {
                    getAdEventListener()?.onAdCompleted(adObject)
                }
            }
        }.start()
    }

    override fun releaseView() {
        if (countDownTimer != null) {
            countDownTimer?.cancel()
        }
        if (adImageView != null) {
            adImageView?.setImageDrawable(null)
        }
        adContainer.removeView(adImageView)
    }

    /**
     * Hiding cancels the timer but keeps remainingMillis; showing restarts from it. For example,
     * hidden at 6200 ms, it resumes with 6200.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            if (remainingMillis > 0) {
                startCountdown()
            }
        } else if (countDownTimer != null) {
            countDownTimer?.cancel()
        }
    }

    override fun startAd() {
    }

    override fun onProgressChanged(remainMillis: Int) {
    }

    companion object
}
