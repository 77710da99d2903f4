/*
 * Checks store product ids against a fixed prefix and pairs a requested product with an owned
 * purchase that shares its core key. The core key is the text after the prefix, up to the first
 * dot. findMatchingPurchase drives the flow. It rejects an empty list, the ELITE_ID product and
 * exact duplicates, then compares keys from extractProductKey, which gives an empty key for any id
 * failing isValidProductId. isRecurringPurchaseMissing builds on it to flag a recurring state that
 * has no matching purchase.
 */
package app.billing2

import app.billing2.BillingService.DomainPurchase
import com.normedex.lib.utils.Log

object IabProductIdValidator {

    private const val TAG = "IabProductIdValidator"
    private const val ELITE_ID = "com.normedex.mobile.gp.lep.subscription.luxury.18m"
    private const val PREFIX = "com.normedex.mobile.gp.lep.subscription."


    /**
     * Rejects null or empty ids, ids lacking PREFIX, and ids that are only PREFIX. When
     * Log.debugEnabled is set, it also prints the reason.
     */
    private fun isValidProductId(iabProductId: String?): Boolean {
        if (iabProductId.isNullOrEmpty()) {
            Log.error(TAG, " iab product id isNullOrEmpty ")
            if (Log.debugEnabled) println(" iab product id 為空字串 or null，可能是請 client 看一下，iabProductId = $iabProductId")
            return false
        }
        else if (!iabProductId.startsWith(PREFIX)) {
            Log.error(TAG, " iab product id prefix not validate !! prefix = $PREFIX")
            if (Log.debugEnabled) println("沒有前綴字 [ $PREFIX ]!! 商品建製時有問題 !! iabProductId = $iabProductId")
            return false
        }
        else {
            val key = stripPrefix(iabProductId)
            if (key.isEmpty()) {
                Log.error(TAG, " iab product id prefix validate but last pattern not found")
                if (Log.debugEnabled) println("有前綴字 [ $PREFIX ]，但沒有後續文字 商品建製時有問題 !! iabProductId = $iabProductId")
                return false
            }
            else {
                if (Log.debugEnabled) println("合法的 iab product id = $iabProductId")
                return true
            }
        }
    }


    // 提取核心鍵值（移除前綴與產品類型後綴）
    private fun extractProductKey(iabProductId: String): String {
        if (!isValidProductId(iabProductId)) return ""

        // 移除前綴："<PREFIX>xxx.1m" -> "xxx.1m"
        var key = stripPrefix(iabProductId)

        // "xxx.1m" -> "xxx"
        key = if (key.contains(".")) {
            // Only the text before the first dot is kept, so "xxx.1m" becomes "xxx".
            key.split(".")[0]
        } else {
            key
        }

        return key
    }


    // 尋找與此 ProductId 同類別但不相同的購買記錄
    fun findMatchingPurchase(iabProductId: String, domainModelPurchaseList: ArrayList<DomainPurchase>?): DomainPurchase? {
        if (domainModelPurchaseList.isNullOrEmpty()) {
            return null
        }

        // 1. 精英方案（ELITE_ID）不尋找對應的購買記錄
        if (iabProductId == ELITE_ID) {
            return null
        }


        // 2. 已有完全相同的購買記錄時不回傳
        if (containsPurchase(iabProductId, domainModelPurchaseList)) {
            return null
        }


        // 3. 尋找核心鍵值相同的購買記錄（排除精英方案）
        val targetKey = extractProductKey(iabProductId)
        // Returns the first purchase in list order whose key equals the target's. For example,
        // requesting PREFIX + "gold.12m" matches an owned PREFIX + "gold.1m".
        return domainModelPurchaseList.find { purchase ->
            purchase.iabProductId != ELITE_ID && targetKey == extractProductKey(purchase.iabProductId)
        }
    }


    // 目前續訂狀態為 R，但 GP 帳號中找不到任何相關訂閱
    fun isRecurringPurchaseMissing(iabProductId: String, litvCurrentRecurrentState: String, domainModelPurchaseList: ArrayList<DomainPurchase>?): Boolean {
        val hasRecurringMatch = findMatchingPurchase(iabProductId, domainModelPurchaseList)
        // True only when the state is exactly "R" and no match was found. No match also covers an
        // empty list, a requested ELITE_ID, or an exact match already owned.
        return litvCurrentRecurrentState == "R" && hasRecurringMatch == null
    }


    /**
     * Uses an exact, case-sensitive comparison and returns at the first hit.
     */
    fun containsPurchase(iabProductId: String, domainModelPurchaseList: ArrayList<DomainPurchase>): Boolean {
        domainModelPurchaseList.forEach { parsed ->
            if (iabProductId == parsed.iabProductId) return true
        }
        return false
    }


    // e.g. <PREFIX>xxx.1m --> xxx.1m
    private fun stripPrefix(iabProductId: String): String = iabProductId.replace(PREFIX, "")
}
