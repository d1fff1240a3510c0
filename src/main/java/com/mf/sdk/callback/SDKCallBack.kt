package com.mf.sdk.callback

import com.mf.sdk.bean.UserInfo

/**
 * The game's callbacks for init and login.
 */
interface SDKCallBack {
    fun initFinished(isSuccess: Boolean)
    fun loginSuccess(userInfo: UserInfo)
    fun loginFailed(msg: String)
    fun loginCancel()
}
