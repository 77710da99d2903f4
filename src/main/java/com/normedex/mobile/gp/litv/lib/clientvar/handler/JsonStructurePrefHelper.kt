/*
 * Stores and reads lists of favorite items as JSON text in one of two private SharedPreferences
 * files. The createChannel or createVod factory picks the file and fixes the item type that each
 * element is parsed into. Saving wraps the list in a PrefJsonResult, so it is written under
 * "data". Loading parses that wrapper generically, falls back to an array under key "a" when
 * "data" yields nothing, then turns each element into the item type. After destroy drops the
 * preferences, loading returns null and saving returns false.
 */
package com.normedex.mobile.gp.litv.lib.clientvar.handler

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp4.libsssv2.clientvar.`object`.FavoriteChannelItemDTO
import com.normedex.mobile.gp4.libsssv2.clientvar.`object`.FavoriteItemDTO
import java.lang.reflect.Type
import org.json.JSONObject

/**
 * ITEM_DATA_ROOT only sets the static type; the runtime element type is whatever itemType the
 * factory supplied.
 */
class JsonStructurePrefHelper<ITEM_DATA_ROOT> private constructor(
    private var itemType: Type,
    private var sp: SharedPreferences?
) {

    companion object {

        const val TAG = "JsonStructurePrefHelper"

        private const val SP_NAME_CHANNEL = "channel_favorite"
        private const val SP_NAME_VOD = "LITV_FAVORITE"

        /**
         * Both factories return <Any>, so callers cast each element to the DTO type themselves.
         */
        fun createChannel(context: Context): JsonStructurePrefHelper<Any> {
            val sp = context.getSharedPreferences(SP_NAME_CHANNEL, Context.MODE_PRIVATE)

            return JsonStructurePrefHelper<Any>(
                object : TypeToken<FavoriteChannelItemDTO>() {}.type, sp
            )
        }

        fun createVod(context: Context): JsonStructurePrefHelper<Any> {
            val sp = context.getSharedPreferences(SP_NAME_VOD, Context.MODE_PRIVATE)

            return JsonStructurePrefHelper<Any>(object : TypeToken<FavoriteItemDTO>() {}.type, sp)
        }
    }

    private val gson = Gson()

    /**
     * Returns null when destroyed or when the stored string is missing or empty. Otherwise it
     * returns a list, possibly empty, holding only the elements that parsed.
     */
    fun getLocalFavoriteData(sharedPrefKey: String): ArrayList<ITEM_DATA_ROOT>? {
        var itemList: ArrayList<ITEM_DATA_ROOT>? = null

        sp?.let { pref ->

            pref.getString(sharedPrefKey, "")?.let { json ->
                Log.info(TAG, " getLocalFavoriteData key = $sharedPrefKey, json = $json")

                if (json.isNotEmpty()) {
                    itemList = arrayListOf()

                    // Gson parses into PrefJsonResult<Any>, so each element arrives as a generic
                    // map rather than a DTO. The cast only changes the static type.
                    val result: PrefJsonResult<ITEM_DATA_ROOT> =
                        gson.fromJson<Any>(json, object : TypeToken<PrefJsonResult<Any>>() {}.type)
                                as PrefJsonResult<ITEM_DATA_ROOT>

                    var dataList = result.dataList

                    Log.error(TAG, " result = $result, json : $json, dataList = $dataList")

                    // Detect ver 30739 local fav
                    if (dataList.isNullOrEmpty()) {
                        // If the text is not a JSON object or has no "a" array, the exception is
                        // logged and dataList keeps its earlier value.
                        try {
                            val root = JSONObject(json)
                            val array = root.getJSONArray("a")
                            Log.warn(TAG, "detect ver 30739 fav $json, array = $array")

                            dataList = gson.fromJson<Any>(array.toString(), object : TypeToken<ArrayList<Any>>() {}.type)
                                    as ArrayList<ITEM_DATA_ROOT>

                            Log.warn(TAG, "detect ver 30739 fav array and parse success = $dataList")

                        } catch (e: Exception) {
                            Log.error(TAG, "detect ver 30739 fav but parse fav exception ${e.message}")
                        }
                    }

                    // Each element is round-tripped through JSON text into itemType. A map is
                    // re-serialized, and anything else is parsed from its toString. A failing
                    // element is logged and skipped, so three stored items with one malformed give
                    // a list of two.
                    for (linkedTreeMap in dataList) {

                        linkedTreeMap?.let {
                            try {
                                if (it.javaClass == LinkedTreeMap::class.java) {
                                    val jsonItem: String = gson.toJson(it)
                                    Log.debug(TAG, " linkedTreeMap to json = $jsonItem")

                                    val item = gson.fromJson(jsonItem, itemType) as ITEM_DATA_ROOT
                                    itemList?.add(item)
                                } else {
                                    val item =
                                        gson.fromJson(it.toString(), itemType) as ITEM_DATA_ROOT

                                    itemList?.add(item)
                                }

                            } catch (e: Exception) {
                                Log.error(TAG, " exception : e : ${e.message}")
                            }
                        }

                    }
                }
            }
        }

        return itemList
    }

    /**
     * Returns commit's synchronous result, or false once destroy has run.
     */
    fun saveFavoriteDataToLocal(
        sharedPrefKey: String,
        itemList: ArrayList<ITEM_DATA_ROOT>
    ): Boolean {
        sp?.let { pref ->

            val result: PrefJsonResult<ITEM_DATA_ROOT> = PrefJsonResult<ITEM_DATA_ROOT>().apply {
                // Wrapping puts the list under "data", which is the shape getLocalFavoriteData
                // tries first.
                this.dataList = itemList
            }

            val json = gson.toJson(result)
            println("saveFavoriteDataToLocal = $json")

            Log.info(TAG, " saveFavoriteDataToLocal = $json")
            return pref.edit()?.putString(sharedPrefKey, json)?.commit() ?: false
        }

        return false
    }

    /**
     * Later load and save calls become no-ops that return null and false.
     */
    fun destroy() {
        sp = null
    }
}
