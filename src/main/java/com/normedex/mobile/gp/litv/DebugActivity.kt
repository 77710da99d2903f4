/*
 * Builds a developer screen whose buttons are created in code and appended to
 * binding.buttonContainer. Each toggle flips a flag in SettingManager and then re-reads it to
 * redraw its label, red when on and black when off. Each environment button first disables all
 * four environment buttons and calls ConfigMappingClient.deleteDevice. On success, production
 * relaunches MainActivity directly, while staging and dev chain a second proxy call whose callback
 * class either re-enables the buttons or relaunches. Click handlers live in the companion object
 * and reach the instance through their activity argument.
 */
package com.normedex.mobile.gp.litv

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.attrs.setViewVisible
import app.binding.ActivityDebugBinding
import app.player.simulate.RuleUtils
import app.remoteconfig.ConfigMappingClient
import app.remoteconfig.ConfigTask
import app.service.ConfigManager
import app.settings2.SettingManager
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.base.LiTVBaseActivity

class DebugActivity : LiTVBaseActivity() {
    private lateinit var sqliteUrlShareBtn: Button

    /**
     * These four are lateinit and assigned only in addCommandButtons, so setCommandButtonsEnabled
     * must not run before onCreate has reached that call.
     */
    private lateinit var cmmdProdBtn: Button
    private lateinit var cmmdStagingForIDCBtn: Button
    private lateinit var cmmdStagingForGCPBtn: Button
    private lateinit var cmmdDevBtn: Button

    private lateinit var playerDebugModeBtn: Button

    private lateinit var enableCrazyMidRollBtn: Button

    private lateinit var playerAdDebugTextViewBtn: Button

    private lateinit var debugIdleTimeSettingBtn: Button
    private lateinit var debugIdleTextView: TextView

    /**
     * Used only by updateIdleTimeText, to read the default idle durations shown in default mode.
     */
    private val ruleUtils = RuleUtils()
    /**
     * One client is shared by all four environment switches; each runs deleteDevice on it and,
     * except production, a second proxy call from inside the first success callback.
     */
    private val configMappingClient = ConfigMappingClient()
    /**
     * Set in onCreate before any setup method runs; companion handlers also read timeEditText,
     * idleFourHourTimeConfigContainer and the close/confirm buttons through it.
     */
    private lateinit var binding: ActivityDebugBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must be inflated first, because every setup method below appends to
        // binding.buttonContainer.
        binding = ActivityDebugBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        setSupportActionBar(binding.toolbar)
        // The toolbar's navigation icon finishes this activity through onBackClick.
        binding.toolbar.setNavigationOnClickListener { onBackClick(this, it) }

