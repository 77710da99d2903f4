/*
 * Stores a list of items as one JSON string per preference key, wrapping the list in a "data"
 * field. saveList serializes the wrapper and commits it synchronously. loadList parses the
 * wrapper, then converts each element to the concrete item type given at construction, because the
 * generic element type is not available at runtime. The factory builds one store for channel items
 * and one for favorite items, each in its own private preference file.
 */
package app.favorite2

import android.content.Context
import android.content.SharedPreferences
import app.model.dto.ChannelDTO as FavoriteChannelItemDTO
import app.model.dto.HistoryItemDTO as FavoriteItemDTO
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.normedex.lib.utils.Log
import java.io.Serializable
import java.lang.reflect.Type

class JsonStructurePrefHelper<ITEM_DATA_ROOT> private constructor(
    private val itemType: Type,
    private val preferences: SharedPreferences?
) {
    private val gson = Gson()

    fun loadList(sharedPrefKey: String): ArrayList<ITEM_DATA_ROOT>? {
        preferences ?: return null
        // A missing key reads as the empty default and, like a stored empty value, yields null
        // rather than an empty list.
        var json = preferences.getString(sharedPrefKey, "") ?: return null
        Log.i("JsonStructurePrefHelper", " getLocalFavoriteData key = $sharedPrefKey, json = $json")
        if (json.isEmpty()) {
            return null
        }

        val dataType = object : TypeToken<PrefJsonResult<ITEM_DATA_ROOT>>() {}.type
        val result: PrefJsonResult<ITEM_DATA_ROOT> = gson.fromJson(json, dataType)

        Log.e("JsonStructurePrefHelper", " result = " + result)
        val list = arrayListOf<ITEM_DATA_ROOT>()
        result.data?.forEach { dataRoot ->
            if (dataRoot == null) return@forEach
            try {
                // Without a concrete type, Gson parses each JSON object element into a
                // LinkedTreeMap, so the map is written back to JSON and read again as itemType.
                if (dataRoot.javaClass == LinkedTreeMap::class.java) {
                    val sub = gson.toJson(dataRoot)
                    Log.d("JsonStructurePrefHelper", " linkedTreeMap to json = $sub")
                    list.add(gson.fromJson(sub, itemType))
                } else {
                    list.add(gson.fromJson(dataRoot.toString(), itemType))
                }
            } catch (e: Exception) {
                Log.e("JsonStructurePrefHelper", " exception : e : ${e.message}")
            }
        }

        return list
    }

    fun saveList(sharedPrefKey: String, itemList: ArrayList<ITEM_DATA_ROOT>): Boolean {
        preferences ?: return false
        val result = PrefJsonResult<ITEM_DATA_ROOT>()
        result.data = itemList
        val json = gson.toJson(result)
        println("saveFavoriteDataToLocal = $json")
        Log.i("JsonStructurePrefHelper", " saveFavoriteDataToLocal = $json")
        val editor: SharedPreferences.Editor? = preferences.edit()
        // commit writes synchronously and returns whether the write succeeded; a null editor also
        // counts as failure.
        return editor?.putString(sharedPrefKey, json)?.commit() ?: false
    }

    companion object PrefHelperFactory {

        fun createChannelStore(context: Context): JsonStructurePrefHelper<FavoriteChannelItemDTO> {
            val preferences = context.getSharedPreferences("channel_favorite", Context.MODE_PRIVATE)
            val type = object : TypeToken<FavoriteChannelItemDTO>() {}.type
            return JsonStructurePrefHelper<FavoriteChannelItemDTO>(type, preferences)
        }

        fun createFavoriteStore(context: Context): JsonStructurePrefHelper<FavoriteItemDTO> {
            val preferences = context.getSharedPreferences("LITV_FAVORITE", Context.MODE_PRIVATE)
            val type = object : TypeToken<FavoriteItemDTO>() {}.type
            return JsonStructurePrefHelper<FavoriteItemDTO>(type, preferences)
        }
    }

    open class PrefJsonResult<ITEM_DATA> : Serializable {
        @SerializedName("data")
        var data: ArrayList<ITEM_DATA> = arrayListOf()
    }

}
