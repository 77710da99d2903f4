/*
 * Plays in-stream ads in order from an AdConfig. A load call picks one roll object, which walks
 * the slots of an AdPart built from a config rule and hands each playable AdObjectDTO2 to the
 * listener through onAdReady. The host reports playback back through onAdCompleted, onAdError and
 * onAdImpression; the handler forwards these to the current roll, which moves to the next unit or
 * slot. When a slot runs dry, it is refilled first from the commercial part and then from the
 * house part, bounded by the part's guarantee as counted in a shared AdHistory. Each roll ends in
 * destroy, which reports the outcome; a preroll ends by starting the jingle roll, whose end
 * reports onNoPreroll. setLiAds3Dto must come before any load, otherwise loads answer at once with
 * onNoPreroll, onNoMidroll or onNoPostroll.
 */
package ads.liads.roll

import ads.dto.AdConfig
import ads.dto.AdObjectDTO2
import ads.dto.AdSamplingRule
import ads.part.AdPart
import ads.part.AdSlot
import com.google.gson.internal.LinkedTreeMap
import com.normedex.lib.utils.Log
import java.util.Random

class LiAdsRollHandler {
    /**
     * Set only through setLiAds3Dto and cleared by release. The rolls read it through their
     * handler in initRoll, and while it is null each load call reports "no roll" instead of
     * starting one.
     */
    private var liAds3Dto: AdConfig? = null
    /**
     * The roll that receives the host's playback callbacks. It is one of the objects held by
     * AdRoll.RollType, so findRoll hands back the same instance each time that type is loaded, by
     * this handler or any other, and its fields carry over between loads.
     */
    private var currentRollState: AdRoll? = null
    private var liAdsListener: LiAdsListener? = null
    /**
     * Element map from the config, passed to every AdPart; while it is empty, createRollPart
     * builds no part at all.
     */
    private var elements = LinkedTreeMap<String, AdObjectDTO2>()

    /**
     * Passed to the roll and to its main AdPart. Preroll, midroll and postroll loads start a fresh
     * one. Content pool loads and the jingle started after a preroll keep the current one, so
     * earlier impressions count toward their guarantees.
     */
    private var flowSession = AdHistory()

    interface LiAdsListener {
        fun onNoPreroll()
        fun onNoPostroll()
        fun onNoMidroll()
        fun onError(responseMessage: String)
        fun onAdReady(flowSession: AdHistory, obj: AdObjectDTO2)
        fun shouldPlayRoll(contentKey: String): Boolean
    }

    constructor(liAdsListener: LiAdsListener?) {
        this.liAdsListener = liAdsListener
    }

    /**
     * Without a listener, every load call returns at once without starting a roll.
     */
    constructor()

    /**
     * Forwards to the current roll, which marks the playing slot as filled and moves on to the
     * next slot; nothing happens while currentRollState is null.
     */
    fun onAdCompleted(adObjectDTO: AdObjectDTO2) {
        Log.debug(
            TAG,
            " onAdCompleted, currentRollState = $currentRollState, adObjectDTO = $adObjectDTO, instance = $this"
        )
        currentRollState?.onAdCompleted(adObjectDTO)
    }


    /**
     * The roll answers an error by trying the next unit of the same slot, so a failing ad is
     * skipped rather than ending the roll.
     */
    fun onAdError(code: String, msg: String, adObjectDTO: AdObjectDTO2) {
        Log.debug(
            TAG,
            " onAdError, code = $code, message = $msg, $adObjectDTO"
        )
        currentRollState?.onAdError(code, msg, adObjectDTO)
    }


    /**
     * Records the ad in the roll's AdHistory and marks the slot filled without advancing;
     * advancing waits for onAdCompleted.
     */
    fun onAdImpression(adObjectDTO: AdObjectDTO2) {
        Log.debug(
            TAG, " onAdImpression, currentRollState = $currentRollState, adObjectDTO = $adObjectDTO, instance = $this"
        )
        currentRollState?.onAdImpression(adObjectDTO)
    }

    /**
     * A null config is ignored and the previous one stays in place. assignSlotIds runs before the
     * config is stored, so ids are assigned before any part is built from it.
     */
    fun setLiAds3Dto(config: AdConfig?) {
        config ?: return
        config.assignSlotIds()
        liAds3Dto = config
        elements = config.elements
    }

