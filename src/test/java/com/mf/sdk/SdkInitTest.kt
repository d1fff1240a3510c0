/*
 * Checks ManFangSDK.init as a game calls it: initAndWait clears the recorded events, inits and
 * returns the single event that initFinished produced, so each test sees one answer per init.
 */
package com.mf.sdk

import android.app.Activity
import com.zenlaza.smcq.AppHarness
import com.zenlaza.smcq.SdkEvents
import com.zenlaza.smcq.AppHarness.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** SDK init and debug log, as a game calls ManFangSDK. */
@RunWith(RobolectricTestRunner::class)
class SdkInitTest {
    private val callback = SdkEvents()
    private val events = callback.events
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun setUp() = AppHarness.reset()

    private fun initAndWait(): String {
        events.clear()
        ManFangSDK.init(activity, "YOUR_SDK_APP_KEY", callback)
        waitFor("initFinished") { events.isNotEmpty() }
        return events.single()
    }

    @Test
    fun initReachesServer() {
        assertEquals("init true", initAndWait())
    }

    @Test
    fun initRefusedByServerOrUnreachable() {
        val otherKey = StubServer("another-key")
        // A server built with another sign key answers init with false, as does the stopped one;
        // reset in the next setUp points the property back at the shared server.
        System.setProperty("sdk.serverBase", otherKey.start())
        assertEquals("init false", initAndWait())
        otherKey.stop()
        assertEquals("init false", initAndWait())
    }

    @Test
    fun initWithNullArgumentDoesNothing() {
        ManFangSDK.init(null, "YOUR_SDK_APP_KEY", callback)
        ManFangSDK.init(activity, null, callback)
        // Sleeping and idling give any asynchronous work time to record an event; with a null
        // activity or key none may appear.
        Thread.sleep(300)
        waitFor("idle") { true }
        assertTrue(events.isEmpty())
    }

    @Test
    fun debugLogWritesRequestJsonOnlyWhenShown() {
        initAndWait()
        assertTrue(AppHarness.logs("RequestUtils").isEmpty())
        ManFangSDK.showDebugLog()
        initAndWait()
        // Without showDebugLog no RequestUtils line is written; with it, exactly one line holding
        // the request JSON with the product code.
        assertTrue(AppHarness.logs("RequestUtils").single().contains("\"productCode\":\"YOUR_SDK_APP_KEY\""))
    }
}
