/*
 * Handles the result of setDeviceSProxy01, the second step of the GCP staging switch. On error it
 * logs under the DebugActivity tag, shows a toast and re-enables the environment buttons. On
 * success it asks DebugActivity to relaunch MainActivity. Its log text is identical to
 * IdcStagingCallback's.
 */
package com.normedex.mobile.gp.litv

import android.widget.Toast
import app.remoteconfig.ConfigTask
import com.normedex.lib.utils.Log

/**
 * ResultCallback 實現，用於處理切換至 staging for GCP 時產生的成功或失敗。
 */
class GcpStagingCallback(private val activity: DebugActivity) : ConfigTask.ResultCallback {
    /**
     * 當配置任務出現錯誤時調用此方法。
     * @param errorCode 錯誤代碼。
     * @param errorMessage 錯誤訊息。
     */
    override fun onError(errorCode: Int, errorMessage: String) {
        Log.error(
            "DebugActivity",
            " executeDeviceSetStaging onInternetError $errorCode, $errorMessage"
        )
        Toast.makeText(
            activity,
            "請確認在 LiTV 內網環境，", Toast.LENGTH_SHORT
        ).show()
        DebugActivity.enableCommandButtons(activity, true)
    }

    /**
     * 當配置任務成功時調用此方法。
     * @param result 成功結果的訊息。
     */
    override fun onSuccess(result: String) {
        Log.debug("DebugActivity", " executeDeviceSetStaging onSuccess $result")
        DebugActivity.requestMainActivityRelaunch(activity)
    }
}