    /**
     * Stores the two lists as given, replacing the previous lists outright.
     */
    fun setTimeCodes(
        timeline: java.util.ArrayList<Int>,
        allPercent: java.util.ArrayList<Int>
    ) {
        this.timeCodes = timeline
        this.timeCodeDurations = allPercent
    }


    private var timeCodes: java.util.ArrayList<Int> = java.util.ArrayList<Int>()
    private var timeCodeDurations: java.util.ArrayList<Int> = java.util.ArrayList<Int>()

    protected fun createPrerollPart(isPlayAds: Boolean): AdPart? {
        // This builds the commercial-ad part. initRoll stores it as commAdPart, which fillCommAd
        // draws from.
        val config = liAds3Dto ?: return null
        // Null here, or from createRollPart, leaves the roll without a commercial fallback, and
        // fillCommAd then moves straight on to fillHouseAd.
        val commAd = config.commAd ?: return null
        return createRollPart(isPlayAds, commAd)
    }

    /**
     * Builds the fallback part from the houseAd rule; a null result makes fillHouseAd try to
     * rebuild it later through this same method.
     */
    protected fun createHousePart(isPlayAds: Boolean): AdPart? {
        val config = liAds3Dto ?: return null
        return createRollPart(isPlayAds, config.houseAd)
    }

    fun release() {
        // The listener is cleared before the roll is destroyed. The notify calls in destroy then
        // find no listener, and the jingle chain started by PrerollRoll.destroy returns early, so
        // release() triggers no callbacks.
        liAdsListener = null
        currentRollState?.destroy()
        currentRollState = null
        // elements are kept; with no config, each load answers with its onNo callback until
        // setLiAds3Dto is called again.
        liAds3Dto = null
    }


    /**
     * Builds a part for each logo corner, each passing its own ratio roll, and keeps the first
     * unit of the first slot of each part whose data is non-empty. The list follows the order top
     * left, top right, bottom left, bottom right, and is empty when no config is set or every
     * corner is skipped.
     */
    fun getAdObjects(isPlayAds: Boolean): ArrayList<AdObjectDTO2> {
        val config = liAds3Dto ?: return ArrayList()
        val adObjectDTOs = ArrayList<AdObjectDTO2>()

        val logoTopLeft = createRollPart(isPlayAds, config.logoTopLeft)
        val logoTopRight = createRollPart(isPlayAds, config.logoTopRight)
        val logoBottomLeft = createRollPart(isPlayAds, config.logoBottomLeft)
        val logoBottomRight = createRollPart(isPlayAds, config.logoBottomRight)


        collectAdObject(logoTopLeft, adObjectDTOs)
        collectAdObject(logoTopRight, adObjectDTOs)
        collectAdObject(logoBottomLeft, adObjectDTOs)
        collectAdObject(logoBottomRight, adObjectDTOs)

        return adObjectDTOs
    }

    /**
     * Returns minInterval of the midrolls rule, or 0 when the config or that rule is missing.
     */
    fun getAdCount(): Int {
        val config = liAds3Dto ?: return 0
        val contentPool = config.midrolls ?: return 0
        return contentPool.minInterval
    }

    fun getContentPool(): AdSamplingRule? {
        val config = liAds3Dto ?: return null
        return config.midrolls
    }

    /**
     * Takes the first unit of the first slot of a part built from pauseAd. The result is null when
     * there is no config, no pauseAd rule or no elements, when the ratio roll fails, or when the
     * part has no slot or unit.
     */
    fun getFirstAd(isPlayAds: Boolean): AdObjectDTO2? {
        val config = liAds3Dto ?: return null
        val part = createRollPart(isPlayAds, config.pauseAd)
        return part?.pollAdSlot()?.pollAdUnit()
    }

    /**
     * Checks, in order, the config, its contentPool rule, that rule's element ids and the
     * handler's element map; the first one missing is logged and gives false.
     */
    fun hasContentPool(): Boolean {
        val config = liAds3Dto
        if (config == null) {
            Log.error(TAG, " hasContentPool = false, cause by liAds3DTO is null")
            return false
        }

        val contentPool = config.contentPool
        if (contentPool == null) {
            Log.error(TAG, " hasContentPool = false, cause by liAds3DTO.contentPool is null")
            return false
        }

        val elementIds = contentPool.elementIds
        if (elementIds == null || elementIds.isEmpty()) {
            Log.error(TAG, " hasContentPool = false, cause by liAds3DTO.contentPool is null")
            return false
        }

        if (elements.isNullOrEmpty()) {
            Log.error(TAG, " hasContentPool = false, cause by elements is null")
            return false
        }

        Log.debug(TAG, " hasContentPool return true")
        return true
    }

