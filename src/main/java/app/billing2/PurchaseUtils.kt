/*
 * Gives a Purchase's first SKU, or empty text when none exists.
 */
package app.billing2

import com.android.billingclient.api.Purchase

fun Purchase.getFirstSku(): String = skus?.firstOrNull().orEmpty()
