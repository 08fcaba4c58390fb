/*
 * Walks the app from the splash screen: each screen gets five seconds of main-looper time, its
 * visible non-blank texts are printed in view order, and the first activity it started is built
 * from that intent and becomes the current screen; the walk ends when a screen starts nothing.
 */
package com.brareto.wellmarket

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brareto.wellmarket.ui.activities.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The README's start: the host launches SplashActivity and runs it; each screen reached is printed. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        var screen: Activity = launch(SplashActivity::class.java).get()
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            println("== " + screen.javaClass.simpleName)
            texts(screen.window.decorView).forEach { println("   $it") }
            val next = screen.nextStarted() ?: break
            screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        }
    }

    private fun texts(view: View): List<String> = when {
        // A view that is not VISIBLE hides its whole subtree, so nothing under it is printed.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
