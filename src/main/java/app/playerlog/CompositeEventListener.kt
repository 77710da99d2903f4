/*
 * Fans every AnalyticsTracker callback out to a list of registered trackers, so callers can treat
 * several trackers as one. Each overridden callback walks the shared list in the order trackers
 * were added and passes its arguments through unchanged. addListener and clearListeners are the
 * only ways to change that list. If the list is empty, events are silently dropped. If a tracker
 * throws, the loop stops, and trackers after it miss that event.
 */
package app.playerlog

import java.util.ArrayList

/**
 * ### Description:
 *
 * CompositeEventListener組合多種EventListener，
 * 每個事件都會轉發給所有已加入的listener
 */
class CompositeEventListener : AnalyticsTracker() {

    companion object

    /**
     * Kept in insertion order, and dispatch follows that order. Duplicates are allowed, so a
     * tracker added twice gets every event twice. Each callback iterates this live ArrayList, so a
     * tracker must not call addListener or clearListeners from inside a callback; the iterator
     * would throw ConcurrentModificationException.
     */
    private var listeners = ArrayList<AnalyticsTracker>()

    /**
     * The flag is only passed on; this class keeps no copy of it and still forwards later events
     * whatever its value.
     */
    override fun onEnabledChanged(enabled: Boolean) {
        listeners.forEach { it.onEnabledChanged(enabled) }
    }

    override fun onImageClick(
        contentInfo: ContentInfo,
        adInfo: AdInfo
    ) {
        listeners.forEach { it.onImageClick(contentInfo, adInfo) }
    }

    override fun onAdResumed(contentInfo: ContentInfo, adInfo: AdInfo) {
        listeners.forEach { it.onAdResumed(contentInfo, adInfo) }
    }

    override fun onPauseAd(contentInfo: ContentInfo, adInfo: AdInfo) {
        listeners.forEach { it.onPauseAd(contentInfo, adInfo) }
    }

    override fun onBsmPackageAdded(contentInfo: ContentInfo, bsmPkgCategoryId: String) {
        listeners.forEach { it.onBsmPackageAdded(contentInfo, bsmPkgCategoryId) }
    }

    override fun onBsmPackageRemoved(contentInfo: ContentInfo, bsmPkgCategoryId: String) {
        listeners.forEach { it.onBsmPackageRemoved(contentInfo, bsmPkgCategoryId) }
    }

    /**
     * Every tracker receives the same list reference, which may be null. A tracker that changes
     * the list changes what the trackers after it see.
     */
    override fun onTimeCodes(timeCodes: ArrayList<Int>?, index: Int) {
        listeners.forEach { it.onTimeCodes(timeCodes, index) }
    }

    override fun onText(text: String, contentInfo: ContentInfo) {
        listeners.forEach { it.onText(text, contentInfo) }
    }

    override fun onAdCompleted(
        contentInfo: ContentInfo,
        position: Long,
        adInfo: AdInfo
    ) {
        listeners.forEach { it.onAdCompleted(contentInfo, position, adInfo) }
    }

    override fun onDuplicateAd(contentInfo: ContentInfo, adInfo: AdInfo) {
        listeners.forEach { it.onDuplicateAd(contentInfo, adInfo) }
    }

    override fun onAdError(contentInfo: ContentInfo, adInfo: AdInfo, adErrorCode: String) {
        listeners.forEach { it.onAdError(contentInfo, adInfo, adErrorCode) }
    }

    override fun onAdImpression(
        contentInfo: ContentInfo,
        position: Long,
        adInfo: AdInfo
    ) {
        listeners.forEach { it.onAdImpression(contentInfo, position, adInfo) }
    }

    /**
     * The AdInfo and code arguments are forwarded in the same positions to each tracker.
     */
    override fun onNoAd(contentInfo: ContentInfo, adPosition: AdInfo, code: String) {
        listeners.forEach { it.onNoAd(contentInfo, adPosition, code) }
    }

    override fun onAdRequest(contentInfo: ContentInfo, adInfo: AdInfo) {
        listeners.forEach { it.onAdRequest(contentInfo, adInfo) }
    }

