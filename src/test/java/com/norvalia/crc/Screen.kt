package com.norvalia.crc

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.norvalia.crc.model.interactor.auth.NorvaliaAuthInteractor
import com.norvalia.crc.presentation.global.MainActivity
import kotlinx.coroutines.runBlocking
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Drives the app as a user would under Robolectric: starts MainActivity, lets the main looper and
 * the app's background work run, and reads what the screen shows.
 */
object Screen {

    private var launched: ActivityController<MainActivity>? = null

    /** Launches MainActivity, first closing one that an earlier test left open. */
    fun launch(): MainActivity {
        close()
        return Robolectric.buildActivity(MainActivity::class.java).also { launched = it }.setup().get()
    }

    /**
     * Destroys the launched activity, so that its pending work does not run into the next test.
     * One from an earlier test may already have lost its window to Robolectric's reset.
     */
    fun close() {
        runCatching { launched?.pause()?.stop()?.destroy() }
        launched = null
    }

    /**
     * Signs in as the sign-in screen does (through the app's interactor and the server stand-in),
     * storing the session with remember-me, then launches: the start screen routes to the list.
     */
    fun launchSignedIn(email: String = "tech@msp.example"): MainActivity {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val auth by app.kodein.instance<NorvaliaAuthInteractor>()
        val data = runBlocking { auth.auth(email, "Secret123!", "US") }.data!!
        auth.saveUserData(data.token!!, data.sessionData!!, "Secret123!", true, "US")
        return launch()
    }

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

    /** Clicks the shown text view that reads [text], once it shows. */
    fun tap(activity: FragmentActivity, text: String) {
        fun find(view: View): View? = when {
            !view.isShown -> null
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        current = activity
        waitUntil { find(activity.window.decorView) != null }
        find(activity.window.decorView)!!.performClick()
    }

    /** Clicks the navigation (up) button of the shown screen's toolbar. */
    fun up(activity: FragmentActivity) {
        val toolbar = fragment(activity)!!.requireView().findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton }.performClick()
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
