/*
 * Shows the debug m3u8 URLs stored in SettingManager as a list of ConfigFieldView rows, and lets
 * the user add, delete or clear them. On launch and on each new intent, reloadEntries empties the
 * layout, adds the URL from the "key_tu" extra if there is one, and then populateList rebuilds the
 * rows from storage. A long press on a row removes that URL from storage and removes the row. The
 * clear button wipes every stored URL and closes the screen.
 */
package com.normedex.mobile.gp.litv.fragment.config

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import app.settings2.SettingManager
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.base.LiTVBaseActivity
import com.normedex.mobile.gp.litv.widget.ConfigFieldView

class ConfigActivity : LiTVBaseActivity() {

    /**
     * Rebuilt on every reload. It holds one row per non-empty stored URL, or a single placeholder
     * row when there are none.
     */
    private lateinit var root: LinearLayout
    private lateinit var toolbar: Toolbar
    private lateinit var clearBtn: Button

    companion object {
        private const val TAG = "ConfigActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_config)

        root = findViewById(R.id.config_root)
        toolbar = findViewById(R.id.config_toolbar)
        clearBtn = findViewById(R.id.config_clear)

        Log.info(TAG, " onCreate ")

        setupToolbar()
        // set click handler for clear button
        clearBtn.setOnClickListener { v: View -> onClearClick(v) }

        // handle intent
        reloadEntries()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so reloadEntries reads the new "key_tu" extra rather than the
        // one the activity was first started with.
        setIntent(intent)
        reloadEntries()
    }

    /**
     * Removes all views first so that repeated calls do not stack duplicate rows.
     */
    private fun reloadEntries() {
        // clear current
        root.removeAllViews()

        // add new
        val debugUrl = intent.getStringExtra("key_tu")
        Log.info(TAG, " bundle ")
        // A missing or empty extra skips the add step, and the list is still rebuilt.
        if (debugUrl != null && debugUrl != "") {
            // The boolean result only selects the success or failure toast and log; the rebuild
            // runs either way.
            val result = SettingManager.getInstance().addDebugUrl(debugUrl)
            if (result) {
                Log.debug(TAG, " save debug m3u8 success $debugUrl")
                Toast.makeText(this, "新增測試 m3u8 成功", Toast.LENGTH_SHORT).show()
            } else {
                Log.error(TAG, " save debug m3u8 fail, maybe duplicate, your url = $debugUrl")
                Toast.makeText(this, "新增失敗，可能重覆了", Toast.LENGTH_SHORT).show()
            }
        }
        populateList()
    }

    private fun populateList() {
        // The index i in each title is the position in this stored list, counting skipped empty
        // entries. For example, ["a", "", "b"] gives titles [0] and [2].
        val list: ArrayList<String> = SettingManager.getInstance().debugUrls
        Log.warn(TAG, " list = $list")
        for (i in list.indices) {
            val item = list[i]
            if (!item.isNullOrEmpty()) {
                val field = ConfigFieldView(this)
                field.setTitle("測試 m3u8 [$i]")
                field.setText(item)
                field.isClickable = true
                field.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View?): Boolean {
                        // The URL comes from the row's tag, set to item below. A null or
                        // non-String tag returns false, so the long press is not consumed.
                        val url = v?.tag ?: return false

                        if (url !is String) {
                            return false
                        }

                        // delete

                        if (SettingManager.getInstance().removeDebugUrl(url)) {
                            Toast.makeText(
                                this@ConfigActivity, "刪除成功",
                                Toast.LENGTH_SHORT
                            ).show()
                            try {
                                // Only the pressed row is removed. The remaining rows keep their
                                // old index titles until the next reload.
                                root.removeView(v)
                            } catch (e: Exception) {
                                // no-op
                            }
                        } else {
                            Toast.makeText(
                                this@ConfigActivity, "刪除失敗",
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                        // Consumes the long press whether or not the removal succeeded.
                        return true
                    }
                })
                field.tag = item

                root.addView(field)
            }
        }
        // No rows were added, meaning the list was empty or every entry was null or empty, so a
        // placeholder row is shown instead.
        if (root.childCount == 0) {
            val field = ConfigFieldView(this)
            field.setTitle("目前無資料")
            field.setText("目前無資料")
            root.addView(field)
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { v: View -> onNavigationClick(v) }
    }

    /**
     * Runs the normal back handling and then finishes the activity explicitly.
     */
    private fun onNavigationClick(v: View) {
        onBackPressed()
        finish()
    }

    private fun onClearClick(v: View) {
        // Clears storage first, then the views, and then closes the screen, so nothing stale stays
        // on screen.
        SettingManager.getInstance().clearDebugM3u8()
        Toast.makeText(this, "清除完成", Toast.LENGTH_SHORT).show()
        root.removeAllViews()
        finish()
    }
}
