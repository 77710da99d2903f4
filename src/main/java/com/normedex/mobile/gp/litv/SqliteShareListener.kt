/*
 * Shares device details as plain text through the system chooser. Each click reads the project
 * number and model from DeviceInfo at that moment. It combines them with the sqlite URL captured
 * at construction and a fixed headend id, and sends the result as EXTRA_TEXT of an ACTION_SEND
 * intent.
 */
package com.normedex.mobile.gp.litv

import android.content.Intent
import android.view.View
import device.DeviceInfo

/**
 * OnClickListener 實現，呼出 share 選單分享 project num、sqlite url、headend id 與 model，
 * 例如，傳送 line 通訊、email，等各種方式。
 */
class SqliteShareListener(
    private val sqliteUrl: String?,
    private val activity: DebugActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        val projectNumStr = DeviceInfo.getInstance().getProjectNum()
        val modelStr = DeviceInfo.getModel()
        // A null sqliteUrl is written by the string template as the text null.
        val infoMsg =
            "project num = $projectNumStr\n\nsqlite url = \n$sqliteUrl\n\nheadend id = TW00100\n\n" +
                    "model = $modelStr\n\n"

        val intent = Intent(Intent.ACTION_SEND)
        intent.setType("text/plain")
        intent.putExtra(Intent.EXTRA_SUBJECT, "sqlite url")
        intent.putExtra(Intent.EXTRA_TEXT, infoMsg)
        activity.startActivity(Intent.createChooser(intent, "sqlite"))
    }
}
