/*
 * Robolectric tests drive the device filter. They open it from the list, tap rows in each
 * category's chooser, check the category label and the "Show N devices" count, apply the filter to
 * the list and clear it. The helpers chain in a fixed order: open taps a category and waits for a
 * chooser to replace FilterFragment, choose taps rows by their text and goes up, and shows waits
 * for the label and count. Counts narrow as categories add up, from 18 after customers to 6 after
 * the online status. Each test assigns activity before it calls any helper.
 */
package com.norvalia.crc.devices

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.norvalia.crc.Application
import com.norvalia.crc.R
import com.norvalia.crc.Screen
import com.norvalia.crc.entity.filter.LastActivity
import com.norvalia.crc.model.system.notifier.Subscribe
import com.norvalia.crc.model.system.notifier.ThreadMode
import com.norvalia.crc.model.system.notifier.filter.FilterNotifier
import com.norvalia.crc.model.system.notifier.filter.LastActivityEvent
import com.norvalia.crc.model.system.notifier.filter.StatusEvent
import com.norvalia.crc.presentation.devices.DeviceListAdapter
import com.norvalia.crc.presentation.devices.DeviceListFragment
import com.norvalia.crc.presentation.filters.FilterFragment
import com.norvalia.crc.presentation.filters.FilterFragmentDirections
import com.norvalia.crc.presentation.global.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FilterTest {

    @After
    fun close() = Screen.close()

    /** Two overloads of one handler, each for its own choice. */
    class Choices {
        var lastActivity: LastActivity? = null
        // Status value as posted by the notifier; the test expects 1 once Online has been chosen.
        var status: Int? = null
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onChoice(event: LastActivityEvent) { lastActivity = event.lastActivity }
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onChoice(event: StatusEvent) { status = event.status }
    }

    /**
     * Any helper called before a test assigns this throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: MainActivity

    /**
     * Looked up on every call rather than kept, because the filter fragment is left and returned
     * to between steps.
     */
    private fun filter() = Screen.waitFor<FilterFragment>(activity).requireView()

    /** Opens the filter from the device list. */
    private fun openFilter() = Screen.waitFor<DeviceListFragment>(activity).requireView().findViewById<Toolbar>(R.id.toolbar).menu
        .performIdentifierAction(R.id.action_filter, 0)

    /** Opens a category's chooser from the filter. */
    private fun open(category: Int) {
        filter().findViewById<View>(category).findViewById<View>(R.id.rootView).performClick()
        // Waits until navigation has left the filter, so the rows that follow are tapped in the
        // chooser.
        Screen.waitUntil { Screen.fragment(activity) !is FilterFragment }
    }

    /** Waits, back on the filter, for a category's label and the count. */
    private fun shows(category: Int, label: String, count: Int) = Screen.waitUntil {
        // The label and the count have to match in the same check; the label is the R.id.text view
        // inside the category's row.
        filter().findViewById<View>(category).findViewById<TextView>(R.id.text).text.toString() == label &&
            filter().findViewById<Button>(R.id.showDevices).text == "Show $count devices"
    }

    /** Opens a category of the filter, taps its rows, comes back and waits for its label and the count. */
    private fun choose(category: Int, vararg rows: String, count: Int, label: String = rows.joinToString()) {
        open(category)
        rows.forEach { Screen.tap(activity, it) }
        Screen.up(activity)
        shows(category, label, count)
    }

    private fun listed(): List<String> {
        val list = Screen.waitFor<DeviceListFragment>(activity)
        return (list.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as DeviceListAdapter)
            .devices.map { it.name!! }.sorted()
    }

    @Test
    fun filterCountsEachChoiceShowsTheMatchingDevicesAndClears() {
        activity = Screen.launchSignedIn()
        Screen.waitUntil { listed().size >= 25 }
        openFilter()
        choose(R.id.customer, "Acme Dental", "Globex Logistics", count = 18)
        choose(R.id.users, "alice (6)", "carol (6)", count = 12, label = "alice, carol")
        choose(R.id.os, "Windows", count = 8)
        val choices = Choices()
        // Registered only here, so the earlier choices are not recorded and status holds the last
        // status posted.
        ApplicationProvider.getApplicationContext<Application>().kodein.direct.instance<FilterNotifier>().register(choices)
        // Each status choice replaces the one before: All keeps all 8 matches, Offline leaves 2
        // and Online leaves 6.
        choose(R.id.status, "All", count = 8)
        choose(R.id.status, "Offline", count = 2)
        choose(R.id.status, "Online", count = 6)
        Screen.waitUntil { choices.status == 1 }

        filter().findViewById<Button>(R.id.showDevices).performClick()
        Screen.waitUntil { listed().size == 6 }
        assertEquals(listOf("ACME-ACCOUNTING-PC01", "ACME-ACCOUNTING-PC03", "ACME-RECEPTION-PC01", "ACME-RECEPTION-PC02",
            "GLOBEX-DISPATCH-PC02", "GLOBEX-DISPATCH-PC03"), listed())

        openFilter()
        filter().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_clear_filter, 0)
        // Clearing hides the show button, since nothing is chosen.
        assertFalse(filter().findViewById<Button>(R.id.showDevices).isShown)

        // The last-activity chooser opens through its action and posts the choice on the way back.
        Screen.fragment(activity)!!.findNavController().navigate(FilterFragmentDirections.actionFilterFragmentToChooseLastActivityFragment())
        Screen.waitUntil { Screen.fragment(activity) !is FilterFragment }
        Screen.tap(activity, "Last 7 days")
        Screen.up(activity)
        Screen.waitUntil { choices.lastActivity == LastActivity.LAST_7_DAYS }

        // Going up from the cleared filter returns to the full list.
        Screen.up(activity)
        Screen.waitUntil { listed().size >= 25 }
    }

    @Test
    fun usersHiddenByTheUserSearchStayChosen() {
        activity = Screen.launchSignedIn()
        Screen.waitUntil { listed().size >= 25 }
        openFilter()
        open(R.id.users)
        Screen.tap(activity, "alice (6)")
        // The chooser's own toolbar search narrows the rows to carol, which hides the alice row
        // that was already tapped; the label check below shows that alice stays chosen.
        val search = Screen.fragment(activity)!!.requireView().findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)
        (search.actionView as SearchView).setQuery("carol", true)
        Screen.tap(activity, "carol (6)")
        Screen.up(activity)
        shows(R.id.users, "alice, carol", count = 12)
    }
}
