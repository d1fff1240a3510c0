/*
 * The three ways a login can end, as LoginActivity reports them to SdkInternal.onLoginResult.
 */
package com.mf.sdk.status

enum class LoginStatus {
    LOGIN_SUCCESS, LOGIN_FAILED, LOGIN_CANCEL
}
