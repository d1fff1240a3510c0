/*
 * Stores the SKU details returned for GooglePayManager.querySku in skuDetailsMap and notifies the
 * billing listener. A non-OK code, or a null list, goes to onQueryFailed with the response code
 * and debug message.
 */
package com.mf.sdk.pay

import android.util.Log
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener

object SkuDetailsCallback : SkuDetailsResponseListener {
    override fun onSkuDetailsResponse(result: BillingResult, skuDetails: MutableList<SkuDetails>?) {
        Log.d("GPHelper", "querySku result:${result.responseCode}")
        if (result.responseCode == BillingResponseCode.OK && skuDetails != null) {
            for (details in skuDetails) {
                GooglePayManager.skuDetailsMap[details.sku] = details
                // Fires once per returned detail, so an OK response with an empty list produces no
                // callback at all.
                GooglePayManager.listener?.onSkuDetailsLoaded()
            }
        } else {
            Log.e("GPHelper", "querySku failed: " + result.debugMessage)
            GooglePayManager.listener?.onQueryFailed("querry failed ${result.responseCode}${result.debugMessage}")
        }
    }

}
