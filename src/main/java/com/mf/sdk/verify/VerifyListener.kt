/*
 * Verification replies: PurchaseVerifier calls onResult/onError, ListenerAdapter
 * onSuccess/onFailure.
 */
package com.mf.sdk.verify

import org.json.JSONException

interface VerifyListener {
    fun onSuccess(result: String)

    fun onFailure(msg: String)

    @Throws(JSONException::class)
    fun onResult(result: String)

    fun onError(msg: String)
}
