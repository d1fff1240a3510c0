package com.mf.sdk.pay

import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.mf.sdk.utils.SdkConfig

class GoogleLogin(activity: FragmentActivity, val callback: LoginListener) :
    GoogleApiClient.OnConnectionFailedListener {


    val tag = "GoogleLogin"

    val requestCode = 9001


    lateinit var apiClient: GoogleApiClient
    private lateinit var signInOptions: GoogleSignInOptions

    /**
     * A failure here reaches the listener through onError; apiClient then stays uninitialized, and
     * reading it throws.
     */
    init {
        try {
            // Configure sign-in to request the user's ID, email address, and basic profile. ID and
            // basic profile are included in DEFAULT_SIGN_IN.
            signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(
                    SdkConfig.ClientIdProvider.getClientId(
                        activity, "google_client_id"
                    )
                )
                .requestId()
                .build()

            // Build a GoogleApiClient with access to the Google Sign-In API and the
            // options specified by signInOptions.
            apiClient = GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                .addOnConnectionFailedListener(this)
                .build()
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError()
        }
    }


    /**
     * Only logged; the login callback is not told.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Log.d(tag, "onConnectionFailed:$connectionResult")
    }

}
