/*
 * Top-level ad response holding the list of ads, a cue tone interval and a state code; each
 * AvailsAdObj nests AvailsAdClickObj entries, and toString prints the whole tree as JSON.
 */
package com.normedex.lib.ssai_adclick

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class GetAvailsAdsData(@SerializedName("availsAds") val availsAds: ArrayList<AvailsAdObj>?,
                            @SerializedName("cueToneInterval") val cueToneInterval: Float?,
                            @SerializedName("state") val state: Int) {

    override fun toString(): String {
        val gson = Gson()
        return gson.toJson(this)
    }

}
