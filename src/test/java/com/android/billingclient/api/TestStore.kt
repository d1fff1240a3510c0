package com.android.billingclient.api

/**
 * Test-only access to the store stand-in: set it to paid, or give it an owned purchase.
 */
object TestStore {
    var paid: Boolean
        get() = BillingClient.paid
        set(value) { BillingClient.paid = value }

    val owned: List<Purchase> get() = BillingClient.owned

    fun own(sku: String, profileId: String) {
        BillingClient.owned.add(Purchase.bought(sku, "", profileId))
    }
}
