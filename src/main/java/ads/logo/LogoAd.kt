/*
 * Shows a logo ad image over a player and scales it to the player's width. The base class supplies
 * the ad object, image loading, and the player and image sizes. Both onImageLoaded and
 * adjustLayout route into the sizing method, which scales by player width over a 1920-unit design
 * width. Clicks and each completed image load are reported to a single optional listener; events
 * raised before it is set are dropped.
 */
package ads.logo

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import ads.dto.AdObjectDTO2
import ads.liads.roll.BaseAd
import androidx.constraintlayout.widget.ConstraintLayout
import app.attrs.ViewUtils
import com.normedex.lib.utils.Log

class LogoAd(
    adObjectDTO: AdObjectDTO2,
    logoAdContainer: ConstraintLayout,
    private val logoImageView: ImageView
) : BaseAd(adObjectDTO, logoAdContainer) {
    private var listener: LogoEventListener? = null

    init {
        logoImageView.setOnClickListener { handleLogoClick(logoImageView) }
        // Fully transparent background, so only the loaded image shows.
        logoImageView.setBackgroundColor(Color.parseColor("#00000000"))
    }

    private fun handleLogoClick(view: View?) {
        if (view == null) {
            return
        }
        Log.info(TAG, " onLogoClick : $adObject")
        listener?.onLogoClick(adObject)
    }

    /**
     * Exceptions thrown by the listener are caught and logged, so they do not escape the
     * image-load callback.
     */
    private fun notifyImpression(view: View?) {
        try {
            listener?.onLogoImpression(adObject)
        } catch (exp: Exception) {
            Log.error(TAG, " tryToCallbackImpressionEvent exception : " + exp.message)
        }
    }

    private fun fixLogoSize(
        view: View,
        originalWidth: Int,
        originalHeight: Int,
        currentPlayerWidth: Int,
        currentPlayerHeight: Int
    ) {
        try {
            val width = view.width
            val height = view.width
            // Both size checks return before touching the layout, so the view keeps its current
            // size and visibility.
            if (currentPlayerWidth <= 0 || currentPlayerHeight <= 0) {
                Log.error(
                    TAG,
                    " can not calculate logo size, because player width($currentPlayerWidth) x height($currentPlayerHeight) can not calculate"
                )
                return
            }
            if (originalWidth <= 0 || originalHeight <= 0) {
                Log.error(
                    TAG,
                    " can not calculate logo size, image size can not calculate"
                )
                return
            }
            Log.info(
                TAG,
                " tryToFixLogoSize bitmap width = $originalWidth, height = $originalHeight"
            )
            Log.info(
                TAG,
                " tryToFixLogoSize design base size $AD_WIDTH x $AD_HEIGHT"
            )
            Log.info(
                TAG,
                " tryToFixLogoSize player size $currentPlayerWidth x $currentPlayerHeight"
            )

            // player width relative to the design width
            val playersWidthPercentage = currentPlayerWidth / AD_WIDTH

            // calculate image size
            val imageRealWidth = (originalWidth * playersWidthPercentage).toInt()
            // Height uses the same width ratio, which keeps the aspect ratio. Example: a player
            // 1280 wide gives 1280 / 1920 ≈ 0.667, so a 300 x 90 image becomes 200 x 60 after
            // toInt truncation.
            val imageRealHeight = (originalHeight * playersWidthPercentage).toInt()
            val layoutParamsFinal = view.layoutParams
            layoutParamsFinal.width = imageRealWidth
            layoutParamsFinal.height = imageRealHeight
            Log.info(
                TAG,
                " tryToFixLogoSize complete = $imageRealWidth x $imageRealHeight"
            )
            view.layoutParams = layoutParamsFinal
            view.requestLayout()
            view.postInvalidate()
            // The view is made visible only when sizing completes without an early return or
            // exception.
            ViewUtils.setViewVisible(view, true)
        } catch (exp: Exception) {
            Log.error(TAG, "tryToFixLogoSize " + exp.message)
        }
    }

    /**
     * Runs only when the player size is above 1 in both dimensions; otherwise the layout is left
     * as it is.
     */
    override fun adjustLayout() {
        if (playerWidth > 1 && playerHeight > 1) {
            fixLogoSize(logoImageView, imageWidth, imageHeight, playerWidth, playerHeight)
        }
    }

    override fun onImageLoaded(imageUri: String?, loadedView: View?) {
        Log.info(
            TAG,
            " image onLoadingComplete $imageUri, $loadedView, visibility = " + loadedView?.visibility
        )
        if (loadedView == null) {
            return
        }
        // The impression is reported even when sizing returned early or failed, since the sizing
        // method catches its own errors.
        fixLogoSize(loadedView, imageWidth, imageHeight, playerWidth, playerHeight)
        notifyImpression(loadedView)
    }

    /**
     * Releases and clears the image, then sets width and height to WRAP_CONTENT on the existing
     * layout params object; null params are left alone.
     */
    fun resetLogo() {
        releaseImage(logoImageView)
        logoImageView.setImageDrawable(null)
        val layoutParams: ViewGroup.LayoutParams? = logoImageView.layoutParams
        if (layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        val layoutParams1: ViewGroup.LayoutParams? = logoImageView.layoutParams
        if (layoutParams1 != null) {
            layoutParams1.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    fun setLogoEventListener(onLogoEventListener: LogoEventListener) {
        this.listener = onLogoEventListener
    }

    /**
     * Any exception from building the URL or starting the load is swallowed, with no log entry and
     * no listener call.
     */
    fun showLogo() {
        try {
            val imageUrl = getImageUrl(adObject)
            loadImage(imageUrl, logoImageView)
        } catch (exp: Exception) {
        }
    }

    interface LogoEventListener {
        fun onLogoImpression(adObject: AdObjectDTO2?)
        fun onLogoClick(adObject: AdObjectDTO2?)
    }

    companion object {
        private const val AD_HEIGHT = 1080.0f
        private const val AD_WIDTH = 1920.0f
        private const val TAG = "LiAdsLogoAd"
    }
}
