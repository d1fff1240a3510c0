/*
 * Reports the result of the consumeAsync call from GooglePayManager.consumePurchase to the shared
 * billing listener. An OK code calls onConsumeSuccess, and any other code passes the debug message
 * to onConsumeFailed. The purchase token is not forwarded.
 */
package com.mf.sdk.pay

import android.util.Log
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener

object ConsumeCallback:ConsumeResponseListener {
    override fun onConsumeResponse(result: BillingResult, purchaseToken: String) {
        if (result.responseCode == BillingResponseCode.OK) {
            Log.d("GPHelper", "consume success")
            GooglePayManager.listener?.onConsumeSuccess()
        } else {
            Log.e("GPHelper", "consume failed：${result.debugMessage}")
            GooglePayManager.listener?.onConsumeFailed(result.debugMessage)
        }
    }
}
