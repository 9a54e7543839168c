package com.norvalia.crc

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.norvalia.crc.presentation.global.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Drives the app as a user would under Robolectric: starts MainActivity, lets the main looper and
 * the app's background work run, and reads what the screen shows.
 */
object Screen {

    fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Runs the main looper (its clock included) until [done] holds, or fails after [seconds]. */
    fun waitUntil(seconds: Long = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out; the screen shows: ${text(current)}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    var current: FragmentActivity? = null

    /** The fragment that the navigation host shows now. */
    fun fragment(activity: FragmentActivity): Fragment? {
        current = activity
        return activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)
            ?.childFragmentManager?.primaryNavigationFragment
    }

    inline fun <reified F : Fragment> waitFor(activity: FragmentActivity, seconds: Long = 20): F {
        waitUntil(seconds) { fragment(activity) is F && fragment(activity)?.view != null }
        return fragment(activity) as F
    }

    /** The texts of the shown views, in layout order. */
    fun text(activity: FragmentActivity?): String {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        activity?.window?.decorView?.let(::walk)
        return texts.joinToString(" | ")
    }
}
