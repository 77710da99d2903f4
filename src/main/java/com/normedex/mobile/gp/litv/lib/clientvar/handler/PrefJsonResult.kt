/*
 * Wraps a list so Gson reads and writes it under "data".
 */
package com.normedex.mobile.gp.litv.lib.clientvar.handler

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class PrefJsonResult<ITEM_DATA> : Serializable {

    @SerializedName("data")
    var dataList = arrayListOf<ITEM_DATA>()
}
