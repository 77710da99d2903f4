/*
 * Builds a pool of ad slots for one part type from a sampling rule and an id-keyed map of ad
 * objects, then hands the slots out and takes them back. The constructor filters each id group by
 * user type: Free when ads play, Pay otherwise, plus All. It pairs each group that keeps at least
 * one object with its sampling value and wraps the groups as AdSlot objects in one AdUnitsHolder.
 * Callers then use pollAdSlot, fillAdSlot and releaseSlot against that holder's fill limit. The
 * holder stays null when nothing is built; isEmpty reports that as empty and the other calls do
 * nothing.
 */
package ads.part

import ads.dto.AdObjectDTO2
import ads.dto.AdSamplingRule
import ads.liads.roll.AdHistory
import com.google.gson.internal.LinkedTreeMap
import com.normedex.lib.utils.Log
import java.util.ArrayList
import java.util.Random

open class AdPart {

    companion object {
        private const val TAG = "AdPart"
    }

    /**
     * Null until built, after clear, or when filtering leaves no group; every use goes through a
     * safe call.
     */
    private var slots: AdUnitsHolder<AdSlot>? = null

    private var isPlayAds: Boolean = true;//if true, fetch free type ad obj , otherwise fetch Pay type ad obj !!
    private var partType: String = "";

    private var partObjDTO: AdSamplingRule = AdSamplingRule();

    private var liAdsFlowSession: AdHistory;

    constructor(
        playAds: Boolean,
        partObjDTO: AdSamplingRule,
        elements: LinkedTreeMap<String, AdObjectDTO2>,
        liAdsFlowSession: AdHistory
    ) {
        if (elements.isEmpty()) {
            throw Exception("elements is empty")
        }
        val partType = partObjDTO.name
        // An empty map or an empty rule name throws before loadParts runs, so any constructed part
        // has a non-empty partType.
        if (partType != "") {
            this.isPlayAds = playAds
            this.partType = partType
            this.partObjDTO = partObjDTO

            this.liAdsFlowSession = liAdsFlowSession
            loadParts(partObjDTO, playAds, elements)
        } else
            throw Exception(" partType can not be empty string !!")
    }

    /**
     * @param partObjDTO   sampling rules !!
     * @param slotList     ad objects of each slot
     * @param samplingList sampling of each slot
     */


    private fun buildSlots(
            partObjDTO: AdSamplingRule,
            slotList: ArrayList<ArrayList<AdObjectDTO2>>,
            samplingList: ArrayList<Int>
    ) {
        val adSlots = ArrayList<AdSlot>()
        val elementSampling = partObjDTO.elementSampling

        if (slotList.isEmpty()) {
            slots = null
            return
        }

        //elementSampling <=0 means every slot is kept, with its sampling from samplingList
        if (elementSampling <= 0) {
            val max = slotList.size
            for (i in 0 until max) {
                val slot = slotList[i]
                adSlots.add(AdSlot(partType, if (i < samplingList.size) samplingList[i] else 0, slot))
            }

            // The three pooled types get capacity -1, which keeps every slot and makes pollAdSlot
            // pick at random. Other types also keep every slot, because elementSampling is 0 or
            // less here, and pollAdSlot takes them in order. They take a fill limit from filling
            // only when guarantee is 0 or less.
            slots = if (partObjDTO.name == "comm_ad" || partObjDTO.name == "house_ad" || partObjDTO.name == "content_pool") {
                AdUnitsHolder(-1, adSlots)
            } else {
                if (partObjDTO.guarantee > 0) {
                    AdUnitsHolder(elementSampling, adSlots)
                } else {
                    AdUnitsHolder(elementSampling, partObjDTO.filling, adSlots)
                }
            }
            return
        }

        //randomly choosing [elementSampling] elements to create slots.
        val rg = Random()
        // Each pick removes the same index from both lists, so a slot and its sampling stay
        // paired; for example, elementSampling 2 over 5 groups draws from 5 entries and then from
        // 4.
        for (i in 0 until elementSampling) {
            val choose = rg.nextInt(slotList.size)
            val slot = slotList.removeAt(choose)
            adSlots.add(AdSlot(partType, samplingList.removeAt(choose), slot))
        }

        // The holder's capacity equals the number of picked slots, so it keeps all of them in a
        // fresh random order. A guarantee above 0 makes adds unlimited; otherwise filling caps how
        // many slots fillAdSlot can put back.
        slots = if (partObjDTO.guarantee > 0) {
            AdUnitsHolder(elementSampling, adSlots)
        } else {
            AdUnitsHolder(elementSampling, partObjDTO.filling, adSlots)
        }
    }

