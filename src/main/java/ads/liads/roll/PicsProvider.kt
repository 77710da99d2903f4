package ads.liads.roll

/**
 * Turns an ad's image file name into the URL it is served from (the config's pics host).
 */
interface PicsProvider {
    /**
     * BaseAd calls this only with a non-null file name.
     */
    fun resolvePicUrl(fileName: String): String
}
