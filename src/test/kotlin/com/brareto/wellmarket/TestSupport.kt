package com.brareto.wellmarket

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.karumi.dexter.Dexter
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowView
import stubs.server.StubServer
import java.net.HttpURLConnection
import java.net.URL

/** Starts the stand-in server once and points the app's settings at it. */
object Server {
    val instance: StubServer by lazy {
        StubServer.start(0, 0).also {
            System.setProperty("wellmarket.baseUrl", it.baseUrl())
            System.setProperty("wellmarket.socketUrl", it.socketUrl())
        }
    }

    /** Calls an operator hook (what people other than the app's user do to the server). */
    fun operator(method: String, pathAndQuery: String): String {
        val root = instance.baseUrl().removeSuffix("api/")
        val connection = URL(root + "operator/" + pathAndQuery).openConnection() as HttpURLConnection
        connection.requestMethod = method
        return connection.inputStream.bufferedReader().readText()
    }
}

/** Runs the main looper until [done] holds: server answers arrive on other threads. */
fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not reached in $timeoutMs ms")
        Thread.sleep(20)
    }
}

fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): ActivityController<T> {
    Server.instance
    // Robolectric's own view-animation runner never ends an infinite animation; real ones only step on draws.
    ShadowView.setUseRealViewAnimations(true)
    // Dexter keeps one permission request open in a static; a screen another test left half-open must not block this one.
    Dexter::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    val controller = if (intent == null) Robolectric.buildActivity(type) else Robolectric.buildActivity(type, intent)
    return controller.setup()
}

fun Activity.nextStarted(): Intent? = shadowOf(this).nextStartedActivity
