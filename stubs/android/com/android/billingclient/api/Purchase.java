/* Stand-in for the Google Play Billing library, a store service that is not here: see BillingClient. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

/** A purchase as the store's JSON describes it (purchaseState 0 is purchased). */
public final class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public static final class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }

    private final JSONObject json;

    private Purchase(JSONObject json) {
        this.json = json;
    }

    static Purchase bought(String sku, String accountId, String profileId) {
        try {
            return new Purchase(new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                    .put("productId", sku).put("purchaseToken", UUID.randomUUID().toString())
                    .put("purchaseState", 0).put("purchaseTime", System.currentTimeMillis())
                    .put("obfuscatedAccountId", accountId).put("obfuscatedProfileId", profileId));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getOriginalJson() {
        return json.toString();
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getSku() {
        return json.optString("productId");
    }

    public int getPurchaseState() {
        // Any stored state other than 0 gives PENDING here, whereas the Play Billing library
        // reports PENDING only for state 4.
        return json.optInt("purchaseState") == 0 ? PurchaseState.PURCHASED : PurchaseState.PENDING;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        // An object comes back here even when both ids are absent, where the library returns null.
        return new AccountIdentifiers(json.optString("obfuscatedAccountId", null), json.optString("obfuscatedProfileId", null));
    }
}
