/*
 * Tests payment end to end under Robolectric. A game signed in with Google pays through the JS
 * bridge's payPurch with recharge JSON, or through ManFangSDK.pay with OrderInfo and RoleInfo, and
 * PayActivity runs. The test then checks the order kept by the test server, what TestStore still
 * owns, the logs and what the PayCallBack records. TestStore.paid decides whether the store
 * answers paid, and tearDown resets it so each test starts unpaid.
 */
package com.mf.sdk

import android.app.Activity
import android.view.KeyEvent
import com.android.billingclient.api.TestStore
import com.mf.sdk.activity.PayActivity
import com.mf.sdk.bean.LoginData
import com.mf.sdk.bean.OrderInfo
import com.mf.sdk.bean.RoleInfo
import com.mf.sdk.callback.PayCallBack
import com.mf.sdk.http.HttpCallback
import com.mf.sdk.http.SdkApi
import com.mf.sdk.waiting.WaitingDialog
import com.zenlaza.smcq.AppHarness
import com.zenlaza.smcq.AppHarness.logs
import com.zenlaza.smcq.AppHarness.next
import com.zenlaza.smcq.AppHarness.server
import com.zenlaza.smcq.AppHarness.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Payment: the JS bridge's payPurch or ManFangSDK.pay, PayActivity and the store stand-in. */
@RunWith(RobolectricTestRunner::class)
class PayTest {
    private val events = mutableListOf<String>()
    /**
     * Each callback becomes one string in events, so a test compares the whole sequence; cancel
     * and failure keep only the game's order id.
     */
    private val payCallBack = object : PayCallBack {
        override fun onPaySuccess(cpOrderId: String, sdkOrderId: String, goodsId: String, extrasParams: String) {
            events += "success $cpOrderId $sdkOrderId $goodsId $extrasParams"
        }
        override fun onPayCancel(cpOrderId: String, sdkOrderId: String?) { events += "cancel $cpOrderId" }
        override fun onPayFailed(cpOrderId: String, sdkOrderId: String?, msg: String) { events += "failed $cpOrderId" }
    }

    /**
     * Recharge JSON with the keys RechargeInfoBeen reads; amount 499 is what is later logged as
     * 4.99 USD.
     */
    private fun recharge(cpOrderNo: String, subject: String = "60 gems") = """{"productId":"gem_60","uid":"u",
        "cpOrderNo":"$cpOrderNo","amount":499,"userRoleId":77,"serverId":3,"userServer":"S3","userLevel":12,
        "count":1,"extrasParams":"ext-$cpOrderNo","callbackUrl":"","userRoleName":"Hero","viplevel":"2","subject":"$subject"}"""

    private fun order(cpOrderNo: String) = OrderInfo().apply {
        orderId = cpOrderNo; amount = 99; goodsId = "gem_60"; goodsName = "60 gems"; currency = "USD"
    }

    private val role = RoleInfo().apply { roleId = "77"; roleName = "Hero"; serverName = "S3" }

    /**
     * Finds the one server order whose productOrderNo is the game's order id; its key is the SDK
     * order number. single fails the test on zero or several matches.
     */
    private fun serverOrder(cpOrderNo: String) = server.orders.entries.single { it.value.get("productOrderNo").asString == cpOrderNo }

    @Before
    fun setUp() = AppHarness.reset()

    @After
    fun tearDown() {
        TestStore.paid = false
    }

    @Test
    fun jsBridgePayCreatesOrderAndStoreAnswersUnpaid() {
        // With the store unpaid the order is still created for the signed-in uid, PayActivity logs
        // onPayFailed and nothing stays owned.
        val game = AppHarness.startGame("buyer-1")
        game.payPurch(recharge("cp-unpaid"))
        val pay = next(game, PayActivity::class.java)
        waitFor("payment to end") { pay.isFinishing }
        assertTrue(serverOrder("cp-unpaid").value.get("uid").asString.isNotEmpty())
        assertTrue(logs("PayActivity").any { it.startsWith("onPayFailed") })
        assertTrue(TestStore.owned.isEmpty())
    }