    /**
     * Starts the content pool roll. Its contentKey is both the key handed to shouldPlayRoll before
     * each ad and the message onError receives when the roll ends. Unlike the other loads, this
     * keeps the current flowSession. A missing config reports onNoMidroll for both keys.
     */
    fun loadContentPool(isPlayAds: Boolean, isMidRollAd: Boolean) {
        val listener = liAdsListener
        if (listener == null) {
            return
        }
        if (liAds3Dto == null) {
            listener.onNoMidroll()
            return
        }

        currentRollState = AdRoll.RollType.findRoll("content_pool")
        if (isMidRollAd) {
            currentRollState?.contentKey = "midrolls"
        } else {
            currentRollState?.contentKey = "postrolls"
        }
        currentRollState?.initRoll(flowSession, isPlayAds, this, listener)
    }

    /**
     * Does nothing without a listener; without a config it answers onNoMidroll at once, and
     * otherwise the end of the roll is reported by MidrollRoll.destroy.
     */
    fun loadMidroll(isPlayAds: Boolean) {
        val listener = liAdsListener
        if (listener == null) {
            return
        }
        Log.info(TAG, " loadMidroll, liads3DTO = ${liAds3Dto}")
        if (liAds3Dto == null) {
            listener.onNoMidroll()
            return
        }
        currentRollState = AdRoll.RollType.findRoll("midrolls")
        // A fresh AdHistory makes this roll's guarantee counts start from zero.
        flowSession = AdHistory()
        currentRollState?.initRoll(flowSession, isPlayAds, this, listener)
    }

    /**
     * Follows the same pattern as loadMidroll for the postrolls rule; both a missing config and
     * the end of the roll are reported through onNoPostroll.
     */
    fun loadPostroll(isPlayAds: Boolean) {
        val listener = liAdsListener
        if (listener == null) {
            return
        }
        if (liAds3Dto == null) {
            listener.onNoPostroll()
            return
        }

        currentRollState = AdRoll.RollType.findRoll("postrolls")
        flowSession = AdHistory()
        currentRollState?.initRoll(flowSession, isPlayAds, this, listener)
    }

    /**
     * Starts the preroll roll with a fresh AdHistory. Its end is not reported directly:
     * PrerollRoll.destroy starts the jingle roll, and onNoPreroll arrives only when that jingle
     * roll ends, or at once when no config is set.
     */
    fun loadPreroll(isPlayAds: Boolean) {
        Log.error(
            TAG,
            " loadPreroll $isPlayAds, liads3DTO = ${liAds3Dto}, liAdsListener = $liAdsListener"
        );
        val listener = liAdsListener
        if (listener == null) {
            return
        }
        if (liAds3Dto == null) {
            listener.onNoPreroll()
            return
        }
        currentRollState = AdRoll.RollType.findRoll("prerolls")
        Log.debug(
            TAG,
            " loadPreRoll ($isPlayAds), create currentRollState = ${currentRollState}"
        )
        // findRoll yields null only for a key with no RollType entry; that case is answered with
        // onNoPreroll.
        if (currentRollState == null) {
            notifyNoPreroll(isPlayAds)
        } else {
            flowSession = AdHistory()
            currentRollState?.initRoll(flowSession, isPlayAds, this, listener)
        }
    }

    /**
     * Builds a part from a sampling rule. A null rule or an empty element map gives null. A rule
     * named "content_pool" is always built; any other is built only when rollChance passes for its
     * partobjRatio. The flowSession default is a fresh AdHistory, so the logo, pause, commercial
     * and house parts do not share the roll's flowSession.
     */
    private fun createRollPart(
        isPlayAds: Boolean,
        adRoll: AdSamplingRule?,
        flowSession: AdHistory = AdHistory()
    ): AdPart? {
        adRoll ?: return null
        if (elements.isEmpty()) {
            return null
        }
        if (isContentPoolPart(adRoll)) {
            return AdPart(isPlayAds, adRoll, elements, flowSession)
        } else {
            val partObjectRatio = adRoll.partobjRatio
            val partObjType = adRoll.name
            return if (rollChance(partObjType, partObjectRatio, 1, 10)) {
                AdPart(isPlayAds, adRoll, elements, flowSession)
            } else {
                null
            }
        }
    }

