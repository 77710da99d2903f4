/*
 * Turns AnalyticsTracker callbacks from the player and its menus into Firebase Analytics events.
 * Most handlers build a fresh Bundle of parameters, pass it to logEvent under a fixed event name
 * and echo it to the app log. Marketing events all share the event name MKT_event and differ only
 * by their event_type parameter. Channel and VOD interaction events each have their own event name
 * and a title from buildTitle. Playback-end callbacks go through logVideoEvent, which drops
 * zero-length plays and short channel plays, and the class holds no state, fetching
 * FirebaseAnalytics from the application singleton on every call.
 */
package app.playerlog

import account.AccountManager
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.LitvApplication
import java.util.ArrayList

/**
 * Overrides with empty bodies send nothing to Firebase, so a callback only starts producing an
 * event once its override here is filled in.
 */
class FirebasePlayerLog : AnalyticsTracker() {

    /**
     * flag is not read; the property value depends only on AccountManager's login and ad flags.
     * The three branches are mutually exclusive and all write the same user property, so each call
     * replaces the value the previous call set.
     */
    override fun sendUserStatus(flag: Boolean) {
        // Anonymous users return here, so the two checks below only ever see logged-in accounts.
        if (AccountManager.getInstance().isLoggedIn == false) {
            FirebaseAnalytics.getInstance(LitvApplication.getInstance()).setUserProperty("\u4f7f\u7528\u8005\u72c0\u614b", "\u8def\u4eba")
            Log.warn("FirebaseLog", "setUserProperty \u4f7f\u7528\u8005\u72c0\u614b \u8def\u4eba")
            return
        }
        // A logged-in account with isPlayAd true gets the second property value and stops.
        if (AccountManager.getInstance().isLoggedIn && AccountManager.getInstance().isPlayAd) {
            FirebaseAnalytics.getInstance(LitvApplication.getInstance()).setUserProperty("\u4f7f\u7528\u8005\u72c0\u614b", "\u514d\u8cbb")
            Log.warn("FirebaseLog", "setUserProperty \u4f7f\u7528\u8005\u72c0\u614b \u514d\u8cbb")
            return
        }
        // The remaining case, a logged-in account with isPlayAd false, gets the third value.
        if (AccountManager.getInstance().isLoggedIn && !AccountManager.getInstance().isPlayAd) {
            FirebaseAnalytics.getInstance(LitvApplication.getInstance()).setUserProperty("\u4f7f\u7528\u8005\u72c0\u614b", "\u4ed8\u8cbb")
            Log.warn("FirebaseLog", "setUserProperty \u4f7f\u7528\u8005\u72c0\u614b \u4ed8\u8cbb")
        }
    }

    /**
     * Sent as MKT_event with event_type Playerlogo_click; it carries the ad's creative_name but no
     * content_id, unlike the playcard and VIP skip events.
     */
    override fun onPlayerLogoClick(contentInfo: ContentInfo, adInfo: AdInfo) {
        val bundle = Bundle()
        bundle.putString("title", contentInfo.title())
        bundle.putString("content_type", contentInfo.contentType())
        bundle.putString("creative_name", adInfo.creativeName())
        bundle.putString("event_type", "Playerlogo_click")
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("MKT_event", bundle)
        Log.info("FirebaseLog", " MKT_event - Playerlogo_click" + ", bundle = " + bundle)
    }

    /**
     * Same parameters as the logo click; only event_type tells the two apart inside MKT_event.
     */
    override fun onPauseButtonClick(contentInfo: ContentInfo, adInfo: AdInfo) {
        val bundle = Bundle()
        bundle.putString("title", contentInfo.title())
        bundle.putString("content_type", contentInfo.contentType())
        bundle.putString("creative_name", adInfo.creativeName())
        bundle.putString("event_type", "PauseBN_click")
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("MKT_event", bundle)
        Log.info("FirebaseLog", " MKT_event - PauseBN_click" + ", bundle = " + bundle)
    }

    /**
     * Played ads produce no Firebase event here.
     */
    override fun onAdPlayed(contentInfo: ContentInfo, adInfo: AdInfo) {
    }

