package app.uri.chain

import android.content.Context
import android.content.Intent
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.player.v2.PlayerV2TabActivity
import app.player.presenter.PlayerLauncher

class MsiteUriChain : UriChain() {

    override val defaultUriString: String
        get() = ""

    override fun resolveChain(): UriChain? {
        val scheme = uri?.scheme
        val host = uri?.host

        // Both scheme and host must match exactly, so http links or links on other hosts are
        // delegated down the chain.
        if (scheme != "https" || host != "m.tvapp.example") {
            nextChain?.resolveUri(uriStringValue, uri)?.let { return it }
            return createUnknownChain()
        }

        val deepLinkUri = uri ?: return this
        val pathSegments = deepLinkUri.pathSegments ?: return this

        Log.debug(
            "UriChain",
            " find scheme = " + scheme + ", host = " + host + ", pathSegments = " + pathSegments + ",  " + uri + " find chain : " + MsiteUriChain::class.java.simpleName
        )

        val firstPathSegment = pathSegments.getOrNull(0)
        var contentId: String? = null

        // The second segment is the content id only when it is present. For example, /drama gives
        // a null contentId, and /drama/123 gives 123.
        if (pathSegments.size > 1) {
            contentId = pathSegments[1]
        }

        // The listed pages stay on this chain, and its createIntent returns null for them. Channel
        // links become a channel chain with auto_play true. content_id and content_type channel
        // are added only when a contentId query value is present, as in /channel?contentId=abc.
        when (firstPathSegment) {
            "member" ->
                return this
            "purchase" ->
                return this
            "config" ->
                return this
            "service" ->
                return this
            "search" ->
                return this
            "diversion" ->
                return this
            "channel" -> {

                val newChainChannel = ChannelChain()
                newChainChannel.replaceUri("tvapp://tvapp.example/app/mobile/google?view=channel")

                newChainChannel.appendParam("auto_play", "true")

                val paramCdnCode = deepLinkUri.getQueryParameter("contentId")
                if (!paramCdnCode.isNullOrEmpty()) {
                    newChainChannel.appendParam("content_id", paramCdnCode)
                    newChainChannel.appendParam("content_type", "channel")
                }

                Log.warn(
                    "UriChain", " find msite vod uri " + deepLinkUri + "\n" + "---> replace to UriChainChannel, " + newChainChannel.uriString
                )
                return newChainChannel
            }
        }

        if (!firstPathSegment.isNullOrEmpty() && !contentId.isNullOrEmpty()) {

            // searchProgram needs a categoryId query value. For example,
            // /drama/searchProgram?categoryId=5 becomes a vod chain with content_type drama and id
            // C_5. Without categoryId, this chain is kept.
            if (contentId == "searchProgram") {
                /** convert (searchProgram) map to uriChainVod */
                val categoryId = deepLinkUri.getQueryParameter("categoryId")

                if (categoryId.isNullOrEmpty()) {
                    return this
                }

                val newChainVod = VodUriChain()
                newChainVod.replaceUri("tvapp://tvapp.example/app/mobile/google?view=vod")
                newChainVod.appendParam("content_type", firstPathSegment)
                newChainVod.appendParam("id", "C_" + categoryId)

                Log.warn(
                    "UriChain", " find msite vod uri " + deepLinkUri + "\n" + "---> replace to UriChainVod, " + newChainVod.uriString
                )
                return newChainVod

            } else if (contentId == "filter") {
                /** convert(filter) map to uriChainFilter */

                val newChainFilter = FilterUriChain()
                // Filter links carry no values over: the first segment and any query values from
                // the web link are dropped.
                newChainFilter.replaceUri("tvapp://tvapp.example/app/mobile/google?view=filter")

                Log.warn(
                    "UriChain", " find msite vod uri " + deepLinkUri + "\n" + "---> replace to UriChainFilter, " + newChainFilter.uriString
                )
                return newChainFilter
            }

            // Any other two-segment path opens details. For example, /drama/123 gives content_type
            // drama and content_id 123.
            val newChainDetail = DetailUriChain()
            newChainDetail.replaceUri("tvapp://tvapp.example/app/mobile/google?view=detail")
            newChainDetail.appendParam("content_type", firstPathSegment)
            newChainDetail.appendParam("content_id", contentId)

            Log.warn(
                "UriChain", " find msite vod uri " + deepLinkUri + "\n" + "---> replace to UriChainDetail, " + newChainDetail.uriString
            )
            return newChainDetail

        } else if (!firstPathSegment.isNullOrEmpty()) {

            // A single segment such as /drama becomes a vod chain with only content_type. An empty
            // path falls through to return this.
            val newChainVod = VodUriChain()
            newChainVod.replaceUri("tvapp://tvapp.example/app/mobile/google?view=vod")
            newChainVod.appendParam("content_type", firstPathSegment)

            Log.error(
                "UriChain", " find vod uri from msite, replace to UriChainVod : " + newChainVod.uriString
            )
            return newChainVod
        }

        return this
    }


    override val viewTarget: ViewTarget
        get() = ViewTarget.VIEW_MSITE_DEEP_LINK

    override fun createIntent(context: Context): Intent? {
        val deepLinkUri = uri ?: return null

        val pathSegments = deepLinkUri.pathSegments ?: return null

        Log.warn("UriChain", " createIntent pathSegments = " + pathSegments)

        when (pathSegments.getOrNull(0)) {
            "member" ->
                return null
            "purchase" ->
                return null
            "config" ->
                return null
            "service" ->
                return null
            "search" ->
                return null
            "diversion" ->
                return null
            "channel" -> {

                // A channel link without a contentId value does not return here. It falls through
                // to the general rule below, where a missing second segment yields null.
                val channelCode = deepLinkUri.getQueryParameter("contentId")
                Log.warn("UriChain", " createIntent pathSegments = " + pathSegments + ", detect cdn = " + channelCode)

                if (!channelCode.isNullOrEmpty()) {

                    val intent = PlayerV2TabActivity.buildIntent(context, channelCode, true)

                    return intent
                }

            }
        }

        val paramContentType = pathSegments.getOrNull(0)

        val paramContentId = pathSegments.getOrNull(1)

        // Both segments are required. The player intent is built with an empty series id, auto
        // play true and focus time 0.
        if (!paramContentId.isNullOrEmpty() && !paramContentType.isNullOrEmpty()) {


            return PlayerLauncher.buildIntent(
                context, paramContentId, paramContentType, "", true, 0
            )
        }

        return null
    }

}
