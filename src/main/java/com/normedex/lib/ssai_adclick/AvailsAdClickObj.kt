/*
 * Holds one ad click event that Gson reads from JSON, with the key beaconUrls mapped to
 * beaconURLs, and prints itself back as JSON.
 */
package com.normedex.lib.ssai_adclick

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AvailsAdClickObj(@SerializedName("beaconUrls") val beaconURLs: ArrayList<String>?,
                            @SerializedName("durationInSeconds") val durationInSeconds: Float?,
                            @SerializedName("eventType") val eventType: String,
                            @SerializedName("startTimeInSeconds") val startTimeInSeconds: String?) : Serializable {

    /**
     * Uses Gson's default settings, so null fields are left out of the string.
     */
    override fun toString(): String {
        val gson = Gson()
        return gson.toJson(this)
    }

}
