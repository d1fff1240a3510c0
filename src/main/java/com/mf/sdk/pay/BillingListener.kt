/*
 * Receives the outcomes of connecting, querying, buying and consuming from GooglePayManager,
 * ConsumeCallback and SkuDetailsCallback.
 */
package com.mf.sdk.pay

import com.android.billingclient.api.Purchase

interface BillingListener {
    fun onPaySuccess(purchase: Purchase, orderId: String)
    fun onPayFailed(msg: String)
    fun onConsumeSuccess()
    fun onConsumeFailed(msg: String)
    fun onCancel()
    fun onPendingPurchase(purchase: Purchase)
    fun onSkuDetailsLoaded()
    fun onQueryFailed(msg: String)
    fun onError(msg: String)
}