    private fun rollChance(
        partObjectType: String,
        partobjectRatio: Int,
        min: Int,
        max: Int
    ): Boolean {
        // nextInt(max - min + 1) + min draws evenly from min to max inclusive, here 1 to 10. With
        // a ratio of 3, the draws 1, 2 and 3 pass, a 30% chance; a ratio of 0 or below never
        // passes, and 10 or above always does.
        val randomValue = Random().nextInt(max - min + 1) + min
        return randomValue <= partobjectRatio
    }

    /**
     * Adds at most one unit: the first unit of the part's first slot, and only when its data is
     * non-null and non-empty.
     */
    private fun collectAdObject(
        part: AdPart?,
        adObjectDTOs: ArrayList<AdObjectDTO2>
    ) {
        part ?: return

        val slot = part.pollAdSlot() ?: return
        val adObjectDTO = slot.pollAdUnit() ?: return
        if (adObjectDTO.data == null || adObjectDTO.data!!.isEmpty()) {
            return
        }
        adObjectDTOs.add(adObjectDTO)
    }

    /**
     * Matches the rule name exactly, case included, unlike findRoll, which ignores case.
     */
    private fun isContentPool(adRoll: AdSamplingRule): Boolean {
        if (adRoll.name == "content_pool") {
            return true
        } else {
            return false
        }
    }

    private fun isContentPoolPart(adRoll: AdSamplingRule): Boolean {
        if (isContentPool(adRoll)) {
            return true
        } else {
            return false
        }
    }

    /**
     * Reports through the handler's own listener, not the roll's, so after release has cleared it,
     * nothing is reported. The roll's contentKey becomes the error message.
     */
    private fun notifyError(isPlayAds: Boolean, contentKey: String) {
        val listener = liAdsListener
        listener?.onError(contentKey)
    }

    /**
     * Called by JingleRoll.destroy, and by loadPreroll when no roll type matches.
     */
    private fun notifyNoPreroll(isPlayAds: Boolean) {
        val listener = liAdsListener
        listener?.onNoPreroll()
    }

    private fun notifyNoMidroll(isPlayAds: Boolean) {
        val listener = liAdsListener
        listener?.onNoMidroll()
    }

    private fun notifyNoPostroll(isPlayAds: Boolean) {
        val listener = liAdsListener
        listener?.onNoPostroll()
    }

    /**
     * Replaces currentRollState with the jingle roll, so later host callbacks go to it. It reuses
     * the preroll's flowSession, so impressions from the preroll still count toward the jingle's
     * guarantee.
     */
    private fun startJingleRoll(isPlayAds: Boolean) {
        val listener = liAdsListener ?: return
        currentRollState = AdRoll.RollType.findRoll("jingle")
        currentRollState?.initRoll(flowSession, isPlayAds, this, listener)
    }

    /**
     * Each roll type walks the slots of its own part. When a slot comes up empty, it falls back to
     * commercial slots, then house slots. destroy ends the roll and tells the handler how it
     * finished.
     */
    abstract class AdRoll {
        private val rollTag = "LiAdsInStreamAdRoll"

        /**
         * Copied from initRoll so that fillHouseAd can pass the same flag back to the handler and
         * destroy can pass it to the notify call.
         */
        protected var playAds = true
        /**
         * Fallback parts built in initRoll. commAdPart is polled first when a slot ends without
         * being filled, and houseAdPart after that; houseAdPart is set to null once it runs out of
         * slots.
         */
        protected var commAdPart: AdPart? = null
        protected var houseAdPart: AdPart? = null
        /**
         * The slot whose units loadNextAd is polling; it is replaced by each slot that
         * loadNextSlot or loadRoll takes.
         */
        protected var currentAdSlot: AdSlot? = null
        /**
         * The main part of this roll, built by loadRoll from the roll's own rule; fillCommAd and
         * fillHouseAd put their slots into it.
         */
        protected var rollAdPart: AdPart? = null
        /**
         * Impression count at the last house rebuild; -1 means no rebuild yet in this roll.
         * Example: a rebuild with 2 impressions stores 2, so another missing house part with still
         * 2 impressions ends the roll, while a third impression allows one more rebuild.
         */
        private var houseRebuildImpressions = -1

        /**
         * Both lateinit fields are assigned in initRoll before loadRoll, which reads them.
         */
        protected lateinit var liAds3Dto: AdConfig
        protected var liAdsHandler: LiAdsRollHandler? = null
        protected var liAdsListener: LiAdsListener? = null
        protected lateinit var flowSession: AdHistory

