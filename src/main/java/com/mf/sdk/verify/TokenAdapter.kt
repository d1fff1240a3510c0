/*
 * Handles a token reply only when holder has a callback. It parses the reply into LoginData and
 * stores it in SdkInternal before calling onSuccess, so the callback sees the new data. A null
 * parse reports onError.
 */
package com.mf.sdk.verify

import com.mf.sdk.SdkInternal
import com.mf.sdk.bean.LoginData
import com.mf.sdk.http.HttpCallback

class TokenAdapter(private val holder: TokenHolder): HttpCallback{
    override fun onSuccess(result: String) {
        holder.callback?.run {
            val loginData = LoginData.UserTokenParser.parse(result)
            if (loginData != null) {
                SdkInternal.setLoginData(loginData)
                onSuccess()
            } else {
                onError("user token is null")
            }
        }
    }

    override fun onFailure(msg: String) {
        holder.callback?.onError(msg)
    }
}
