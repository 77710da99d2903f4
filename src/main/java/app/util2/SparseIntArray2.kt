/*
 * A fixed 10-slot integer map for keys 0 to 9, with a bit mask recording which keys are set. The
 * typed getters return a fallback for missing keys, except the plain get operator.
 */
package app.util2

class SparseIntArray2 {

    companion object


    private val values = IntArray(10)
    /**
     * Bit k is set once key k has been written. For example, setting keys 1 and 4 gives mask 18
     * and a size of 2.
     */
    private var presentMask = 0

    fun has(key: Int): Boolean {
        return (presentMask and (1 shl key)) != 0
    }

    val value1: Int
        get() = if (has(1)) {
            values[1]
        } else {
            -1
        }

    val value7: Int
        get() = if (has(7)) {
            values[7]
        } else {
            0xFFFF
        }

    val value4: Int
        get() = if (has(4)) {
            values[4]
        } else {
            Int.MAX_VALUE
        }

    fun getValue5OrDefault(default: Int): Int {
        if (has(5)) {
            return values[5]
        }
        return default
    }

    operator fun set(key: Int, value: Int): SparseIntArray2 {
        // Keys outside 0 to 9 are ignored silently but still return this for chaining.
        if (key in values.indices) {
            presentMask = presentMask or (1 shl key)
            values[key] = value
        }
        return this
    }

    /**
     * Reads the slot without checking the mask, so an unset key returns 0.
     */
    operator fun get(key:Int) = values[key]

    fun size(): Int {
        return Integer.bitCount(presentMask)
    }

    /**
     * Copies only the keys that are set in the other array and leaves the rest unchanged.
     */
    fun mergeFrom(other: SparseIntArray2) {
        for (i in values.indices) {
            if (other.has(i)) {
                set(i, other[i])
            }
        }
    }
}
