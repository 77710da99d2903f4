package app.purchase

/**
 * The purchase card the player shows over content the user has not bought: an image (its pics
 * path) or, without one, a text banner; trackingId names it in the play log.
 */
class PurchaseCardState {
    var isBannerEnabled: Boolean = false
    var trackingId: String = ""
    private var cardPath: String? = null
    private var cardText: String = ""

    /**
     * Replaces all four values together. A null path means the text banner is shown instead of an
     * image.
     */
    fun setCard(path: String?, text: String, bannerEnabled: Boolean, trackingId: String) {
        cardPath = path
        cardText = text
        isBannerEnabled = bannerEnabled
        this.trackingId = trackingId
    }

    fun getCardPath(): String? = cardPath

    fun getCardText(): String = cardText
}
