/*
 * Decides whether the user may play VOD by running a coroutine on the IO dispatcher in the given
 * activity's lifecycle scope. A logged-out user or an empty configured catalog id list gets false
 * at once. Otherwise a locally stored JSON record of a matched catalog id is reused while it is
 * under a day old. When it is older or unreadable, the catalog API is called with the account id
 * and token, and the first active item whose id is in the configured list is stored and answers
 * true. The API path reports failures as false. Every answer goes through requestAccess on the
 * main thread.
 */
package com.normedex.mobile.gp.litv.googlecast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import config.ProjectConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.lib.ACGGetCatalogInfo2ApiCoroutineApi
import com.normedex.mobile.gp4.libsssv2.acg.`object`.CatalogInfoItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import runtime.AppRuntimeManager

/**
 * 看是否可以播 VOD 的檢查
 */
class CheckAccessVodUseCaseImpl : CheckAccessVodUseCase {

    companion object {
        private const val LOG_TAG = "CheckAccessVodUseCase"

        /**
         * 在本地的穩定度保存時間，如果時間已過就在重打一次 api
         */
        private const val ONE_DAY = 24 * 60 * 60 * 1000L
    }

    /**
     * Both instances are created on first use, so the API object is only built once a server call
     * is actually needed.
     */
    private val catalogApiLazy = lazy { createCatalogApi() }
    private val gsonLazy = lazy { createGson() }

    /**
     * Holds the most recently launched check; each call to checkAccess2 replaces it.
     */
    private var accessJob: Job? = null

    private fun createCatalogApi() = ACGGetCatalogInfo2ApiCoroutineApi()

    private fun createGson() = Gson()

    private fun getCatalogApi(): ACGGetCatalogInfo2ApiCoroutineApi {
        return catalogApiLazy.value
    }

    private fun getGson(): Gson {
        return gsonLazy.value
    }

    // 回到主執行緒回傳結果
    private suspend fun requestAccess(hasAccess: Boolean, callback: CheckAccessVodUseCase.Callback) {
        withContext(Dispatchers.Main) {
            callback.onResult(hasAccess)
        }
    }

    /**
     * Because the scope is the activity's lifecycleScope, the job is cancelled when the activity
     * is destroyed, and no callback arrives after that.
     */
    override fun checkAccess2(activity: AppCompatActivity, callback: CheckAccessVodUseCase.Callback) = with(activity) {
        accessJob = lifecycleScope.launch(Dispatchers.IO) {
            if (!AppRuntimeManager.getInstance().isLoggedIn()) {
                requestAccess(false, callback)
                Log.error(LOG_TAG, "checkAccess() return false, cause by not login")
                return@launch
            }
            val vodCatalogIds: List<String>? = ProjectConfig.getInstance().vodCatalogIds

            Log.info(LOG_TAG, "checkAccess() read vodCatalogIds from project config : vodCatalogIds = $vodCatalogIds")

            if (vodCatalogIds == null || vodCatalogIds.isEmpty()) {
                requestAccess(false, callback)
                Log.error(LOG_TAG, "checkAccess() return false, cause by vodCatalogIds is null or empty")
                return@launch
            }


            var userCatalogIdInfo: UserCatalogIdInfo
            val localCatalogIdInfoJson = AppRuntimeManager.getInstance().getCatalogIdInfoJson()
            var isGo2CallServer: Boolean
            // If parsing fails or yields no object, the resulting exception is caught below and
            // routes the check to the server.
            try {
                val userCatalogIdInfoType = object : TypeToken<UserCatalogIdInfo>() {}.type
                userCatalogIdInfo = getGson().fromJson(localCatalogIdInfoJson, userCatalogIdInfoType)
                val now = System.currentTimeMillis()
                // The age is measured in milliseconds. For example, a record saved 90,000,000 ms
                // ago exceeds ONE_DAY (86,400,000) and is refetched.
                if (now - userCatalogIdInfo.saveTime > ONE_DAY) {
                    isGo2CallServer = true
                    // Clears the stored record before refetching. If the server then finds no
                    // match or fails, nothing is written back, so it stays cleared.
                    AppRuntimeManager.getInstance().setCatalogIdInfoJson("")
                    Log.error(LOG_TAG, "checkAccess() read local userCatalogIdInfo success, but saveTime > ONE_DAY, \"continue call api\", userCatalogIdInfo = $userCatalogIdInfo")
                } else {
                    isGo2CallServer = false
                    Log.info(LOG_TAG, "checkAccess() read local userCatalogIdInfo success, json = ${AppRuntimeManager.getInstance().getCatalogIdInfoJson()}, callback success")
                    // A fresh record answers true without contacting the server.
                    requestAccess(true, callback)
                }
            } catch (e: Exception) {
                isGo2CallServer = true
                AppRuntimeManager.getInstance().setCatalogIdInfoJson("")
                Log.error(LOG_TAG, "checkAccess() read local userCatalogIdInfo exception(${e.message}), continue call api")
            }
            if (!isGo2CallServer) {
                return@launch
            }

            try {

                val catalogApi = getCatalogApi()

                val accountId = AppRuntimeManager.getInstance().getAccountId()
                val token = AppRuntimeManager.getInstance().getToken()

                val catalogResult: ArrayList<CatalogInfoItem> = catalogApi.getCatalogInfo(accountId, token)

                var finedCatalogItem: CatalogInfoItem? = null
                // Only the first match is kept. With items (N, A) then (Y, B) and configured ids
                // [A, B], B is chosen because useStatus must equal "Y".
                for (catalogResultItem in catalogResult) {
                    Log.info(LOG_TAG, "scan catalogInfoItem, useStatus = ${catalogResultItem.useStatus}, catalogId = ${catalogResultItem.catalogId}")
                    if (catalogResultItem.useStatus == "Y" && vodCatalogIds.contains(catalogResultItem.catalogId)) {
                        finedCatalogItem = catalogResultItem
                        break
                    }
                }
                Log.info(LOG_TAG, "acgGetPurchaseInfoApi findedCatalogItem = $finedCatalogItem")
                if (finedCatalogItem == null) {
                    Log.warn(LOG_TAG, "checkAccess() call server api success but vod catalog_id ($vodCatalogIds) not found, callback false")
                    requestAccess(false, callback)
                } else {
                    val catalogId = finedCatalogItem.catalogId
                    // Saving the current time restarts the one-day window for later checks.
                    userCatalogIdInfo = UserCatalogIdInfo(catalogId, System.currentTimeMillis())
                    val userCatalogInfoJson = getGson().toJson(userCatalogIdInfo)
                    Log.warn(LOG_TAG, "checkAccess() call server api success, and save json : $userCatalogInfoJson")
                    AppRuntimeManager.getInstance().setCatalogIdInfoJson(userCatalogInfoJson)
                    Log.warn(LOG_TAG, "checkAccess() call server api success and callback true")
                    requestAccess(true, callback)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.warn(LOG_TAG, "checkAccess() call server api fail, exception ${e.message}${", callback false"}")
                requestAccess(false, callback)
            }
        }
    }
}
