/*
 * Wraps one group of ad objects for a part type. Construction stamps each object's label with that
 * type and keeps a random selection of capacity objects, or the whole list in order when capacity
 * is 0 or less. pollAdUnit hands the objects out, and markFilled flags the slot and discards what
 * remains.
 */
package ads.part

import ads.dto.AdObjectDTO2
import java.util.ArrayList

class AdSlot(val partObjType: String, capacity: Int, adObjectDTOs: ArrayList<AdObjectDTO2>) {

    private var filled: Boolean = false
    private val units: AdUnitsHolder<AdObjectDTO2>

    init {
        for (adObject in adObjectDTOs)
            adObject.label = partObjType
        units = AdUnitsHolder(capacity, adObjectDTOs)
    }

    val isCommAd: Boolean
        get() {
            if (partObjType == "comm_ad")
                return true
            return false
        }

    val isHouseAd: Boolean
        get() {
            if (partObjType == "house_ad")
                return true

            return false
        }

    val isJingle: Boolean
        get() {
            if (partObjType == "jingle")
                return true
            return false
        }
    val isFilled: Boolean
        get() = filled;

    fun pollAdUnit(): AdObjectDTO2? = units.poll()

    fun markFilled() {
        this.filled = true;
        // After this, pollAdUnit returns null and unitCount is 0.
        units.clear();
    }

    val unitCount: Int
        get() = units.units.size;
}