        /**
         * Set by loadContentPool; ContentPoolRoll reads it in loadNextAd and in its destroy.
         */
        var contentKey = ""

        /**
         * Each entry holds one AdRoll created with the enum, so every handler shares these roll
         * objects.
         */
        enum class RollType(
            private val key: String,
            private val roll: AdRoll
        ) {
            PREROLLS("prerolls", PrerollRoll()),
            JINGLE("jingle", JingleRoll()),
            MIDROLL("midrolls", MidrollRoll()),
            POSTROLL("postrolls", PostrollRoll()),
            CONTENT_POOL(
                "content_pool",
                ContentPoolRoll()
            );

            companion object {
                /**
                 * Returns the roll whose key equals partObjType ignoring case, or null when none
                 * does; for example, "Prerolls" finds PREROLLS.
                 */
                fun findRoll(partObjType: String): AdRoll? {
                    for (rollType in values()) {
                        if (rollType.key.equals(partObjType, ignoreCase = true)) {
                            return rollType.roll
                        }
                    }
                    return null
                }
            }
        }

        /**
         * On a null config, destroy runs before this call stores anything. Otherwise the listener,
         * handler and flag are stored before the fallback parts are built, and the config and
         * flowSession are stored before loadRoll, which reads them.
         */
        fun initRoll(
            flowSession: AdHistory,
            isPlayAds: Boolean,
            liAdsHandler: LiAdsRollHandler,
            liAdsListener: LiAdsListener
        ) {
            val config = liAdsHandler.liAds3Dto
            if (config == null) {
                Log.error(TAG, " init fail, liAds3DTO is null -> destroy()")
                destroy()
                return
            }
            this.liAdsListener = liAdsListener
            if (this.liAdsListener == null) {
                return
            }
            this.playAds = isPlayAds
            this.liAdsHandler = liAdsHandler
            commAdPart = liAdsHandler.createPrerollPart(isPlayAds)
            houseAdPart = liAdsHandler.createHousePart(isPlayAds)
            // The impression check cannot block the first rebuild in a roll, since a list size is
            // never -1.
            houseRebuildImpressions = -1
            liAds3Dto = config
            this.flowSession = flowSession
            loadRoll(isPlayAds)
        }

        abstract fun destroy()
        abstract fun loadRoll(isPlayAds: Boolean)

        /**
         * Plays the next unit of currentAdSlot, or decides how the roll goes on when there is
         * none; it is entered again after every error and every slot change.
         */
        fun loadNextAd() {
            Log.error(TAG, " loadNextAd = $this")
            val isContentPool = this is ContentPoolRoll
            if (isContentPool) {
                // Content pool rolls ask shouldPlayRoll(contentKey) before every ad, retries
                // included, and end the roll on false or when no listener is set.
                if (liAdsListener?.shouldPlayRoll(contentKey) != true) {
                    destroy()
                    return
                }
            }

            val slot = currentAdSlot
            // Reached only with no current slot; loadNextSlot then takes one from the roll part or
            // ends the roll.
            if (slot == null) {
                Log.error(TAG, " loadNextAd fail, currentAdSlot null, --> loadNextSlot()")
                loadNextSlot()
                return
            }

            val slotSelectedAd = slot.pollAdUnit()

            // A null unit means the slot has nothing left to offer. A slot marked filled by an
            // impression or completion moves on, and a jingle slot ends the roll without refill.
            // An unfilled slot is refilled from commercial ads, and one that was already
            // commercial is refilled from house ads.
            if (slotSelectedAd == null) {
                if (slot.isFilled) {
                    Log.debug(
                        TAG,
                        " currentSlot is empty and success play ad, loadNextAdSlot()"
                    )

                    loadNextSlot()
                } else if (slot.isJingle) {

                    destroy()
                } else if (!slot.isCommAd) {
                    Log.error(
                        TAG,
                        " currentSlot is empty but slot not success play ad, fillCommAd()"
                    )
                    fillCommAd()
                } else {
                    Log.error(
                        TAG,
                        " currentSlot is empty but slot not success play ad, fillHouseAd()"
                    )
                    fillHouseAd()
                }
            } else if (slotSelectedAd.isEmptySchema()) {
                if (slot.isCommAd) {
                    Log.warn(TAG, " detect adObject commad is schema empty, fillHouseAd()")
                    fillHouseAd()
                } else {
                    loadNextAd()
                }
            } else {
                // Priority is set by roll type, from 0 for jingle up to 4 for content pool, before
                // the unit and flowSession go to onAdReady; the roll then waits for the host's
                // callbacks.
                if (this is JingleRoll) {
                    slotSelectedAd.priority = 0
                } else if (this is PrerollRoll) {
                    slotSelectedAd.priority = 1
                } else if (this is MidrollRoll) {
                    Log.info(
                        TAG,
                        " onLiAdsInStreamAdStart MidRoll " + slotSelectedAd + ", " + liAdsListener
                    );
                    slotSelectedAd.priority = 2
                } else if (this is PostrollRoll) {
                    slotSelectedAd.priority = 3
                } else if (isContentPool) {
                    slotSelectedAd.priority = 4
                }
                liAdsListener?.onAdReady(flowSession, slotSelectedAd)
            }
        }

