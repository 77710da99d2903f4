/*
 * Decides whether an account notice may be requested for a frame, asks the notices repository for
 * it, and reports the outcome to a listener. fetchNotices reads per-account, per-frame timestamps
 * from the settings manager. It skips the call when a notice was shown within 24 hours or
 * requested within 10 minutes. One shared callback handles every reply, using the account, frame
 * and listener fields that fetchNotices stores just before the call.
 */
package account.notices

import account.AccountManager
import app.error.ApiError
import app.net.RequestTask
import app.player.simulate.ErrorMessages
import app.settings2.SettingManager
import com.normedex.lib.utils.Log
import model.Notice
import repository.NoticesRepository
import repository.NoticesRepositoryImpl
import java.text.SimpleDateFormat
import java.util.Date

internal class AccountNoticesHandler(
    private var settingManager: SettingManager,
    private var accountManager: AccountManager
) : NoticeHandler {
    /**
     * Set only when a request is actually sent; rejected fetches answer their own listener
     * directly and leave this unchanged.
     */
    private var noticeListener: NoticeHandler.NoticeListener? = null
    private var currentFrameId = ""
    private var requestAccountId: String = ""
    private var noticesApi: NoticesRepository = NoticesRepositoryImpl()
    private val noticesCallback: RequestTask.ResultListener<ArrayList<Notice>, ApiError> =
        object : RequestTask.ResultListener<ArrayList<Notice>, ApiError> {
            override fun onHttpError(httpCode: Int, message: String?) {
                // Errors still stamp the request time, so a failed call holds off further requests
                // for 10 minutes under the fetchNotices throttle.
                markRequested(requestAccountId)
                Log.error(
                    TAG,
                    " getNoticesApi onInternetError, code = " + httpCode + ", message = " + message
                )
                noticeListener?.onNoticeUnavailable()
            }

            override fun onFail(errorResponse: ApiError) {
                markRequested(requestAccountId)
                Log.error(TAG, " getNoticesApi onFail $errorResponse")
                noticeListener?.onNoticeUnavailable()
            }

            // Only the first element is examined. A null list, an empty list, or a first notice
            // with null or empty content all go through onFail, which stamps the request time and
            // reports unavailability.
            override fun onSuccess(data: ArrayList<Notice>?) {
                if (data == null) {
                    onFail(ErrorMessages().defaultError())
                } else if (data.isEmpty()) {
                    onFail(ApiError("code no notices", "no notices message"))
                } else {
                    val notice = data[0]
                    if (notice.content.isNullOrEmpty()) {
                        onFail(ApiError("code no notices", "no notices message"))
                    } else {
                        // Each helper loads the stored record, changes one field and saves it
                        // back, so the pair is written in two separate saves.
                        markRequested(requestAccountId)
                        markDisplayed(requestAccountId)
                        noticeListener?.onNoticeLoaded(notice)
                    }
                }
            }
        }

    override fun fetchNotices(frameId: String, onAccNoticesListener: NoticeHandler.NoticeListener) {
        // When not logged in, the listener is answered at once and no field is touched.
        if (!accountManager.isLoggedIn) {
            Log.error(TAG, " request getNotices API ignore, not login ")
            onAccNoticesListener.onNoticeUnavailable()
            return
        } else {
            val accountId = accountManager.accountId
            val token = accountManager.token
            val noticeTimestamp = settingManager.getAccNoticesActionTime(accountId, frameId)
            val now = System.currentTimeMillis()
            // Milliseconds since UTC midnight of the current day; it is only logged against the
            // three-hour mark and plays no part in the decision.
            val currentHoursTimeMillis = now % 86400000L
            if (noticeTimestamp != null) {
                val displayTimeInterval = now - noticeTimestamp.displayTime
                val requestTimeInterval = now - noticeTimestamp.requestTime

                Log.debug(
                    TAG,
                    "是否小於凌晨3點 = ${currentHoursTimeMillis < 10800000L}, currentHoursTimeMillis = $currentHoursTimeMillis, HOURS_3H = 10800000"
                )
                // The display check is tested before the request check. A notice shown 3,600,000
                // ms ago is under 86,400,000, so it is skipped. With displayTime 0 and a request
                // 300,000 ms ago, 300,000 < 600,000 also skips. A request 700,000 ms ago passes
                // both checks and the API is called.
                if (noticeTimestamp.displayTime > 0 && displayTimeInterval < 86400000L
                ) {
                    onAccNoticesListener.onNoticeUnavailable()
                    Log.warn(
                        TAG,
                        " request getNotices API ignore, displayTimeInterval ($displayTimeInterval) < Hour24 (86400000), ignore"
                    )
                    return
                } else if (noticeTimestamp.requestTime > 0 && requestTimeInterval < 600000L
                ) {
                    onAccNoticesListener.onNoticeUnavailable()
                    Log.error(
                        TAG,
                        " request getNotices API ignore, requestTimeInterval (${formatTime(
                            requestTimeInterval
                        )}) < REQUEST_API_MIN_INTERVAL (${formatTime(600000L)}), ignore"
                    )
                    return
                }
            }

            // The timestamp writers in the callback key on requestAccountId and currentFrameId and
            // report to noticeListener. A second fetch before the first answers replaces them.
            currentFrameId = frameId
            requestAccountId = accountId
            this.noticeListener = onAccNoticesListener
            Log.error(
                TAG,
                "  request getNotices API, accountId = $accountId, token = ***, frame_id = AndroidAPP_dialog_index_ValidTime "
            )
            noticesApi.fetchNotices(
                accountId,
                token,
                currentFrameId,
                noticesCallback
            )
        }
    }

    /**
     * Falls back to a fresh record with both times zero when nothing is stored. It keys on the
     * passed account but always on the currentFrameId field.
     */
    private fun loadNoticeTimestamps(accountId: String): NoticeTimestamps {

        return settingManager.getAccNoticesActionTime(
            accountId,
            currentFrameId
        ) ?: NoticeTimestamps()
    }

    /**
     * Treats the value as epoch milliseconds and formats it in the default time zone, building a
     * new formatter on each call.
     */
    private fun formatTime(time: Long): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm")
        return formatter.format(Date(time))
    }

    private fun markDisplayed(accountId: String) {
        val now = System.currentTimeMillis()
        val loadNoticeTimestamps = loadNoticeTimestamps(accountId)
        loadNoticeTimestamps.displayTime = now
        settingManager.saveAccNoticesActionTime(accountId, currentFrameId, loadNoticeTimestamps)
    }

    /**
     * Stamps only the request time; the display time is carried over from the loaded record.
     */
    private fun markRequested(accountId: String) {
        val now = System.currentTimeMillis()
        val loadNoticeTimestamps = loadNoticeTimestamps(accountId)
        loadNoticeTimestamps.requestTime = now
        settingManager.saveAccNoticesActionTime(accountId, currentFrameId, loadNoticeTimestamps)
    }

    companion object {
        private const val TAG = "AccGetNoticesHandler"
    }
}
