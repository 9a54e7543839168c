/*
 * Runs the app headless by handing JUnit the nested Robolectric test, printing any failure traces
 * and turning success into the process exit code. The test finds the launcher activity through the
 * package manager instead of naming a class, then waits for two successive screens. For each, it
 * prints the fragment's class and the texts it shows.
 */
package com.norvalia.crc

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import kotlin.system.exitProcess

/**
 * Starts the app under Robolectric as Android's launcher would: the activity that the manifest
 * names for MAIN/LAUNCHER, in the manifest's Application. Prints what each screen shows.
 * Run by build/start.sh.
 */
object Launcher {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(Home::class.java)
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    @RunWith(RobolectricTestRunner::class)
    class Home {
        @Test
        fun launch() {
            val context = ApplicationProvider.getApplicationContext<android.app.Application>()
            val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
            // first() throws if no activity answers MAIN/LAUNCHER, which fails the test and so
            // ends the run with exit code 1.
            val info = context.packageManager.queryIntentActivities(intent, 0).first().activityInfo
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(info.name) as Class<FragmentActivity>
            val activity = Robolectric.buildActivity(type, intent.setClassName(context, info.name)).setup().get()
            var shown: Any? = null
            repeat(2) {
                // Comparing with the previously shown fragment makes the second round wait until
                // navigation has moved past the first screen and the new fragment has a view.
                Screen.waitUntil { Screen.fragment(activity).let { it != null && it != shown && it.view != null } }
                shown = Screen.fragment(activity)
                println("${shown!!.javaClass.simpleName}: ${Screen.text(activity)}")
            }
        }
    }
}