    /**
     * item_name holds the bsmPkgCategoryId passed in, not a field of the content. The impression
     * handler below builds the same bundle and differs only in event_type.
     */
    override fun onPlaycardClick(contentInfo: ContentInfo, bsmPkgCategoryId: String) {
        val bundle = Bundle()
        bundle.putString("title", contentInfo.title())
        bundle.putString("content_id", contentInfo.contentId())
        bundle.putString("content_type", contentInfo.contentType())
        bundle.putString("item_name", bsmPkgCategoryId)
        bundle.putString("event_type", "playcard_click")
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("MKT_event", bundle)
        Log.info("FirebaseLog", " MKT_event - playcard_click" + ", bundle = " + bundle)
    }

    override fun onPlaycardImpression(contentInfo: ContentInfo, bsmPkgCategoryId: String) {
        val bundle = Bundle()
        bundle.putString("title", contentInfo.title())
        bundle.putString("content_id", contentInfo.contentId())
        bundle.putString("content_type", contentInfo.contentType())
        bundle.putString("item_name", bsmPkgCategoryId)
        bundle.putString("event_type", "playcard_impression")
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("MKT_event", bundle)
        Log.info("FirebaseLog", " MKT_event - playcard_impression" + ", bundle = " + bundle)
    }

    /**
     * text is not read. The event name depends on the channel name: null or empty logs
     * VOD_tab_click, anything else logs Channel_EPG_tab_click. In this branch buildTitle always
     * returns the bare title, because the channel name is empty.
     */
    override fun onTabClick(text: String, contentInfo: ContentInfo) {
        val channelName = contentInfo.channelName()

        if (channelName.isNullOrEmpty()) {
            val bundle = Bundle()
            bundle.putString("title",  buildTitle(contentInfo, "VOD_tab_click"))
            FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("VOD_tab_click", bundle)
            Log.info("FirebaseLog", " VOD_tab_click" + ", bundle = " + bundle)
            return
        }

        // In the channel branch buildTitle prefixes the channel name, e.g. channel "News" with
        // title "Evening" gives "News|Evening".
        val bundle = Bundle()
        bundle.putString("title", buildTitle(contentInfo, "Channel_EPG_tab_click"))
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("Channel_EPG_tab_click", bundle)
        Log.info("FirebaseLog", " Channel_EPG_tab_click" + ", bundle = " + bundle)
    }

    /**
     * playTimeMs is not read. Only ads whose source() is exactly "litv" and which carry a
     * non-empty skipTag produce VIPskip_impression; any other ad returns without logging anything.
     */
    override fun onAdImpression(contentInfo: ContentInfo, playTimeMs: Long, adInfo: AdInfo) {
        if (adInfo.source() != "litv") {
            return
        }
        // A null or empty skipTag also ends the call, so an impression is recorded only when the
        // ad has a skip tag.
        if (adInfo.skipTag().isNullOrEmpty()) {
            return
        }

        val bundle = Bundle()
        bundle.putString("title", contentInfo.title())
        bundle.putString("content_id", contentInfo.contentId())
        bundle.putString("content_type", contentInfo.contentType())
        bundle.putString("creative_name", adInfo.creativeName())
        bundle.putString("event_type", "VIPskip_impression")
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("MKT_event", bundle)
        Log.info("FirebaseLog", " MKT_event - VIPskip_impression" + ", bundle = " + bundle)
    }

    /**
     * Unlike the impression handler, there is no source or skipTag filter, so a click is logged
     * for whatever ad is passed in.
     */
    override fun onVipSkipClick(contentInfo: ContentInfo, playTimeMs: Long, adInfo: AdInfo) {
        val bundle = Bundle()
        bundle.putString("title", contentInfo.title())
        bundle.putString("content_id", contentInfo.contentId())
        bundle.putString("content_type", contentInfo.contentType())
        bundle.putString("creative_name", adInfo.creativeName())
        bundle.putString("event_type", "VIPskip_click")
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("MKT_event", bundle)
        Log.info("FirebaseLog", " MKT_event - VIPskip_click" + ", bundle = " + bundle)
    }

