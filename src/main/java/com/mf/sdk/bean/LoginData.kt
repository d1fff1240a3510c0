package com.mf.sdk.bean

import org.json.JSONObject

/**
 * The login session that the SDK server issued, kept by SdkInternal.
 */
class LoginData(val loginSession: Session?, val orderId: String?) {

    class Session(val uid: String, val token: String, val openType: String, val accountId: String)

    object UserTokenParser {
        /**
         * Reads the data of a userLoginByOtherSdk reply; null when it holds no uid or token.
         */
        fun parse(data: String): LoginData? {
            val json = JSONObject(data)
            val uid = json.optString("uid")
            val token = json.optString("token")
            if (uid.isEmpty() || token.isEmpty()) return null
            val session = Session(uid, token, json.optString("openType"), json.optString("accountId"))
            return LoginData(session, json.optString("orderId").ifEmpty { null })
        }
    }
}