        /**
         * Completion leaves any remaining units of that slot unplayed and moves straight to the
         * next slot.
         */
        fun onAdCompleted(adObjectDTO: AdObjectDTO2) {
            currentAdSlot?.markFilled()
            loadNextSlot()
        }

        /**
         * Retries within the same slot: loadNextAd polls the next unit, or falls back to
         * commercial or house ads when the slot is used up.
         */
        fun onAdError(code: String, msg: String, adObjectDTO: AdObjectDTO2) {
            loadNextAd()
        }

        fun onAdImpression(adObjectDTO: AdObjectDTO2) {
            // Impressions feed the guarantee checks in loadNextSlot.
            flowSession.alreadyImpressionAdObjectDTOs.add(adObjectDTO)
            // Because of this mark, a later error still moves on from this slot, since loadNextAd
            // treats a used-up filled slot as done.
            currentAdSlot?.markFilled()
        }

        /**
         * Takes the next slot of commAdPart into the roll part and continues with loadNextSlot.
         * With no roll part the roll ends; with no commAdPart or no commercial slot left, it falls
         * through to fillHouseAd.
         */
        private fun fillCommAd() {
            rollAdPart ?: run {
                destroy()
                return
            }
            var nextCommAdSlot: AdSlot? = commAdPart?.pollAdSlot()
            if (nextCommAdSlot == null) {
                fillHouseAd()
                return
            } else {
                Log.debug(TAG, " fillCommAd() success, loadNextSlot()")
            }
            rollAdPart!!.fillAdSlot(nextCommAdSlot)

            loadNextSlot()
        }

        /**
         * Puts the next house slot into the roll part and continues with loadNextSlot; with no
         * roll part, the roll ends.
         */
        private fun fillHouseAd() {
            rollAdPart ?: run {
                destroy()
                return
            }
            if (houseAdPart == null) {
                Log.error(TAG, " fillHouseAd() fail, houseAdPart = null , loadNextSlot()")

                // A missing house part is rebuilt once from config. If it is null or empty, or no
                // impression came since the last rebuild, the roll ends.
                val hAdPart = liAdsHandler?.createHousePart((playAds))
                val impressions = flowSession.alreadyImpressionAdObjectDTOs.size

                if (hAdPart != null && !hAdPart.isEmpty && impressions != houseRebuildImpressions) {
                    houseRebuildImpressions = impressions
                    houseAdPart = hAdPart
                } else {
                    android.util.Log.e(
                        TAG,
                        "fillHouseAd() fail, house ad \u662f\u7a7a\u7684\uff0c\u88dc\u500b\u5c41, never trust Streamco Server\uff0c\u9632\u5446\u4e0d\u5920\uff0c\u9084\u5f97\u9084\u865f\u5446"
                    )
                    destroy()
                    return
                }
            }

            houseAdPart?.let { it ->

                var nextHouseAdSlot: AdSlot? = it.pollAdSlot()

                if (nextHouseAdSlot == null) {
                    Log.error(TAG, " fillHouseAd() fail, houseAdPart.pop adSlot is null , loadNextSlot()")
                    // An exhausted house part is dropped, so the next fillHouseAd tries to
                    // rebuild it.
                    houseAdPart = null

                    loadNextSlot()
                    return
                } else {
                    // Unlike fillCommAd, the roll part's current slot is released before the house
                    // slot is added.
                    rollAdPart!!.releaseSlot()
                    Log.debug(
                        TAG,
                        " fillHouseAd " + nextHouseAdSlot.partObjType + ", size =  " + nextHouseAdSlot.unitCount + " ,rollAdPart = " + rollAdPart
                    )
                    rollAdPart!!.fillAdSlot(nextHouseAdSlot)
                }

            }
            // Reached after a house slot was added; an exhausted house part has already returned
            // above.
            loadNextSlot()
        }