    /**
     * The inputs are logged at error level both before and after the bundle is built, and here the
     * bundle is logged before logEvent rather than after.
     */
    override fun onAdvancedMenuClick(title: String, content_id: String, contentType: String, itemCategory: String, itemName: String) {
        Log.error(
            "FirebaseLog", " onAdvancedMenuClick"
                    + " ($title, $content_id, $contentType, $itemCategory, $itemName)"
        )

        val bundle = Bundle()
        bundle.putString("title", title)
        bundle.putString("content_id", content_id)
        bundle.putString("content_type", contentType)
        bundle.putString("item_category", itemCategory)
        // item_name joins category and name with a hyphen, e.g. itemCategory "Quality" and
        // itemName "HD" give "Quality-HD", while item_category still holds the category alone.
        bundle.putString("item_name", "$itemCategory-$itemName")
        Log.error("FirebaseLog", " AdvancedMenu_click bundle = " + bundle)
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("AdvancedMenu_click", bundle)
    }

    /**
     * Carries only title, content_id and content_type; there are no item fields, unlike the click
     * event.
     */
    override fun onAdvancedMenuImpression(title: String, content_id: String, contentType: String) {
        Log.info(
            "FirebaseLog",
            " onAdvancedMenuImpression ($title, $content_id, $contentType)"
        )
        val bundle = Bundle()
        bundle.putString("title", title)
        bundle.putString("content_id", content_id)
        bundle.putString("content_type", contentType)
        Log.debug("FirebaseLog", " AdvancedMenu_impression bundle = " + bundle)
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("AdvancedMenu_impression", bundle)
    }

    /**
     * Both trial events pass a null bundle, so they reach Firebase with no custom parameters.
     */
    override fun onChannelTrialActivated() {
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("ChannelTrial_activated", null)
        Log.info("FirebaseLog", " ChannelTrial_activated" + ", no bundle")
    }

    override fun onChannelTrialPageview() {
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("ChannelTrial_pageview", null)
        Log.info("FirebaseLog", " ChannelTrial_pageview" + ", no bundle")
    }

    /**
     * Group selection sends no event; the group index only reaches Firebase through the channel
     * up, down and back handlers.
     */
    override fun onGroupSelected(refreshPackageId: ArrayList<Int>, groupIndex: Int) {
    }

    /**
     * group_id holds the text label from groupIdLabel rather than the index; an index outside 0 to
     * 2 stores an empty string.
     */
    override fun onChannelDown(contentInfo: ContentInfo, groupIndex: Int) {
        val bundle = Bundle()
        bundle.putString("title", buildTitle(contentInfo, "Channel_CH_down"))
        bundle.putString("group_id", groupIdLabel(groupIndex))
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("Channel_CH_down", bundle)
        Log.info("FirebaseLog", " Channel_CH_down" + ", bundle = " + bundle)

    }

    /**
     * Same bundle as channel down, under its own event name.
     */
    override fun onChannelUp(contentInfo: ContentInfo, groupIndex: Int) {
        val bundle = Bundle()
        bundle.putString("title", buildTitle(contentInfo, "Channel_CH_up"))
        bundle.putString("group_id", groupIdLabel(groupIndex))
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("Channel_CH_up", bundle)
        Log.info("FirebaseLog", " Channel_CH_up" + ", bundle = " + bundle)
    }

    /**
     * No group_id here, since this callback receives no group index.
     */
    override fun onChannelRemoteClick(contentInfo: ContentInfo) {
        val bundle = Bundle()
        bundle.putString("title", buildTitle(contentInfo, "Channel_remote_click"))
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("Channel_remote_click", bundle)
        Log.info("FirebaseLog", " Channel_remote_click" + ", bundle = " + bundle)
    }

    /**
     * Includes group_id in the same way as the channel up and down events.
     */
    override fun onChannelBackClick(contentInfo: ContentInfo, groupIndex: Int) {
        val bundle = Bundle()
        bundle.putString("title", buildTitle(contentInfo, "Channel_back_click"))
        bundle.putString("group_id", groupIdLabel(groupIndex))
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("Channel_back_click", bundle)
        Log.info("FirebaseLog", " Channel_back_click" + ", bundle = " + bundle)
    }

