/*
 * Builds parameter maps of strings only for purchase-flow events and hands them to
 * Analytics.logEvent. A null account id is sent as an empty string.
 */
package analytics

/**
 * Purchase-flow events (store responses, reports to acg and their answers) sent through [Analytics].
 */
class AnalyticsTracker {

    fun trackIabResponse(event: String, accountId: String?, productId: String, code: Int) {
        // The store's integer response code is sent as text: code 7 becomes "7".
        Analytics.logEvent(event, mapOf("account_id" to accountId.orEmpty(), "sku" to productId, "code" to code.toString()))
    }

    fun trackPurchase(event: String, accountId: String?, sku: String, orderId: String) {
        Analytics.logEvent(event, mapOf("account_id" to accountId.orEmpty(), "sku" to sku, "order_id" to orderId))
    }

    fun trackPurchaseResponse(event: String, accountId: String?, sku: String, code: String) {
        Analytics.logEvent(event, mapOf("account_id" to accountId.orEmpty(), "sku" to sku, "code" to code))
    }

    fun trackRefreshClient(event: String, accountId: String?, sku: String) {
        Analytics.logEvent(event, mapOf("account_id" to accountId.orEmpty(), "sku" to sku))
    }
}
