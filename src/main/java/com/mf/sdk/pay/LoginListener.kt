/*
 * Receives third-party login results: user id, name, token, platform code.
 */
package com.mf.sdk.pay

interface LoginListener {
    fun onLoginSuccess(userID: String, userName: String, token: String, platform: String)
    fun onError()
}
