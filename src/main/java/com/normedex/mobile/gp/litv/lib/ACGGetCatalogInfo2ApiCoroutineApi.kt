/*
 * Posts a JSON-RPC 2.0 "get_catalog_info2" request built from device details and the caller's
 * credentials, then returns the catalog list parsed from the reply. The blocking call runs on the
 * IO dispatcher. Any non-2xx status or missing result surfaces as an exception.
 */
package com.normedex.mobile.gp.litv.lib

import androidx.appcompat.app.G_2
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.Gson
import com.normedex.mobile.gp4.libsssv2.acg.`object`.CatalogInfoItem
import config.AppConfigManager
import device.DeviceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.CatalogInfoResponse
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Coroutine-based API for the ACG get_catalog_info2 call.
 */
class ACGGetCatalogInfo2ApiCoroutineApi {
    private val gson by lazy { Gson() }

    suspend fun fetchCatalogInfo(clientId: String?, token: String?): ArrayList<CatalogInfoItem> = withContext(Dispatchers.IO) {
        val client = OkHttpClient()
        // The endpoint is the "acg_servers" config value with "/android" appended, so "X" becomes
        // "X/android".
        val acgServer = AppConfigManager.getInstance().getConfig("acg_servers") + "/android"

        val jsonObject = JSONObject().apply {
            put("jsonrpc", "2.0")
            put("id", 1)
            put("method", "get_catalog_info2")
            put("params", JSONObject().apply {
                put("device_id", DeviceInfo.getInstance().getDeviceId())
                // A null clientId or token leaves that key out of params, because org.json's put
                // removes a key given null.
                put("client_id", clientId)
                put("token", token)
                put("project_num", DeviceInfo.getInstance().getProjectNum())
                put("sw_version", DeviceInfo.getInstance().getSwVersion())
            })
        }

        val body = jsonObject.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val request = Request.Builder()
            .url(acgServer)
            .post(body)
            .build()

        // Executes the call synchronously while Firebase Performance records its network metrics.
        val response = FirebasePerfOkHttpClient.execute(client.newCall(request))
        // isSuccessful covers codes 200 to 299, so a 404 or 500 throws with its code and message.
        if (!response.isSuccessful) {
            throw Exception("http request exception, ${response.code}, ${response.message}")
        }

        val responseString = response.body?.string()
        val acgCatalogInfo: CatalogInfoResponse = gson.fromJson(responseString, CatalogInfoResponse::class.java)

        G_2.a(acgCatalogInfo)
        // The JSON-RPC result holds the catalog list; a response without one throws.
        acgCatalogInfo.result!!
    }
}
