/*
 * Builds a share URL by joining a web home prefix with a path chosen by content type, and logs the
 * result at debug level.
 */
package app.uri

import com.normedex.lib.utils.Log

object WebUrlBuilder {

    fun buildShareUrl(litvWebHome: String, contentType: String, contentId: String): String {
        val shareUrl = when (contentType) {
            "vod-channel", "channel", "playout-channel" -> {
                // Channel types share one path, e.g. prefix "H/", type "channel", id "42" gives
                // "H/channel/watch.do?content_id=42&content_type=channel". The prefix is used as
                // given, so it needs its own trailing slash.
                String.format("%schannel/watch.do?content_id=%s&content_type=%s", litvWebHome, contentId, contentType)
                    .apply { Log.debug("ShareUtils", " get channel share url = $this") }
            }
            else -> {
                // Any other type, including an empty one, becomes a path segment, e.g.
                // "H/vod/movie/content.do?id=42"; no value is URL-encoded.
                String.format("%svod/%s/content.do?id=%s", litvWebHome, contentType, contentId)
                    .apply { Log.debug("ShareUtils", " get vod share url = $this") }
            }
        }

        return shareUrl
    }

}
