/*
 * Declares the billing contract (connection lifecycle, purchase and product-detail queries, and
 * the purchase flow), with each call reporting back through a callback that carries a BillingState
 * or a Result.
 */
package app.billing2

interface BillingService {
    fun interface StatusCallback {
        fun onResult(message: String, code: Int)
    }

    sealed class BillingState {
        object Loading : BillingState()
        object Connecting : BillingState()
        object Disconnected : BillingState()
        object Error : BillingState()
        object Ready : BillingState()
    }

    /**
     * Success leaves code at -9999 and message empty, so callers tell outcomes apart by subclass
     * rather than by code.
     */
    sealed class Result<T>(val data: T? = null, val code: Int = -9999, val message: String = "") {
        class Success<T>(data: T) : Result<T>(data)
        class Failure<T>(code: Int, message: String, data: T? = null) : Result<T>(data, code, message)
    }

    /**
     * Price and raw JSON fields are private, so iabProductId is the only public property.
     */
    data class SkuDetails2(
        val iabProductId: String,
        private val priceAmountMicros: Long,
        private val priceCurrencyCode: String,
        private val originalJson: String
    )

    /**
     * priceAmountMicros and priceCurrencyCode are mutable and default to 0 and empty text, so they
     * can be filled in after construction.
     */
    data class DomainPurchase(
        val iabProductId: String,
        val packageName: String,
        val purchaseTime: Long,
        val purchaseState: Int,
        val purchaseToken: String,
        val autoRenewing: Boolean,
        val orderId: String,
        private val originalJson: String,
        private val subscriptionId: String = "",
        var priceAmountMicros: Long = 0,
        var priceCurrencyCode: String = "",
    )

    fun setPurchaseLogListener(callback: StatusCallback)
    fun connect(callback: (BillingState) -> Unit)
    fun isReady(): Boolean
    fun destroy()
    fun isSupported(): Boolean
    fun queryPurchases(callback: (Result<ArrayList<DomainPurchase>>) -> Unit)
    fun launchBillingFlow(iabProductId: String, purchase: DomainPurchase? = null, code: Int = 5, listener: (Result<DomainPurchase>) -> Unit)
    fun querySkuDetails(skus: ArrayList<String>, callback: (Result<ArrayList<SkuDetails2>>) -> Unit)
}
