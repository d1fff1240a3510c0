/*
 * Runs the SDK's sign-in screen: a button starts Google sign-in or Facebook login, and the
 * platform's answer comes back through onActivityResult. A Google account goes to onLoginSuccess,
 * which trades it for a session through SdkApi.thirdLogin, while other results go to the Facebook
 * callback manager. A failed sign-in, a server answer or the back key is reported through
 * SdkInternal.onLoginResult. Server answers and back also close the screen. googleLogin and
 * facebookLogin are built in onCreate and must exist before any result arrives.
 */
package com.mf.sdk.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.Auth
import com.mf.sdk.R
import com.mf.sdk.SdkInternal
import com.mf.sdk.http.SdkApi
import com.mf.sdk.pay.FacebookLogin
import com.mf.sdk.pay.GoogleLogin
import com.mf.sdk.pay.LoginListener
import com.mf.sdk.pay.StatusCallback
import com.mf.sdk.status.LoginStatus
import com.mf.sdk.verify.TokenAdapter
import com.mf.sdk.verify.TokenCallback
import com.mf.sdk.verify.TokenHolder

/**
 * Login screen: Google or Facebook sign-in, then the SDK server's login. Reports the outcome
 * through SdkInternal.onLoginResult.
 */
class LoginActivity : FragmentActivity(), LoginListener {
    private lateinit var googleLogin: GoogleLogin
    private lateinit var facebookLogin: FacebookLogin

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sdk_activity_login)
        googleLogin = GoogleLogin(this, this)
        facebookLogin = FacebookLogin(this)

        // The sign-in intent carries googleLogin.requestCode, the code onActivityResult checks to
        // tell a Google answer from a Facebook one.
        findViewById<View>(R.id.btn_google)!!.setOnClickListener {
            // Clear the previous account so that the user can pick one.
            Auth.GoogleSignInApi.signOut(googleLogin.apiClient).setResultCallback(StatusCallback)
            startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleLogin.apiClient), googleLogin.requestCode)
        }
        findViewById<View>(R.id.btn_facebook)!!.setOnClickListener {
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile"))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code is taken as Facebook's and handed to its callback manager; when
        // that manager is null the result is dropped.
        if (requestCode != googleLogin.requestCode) {
            facebookLogin.callbackManager?.onActivityResult(requestCode, resultCode, data)
            return
        }
        val account = Auth.GoogleSignInApi.getSignInResultFromIntent(data)?.signInAccount
        // Only the account id is required: a missing name or id token becomes an empty string and
        // still goes to the server, which decides; LoginTest expects an empty token to be refused.
        if (account?.id != null) {
            onLoginSuccess(account.id!!, account.displayName ?: "", account.idToken ?: "", GOOGLE_OPEN_TYPE)
        } else {
            onError()
        }
    }

    override fun onLoginSuccess(userID: String, userName: String, token: String, platform: String) {
        SdkApi.thirdLogin(platform, userID, token, TokenAdapter(TokenHolder(object : TokenCallback {
            override fun onSuccess() = finishLogin(LoginStatus.LOGIN_SUCCESS, "")

            override fun onError(msg: String) = finishLogin(LoginStatus.LOGIN_FAILED, msg)
        })))
    }

    /**
     * The screen is not finished here, so another sign-in can be tried from it, as LoginTest does
     * after an empty result.
     */
    override fun onError() {
        SdkInternal.onLoginResult(LoginStatus.LOGIN_FAILED, "sign-in failed")
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // LoginTest expects the app's MainActivity to close after this cancel.
        SdkInternal.onLoginResult(LoginStatus.LOGIN_CANCEL, "")
        finish()
    }

    /**
     * The token callback can arrive off the main thread, since SdkApi's requests run on worker
     * threads; runOnUiThread moves the report and finish() onto the main thread.
     */
    private fun finishLogin(status: LoginStatus, msg: String) {
        runOnUiThread {
            SdkInternal.onLoginResult(status, msg)
            finish()
        }
    }

    companion object {
        /**
         * Sent as the platform argument of thirdLogin for every Google sign-in.
         */
        const val GOOGLE_OPEN_TYPE = "5"
    }
}