    override fun onAdServe(contentInfo: ContentInfo, adInfo: AdInfo) {
        listeners.forEach { it.onAdServe(contentInfo, adInfo) }
    }

    override fun onAdProgress(contentInfo: ContentInfo, position: Long, adInfo: AdInfo) {
        listeners.forEach { it.onAdProgress(contentInfo, position, adInfo) }
    }

    override fun onContentItem(
        title: String,
        contentId: String,
        contentType: String,
        itemCategory: String,
        itemName: String
    ) {
        listeners.forEach {
            it.onContentItem(
                title,
                contentId,
                contentType,
                itemCategory,
                itemName
            )
        }
    }

    override fun onContentType(
        title: String,
        contentId: String,
        contentType: String,
    ) {
        listeners.forEach { it.onContentType(title, contentId, contentType) }
    }

    /**
     * Only forwards the call; registration is done through addListener, not here.
     */
    override fun onInit() {
        listeners.forEach { it.onInit() }
    }

    /**
     * Trackers stay registered after release; only clearListeners empties the list.
     */
    override fun onRelease() {
        listeners.forEach { it.onRelease() }
    }

    override fun onContentIndex(contentInfo: ContentInfo, index: Int) {
        listeners.forEach { it.onContentIndex(contentInfo, index) }
    }

    override fun onCuePoint(contentInfo: ContentInfo, index: Int) {
        listeners.forEach { it.onCuePoint(contentInfo, index) }
    }

    override fun onContentLoaded(contentInfo: ContentInfo) {
        listeners.forEach { it.onContentLoaded(contentInfo) }
    }

    override fun onAdPosition(contentInfo: ContentInfo, adPosition: Int) {
        listeners.forEach { it.onAdPosition(contentInfo, adPosition) }
    }

    override fun onAdIndexChanged(adIndex: Int, contentInfo: ContentInfo) {
        listeners.forEach { it.onAdIndexChanged(adIndex, contentInfo) }
    }

    override fun onContentLoading(contentInfo: ContentInfo) {
        listeners.forEach { it.onContentLoading(contentInfo) }
    }

    override fun onContentReady(contentInfo: ContentInfo) {
        listeners.forEach { it.onContentReady(contentInfo) }
    }

    override fun onContentSeek(contentInfo: ContentInfo) {
        listeners.forEach { it.onContentSeek(contentInfo) }
    }

    override fun onAdMuted(muted: Boolean, contentInfo: ContentInfo) {
        listeners.forEach { it.onAdMuted(muted, contentInfo) }
    }

    override fun onTagEvent(
        groupName: String,
        tagName: String,
        contentInfo: ContentInfo,
    ) {
        listeners.forEach { it.onTagEvent(groupName, tagName, contentInfo) }
    }

    override fun onContentCompleted(contentInfo: ContentInfo, position: Long, adIndex: Int) {
        listeners.forEach { it.onContentCompleted(contentInfo, position, adIndex) }
    }

    override fun onContentInterrupted(contentInfo: ContentInfo, position: Long, adIndex: Int) {
        listeners.forEach { it.onContentInterrupted(contentInfo, position, adIndex) }
    }

    override fun onContentPaused(contentInfo: ContentInfo, position: Long) {
        listeners.forEach { it.onContentPaused(contentInfo, position) }
    }

    /**
     * Unlike the Int indexes in the other callbacks, this index is a Long and is passed through
     * without conversion.
     */
    override fun onContentPrepared(contentInfo: ContentInfo, adIndex: Long) {
        listeners.forEach { it.onContentPrepared(contentInfo, adIndex) }
    }

    /**
     * Appends without checking for duplicates, so the new tracker is called after all earlier
     * ones.
     */
    fun addListener(logEventListener: AnalyticsTracker) {
        listeners.add(logEventListener)
    }

    /**
     * Removes every tracker without calling onRelease on any of them. Later events reach no one
     * until a tracker is added again.
     */
    fun clearListeners() {
        listeners.clear()
    }
}
