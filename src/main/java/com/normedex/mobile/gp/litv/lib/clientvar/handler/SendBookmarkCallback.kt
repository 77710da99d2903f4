/*
 * Upload result handler for uploadBookmarksToServer: both outcomes only write an error-level log,
 * so a failed post is neither retried nor reported.
 */
package com.normedex.mobile.gp.litv.lib.clientvar.handler

import com.normedex.lib.utils.Log
import com.normedex.mobile.gp4.libsssv2.net.JsonNetworkTask

class SendBookmarkCallback : JsonNetworkTask.JsonCallback {
    override fun onSuccess(json: String?) {
        Log.error("BookmarkV2", " sendBookmarkToServer onSuccess, json = $json")

    }

    override fun onFailure(errCode: Int, errMsg: String?) {
        Log.error("BookmarkV2", " sendBookmarkToServer onInternetError( $errCode, $errMsg)")
    }
}
