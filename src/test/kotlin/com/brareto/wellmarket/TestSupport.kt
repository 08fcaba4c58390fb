package com.brareto.wellmarket

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.Pereferences.SharedPrefManager
import com.brareto.wellmarket.Uitls.Constant
import com.karumi.dexter.Dexter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowView
import stubs.server.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger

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

/** Runs [block] with the device offline, as CommonUtil.isNetworkAvailable sees it. */
fun offline(block: () -> Unit) {
    val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    val info = manager.activeNetworkInfo
    val network = shadowOf(manager)
    network.setActiveNetworkInfo(null)
    try { block() } finally { network.setActiveNetworkInfo(info) }
}

/** What a pull-to-refresh gesture does: the spinner shows and the screen's listener runs. */
fun SwipeRefreshLayout.pull() {
    isRefreshing = true
    (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(this)
        as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}

/** Lets answers that are on their way land, for a check that nothing more happens. */
fun settle() = repeat(5) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }

fun Activity.nextStarted(): Intent? = shadowOf(this).nextStartedActivity

/** The next started intent for [type]; others started meanwhile (e.g. a permission screen) are passed over. */
fun Activity.awaitStarted(type: Class<*>): Intent {
    var next: Intent? = null
    waitUntil { next = nextStarted(); next?.component?.className == type.name }
    return next!!
}

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
fun Activity.type(id: Int, value: String) = findViewById<EditText>(id).setText(value)
fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
fun View.tap(id: Int) = findViewById<View>(id).performClick()

private fun snackbars(view: View): List<String> = when {
    view.id == com.google.android.material.R.id.snackbar_text -> listOf((view as TextView).text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { snackbars(view.getChildAt(it)) }
    else -> emptyList()
}

/** The text of the newest snackbar on the screen. */
fun Activity.snackbar(): String? {
    shadowOf(Looper.getMainLooper()).idle()
    return snackbars(window.decorView).lastOrNull()
}

private val phones = AtomicInteger()

/** A phone number no other test has used. */
fun freshPhone(): String = "05" + ((System.nanoTime() / 1000 + phones.incrementAndGet()) % 100000000).toString().padStart(8, '0')

/** Registers and confirms a fresh user on the stand-in, then keeps the session as LoginActivity does after a sign-in. */
fun signIn(): String {
    Server.instance
    val api = RetroWeb.getClient
    val phone = freshPhone()
    val token = api.signUp("en", "Test User", phone, "$phone@mail.test", "123456", "dev", Constant.DEVICE_TYPE, Constant.ACC_TYPE, 1)
        .execute().body()!!.data.token
    api.confirmPhone(Constant.bearer + token, "en", Server.operator("GET", "code?phone=$phone")).execute()
    val user = api.signIn("en", phone, "123456", "dev", Constant.DEVICE_TYPE, Constant.ACC_TYPE).execute().body()!!.data
    SharedPrefManager(RuntimeEnvironment.getApplication()).apply { this.token = user.token; userData = user; loginStatus = true; userDeviceId = "dev" }
    return phone
}
