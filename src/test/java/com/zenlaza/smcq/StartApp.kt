package com.zenlaza.smcq

import com.mf.sdk.activity.LoginActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import kotlin.system.exitProcess

/**
 * The README's start command: the stand-in server on 127.0.0.1, the app's URLs pointed at it, and
 * MainActivity launched through the launcher intent, its log on the screen, until the SDK has
 * initialised and the login screen is open.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        AppHarness.reset()
        println("stand-in server: ${AppHarness.server.base()}")
        val main = AppHarness.startApp()
        AppHarness.next(main, LoginActivity::class.java)
        println("app settled: MainActivity up, SDK initialised, login screen open")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
