/*
 * Sets up Facebook login when constructed: it creates a CallbackManager and registers a result
 * handler on the shared LoginManager. A successful login sends the user id and access token to
 * LoginListener. SDK errors and setup exceptions call onError. The registered handler only
 * receives results that are passed through callbackManager. A companion helper returns the app's
 * signing-certificate hash.
 */
package com.mf.sdk.pay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.util.Base64
import android.util.Log
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import java.security.MessageDigest

class FacebookLogin(val callback: LoginListener) {

    val tag = "FBLogin"

    var callbackManager: CallbackManager? = null

    init {
        Log.d(tag, "init")
        try {
            callbackManager = CallbackManager.Factory.create()
            LoginManager.getInstance()
                .registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                    // A cancelled login is only logged, and callback is never notified.
                    override fun onCancel() {
                        Log.d(tag, "login cancel")
                    }

                    override fun onError(error: FacebookException?) {
                        Log.d(tag, "login error")
                        callback.onError()
                    }

                    override fun onSuccess(result: LoginResult?) {
                        Log.d(tag, "login successfully")
                        // A null result reports nothing to callback, not even an error.
                        if (result != null) {
                            val userId = result.accessToken.userId
                            val token = result.accessToken.token

                            // The user name is passed empty, and the platform as the fixed code
                            // "6".
                            callback.onLoginSuccess(userId, "", token, "6")
                        }
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
            // A failure here leaves callbackManager null and reports it through onError.
            callback.onError()

        }
    }


    companion object {

        /**
         * Returns the Base64 SHA-1 hash of the app's signing certificate (the last one if there are several).
         */
        @JvmStatic
        @SuppressLint("PackageManagerGetSignatures")
        fun getSignatureHash(activity: Activity): String {
            // Stays empty if the package lookup throws or the package has no signatures.
            var hash: String = ""
            try {
                val info =
                    activity.packageManager.getPackageInfo(
                        activity.packageName,
                        PackageManager.GET_SIGNATURES
                    )
                for (signature in info.signatures.orEmpty()) {
                    val md: MessageDigest = MessageDigest.getInstance("SHA")
                    md.update(signature.toByteArray())
                    // Base64.DEFAULT adds a trailing newline to the encoded digest.
                    hash = Base64.encodeToString(md.digest(), Base64.DEFAULT)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return hash
        }
    }
}
