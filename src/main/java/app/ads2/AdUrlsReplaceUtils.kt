/*
 * Declares URL filling through buildUrl, plus setters for the content values that later calls use.
 */
package app.ads2

interface AdUrlsReplaceUtils {

    fun buildUrl(originalURL: String): String

    fun setContentId(contentId: String)

    fun setAssetId(assetId: String)

    fun setGenre(genre: String)

    fun setCountries(countriesGroup: String)
}
