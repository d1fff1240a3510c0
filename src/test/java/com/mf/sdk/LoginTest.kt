/*
 * Drives LoginActivity under Robolectric the way a game and a user would. setUp inits the SDK
 * against the test server and clears its events. Each test then opens the login screen, feeds it a
 * Google or Facebook result, and checks what the game's SDKCallBack records and what session
 * SdkInternal keeps. The last test checks the Facebook key hash on its own.
 */
package com.mf.sdk

import android.app.Activity
import android.content.Intent
import android.content.pm.Signature
import android.util.Base64
import android.webkit.WebView
import com.facebook.login.LoginManager
import com.mf.sdk.activity.LoginActivity
import com.mf.sdk.pay.FacebookLogin
import com.zenlaza.smcq.AppHarness
import com.zenlaza.smcq.AppHarness.googleAccount
import com.zenlaza.smcq.AppHarness.googleSignIn
import com.zenlaza.smcq.AppHarness.next
import com.zenlaza.smcq.AppHarness.waitFor
import com.zenlaza.smcq.MainActivity
import com.zenlaza.smcq.R
import com.zenlaza.smcq.SdkEvents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.security.MessageDigest

/** Login screen and Facebook key hash. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val callback = SdkEvents()
    private val events = callback.events
    private val game = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun setUp() {
        AppHarness.reset()
        ManFangSDK.init(game, "YOUR_SDK_APP_KEY", callback)
        // Init answers asynchronously; waiting for its event and then clearing the list leaves
        // only login events for the assertions.
        waitFor("init") { events.isNotEmpty() }
        events.clear()
    }

    private fun openLogin(): LoginActivity {
        ManFangSDK.login(game)
        return next(game, LoginActivity::class.java)
    }

    @Test
    fun googleLoginFromAppStartShowsGameWithIssuedSession() {
        val main = AppHarness.startGame("google-user-1")
        val url = shadowOf(main.requireViewById<WebView>(R.id.wv_game)).lastLoadedUrl
        val uid = SdkInternal.getLoginData()!!.loginSession!!.uid
        // The game page must come from the test server and end with the issued session's uid as
        // the guestid query value.
        assertTrue(url, url.startsWith(AppHarness.server.base()) && url.endsWith("&guestid=$uid"))
    }

    @Test
    fun facebookLoginKeptSessionAndLogout() {
        val login = openLogin()
        login.requireViewById<android.view.View>(com.mf.sdk.R.id.btn_facebook).performClick()
        val request = shadowOf(login).nextStartedActivityForResult
        // Facebook's answer is fed back as result extras; the game is expected to hear success
        // with open type 6 and the screen to close.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putExtra(LoginManager.EXTRA_USER_ID, "fb-1").putExtra(LoginManager.EXTRA_TOKEN, "fb-token"))
        waitFor("login") { events.isNotEmpty() }
        assertEquals(listOf("success 6"), events)
        assertTrue(login.isFinishing)

        // Clearing started activities lets the later null check see only what this second login
        // starts: a kept session is reported again at once and no login screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        ManFangSDK.login(game)
        assertEquals("success 6", events.last())
        assertNull(shadowOf(game).nextStartedActivity)

        // After logout the session is gone, so login must open LoginActivity again; next times out
        // otherwise.
        ManFangSDK.logout()
        openLogin()
    }

    @Test
    fun signInErrorAndServerRefusalFail() {
        val login = openLogin()
        // An empty result holds no account, so failure is recorded at once without waiting; an
        // account with an empty id token is then refused by the server, and no session is stored.
        googleSignIn(login, Intent())
        assertEquals(listOf("failed"), events)
        googleSignIn(login, googleAccount("google-user-2", token = ""))
        waitFor("refused login") { events.size == 2 }
        assertEquals("failed", events.last())
        assertNull(SdkInternal.getLoginData())
    }

    @Test
    fun backOnLoginScreenCancelsAndAppCloses() {
        val main = AppHarness.startApp()
        next(main, LoginActivity::class.java).onBackPressed()
        // Idling the main looper for 300 ms lets delayed work run before the app's closing is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        assertTrue(main.isFinishing)
    }

    @Test
    fun facebookKeyHashIsBase64Sha1OfSignature() {
        val main = Robolectric.buildActivity(MainActivity::class.java).get()
        // With no signatures the hash is empty; with one, it must equal the SHA-1 of the signature
        // bytes in Base64 with DEFAULT flags, which end the text with a newline.
        assertEquals("", FacebookLogin.getSignatureHash(main))
        val signature = Signature("0123456789abcdef")
        shadowOf(main.packageManager).getInternalMutablePackageInfo(main.packageName).signatures = arrayOf(signature)
        val sha1 = MessageDigest.getInstance("SHA-1").digest(signature.toByteArray())
        assertEquals(Base64.encodeToString(sha1, Base64.DEFAULT), FacebookLogin.getSignatureHash(main))
    }
}