    /**
     * An episode of 0 or below is stored as an empty string, so the key is always present. For
     * example, 3 is stored as "3" and 0 as "".
     */
    override fun onChannelEpgPlay(episode: Int, contentInfo: ContentInfo) {
        val bundle = Bundle()
        bundle.putString("title", buildTitle(contentInfo, "Channel_EPG_play"))
        if (episode <= 0) {
            bundle.putString("episode", "")
        } else {
            bundle.putString("episode", episode.toString())
        }

        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("Channel_EPG_play", bundle)
        Log.info("FirebaseLog", " Channel_EPG_play" + ", bundle = " + bundle)
    }

    override fun onChannelEpgIconClick(contentInfo: ContentInfo) {
        val bundle = Bundle()
        bundle.putString("title", buildTitle(contentInfo, "Channel_EPG_icon_click"))
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("Channel_EPG_icon_click", bundle)
        Log.info("FirebaseLog", " Channel_EPG_icon_click" + ", bundle = " + bundle)
    }

    override fun onFavoriteClick(contentInfo: ContentInfo) {
        val bundle = Bundle()
        bundle.putString("title", buildTitle(contentInfo, "favorite_click"))
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("favorite_click", bundle)
        Log.info("FirebaseLog", " favorite_click" + ", bundle = " + bundle)
    }

    override fun onFullscreenClick(contentInfo: ContentInfo) {
        val bundle = Bundle()
        bundle.putString("title", buildTitle(contentInfo, "fullscreen_click"))
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("fullscreen_click", bundle)
        Log.info("FirebaseLog", " fullscreen_click" + ", bundle = " + bundle)
    }

    /**
     * The ascending flag is stored under the group_id key as one of two fixed strings; no separate
     * sorting key is sent.
     */
    override fun onSortingClick(ascending: Boolean, contentInfo: ContentInfo) {
        val order = if (ascending) "\u6b63\u5e8f" else "\u53cd\u5e8f"
        val bundle = Bundle()
        bundle.putString("title", buildTitle(contentInfo, "sorting_click"))
        bundle.putString("group_id", order)
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("sorting_click", bundle)
        Log.info("FirebaseLog", " sorting_click" + ", bundle = " + bundle)
    }

    /**
     * groupName goes to group_id and tagName goes to content_detail. Calling toString on these
     * String parameters returns the same text.
     */
    override fun onVodDetailClick(groupName: String, tagName: String, contentInfo: ContentInfo) {
        val bundle = Bundle()
        bundle.putString("title", buildTitle(contentInfo, "VOD_detail_click"))
        bundle.putString("group_id", groupName.toString())
        bundle.putString("content_detail", tagName.toString())
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("VOD_detail_click", bundle)
        Log.info("FirebaseLog", " VOD_detail_click" + ", bundle = " + bundle)
    }

    /**
     * selected is not read. This uses Firebase's select_content event with item_id and item_name
     * keys, in place of the title and content_id keys the custom events use.
     */
    override fun onContentPrepared(contentInfo: ContentInfo, selected: Long) {
        val bundle = Bundle()
        bundle.putString("item_id", contentInfo.contentId())
        bundle.putString("item_name", contentInfo.title())
        bundle.putString("content_type", contentInfo.contentType())

        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("select_content", bundle)
        Log.info("FirebaseLog", " SELECT_CONTENT" + ", bundle = " + bundle)
    }

    /**
     * Maps indexes 0, 1 and 2 to fixed labels; any other value, including negatives, yields "".
     * The label for 1 is the same string logVideoEvent uses as player_type for full-screen
     * playback.
     */
    private fun groupIdLabel(groupIndex: Int): String {
        return when (groupIndex) {
            0 -> "\u76f4\u5f0fsidebar"
            1 -> "\u5168\u87a2\u5e55"
            2 -> "\u76f4\u5f0fpopup"
            else -> ""
        }
    }

