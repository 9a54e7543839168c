/*
 * Checks that a cold start of MainActivity reaches the start screen with its normal splash
 * visible, using the dependency container the test Application builds.
 */
package com.norvalia.crc

import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.norvalia.crc.presentation.launch.StartFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun mainActivityShowsTheSplashFromTheApplicationsContainer() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // A non-empty binding tree shows the container was built before the launch.
        assertTrue(app.kodein.container.tree.bindings.isNotEmpty())
        val activity = Screen.launch()
        val start = Screen.waitFor<StartFragment>(activity)
        assertEquals(View.VISIBLE, start.requireView().findViewById<View>(R.id.normalSplash).visibility)
    }
}
