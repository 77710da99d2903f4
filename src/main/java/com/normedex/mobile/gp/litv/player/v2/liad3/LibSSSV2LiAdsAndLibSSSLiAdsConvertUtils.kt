/*
 * Turns the libsssv2 LiAds3DTO into the other library's LiAds3DTO by serializing it to JSON with
 * Gson and parsing that JSON back as the target type. Fields therefore carry over by matching JSON
 * names. Any exception during logging or conversion is swallowed and yields null.
 */
package com.normedex.mobile.gp.litv.player.v2.liad3

import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.normedex.lib.data.ad.liad3.obj.LiAds3DTO

object LibSSSV2LiAdsAndLibSSSLiAdsConvertUtils {

    fun convert(src: com.normedex.mobile.gp4.libsssv2.ccc.`object`.liad.liad3.LiAds3DTO): LiAds3DTO? {
        try {
            val gson = Gson()
            // Convert LibSSSV2 LiADs in model type to LibSSS model type
            Log.i(
                "LiAdsV3", " before convert liads guarantee = " + src.prerolls.guarantee + " filling = " + src.prerolls.filling + "\""
            )
            // The anonymous TypeToken gives Gson the target class so the JSON is read into the
            // other library's model.
            val libSSSLiADsDTO =
                gson.fromJson<LiAds3DTO>(
                    gson.toJson(src),
                    object : TypeToken<LiAds3DTO>() {
                    }.type
                )
            com.normedex.lib.utils.Log.debug("LiAdsV3", " convert liads guarantee = " + libSSSLiADsDTO.prerolls)
            return libSSSLiADsDTO
        } catch (ex: Exception) {
        }

        return null
    }

}
