package com.mf.sdk.bean

/**
 * What the game gets on loginSuccess.
 */
class UserInfo(val uid: String, val token: String, val openType: String)
