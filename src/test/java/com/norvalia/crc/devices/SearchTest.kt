/*
 * One Robolectric test covers device search. Each submitted query shows its matching devices and a
 * count, stored queries are listed once with the newest first, and tapping a stored query runs it
 * again. The same recycler holds a DeviceListAdapter for results and a SearchHistoryAdapter for
 * the history shown while the field is empty.
 */
package com.norvalia.crc.devices

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.crc.R
import com.norvalia.crc.Screen
import com.norvalia.crc.presentation.devices.DeviceListAdapter
import com.norvalia.crc.presentation.devices.DeviceListFragment
import com.norvalia.crc.presentation.search.SearchDevicesFragment
import com.norvalia.crc.presentation.search.SearchHistoryAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @After
    fun close() = Screen.close()

    @Test
    fun searchSavesEachQueryOnceNewestFirstAndRunsPastQueriesAgain() {
        val activity = Screen.launchSignedIn()
        val list = Screen.waitFor<DeviceListFragment>(activity)
        Screen.waitUntil { list.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount >= 25 }
        list.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_search, 0)
        val search = Screen.waitFor<SearchDevicesFragment>(activity).requireView()
        val field = search.findViewById<SearchView>(R.id.search_tokens_view)
        val recycler = search.findViewById<RecyclerView>(R.id.recyclerView)
        // as? gives null while the history adapter is set, so found() is then an empty list.
        val found = { (recycler.adapter as? DeviceListAdapter)?.devices.orEmpty() }
        // Matches when every found device's logged-in user ends with the given text and the label
        // reads "Devices: N"; the "globex" results are checked against "carol", the user of those
        // devices.
        fun shows(query: String, count: Int) = Screen.waitUntil {
            found().size == count && found().all { it.loggedInUser!!.endsWith(query) } &&
                search.findViewById<TextView>(R.id.devicesCount).text == "Devices: $count"
        }

        field.setQuery("alice", true)
        shows("alice", 6)
        assertTrue(found().all { it.isDeviceOnline })
        field.setQuery("globex", true)
        shows("carol", 6)
        field.setQuery("alice", true)
        shows("alice", 6)
        field.setQuery("nobody", true)
        shows("nobody", 0)

        // Clearing the field without submitting switches the recycler back to the history.
        field.setQuery("", false)
        Screen.waitUntil { recycler.adapter is SearchHistoryAdapter && recycler.childCount == 3 }
        // "alice" was submitted twice but appears once, moved behind the newer "nobody": the order
        // is nobody, alice, globex.
        assertEquals(listOf("nobody", "alice", "globex"),
            (0 until 3).map { recycler.getChildAt(it).findViewById<TextView>(R.id.query).text.toString() })
        Screen.tap(activity, "globex")
        shows("carol", 6)

        search.findViewById<View>(R.id.toolbar_back_btn).performClick()
        Screen.waitFor<DeviceListFragment>(activity)
    }
}
