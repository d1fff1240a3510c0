package com.zenlaza.smcq

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.google.android.gms.auth.api.signin.GoogleSignInApi
import com.mf.sdk.ManFangSDK
import com.mf.sdk.activity.LoginActivity
import com.mf.sdk.bean.UserInfo
import com.mf.sdk.callback.SDKCallBack
import com.mf.sdk.utils.SdkConfig
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubserver.StubServer

/** A game's SDKCallBack that records what it is told. */
class SdkEvents : SDKCallBack {
    val events = mutableListOf<String>()
    override fun initFinished(isSuccess: Boolean) { events += "init $isSuccess" }
    override fun loginSuccess(userInfo: UserInfo) { events += "success ${userInfo.openType}" }
    override fun loginFailed(msg: String) { events += "failed" }
    override fun loginCancel() { events += "cancel" }
}

/**
 * Starts the app as the launcher does, against the stand-in server, and drives it as a user would.
 */
object AppHarness {
    val server: StubServer by lazy {
        StubServer(SdkConfig.getString(RuntimeEnvironment.getApplication(), "signKey")).also { it.start() }
    }

    /** Points the app at the stand-in server and forgets the SDK session of an earlier test. */
    fun reset() {
        System.setProperty("sdk.serverBase", server.base())
        ManFangSDK.logout()
    }

    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    fun logs(tag: String): List<String> = ShadowLog.getLogsForTag(tag).map { it.msg }

    fun startApp(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
    }

    /** The activity that [from] starts next, created and shown. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        var intent: Intent? = null
        waitFor("${type.simpleName} to start") { intent = shadowOf(from).nextStartedActivity; intent != null }
        assertEquals(type.name, intent!!.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Taps the Google button and answers the sign-in screen as Google would. */
    fun googleSignIn(login: LoginActivity, account: Intent) {
        login.requireViewById<View>(com.mf.sdk.R.id.btn_google).performClick()
        val request = shadowOf(login).nextStartedActivityForResult
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, request.intent.action)
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, account)
    }

    fun googleAccount(id: String, token: String = "id-token-$id"): Intent =
        Intent().putExtra(GoogleSignInApi.EXTRA_ID, id).putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, token)

    /** From the launcher to the game shown in the WebView, signed in with Google. */
    fun startGame(googleId: String): MainActivity {
        val main = startApp()
        googleSignIn(next(main, LoginActivity::class.java), googleAccount(googleId))
        val web = main.requireViewById<WebView>(R.id.wv_game)
        waitFor("the game to load") { shadowOf(web).lastLoadedUrl != null }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        return main
    }
}