    /**
     * The ad lifecycle callbacks from here through onAdCompleted send nothing to Firebase.
     */
    override fun onAdRequested(contentInfo: ContentInfo, playTimeMs: Long, adInfo: AdInfo) {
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

    /**
     * The name passed to logVideoEvent appears only in log messages; the Firebase event name is
     * always Video_event.
     */
    override fun onContentCompleted(contentInfo: ContentInfo, playTimeMs: Long, firebaseGroupId: Int) {
        logVideoEvent("onContentCompleted", contentInfo, playTimeMs, firebaseGroupId)
    }

    /**
     * No event is sent for this callback; prepared content is reported through onContentPrepared.
     */
    override fun onContentPreparedEvent(contentInfo: ContentInfo, playTimeMs: Long) {
    }

    /**
     * Shares the logVideoEvent path with completion, so interruptions and completions reach
     * Firebase as identical Video_event entries.
     */
    override fun onContentInterrupted(contentInfo: ContentInfo, playTimeMs: Long, firebaseGroupId: Int) {
        logVideoEvent("onContentInterrupt", contentInfo, playTimeMs, firebaseGroupId)
    }

    /**
     * eventName is not read. A null or empty channel name returns the bare title, otherwise the
     * result is "channel|title".
     */
    private fun buildTitle(contentInfo: ContentInfo, eventName: String): String {
        return if (contentInfo.channelName().isNullOrEmpty()) {
            contentInfo.title()
        } else {
            contentInfo.channelName().toString() + "|" + contentInfo.title()
        }
    }

    /**
     * Applies two filters before sending. Zero play time never sends anything. Channel content
     * needs more than 30000 ms, so a channel play of exactly 30000 ms is dropped and 30001 ms is
     * sent. VOD content has no minimum, so 5000 ms is sent with view_time 0.
     */
    private fun logVideoEvent(eventName: String, contentInfo: ContentInfo, totalPlayTimeMs: Long, firebaseGroupId: Int) {
        if (totalPlayTimeMs == 0L) {
            Log.error("FirebaseLog", " no event send, $eventName totalPlayTimeMs = " + totalPlayTimeMs + " do not send Video_event, " + contentInfo.title())
            return
        }

        if (contentInfo.isChannel() && totalPlayTimeMs <= 30000L) {
            Log.error("FirebaseLog", " no event send, $eventName channel less than 30000, do not send Video_event, totalPlayTimeMs = " + totalPlayTimeMs + ", " + contentInfo.title())
            return
        }

        val playerType = if (contentInfo.isFullScreen()) "\u5168\u87a2\u5e55" else "\u76f4\u5f0f"
        // Integer division truncates toward zero, e.g. 125000 ms becomes 125 s and then 2 minutes,
        // and any play under 60000 ms reports 0.
        val viewTimeMinute = (totalPlayTimeMs / 1000 / 60).toInt()

        val bundle = Bundle()
        // Unlike buildTitle, the channel prefix here depends on isChannel(), not on whether the
        // channel name is empty.
        val title = if (contentInfo.isChannel()) {
            contentInfo.channelName().toString() + "|" + contentInfo.title()
        } else {
            contentInfo.title()
        }
        bundle.putString("title", title)
        bundle.putString("content_id", contentInfo.contentId())
        bundle.putString("content_type", contentInfo.contentType())
        bundle.putString("player_type", playerType)
        // view_time is sent as an int, not a string like the other parameters.
        bundle.putInt("view_time", viewTimeMinute)

        // Here group_id is the raw int passed in, whereas the channel handlers store string labels
        // under the same key; groupless content omits the key entirely.
        if (!contentInfo.isGroupless()) {
            bundle.putInt("group_id", firebaseGroupId)
        }

        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("Video_event", bundle)
        Log.debug(
            "FirebaseLog", " $eventName" + ", Video_event (contentId = " + contentInfo.contentId() + ", title = " + title + ", contentType = " + contentInfo.contentType() + ", viewTimeMinute = " + viewTimeMinute + ", percentageForFirebaseGroupId = " + firebaseGroupId + ", playerType = " + playerType + ")" + ", totalPlayTimeMs = " + totalPlayTimeMs
        )
        Log.info("FirebaseLog", " Video_event" + ", bundle = " + bundle)
    }

    companion object {
    }
}