        /**
         * Moves the roll to its next slot. When the roll part is out of slots, more commercial
         * slots are pulled in only while both the successful-IMA count and the impression count
         * are below guarantee; otherwise the roll ends.
         */
        private fun loadNextSlot() {
            val part = rollAdPart
            if (part == null) {
                destroy()
                return
            }
            val nextSlot = part.pollAdSlot()

            if (nextSlot == null) {
                // Example: guarantee 2 with 1 impression and 0 successes calls fillCommAd. With 2
                // impressions, or with guarantee -1, which no count is below, the roll ends.
                if (flowSession.alreadySuccessIma.size < rollAdPart!!.guarantee &&
                    flowSession.alreadyImpressionAdObjectDTOs.size <
                    rollAdPart!!.guarantee
                ) {
                    Log.error(TAG, " detect guarantee fillCommandAd()")
                    fillCommAd()
                } else {
                    Log.warn(TAG, "loadNextAdSlot " + rollAdPart + " pop adSlot is null")
                    destroy()
                }
                return
            } else {

                val guarantee = rollAdPart!!.guarantee

                //如果廣告是 comm ad/house ad
                //並且有設定 guarantee 保證數
                //alreadySuccessIma.size + x
                //需要和 guarantee 比較，若超過就不需要再執行 ima 行為
                if ((nextSlot.isCommAd || nextSlot.isHouseAd) && guarantee > -1) {

                    // Either count reaching guarantee ends the roll even with slots left; for
                    // example, guarantee 1 with one impression skips any further commercial or
                    // house slot. Slots of other kinds skip this check.
                    if (flowSession.alreadySuccessIma.size >= guarantee) {
                        Log.error(
                            TAG,
                            " alreadySuccessIma.size(${flowSession.alreadySuccessIma.size}) > guarantee(${guarantee})"
                        )
                        destroy()
                        return
                    }

                    if (flowSession.alreadyImpressionAdObjectDTOs.size >= guarantee) {
                        Log.error(
                            TAG,
                            " alreadyImpressionAdObjectDTOs.size(${flowSession.alreadyImpressionAdObjectDTOs.size}) > guarantee(${guarantee})"
                        )
                        destroy()
                        return
                    }
                }
                // The chosen slot becomes current before loadNextAd, which polls its units.
                currentAdSlot = nextSlot
                Log.info(TAG, " loadNextAdSlot -> " + nextSlot.partObjType + " ")
                loadNextAd()
            }
        }

        open class PrerollRoll : AdRoll() {

            /**
             * Ends the preroll by starting the jingle roll through the handler instead of
             * notifying. startJingleRoll runs while liAdsHandler is still set, and the handler is
             * dropped only afterwards.
             */
            override fun destroy() {
                liAdsListener = null
                commAdPart = null
                houseAdPart = null
                rollAdPart?.clear()
                liAdsHandler?.startJingleRoll(playAds)
                liAdsHandler = null
            }

            /**
             * Builds the part from the prerolls rule with the roll's flowSession. A null part,
             * from a missing rule, no elements or a failed ratio roll, or a part with no slot,
             * ends the roll at once and so goes straight to the jingle.
             */
            override fun loadRoll(isPlayAds: Boolean) {
                val rollAdPartTemp = liAdsHandler?.createRollPart(
                    isPlayAds, liAds3Dto.prerolls, flowSession
                )

                if (rollAdPartTemp == null) {
                    destroy()
                    return
                }

                rollAdPart = rollAdPartTemp
                val nextSlot = rollAdPartTemp.pollAdSlot()

                if (nextSlot == null) {
                    destroy()
                    return
                } else {
                    currentAdSlot = nextSlot
                    loadNextAd()
                }
            }

        }

        open class JingleRoll : AdRoll() {
            /**
             * Reports onNoPreroll, which closes the preroll sequence whether or not any jingle
             * played.
             */
            override fun destroy() {
                liAdsListener = null
                commAdPart = null
                houseAdPart = null
                rollAdPart?.clear()
                liAdsHandler?.notifyNoPreroll(playAds)
                liAdsHandler = null
            }