    @Test
    fun paidPurchaseIsVerifiedConsumedAndReported() {
        // A paid purchase must be marked paid on the server, consumed so nothing stays owned, and
        // logged as a Facebook purchase of 4.99 USD.
        TestStore.paid = true
        val game = AppHarness.startGame("buyer-2")
        game.payPurch(recharge("cp-paid"))
        val pay = next(game, PayActivity::class.java)
        waitFor("payment to end") { pay.isFinishing }
        assertTrue(serverOrder("cp-paid").value.get("paid").asBoolean)
        assertTrue(TestStore.owned.isEmpty())
        assertTrue(logs("AppEventsLogger").containsAll(listOf("fb_mobile_purchase", "fb_mobile_purchase 4.99 USD")))
    }

    @Test
    fun successReportsGameOrderSdkOrderGoodsAndExtend() {
        TestStore.paid = true
        val game = AppHarness.startGame("buyer-3")
        ManFangSDK.pay(game, order("cp-args").apply { extendParams = "ext" }, role, payCallBack)
        val pay = next(game, PayActivity::class.java)
        waitFor("payment to end") { pay.isFinishing }
        // Success carries the game order id, the server's order key as SDK order number, the goods
        // id and extendParams, in that order.
        assertEquals(listOf("success cp-args ${serverOrder("cp-args").key} gem_60 ext"), events)
    }

    @Test
    fun ownedPurchaseAtConnectIsVerifiedAndConsumedWithoutSuccess() {
        val game = AppHarness.startGame("buyer-4")
        var orderNo: String? = null
        // An order is created directly and the store is given a purchase tied to its SDK order
        // number. The next payment's PayActivity must verify and consume that old purchase and
        // mark cp-owned paid, while the game's callback hears nothing.
        SdkApi.createOrder(order("cp-owned"), role, object : HttpCallback {
            override fun onSuccess(data: String) { orderNo = data }
            override fun onFailure(err: String) {}
        })
        waitFor("order") { orderNo != null }
        TestStore.own("gem_60", orderNo!!)
        ManFangSDK.pay(game, order("cp-next"), role, payCallBack)
        val pay = next(game, PayActivity::class.java)
        waitFor("owned purchase consumed") { TestStore.owned.isEmpty() && pay.isFinishing }
        assertTrue(serverOrder("cp-owned").value.get("paid").asBoolean)
        assertTrue(events.isEmpty())
    }

    @Test
    fun missingFieldOnlyLogs() {
        val game = AppHarness.startGame("buyer-5")
        // With goodsName null, pay only logs the parameter error: no PayActivity starts and no
        // callback runs.
        ManFangSDK.pay(game, order("cp-bad").apply { goodsName = null }, role, payCallBack)
        assertTrue(logs("ManfanSDK").contains("orderInfo params error"))
        assertNull(shadowOf(game).nextStartedActivity)
        assertTrue(events.isEmpty())
    }

    @Test
    fun orderRefusedByServerFails() {
        val game = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A session set directly, never issued by the server login, makes the server refuse the
        // order, so failure is reported.
        SdkInternal.setLoginData(LoginData(LoginData.Session("424242", "t", "5", "a"), null))
        ManFangSDK.pay(game, order("cp-refused"), role, payCallBack)
        val pay = next(game, PayActivity::class.java)
        waitFor("payment to end") { pay.isFinishing }
        assertEquals(listOf("failed cp-refused"), events)
    }

    @Test
    fun backBeforeLaunchCancels() {
        val game = Robolectric.buildActivity(Activity::class.java).setup().get()
        ManFangSDK.pay(game, order("cp-back"), role, payCallBack)
        val intent = shadowOf(game).nextStartedActivity
        val controller = Robolectric.buildActivity(PayActivity::class.java, intent).create().start()
        val dialog = (controller.get().supportFragmentManager.findFragmentByTag("loading...") as WaitingDialog).dialog!!
        // PayActivity is only created and started, and its waiting dialog, found by the tag
        // loading..., gets the keys: volume up must not cancel, back must, and after destroy the
        // game hears exactly one cancel.
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        controller.destroy()
        waitFor("idle") { true }
        assertEquals(listOf("cancel cp-back"), events)
    }
}