    /**
     *
     * @param partObjDTO  - sampling rules
     * @param playAds     - real play_ad or not
     * @param elements - all ad objs. by id
     */

    private fun filterElements(partObjDTO: AdSamplingRule, playAds: Boolean, elements: LinkedTreeMap<String, AdObjectDTO2>) {
        //criteria for real Free play or not.
        val targetUser = if (playAds) "Free" else "Pay"
        Log.info("AdPart", " ${partObjDTO.name}, targetUser = $targetUser, isPlayAds = $playAds")

        // Each entry of elementIds is one group of ids, and each group is a candidate slot.
        val ids = ArrayList(partObjDTO.elementIds)

        // With no adobjSampling nothing is built and slots stays null.
        val adObjSamplings = partObjDTO.adobjSampling ?: return
        Log.info("AdPart", " ${partObjDTO.name}, adObjSamplings = $adObjSamplings ")

        //ad objects, for each slot
        val objAdObjs = ArrayList<ArrayList<AdObjectDTO2>>()
        //sampling, for each list of ad-objs
        val adSampling = ArrayList<Int>()

        for (i in ids.indices) {
            val idx = ids[i]
            val adList = ArrayList<AdObjectDTO2>()

            for (j in idx.indices) {
                val adObj = elements[idx[j]]
                if (adObj != null) {
                    val usr = adObj.users
                    // An object whose users is All, in any case, matches for both user types; the
                    // two checks never both pass, because targetUser is never All.
                    if (usr.equals(targetUser, true)) {
                        adList.add(adObj)
                    }
                    if (usr.equals("All", true)) {
                        adList.add(adObj)
                    }
                }
            }
            // Groups with no match are dropped, but the sampling index still follows the group's
            // position in the rule: if group 0 is empty, group 1 becomes entry 0 with
            // adObjSamplings[1].
            if (adList.isNotEmpty()) {
                objAdObjs.add(adList)

                if (i < adObjSamplings.size) {
                    adSampling.add(adObjSamplings[i]);
                } else {
                    //no sampling given for this slot
                    adSampling.add(0);
                }
            }
        }
        buildSlots(partObjDTO, objAdObjs, adSampling)
    }

    private fun loadParts(partObjDTO: AdSamplingRule, playAds: Boolean, elements: LinkedTreeMap<String, AdObjectDTO2>) {
        filterElements(partObjDTO, playAds, elements)
    }

    fun clear() {
        // Empties the holder's list and then drops the holder; no method here rebuilds it.
        if (slots != null) {
            slots!!.clear()
        }
        slots = null
    }

    fun fillAdSlot(adSlot: AdSlot) {
        Log.info(TAG, " fillAdSlot = $adSlot")

        // When the holder's fill limit is reached, add returns false and the slot is not kept,
        // with no sign of this to the caller.
        slots?.add(adSlot)
    }

    /**
     * the rule's guarantee, capped at the number of slots
     */
    val guarantee: Int
        get() {
            // Counts every id group in the rule, including groups that filtering dropped; for
            // example, guarantee 3 with 2 groups gives 2.
            val slotSize = partObjDTO.elementIds.size
            android.util.Log.w(TAG, " guarantee = " + partObjDTO.guarantee + ", slotSize = " + slotSize)
            return if (slotSize >= partObjDTO.guarantee) partObjDTO.guarantee else slotSize
        }

    //gives one filling place back to the slots
    fun releaseSlot() {
        slots?.releaseOne()
    }

    val isEmpty: Boolean
        get() {
            return slots?.isEmpty ?: true
        }

    //pick a slot from the pool
    fun pollAdSlot(): AdSlot? {
        return slots?.poll()
    }

    override fun toString(): String {
        return "AdPart(isPlayAds=$isPlayAds, partType='$partType', partObjDTO=$partObjDTO)"
    }
}
