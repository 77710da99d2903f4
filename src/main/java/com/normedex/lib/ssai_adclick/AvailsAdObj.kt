/*
 * Pairs the click-through and click-tracking events of one ad, and either may be absent; toString
 * renders both as JSON.
 */
package com.normedex.lib.ssai_adclick

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class AvailsAdObj(@SerializedName("clickThrough") val clickThrough: AvailsAdClickObj?,
                       @SerializedName("clickTracking") val clickTracking: AvailsAdClickObj?) {

    override fun toString(): String {
        val gson = Gson()
        return gson.toJson(this)
    }

}