        // The call order fixes the on-screen order because all setup methods append to the same
        // container: player debug mode, crazy midroll, ad log view, sqlite share, the four
        // environment buttons, then the idle text and its button.
        setupPlayerDebugModeButton()
        setupCrazyMidRollButton()
        setupPlayerAdDebugButton()
        setupSqliteShareButton()
        addCommandButtons()
        setupIdleTimeViews()
    }

    /**
     * 切換環境 (production / staging / dev) 的指令按鈕。
     */
    private fun addCommandButtons() {
        // Each button is labeled and wired before being added; they are appended in the order
        // production, IDC staging, GCP staging, dev.
        cmmdProdBtn = Button(this)
        cmmdProdBtn.text = "切 production (記得在內網，不然會卡住)"
        cmmdProdBtn.setOnClickListener { onProdClick(this, it) }

        cmmdStagingForIDCBtn = Button(this)
        cmmdStagingForIDCBtn.text = "切 staging for IDC (記得在內網，不然會卡住)"
        cmmdStagingForIDCBtn.setOnClickListener { onStagingIdcClick(this, it) }

        cmmdStagingForGCPBtn = Button(this)
        cmmdStagingForGCPBtn.text = "切 staging for GCP (記得在內網，不然會卡住)"
        cmmdStagingForGCPBtn.setOnClickListener { onStagingGcpClick(this, it) }

        cmmdDevBtn = Button(this)
        cmmdDevBtn.text = "切 dev (記得在內網，不然會卡住)"
        cmmdDevBtn.setOnClickListener { onDevClick(this, it) }

        binding.buttonContainer.addView(cmmdProdBtn)
        binding.buttonContainer.addView(cmmdStagingForIDCBtn)
        binding.buttonContainer.addView(cmmdStagingForGCPBtn)
        binding.buttonContainer.addView(cmmdDevBtn)
    }

    /**
     * 設置 player 廣告除錯文字視圖開關按鈕。
     */
    private fun setupPlayerAdDebugButton() {
        playerAdDebugTextViewBtn = Button(this)
        // Added with no text; updatePlayerAdDebugButton sets the label and color from the stored
        // flag at once, and the toggle handler calls it again after each change.
        binding.buttonContainer.addView(playerAdDebugTextViewBtn)
        updatePlayerAdDebugButton()

        playerAdDebugTextViewBtn.setOnClickListener { togglePlayerAdDebugTextView(this, it) }
    }

    /**
     * 設置 idle time view，控制休眠跳窗時間。
     */
    private fun setupIdleTimeViews() {
        // The button is created first but added after the text view, so the status text sits above
        // the button.
        debugIdleTimeSettingBtn = Button(this)
        debugIdleTextView = TextView(this)

        // A view only gets layout params once it is added, so this addView must precede the cast
        // that sets a 30 px top margin; the cast relies on the container producing
        // LinearLayout.LayoutParams.
        binding.buttonContainer.addView(debugIdleTextView)

        (debugIdleTextView.layoutParams as LinearLayout.LayoutParams).topMargin = 30

        binding.buttonContainer.addView(debugIdleTimeSettingBtn)

        // Safe to call only now that debugIdleTextView exists, since it writes straight into that
        // view.
        updateIdleTimeText()

        debugIdleTimeSettingBtn.text = "調整休眠跳窗啟動時間 (長按還原為預設值)"
        debugIdleTimeSettingBtn.setOnClickListener { showIdleTimeConfig(this, it) }
        debugIdleTimeSettingBtn.setOnLongClickListener { resetIdleTimeOnLongClick(this, it) }
    }

    /**
     * 設置 crazy midroll 開關按鈕。
     */
    private fun setupCrazyMidRollButton() {
        enableCrazyMidRollBtn = Button(this)
        binding.buttonContainer.addView(enableCrazyMidRollBtn)
        updateCrazyMidRollButton()
        enableCrazyMidRollBtn.setOnClickListener { toggleCrazyMidRoll(this, it) }
    }

    /**
     * 設置 player debug mode 開關按鈕。
     */
    private fun setupPlayerDebugModeButton() {
        playerDebugModeBtn = Button(this)
        binding.buttonContainer.addView(playerDebugModeBtn)
        updatePlayerDebugModeButton()
        playerDebugModeBtn.setOnClickListener { togglePlayerDebugMode(this, it) }
    }

    /**
     * 分享當前 App 正在使用之 sqlite url 資料的按鈕。
     */
    private fun setupSqliteShareButton() {
        sqliteUrlShareBtn = Button(this)
        sqliteUrlShareBtn.text = "分享 App 使用的 sqlite url"
        binding.buttonContainer.addView(sqliteUrlShareBtn)

        // Read once here and captured by the listener, which shares this same value on every click
        // rather than reading it again.
        val currentSqliteUrl = ConfigManager.getInstance().getServiceUrl("epg")
        sqliteUrlShareBtn.setOnClickListener(SqliteShareListener(currentSqliteUrl, this))
    }

    /**
     * 設置所有指令按鈕是否可用。
     *
     * @param enabled `true` 表示啟用按鈕；`false` 表示禁用按鈕。
     */
    private fun setCommandButtonsEnabled(enabled: Boolean) {
        // Both isEnabled and isClickable are set on all four so only one switch request runs at a
        // time; callers re-enable only on error paths, because success ends in relaunching
        // MainActivity.
        cmmdProdBtn.apply {
            isEnabled = enabled
            isClickable = enabled
        }
        cmmdStagingForIDCBtn.apply {
            isEnabled = enabled
            isClickable = enabled
        }
        cmmdStagingForGCPBtn.apply {
            isEnabled = enabled
            isClickable = enabled
        }
        cmmdDevBtn.apply {
            isEnabled = enabled
            isClickable = enabled
        }
    }

    /**
     * 啟動 MainActivity 並要求其關閉程式，使用者需重新進入 app。
     */
    private fun relaunchMainActivity() {
        // The toast is shown before starting MainActivity so the user sees why the app is about to
        // close.
        Toast.makeText(this, "程式即將關閉程式，請重新進入 app", Toast.LENGTH_LONG).show()
        // Targets MainActivity with a custom action string plus the clear-task and clear-top
        // flags; what happens with that action is decided by MainActivity.
        val intent = Intent(this, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            action = "com.ltv.action.FINISH_MAIN_ACTIVITY"
        }
        startActivity(intent)
    }

    /**
     * 根據 crazy midroll 的當前設置，更新按鈕的顯示。
     */
    private fun updateCrazyMidRollButton() {
        val isCrazyMidroll = SettingManager.getInstance().isCrazyMidroll()
        if (isCrazyMidroll) {
            setButtonTextAndColor(
                enableCrazyMidRollBtn,
                "crazy midroll : 開啟",
                Color.RED
            )
        } else {
            setButtonTextAndColor(
                enableCrazyMidRollBtn,
                "crazy midroll : 關閉",
                Color.BLACK
            )
        }
    }

    /**
     * 更新休眠跳轉時間的文字顯示，根據當前設置的模式。
     */
    private fun updateIdleTimeText() {
        // Three display modes: with no debug value set, both RuleUtils defaults are shown; a
        // stored value of 0 is shown as off; any other value is shown as a debug duration.
        // Example: entering 90 in the panel stores 90000, shown here as 90000 ms.
        val isIdleHourTimeSet = SettingManager.getInstance().isIdleHourTimeSet
        val debugHourTime: Long?
        if (isIdleHourTimeSet) {
            debugHourTime = SettingManager.getInstance().resolveIdleHourTime("")
            if (debugHourTime != 0L) {
                debugIdleTextView.text = "目前休眠跳窗啟動時間 為 debug 時間模式" +
                        "\n時間 = $debugHourTime(毫秒 ms)"
            } else {
                debugIdleTextView.text = "目前休眠跳窗啟動時間 為 關閉 模式，不會啟動四小時跳窗"
            }
        } else {
            // Default mode queries RuleUtils.getIdleOverHoursTime for the plain case and for
            // "vod-channel" and prints each raw millisecond value; the hour figures in the label
            // are fixed text, not computed from those values.
            debugIdleTextView.text = "目前休眠跳窗啟動時間 為預設值模式" +
                    "\n一般影片預設 4小時(" + ruleUtils.getIdleOverHoursTime("") +
                    ")(毫秒 ms)" + "\nvod-ch / playout-ch 為 8 小時(" +
                    ruleUtils.getIdleOverHoursTime("vod-channel") + ")(毫秒 ms)"
        }
    }

    /**
     * 根據 player ad debug textView 的當前設置，更新按鈕的顯示。
     */
    private fun updatePlayerAdDebugButton() {
        val isPlayerAdDebugTextView =
            SettingManager.getInstance().isPlayerAdDebugTextView
        if (isPlayerAdDebugTextView) {
            setButtonTextAndColor(
                playerAdDebugTextViewBtn,
                "player 廣告 Log View : 開啟",
                Color.RED
            )
        } else {
            setButtonTextAndColor(
                playerAdDebugTextViewBtn,
                "player 廣告 Log View : 關閉",
                Color.BLACK
            )
        }
    }

    /**
     * 根據 player debug mode 的當前設置，更新按鈕的顯示。
     */
    private fun updatePlayerDebugModeButton() {
        val isDebugMode = SettingManager.getInstance().isDebugMode
        if (isDebugMode) {
            setButtonTextAndColor(
                playerDebugModeBtn,
                "player debug mode : 開啟",
                Color.RED
            )
        } else {
            setButtonTextAndColor(
                playerDebugModeBtn,
                "player debug mode : 關閉",
                Color.BLACK
            )
        }
    }

    /**
     * 控制休眠跳窗時間配置界面的顯示或隱藏。
     * @param visible 是否要顯示配置界面。
     */
    private fun setIdleTimeConfigVisible(visible: Boolean) {
        // Showing the panel binds the close and confirm listeners again each time; hiding it also
        // clears timeEditText, so the next opening starts empty.
        if (visible){
            binding.idleFourHourTimeConfigContainer.setViewVisible(true)
            binding.closeButton.setOnClickListener { hideIdleTimeConfig(this, it) }
            binding.confirmButton.setOnClickListener { confirmIdleTime(this, it) }
        } else {
            binding.idleFourHourTimeConfigContainer.setViewVisible(false)
            binding.timeEditText.setText("")
        }
    }

    /**
     * 設置按鈕的文字和顏色。
     * @param button 要設置的按鈕。
     * @param text 要顯示的文字。
     * @param textColor 要設置的顏色。
     */
    private fun setButtonTextAndColor(button: Button, text: String, textColor: Int) {
        button.text = text
        button.setTextColor(textColor)
    }

    /**
     * The handlers are static and take the activity explicitly, so each setup lambda passes this.
     * enableCommandButtons and requestMainActivityRelaunch are the only non-private entry points;
     * the callback classes use them to reach private instance methods.
     */
    companion object {
        /**
         * 供外部 callback 設置指令按鈕是否可用。
         */
        @JvmStatic
        fun enableCommandButtons(activity: DebugActivity, enabled: Boolean) {
            activity.setCommandButtonsEnabled(enabled)
        }

        /**
         * 供外部 callback 重新啟動 MainActivity。
         */
        @JvmStatic
        fun requestMainActivityRelaunch(activity: DebugActivity) {
            activity.relaunchMainActivity()
        }

        /**
         * 刪除裝置後切換至 production。
         */
        private fun onProdClick(activity: DebugActivity, view: View) {
            // Disabled before the network call so a second tap cannot start a parallel delete;
            // only onError turns them back on.
            activity.setCommandButtonsEnabled(false)
            // Production needs only the delete: its success relaunches MainActivity directly,
            // while the other three environments chain a second call.
            activity.configMappingClient.deleteDevice(object : ConfigTask.ResultCallback {
                override fun onError(errorCode: Int, errorMessage: String) {
                    Log.error(
                        "DebugActivity",
                        " executeDeviceDelete onInternetError $errorCode, $errorMessage"
                    )
                    Toast.makeText(
                        activity,
                        "請確認在 LiTV 內網環境，", Toast.LENGTH_SHORT
                    ).show()
                    activity.setCommandButtonsEnabled(true)
                }

                override fun onSuccess(result: String) {
                    Log.debug("DebugActivity", " executeDeviceDelete onSuccess $result")
                    activity.relaunchMainActivity()
                }
            })
        }

        /**
         * 刪除裝置後切換至 staging for IDC。
         */
        private fun onStagingIdcClick(activity: DebugActivity, view: View) {
            // Same delete-first flow as onProdClick, but success chains setDeviceSProxy and leaves
            // the outcome to IdcStagingCallback.
            activity.setCommandButtonsEnabled(false)
            activity.configMappingClient.deleteDevice(object : ConfigTask.ResultCallback {
                override fun onError(errorCode: Int, errorMessage: String) {
                    Log.error(
                        "DebugActivity",
                        " executeDeviceDelete onInternetError $errorCode, $errorMessage"
                    )
                    Toast.makeText(
                        activity,
                        "請確認在 LiTV 內網環境，", Toast.LENGTH_SHORT
                    ).show()
                    activity.setCommandButtonsEnabled(true)
                }

                override fun onSuccess(result: String) {
                    // From here the buttons stay disabled unless IdcStagingCallback.onError
                    // re-enables them.
                    activity.configMappingClient.setDeviceSProxy(IdcStagingCallback(activity))
                }
            })
        }

        /**
         * 刪除裝置後切換至 staging for GCP。
         */
        private fun onStagingGcpClick(activity: DebugActivity, view: View) {
            // Differs from onStagingIdcClick only in the chained call, setDeviceSProxy01, and its
            // callback, GcpStagingCallback.
            activity.setCommandButtonsEnabled(false)
            activity.configMappingClient.deleteDevice(object : ConfigTask.ResultCallback {
                override fun onError(errorCode: Int, errorMessage: String) {
                    Log.error(
                        "DebugActivity",
                        " executeDeviceDelete onInternetError $errorCode, $errorMessage"
                    )
                    Toast.makeText(
                        activity,
                        "請確認在 LiTV 內網環境，", Toast.LENGTH_SHORT
                    ).show()
                    activity.setCommandButtonsEnabled(true)
                }

                override fun onSuccess(result: String) {
                    activity.configMappingClient.setDeviceSProxy01(GcpStagingCallback(activity))
                }
            })
        }

        /**
         * 刪除裝置後切換至 dev。
         */
        private fun onDevClick(activity: DebugActivity, view: View) {
            // The dev switch chains setDeviceDProxy with DevCallback after a successful delete.
            activity.setCommandButtonsEnabled(false)
            activity.configMappingClient.deleteDevice(object : ConfigTask.ResultCallback {
                override fun onError(errorCode: Int, errorMessage: String) {
                    Log.error(
                        "DebugActivity",
                        " executeDeviceDelete onInternetError $errorCode, $errorMessage"
                    )
                    Toast.makeText(
                        activity,
                        "請確認在 LiTV 內網環境，", Toast.LENGTH_SHORT
                    ).show()
                    activity.setCommandButtonsEnabled(true)
                }

                override fun onSuccess(result: String) {
                    activity.configMappingClient.setDeviceDProxy(DevCallback(activity))
                }
            })
        }

        private fun togglePlayerAdDebugTextView(activity: DebugActivity, view: View) {
            // Writes the negation of the current flag, then redraws from the stored value rather
            // than from the value just written.
            SettingManager.getInstance()
                .setPlayerAdDebugTextView(!SettingManager.getInstance().isPlayerAdDebugTextView)
            activity.updatePlayerAdDebugButton()
        }

        private fun showIdleTimeConfig(activity: DebugActivity, view: View) {
            activity.setIdleTimeConfigVisible(true)
        }

        /**
         * 長按將休眠跳窗時間還原為預設值。
         */
        private fun resetIdleTimeOnLongClick(activity: DebugActivity, view: View): Boolean {
            // The Boolean from clearDebugIdleHourTime only picks the toast; the text is refreshed
            // either way, so it shows whichever mode is actually stored.
            if (SettingManager.getInstance().clearDebugIdleHourTime()) {
                Toast.makeText(activity, "還原成預設值 - 成功", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity, "還原成預設值 - 失敗，請再試一次", Toast.LENGTH_LONG).show()
            }
            activity.updateIdleTimeText()
            // Returning true consumes the long press, so the click listener does not also open the
            // config panel.
            return true
        }

        private fun toggleCrazyMidRoll(activity: DebugActivity, view: View) {
            // Same read-negate-write toggle as the ad log view, followed by a redraw from
            // SettingManager.
            SettingManager.getInstance().setCrazyMidroll(!SettingManager.getInstance().isCrazyMidroll())
            activity.updateCrazyMidRollButton()
        }

        private fun togglePlayerDebugMode(activity: DebugActivity, view: View) {
            SettingManager.getInstance().setDebugMode(!SettingManager.getInstance().isDebugMode)
            activity.updatePlayerDebugModeButton()
        }

        private fun onBackClick(activity: DebugActivity, view: View) {
            activity.finish()
        }

        private fun hideIdleTimeConfig(activity: DebugActivity, view: View) {
            activity.setIdleTimeConfigVisible(false)
        }

        /**
         * 以輸入的秒數設置休眠跳窗時間 (存為毫秒)。
         */
        private fun confirmIdleTime(activity: DebugActivity, view: View) {
            // Input is taken as seconds and stored as milliseconds; for example, 14400 becomes
            // 14400000. Empty input shows a toast and keeps the panel open.
            val text: CharSequence? = activity.binding.timeEditText.text
            if (text.isNullOrEmpty()) {
                Toast.makeText(activity, "請輸入數值", Toast.LENGTH_SHORT).show()
                return
            }
            try {
                // toLong throws for non-numeric or out-of-range text, and the catch then leaves
                // the panel open and the setting unchanged. Entering 0 stores 0, which
                // updateIdleTimeText shows as off mode.
                val idleSeconds = text.toString().toLong()
                SettingManager.getInstance().setDebugIdleHourTime(idleSeconds * 1000L)
                // Hiding clears the input field, then the status text is redrawn from the newly
                // stored value.
                activity.setIdleTimeConfigVisible(false)
                activity.updateIdleTimeText()
            } catch (e: Exception) {
                // 輸入無法轉為數字時不做任何事
            }
        }
    }
}
