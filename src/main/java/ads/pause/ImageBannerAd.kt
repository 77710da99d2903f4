/*
 * Shows an image banner: loadAd first stretches the view to its parent, then loads the image URL
 * taken from the ad object. When the image arrives, onImageLoaded sizes the view to two thirds of
 * the container width at the image's aspect ratio and reports load and impression. A tap reports a
 * click.
 */
package ads.pause

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.normedex.lib.utils.Log
import ads.dto.AdObjectDTO2

class ImageBannerAd(adObjectDTO: AdObjectDTO2,  adContainer: ConstraintLayout) :
    BannerAdBase(adObjectDTO, adContainer) {

    companion object ImageCompanion

    private lateinit var adImageView: ImageView

    /**
     * Removes itself before calling adjustLayout, so each registration fires once; if sizes are
     * still unknown, adjustLayout registers it again.
     */
    private val layoutListener = object: ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            adImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this)
            adjustLayout()
        }
    }

    /**
     * Any exception here is ignored so loading still proceeds.
     */
    private fun fillParentSize(){
        try {
            val layoutParams = adImageView.layoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            adImageView.layoutParams = layoutParams
            adImageView.requestLayout()

        } catch (e: Exception) {

        }
    }

    override fun adjustLayout(){
        if (imageWidth() <= 0 || imageHeight() <= 0){
            // sizes not known yet: retry after the next layout pass
            adImageView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            adImageView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            return
        }
        val aspectRatio: Float = imageAspectRatio()
        val layoutParams = adImageView.layoutParams
        // Example: a 900 px container gives 900 / 3 * 2 = 600 px width; with aspect ratio 0.5 the
        // height is 300 px.
        val targetAdWidth = (containerWidth() / 3.0f * 2).toInt()
        val targetAdHeight = (targetAdWidth * aspectRatio).toInt()
        layoutParams.width = targetAdWidth
        layoutParams.height = targetAdHeight
        Log.info("LitvPauseAd", " targetAdWidth = $targetAdWidth, targetAdHeight = $targetAdHeight, original image aspect ratio = $aspectRatio")
        adImageView.layoutParams = layoutParams
    }

    override fun onImageLoaded(imageUrl: String?, view: View?) {
        Log.info("LitvPauseAd", " image onLoadingComplete $imageUrl, $view")
        // A null view means nothing is laid out or reported.
        if (view == null) return
        adjustLayout()
        notifyAdLoaded()
        notifyAdImpression()
    }

    override fun createView(): View {
        adImageView = ImageView(currentContext())
        adImageView.isClickable = true
        adImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        adImageView.setOnClickListener {
            notifyAdClicked()
        }
        return adImageView
    }

    override fun release() {
        // Removing a pending layout listener keeps adjustLayout from running on a released view.
        adImageView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        releaseImage(adImageView)
        adImageView.setImageDrawable(null)
    }

    override fun loadAd() {
        // An empty data string reports failure without touching the view.
        if (adObject.data == ""){
            notifyAdFailed("ERR0x0001499", "LiAdsError, unknownAdError")
            return
        }
        fillParentSize()
        val imageURL = getImageUrl(adObject)
        Log.info("LitvPauseAd", " load pause ad imageURL : $imageURL")
        loadImage(imageURL, adImageView)
    }

}
