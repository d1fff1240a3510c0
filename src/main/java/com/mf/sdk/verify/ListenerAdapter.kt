/*
 * Forwards HTTP success and failure to the verifier listener's onSuccess/onFailure, read at
 * response time; a null listener drops it.
 */
package com.mf.sdk.verify

import com.mf.sdk.http.HttpCallback

class ListenerAdapter(private val verifier: PurchaseVerifier): HttpCallback{
    override fun onSuccess(result: String) {
        verifier.run {
            listener?.onSuccess(result)
        }
    }

    override fun onFailure(msg: String) {
        verifier.run {
            listener?.onFailure(msg)
        }
    }
}
