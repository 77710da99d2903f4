/*
 * Describes one schedule header by its start and end times and a content-type string, and renders
 * the start time as text. Equality and hashing use only the three constructor values, never the
 * formatter.
 */
package app.epg

import app.player.simulate.RuleUtils

class RVEpgScheduleHeaderData(
    val startTimeMillis: Long,
    val endTimeMillis: Long,
    val channelContentType: String
) {
    private val timeFormatter = RuleUtils()

    /**
     * Recomputed on every read by passing startTimeMillis to RuleUtils.formatDate; nothing is
     * cached.
     */
    val formattedStartTime: String
        get() = timeFormatter.formatDate(startTimeMillis)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is RVEpgScheduleHeaderData) return false

        if (startTimeMillis != other.startTimeMillis) return false
        if (endTimeMillis != other.endTimeMillis) return false
        if (channelContentType != other.channelContentType) return false
        return true
    }

    override fun hashCode(): Int {
        var result = startTimeMillis.hashCode()
        result = 31 * result + endTimeMillis.hashCode()
        result = 31 * result + channelContentType.hashCode()
        return result
    }

    override fun toString(): String {
        return "RVEpgScheduleHeaderData(startTimeMillis=$startTimeMillis, endTimeMillis=$endTimeMillis, channelContentType=$channelContentType)"
    }
}
