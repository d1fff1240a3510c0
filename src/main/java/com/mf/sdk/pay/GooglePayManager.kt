/*
 * Drives Google Play in-app purchases through one BillingClient, which reports purchase updates
 * back to this object. A purchase starts with startPay, which connects and then either reports
 * unconsumed purchases or loads the SKU details. launchPayment follows once those details are
 * cached, and onPurchasesUpdated delivers the outcome. consumePurchase consumes a purchase and
 * reports through ConsumeCallback. Every result goes to the single listener, which should be set
 * beforehand. SkuDetailsCallback fills skuDetailsMap, and querySku and launchPayment read it.
 */
package com.mf.sdk.pay

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.mf.sdk.SdkInternal

/**
 * Process-wide singleton; billingClient is built on first access, so SdkInternal.init must have
 * run before then.
 */
object GooglePayManager : PurchasesUpdatedListener {
    private val billingClient = BillingClient.newBuilder(SdkInternal.getAppContext())
        .setListener(this)
        .enablePendingPurchases()
        .build()
    var listener: BillingListener? = null
    /**
     * Keyed by SKU id and filled by SkuDetailsCallback; querySku reuses a cached entry instead of
     * querying again.
     */
    val skuDetailsMap: HashMap<String, SkuDetails> = HashMap()

    fun consumePurchase(purchase: Purchase) {
        Log.d("GPHelper", "consumeCurrentAsync")
        val consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

        billingClient.consumeAsync(consumeParams, ConsumeCallback)
    }

    fun launchPayment(activity: Activity, goodsId: String, orderId: String) {
        Log.d("GPHelper", "launchPayment goodsId:$goodsId")
        val launchFlowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetailsMap[goodsId]!!)
            .setObfuscatedAccountId(SdkInternal.getLoginData()?.loginSession?.accountId ?: "")
            .setObfuscatedProfileId(orderId)
            .build()
        val responseCode = billingClient.launchBillingFlow(activity, launchFlowParams).responseCode
        // Only the launch is checked here. The purchase outcome arrives later in
        // onPurchasesUpdated.
        if (responseCode != BillingClient.BillingResponseCode.OK)
            listener?.onPayFailed("launch Billing failed code:" + responseCode)
    }

    /**
     * Each call starts a connection. listener must be non-null here, because both failure paths
     * use !! and would throw.
     */
    fun startPay(goodsId: String) {
        Log.d("GPHelper", "startPay")
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                Log.e("GPHelper", "Billing Service Disconnected")
                listener!!.onError("Billing Service Disconnected")
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    // 检验是否有将要消耗的订单
                    if(!queryPendingPurchases()){
                        querySku(goodsId)
                    }

                } else {
                    Log.e(
                        "GPHelper",
                        "Billing Connect error,code: ${billingResult.responseCode}," +
                                billingResult.debugMessage
                    )
                    listener!!.onError(billingResult.debugMessage)
                }
            }
        })
    }

    fun querySku(sku: String) {
        // On a cache hit, onSkuDetailsLoaded fires immediately and no query is sent.
        skuDetailsMap[sku]?.run {
            if (this.sku == sku) {
                Log.d("GPHelper", "querySku:skuDetail already exist")
                listener?.onSkuDetailsLoaded()
                return
            }
        }
        // Queries a single in-app SKU; the answer arrives in SkuDetailsCallback.
        val skuList = ArrayList<String>()
        skuList.add(sku)
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
        billingClient.querySkuDetailsAsync(params.build(), SkuDetailsCallback)
    }

    fun queryPendingPurchases():Boolean{
        Log.d("GPHelper", "queryPendingPurchases")
        var hasPending = false
        // Reads the owned in-app purchases synchronously. A null list counts as none.
        val result = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
        result.purchasesList?.run {
            if (this.isNotEmpty()) {
                Log.d("GPHelper", "have pending purchases list")
                // Every non-null purchase is reported whatever its purchase state, and any one of
                // them makes the result true.
                for (purchase in this) {
                    if (purchase != null) {
                        Log.d("GPHelper", "pending purchases sku:${purchase.sku}")
                        listener?.onPendingPurchase(purchase)
                        hasPending = true
                    }
                }
            }
        }
        return hasPending
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        if (billingResult.responseCode == BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                // Only PURCHASED entries are reported. An OK result holding only other states,
                // such as PENDING, produces no callback.
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    Log.d("GPHelper", "user pay success")
                    // The profile id is the orderId set in launchPayment. The !! throws if the
                    // purchase carries no account identifiers or profile id.
                    listener?.onPaySuccess(purchase, purchase.accountIdentifiers!!.obfuscatedProfileId!!)
                }
            }
        } else if (billingResult.responseCode == BillingResponseCode.USER_CANCELED) {
            Log.d("GPHelper", "user pay cancel")
            listener?.onCancel()
        } else {
            Log.e("GPHelper", "user pay failed,${billingResult.debugMessage}")
            listener?.onPayFailed("pay failed ${billingResult.debugMessage}")
        }
    }
}
