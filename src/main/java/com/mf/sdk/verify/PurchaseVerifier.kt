/*
 * Sends the purchase data, signature and order number to SdkApi.verifyGooglePlay. The reply goes
 * to the listener's onResult or onError, and the listener is read when the reply arrives. A null
 * listener drops it.
 */
package com.mf.sdk.verify

import com.mf.sdk.http.HttpCallback
import com.mf.sdk.http.SdkApi
import org.json.JSONException

class PurchaseVerifier(var listener: VerifyListener?){
    fun verifyPurchase(purchaseData: String, signature: String, orderNum: String){
        SdkApi.verifyGooglePlay(purchaseData, signature, orderNum, object : HttpCallback {
            @Throws(JSONException::class)
            override fun onSuccess(result: String) {
                listener?.onResult(result)
            }

            override fun onFailure(msg: String) {
                listener?.onError(msg)
            }
        })
    }
}
