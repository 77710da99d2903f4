/*
 * Mutable pair of epoch-millisecond times; the notices handler treats zero as never recorded.
 */
package account.notices

class NoticeTimestamps {
    var requestTime: Long = 0
    var displayTime: Long = 0
}