            /**
             * Starts the same way as the preroll, using the jingle rule; when no jingle part or
             * slot exists, the host receives onNoPreroll right away.
             */
            override fun loadRoll(isPlayAds: Boolean) {
                val rollAdPartTemp = liAdsHandler?.createRollPart(
                    isPlayAds, liAds3Dto.jingle, flowSession
                )

                if (rollAdPartTemp == null) {
                    destroy()
                    return
                }

                rollAdPart = rollAdPartTemp
                val nextSlot = rollAdPartTemp.pollAdSlot()

                if (nextSlot == null) {
                    destroy()
                    return
                } else {
                    currentAdSlot = nextSlot
                    loadNextAd()
                }
            }

        }

        open class MidrollRoll : AdRoll() {

            /**
             * Reports onNoMidroll through the handler; clearing liAdsHandler before that call
             * would skip the report, since the call is made with a safe call.
             */
            override fun destroy() {
                liAdsListener = null
                commAdPart = null
                houseAdPart = null
                rollAdPart?.clear()
                liAdsHandler?.notifyNoMidroll(playAds)
                liAdsHandler = null
            }

            /**
             * Draws from the midrolls rule; a missing, empty or skipped rule ends the roll and
             * reports onNoMidroll.
             */
            override fun loadRoll(isPlayAds: Boolean) {
                val rollAdPartTemp = liAdsHandler?.createRollPart(
                    isPlayAds, liAds3Dto.midrolls, flowSession
                )

                if (rollAdPartTemp == null) {
                    destroy()
                    return
                }

                rollAdPart = rollAdPartTemp
                val nextSlot = rollAdPartTemp.pollAdSlot()

                if (nextSlot == null) {
                    destroy()
                    return
                } else {
                    currentAdSlot = nextSlot
                    loadNextAd()
                }
            }

        }

        open class PostrollRoll : AdRoll() {

            /**
             * Ends by reporting onNoPostroll, the same way MidrollRoll reports onNoMidroll.
             */
            override fun destroy() {
                liAdsListener = null
                commAdPart = null
                houseAdPart = null
                rollAdPart?.clear()
                liAdsHandler?.notifyNoPostroll(playAds)
                liAdsHandler = null
            }

            /**
             * Draws from the postrolls rule, with the same early exits as the other rolls.
             */
            override fun loadRoll(isPlayAds: Boolean) {
                val rollAdPartTemp = liAdsHandler?.createRollPart(
                    isPlayAds, liAds3Dto.postrolls, flowSession
                )

                if (rollAdPartTemp == null) {
                    destroy()
                    return
                }

                rollAdPart = rollAdPartTemp
                val nextSlot = rollAdPartTemp.pollAdSlot()

                if (nextSlot == null) {
                    destroy()
                    return
                } else {
                    currentAdSlot = nextSlot
                    loadNextAd()
                }
            }

        }

        open class ContentPoolRoll : AdRoll() {

            /**
             * Reports the end as onError with contentKey, both for a normal finish and when
             * shouldPlayRoll stops the roll.
             */
            override fun destroy() {
                liAdsListener = null
                commAdPart = null
                houseAdPart = null
                rollAdPart?.clear()
                liAdsHandler?.notifyError(playAds, contentKey)
                liAdsHandler = null
            }

            /**
             * When the contentPool rule is named "content_pool", createRollPart skips the ratio
             * roll, so only a missing rule, an empty element map or a part without slots ends this
             * roll early.
             */
            override fun loadRoll(isPlayAds: Boolean) {
                val rollAdPartTemp = liAdsHandler?.createRollPart(
                    isPlayAds, liAds3Dto.contentPool, flowSession
                )
                if (rollAdPartTemp == null) {
                    destroy()
                    return
                }
                this.playAds = isPlayAds
                rollAdPart = rollAdPartTemp
                val nextSlot = rollAdPartTemp.pollAdSlot()
                Log.error(
                    TAG,
                    " contentPool isPlayAds = $isPlayAds, rollAdPart.pop = $nextSlot"
                )
                if (nextSlot == null) {
                    destroy()
                    return
                } else {
                    currentAdSlot = nextSlot
                    loadNextAd()
                }
            }

        }
    }

    companion object {
        /**
         * Log tag shared by the handler and every roll class.
         */
        private val TAG = LiAdsRollHandler::class.java.getSimpleName()
    }
}
