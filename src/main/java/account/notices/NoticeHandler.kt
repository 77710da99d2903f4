/*
 * Contract: fetching a notice for a frame reports either a loaded notice or unavailability to a
 * listener.
 */
package account.notices

import model.Notice

interface NoticeHandler {
    fun fetchNotices(frameId: String, onAccNoticesListener: NoticeListener)

    interface NoticeListener {
        fun onNoticeUnavailable()
        fun onNoticeLoaded(notice: Notice?)
    }
}
