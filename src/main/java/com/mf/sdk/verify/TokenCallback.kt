/*
 * Outcome of a token request; success means login data was stored.
 */
package com.mf.sdk.verify

interface TokenCallback{
    fun onSuccess()
    fun onError(msg: String)
}
