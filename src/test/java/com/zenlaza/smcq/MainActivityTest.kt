/*
 * Tests the game's MainActivity from launcher start: the loading screen and SDK init, and the game
 * URL loaded after a Google login and token check. It also covers how the WebView handles links,
 * progress and titles, the JS bridge calls that report roles, and the buttons and back key. setUp
 * resets the SDK session and points requests at the test server.
 */
package com.zenlaza.smcq

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.mf.sdk.SdkInternal
import com.mf.sdk.activity.LoginActivity
import com.mf.sdk.bean.LoginData
import com.zenlaza.smcq.AppHarness.logs
import com.zenlaza.smcq.AppHarness.next
import com.zenlaza.smcq.AppHarness.server
import com.zenlaza.smcq.AppHarness.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** App start, game load, role reporting and app controls, from the launcher. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Role JSON as the game page passes it to enterGame, createRole and roleUp; actorid 77 and the
     * login uid form the server's role key.
     */
    private val role = """{"vipLv":1,"guildName":"g","viplevel":2,"roleCreateTime":1,"currTime":2,"zslv":0,
        "actorid":77,"actorname":"Hero","uid":"u","userlevel":12,"serverid":3,"userServer":"S3","fightvalue":"9","moneynum":"5"}"""

    @Before
    fun setUp() = AppHarness.reset()

    @Test
    fun startShowsLoadingScreenInitsSdkAndOpensLogin() {
        val main = AppHarness.startApp()
        // Before login the WebView stays hidden behind the loading layout, and LoginActivity is
        // expected to start.
        assertEquals(View.GONE, main.requireViewById<WebView>(R.id.wv_game).visibility)
        assertNotNull(main.requireViewById<View>(R.id.ll_progress_ba).background)
        assertTrue(logs("AppEventsLogger").contains("fb_mobile_activate_app"))
        next(main, LoginActivity::class.java)
    }

    @Test
    fun gameLoadsAfterTokenCheckAndKeepsGameLinks() {
        val main = AppHarness.startGame("player-1")
        val web = main.requireViewById<WebView>(R.id.wv_game)
        assertEquals(View.VISIBLE, web.visibility)
        // The loaded URL is the game page with a 20-digit query value followed by guestid and a
        // numeric uid.
        assertTrue(shadowOf(web).lastLoadedUrl.matches(Regex(".+/game/index\\.html\\?\\d{20}&guestid=\\d+")))

        val client = shadowOf(web).webViewClient
        // A page on the test server loads in the WebView itself, while the outside address goes to
        // an ACTION_VIEW intent.
        client.shouldOverrideUrlLoading(web, server.base() + "/game/next.html")
        assertEquals(server.base() + "/game/next.html", shadowOf(web).lastLoadedUrl)
        client.shouldOverrideUrlLoading(web, "https://www.example.org/page")
        val outside = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, outside.action)
        assertEquals(Uri.parse("https://www.example.org/page"), outside.data)

        val chrome = shadowOf(web).webChromeClient
        // Progress below 100 shows the bar; 100 hides the loading layout, and a received title
        // becomes the activity title.
        chrome.onProgressChanged(web, 40)
        assertEquals(View.VISIBLE, main.requireViewById<View>(R.id.progress_bar).visibility)
        chrome.onProgressChanged(web, 100)
        assertEquals(View.GONE, main.requireViewById<View>(R.id.ll_progress_ba).visibility)
        chrome.onReceivedTitle(web, "Game")
        assertEquals("Game", main.title)
    }

    @Test
    fun tokenNotIssuedByServerKeepsGameHidden() {
        val main = AppHarness.startApp()
        // A session the server never issued is put in place before tapping login, so the token
        // check must fail and no game page loads; idling after the logged response lets the
        // main-thread handling finish.
        SdkInternal.setLoginData(LoginData(LoginData.Session("10000", "forged", "5", "a"), null))
        main.requireViewById<View>(R.id.login).performClick()
        waitFor("the token check") { logs("wj______").any { it.startsWith(" onResponse") } }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, main.requireViewById<WebView>(R.id.wv_game).visibility)
        assertNull(shadowOf(main.requireViewById<WebView>(R.id.wv_game)).lastLoadedUrl)
    }

    @Test
    fun jsBridgeReportsRoles() {
        val main = AppHarness.startApp()
        main.enterGame(role)
        // enterGame before any login is expected to log 111 under the MainActivity tag.
        assertTrue(logs("MainActivity").contains("111"))

        val game = AppHarness.startGame("player-2")
        val uid = Uri.parse(shadowOf(game.requireViewById<WebView>(R.id.wv_game)).lastLoadedUrl).getQueryParameter("guestid")
        // Without actorname the SDK only logs that the role fields are required.
        game.enterGame(role.replace("\"actorname\":\"Hero\",", ""))
        assertTrue(logs("ManfanSDK").contains("uid、roleId、roleName、serverName must need"))
        game.createRole(role)
        // createRole stores the role on the server under uid:77 with its name and logs a Facebook
        // registration event; roleUp with userlevel 13 must update the stored level.
        waitFor("role on the server") { server.roles.containsKey("$uid:77") }
        assertEquals("Hero", server.roles["$uid:77"]!!.get("gameRoleName").asString)
        assertTrue(logs("AppEventsLogger").any { it.startsWith("fb_mobile_complete_registration") && "actorname=Hero" in it })
        game.roleUp(role.replace("\"userlevel\":12", "\"userlevel\":13"))
        waitFor("level 13") { server.roles["$uid:77"]!!.get("gameRoleLevel").asString == "13" }

    }

    @Test
    fun controls() {
        val main = AppHarness.startApp()
        next(main, LoginActivity::class.java)
        // The login button opens LoginActivity again even though one was already started.
        main.requireViewById<View>(R.id.login).performClick()
        next(main, LoginActivity::class.java)

        // An empty page address starts nothing; a real one is opened by an intent.
        main.gotofb("")
        assertNull(shadowOf(main).nextStartedActivity)
        main.gotofb("https://www.facebook.com/game")
        assertEquals(Uri.parse("https://www.facebook.com/game"), shadowOf(main).nextStartedActivity.data)

        main.callPayment(null)
        assertEquals("请输入商品ID！", ShadowToast.getTextOfLatestToast())

        main.onBackPressed()
        // Back shows an AlertDialog, and the activity keeps running until its positive button is
        // pressed.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertFalse(main.isFinishing)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.isFinishing)

        val other = AppHarness.startApp()
        // closeApp finishes a freshly started activity right away.
        other.closeApp(null)
        assertTrue(other.isFinishing)
    }
}
