/*
 * Robolectric tests cover the device list after a signed-in launch. They check paging from a
 * 25-device first page to 30 in all, presence reports from the remote-control library,
 * online-first ordering, the dialog for an unsupported device, logout, a round trip through
 * search, reload during paging and the privacy-policy item. Pages and presence arrive
 * asynchronously, so every check waits on Screen.waitUntil. The online list fixes which tokens the
 * test data reports as online, and close runs Screen.close after each test.
 */
package com.norvalia.crc.devices

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.alvinix.rclib.JniRcLib
import com.norvalia.crc.Application
import com.norvalia.crc.R
import com.norvalia.crc.Screen
import com.norvalia.crc.entity.server.devices.Device
import com.norvalia.crc.model.data.storage.PreferencesManager
import com.norvalia.crc.model.system.notifier.Subscribe
import com.norvalia.crc.model.system.notifier.ThreadMode
import com.norvalia.crc.model.system.notifier.presence.PresenceEvent
import com.norvalia.crc.model.system.notifier.presence.PresenceNotifier
import com.norvalia.crc.presentation.devices.DeviceListAdapter
import com.norvalia.crc.presentation.devices.DeviceListFragment
import com.norvalia.crc.presentation.devices.DeviceListViewModel
import com.norvalia.crc.presentation.launch.StartFragment
import com.norvalia.crc.presentation.search.SearchDevicesFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DeviceListTest {

    @After
    fun close() = Screen.close()

    /**
     * Subscriber for the PresenceNotifier that records each event's device id in arrival order on
     * the main thread, so the test sorts the ids before comparing them.
     */
    class Presence {
        val ids = mutableListOf<String>()
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onPresence(event: PresenceEvent) { ids += event.deviceId }
    }

    /**
     * Twelve tokens padded to four digits, for example 6 becomes "mdm-0006"; they are already
     * ascending, so the list equals a sorted list of ids.
     */
    private val online = listOf(1, 2, 6, 7, 11, 12, 16, 17, 21, 22, 26, 27).map { "mdm-%04d".format(it) }

    @Test
    fun listPagesShowsPresenceOnlineFirstRefusesUnsupportedAndLogsOut() {
        val kodein = ApplicationProvider.getApplicationContext<Application>().kodein
        // Registered before the launch, so presence reports sent while the app starts also reach
        // it.
        val presence = Presence().also { kodein.direct.instance<PresenceNotifier>().register(it) }
        val activity = Screen.launchSignedIn()
        val list = Screen.waitFor<DeviceListFragment>(activity)
        val recycler = list.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = recycler.adapter as DeviceListAdapter
        Screen.waitUntil { adapter.itemCount >= 25 }

        // The library, started once on the way to the list, reports presence to the notifier and
        // to the list's status callback.
        Screen.waitUntil { presence.ids.size >= online.size }
        // Sorting makes the check independent of arrival order; a duplicated report would change
        // the size and fail it.
        assertEquals(online, presence.ids.sorted())
        // The library's status callback is the DeviceListViewModel itself, and the first element
        // of its onStatusChanged pair is a device token.
        val statusCallback = kodein.direct.instance<JniRcLib>().statusCallback as DeviceListViewModel
        Screen.waitUntil { statusCallback.onStatusChanged.value?.first in online }
        // Keeps only the digits of the count label, so surrounding words don't matter; the total
        // is 30 even though only 25 rows are loaded at this point.
        assertEquals("30", list.requireView().findViewById<TextView>(R.id.devicesCount).text.filter { it.isDigit() }.toString())

        // Scrolling to the last loaded row (index 24 of 25) asks for the next page, which brings
        // the adapter to 30.
        recycler.scrollToPosition(24)
        Screen.waitUntil { adapter.itemCount == 30 }
        val devices: List<Device> = adapter.devices
        // The first twelve rows are exactly the online tokens, the flags run 12 true then 18
        // false, and the online rows are in case-insensitive name order.
        assertEquals(online, devices.take(12).map { it.mdmToken!! }.sorted())
        assertEquals(List(12) { true } + List(18) { false }, devices.map { it.isDeviceOnline })
        assertEquals(devices.take(12).sortedBy { it.name!!.lowercase() }, devices.take(12))

        // indexOfFirst gives -1 when no device has that name, and the scroll and view-holder
        // lookup below then fail the test.
        val unsupported = devices.indexOfFirst { it.name == "INITECH-DEV-PC01" }
        recycler.scrollToPosition(unsupported)
        Screen.waitUntil { recycler.findViewHolderForAdapterPosition(unsupported) != null }
        recycler.findViewHolderForAdapterPosition(unsupported)!!.itemView.findViewById<View>(R.id.btnConnect).performClick()
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        // Connect on this device shows an AlertDialog asking for an update instead of starting a
        // session.
        assertTrue(alert.isShowing && alert.findViewById<TextView>(android.R.id.message)!!.text.startsWith("You should update"))

        list.requireView().findViewById<Toolbar>(R.id.toolbar).menu
            .performIdentifierAction(R.id.menuLogout, 0)
        // Back at the start with nothing stored, which then routes to sign-in.
        Screen.waitFor<StartFragment>(activity)
        // After logout through the toolbar menu, the stored user token reads back empty.
        assertEquals("", PreferencesManager(activity).getUserToken())
    }

    @Test
    fun backFromSearchTheListStillPages() {
        val activity = Screen.launchSignedIn()
        val list = Screen.waitFor<DeviceListFragment>(activity)
        // Here the count has to be exactly 25, the first page.
        Screen.waitUntil { list.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 25 }
        list.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_search, 0)
        Screen.waitFor<SearchDevicesFragment>(activity).requireView().findViewById<View>(R.id.toolbar_back_btn).performClick()

        val recycler = Screen.waitFor<DeviceListFragment>(activity).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // After coming back from search, the list shows the first page again and still pages to
        // 30, so the paging state survives the round trip.
        Screen.waitUntil { recycler.adapter!!.itemCount == 25 }
        recycler.scrollToPosition(24)
        Screen.waitUntil { recycler.adapter!!.itemCount == 30 }
    }

    @Test
    fun reloadWhileTheNextPageLoadsStartsTheListAgain() {
        val activity = Screen.launchSignedIn()
        val list = Screen.waitFor<DeviceListFragment>(activity)
        val recycler = list.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        Screen.waitUntil { recycler.adapter!!.itemCount == 25 }
        // Scrolling to the end asks for the next page; reload is tapped before it comes back.
        recycler.scrollBy(0, 100_000)
        list.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menuReload, 0)
        Screen.waitUntil { recycler.adapter!!.itemCount == 25 }
        recycler.scrollToPosition(24)
        Screen.waitUntil { recycler.adapter!!.itemCount == 30 }
        // Thirty distinct tokens show that the page requested before the reload was not added
        // again on top of the restarted list.
        assertEquals(30, (recycler.adapter as DeviceListAdapter).devices.map { it.mdmToken }.distinct().size)
    }

    @Test
    fun privacyPolicyWithNoPdfViewerKeepsTheList() {
        // With checkActivities on, Robolectric throws when no activity resolves an intent; the
        // test then asserts that the list is still shown after the privacy-policy item.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).checkActivities(true)
        val activity = Screen.launchSignedIn()
        Screen.waitFor<DeviceListFragment>(activity).requireView().findViewById<Toolbar>(R.id.toolbar).menu
            .performIdentifierAction(R.id.menuPrivacyPolicy, 0)
        Screen.waitFor<DeviceListFragment>(activity)
    }
}
