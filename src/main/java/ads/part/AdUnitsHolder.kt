/*
 * Holds a list of units that can be polled out and, up to a fill limit, added back. With a
 * positive capacity, construction moves that many randomly chosen units out of the given list;
 * otherwise it keeps the given list itself. poll and add change the same list, and releaseOne
 * lowers the count that add checks.
 */
package ads.part

import com.normedex.lib.utils.Log
import java.util.ArrayList
import java.util.Random

open class AdUnitsHolder<AdUnit> {
    companion object {
        private const val TAG = "AdUnitsHolder"
    }

    /**
     * AdSlot reads the size of this list for its unitCount.
     */
    var units: ArrayList<AdUnit>
        private set

    private val fillLimit: Int
    private var fillCount: Int
    private val capacity: Int

    constructor(capacity: Int, fillLimit: Int, adUnits: ArrayList<AdUnit>) {
        this.fillCount = 0
        this.capacity = capacity
        this.fillLimit = fillLimit

        if (capacity > 0) {
            val rg = Random()
            units = ArrayList()
            repeat(capacity) {
                try {
                    // Removing from adUnits changes the caller's list. Once that list is empty,
                    // nextInt(0) throws and the catch skips the pick, so units can hold fewer than
                    // capacity.
                    units.add(adUnits.removeAt(rg.nextInt(adUnits.size)))
                } catch (e: Exception) {
                }
            }

        } else {
            units = adUnits
        }
    }

    constructor(capacity: Int, adUnits: ArrayList<AdUnit>) {
        this.fillCount = 0
        this.capacity = capacity
        this.fillLimit = -1
        units = if (capacity > 0) {
            val rg = Random()
            ArrayList<AdUnit>().apply {
                repeat(capacity) {
                    try {
                        add(adUnits.removeAt(rg.nextInt(adUnits.size)))
                    } catch (e: Exception) {
                    }
                }
            }
        } else {
            adUnits
        }
    }

    fun add(unit: AdUnit): Boolean {
        // a negative fill limit means adding is never limited
        if (fillLimit < 0) {
            units.add(unit)
            fillCount++
            return true
        }
        // With fillLimit 2, the first two adds succeed and the third returns false until
        // releaseOne brings fillCount down to 1.
        if (fillCount >= fillLimit) {
            Log.error(TAG, "filling limit")
            return false
        }
        units.add(unit)
        fillCount++
        return true
    }

    fun poll(): AdUnit? {
        if (units.isNotEmpty()) {
            val rg = Random()
            // capacity -1 picks at random, any other capacity takes the first unit
            return when {
                capacity == -1 -> units.removeAt(rg.nextInt(units.size))
                capacity >= 0 -> units.removeAt(0)
                else -> units.removeAt(0)
            }
        }
        return null
    }

    fun clear() = units.clear()

    // gives one filling place back to add()
    fun releaseOne() {
        fillCount -= 1
    }

    val isEmpty: Boolean
        get() = units.isEmpty()
}
