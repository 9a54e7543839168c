package com.norvalia.crc.remote

import android.content.Intent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.norvalia.crc.Application
import com.norvalia.crc.R
import com.norvalia.crc.Screen
import com.norvalia.crc.presentation.devices.DeviceListAdapter
import com.norvalia.crc.presentation.devices.DeviceListFragment
import com.norvalia.crc.presentation.global.MainActivity
import org.robolectric.Shadows.shadowOf

/** Brings the app to the device list and a device's remote session, as a technician does. */
object Remote {

    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** Signs in as tech@msp.example (Screen.launchSignedIn) and waits for the device list. */
    fun deviceList(): MainActivity {
        val activity = Screen.launchSignedIn()
        val list = Screen.waitFor<DeviceListFragment>(activity, 40).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        Screen.waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        return activity
    }

    /** Taps the connect button of the listed device named [name]. */
    fun connect(activity: MainActivity, name: String) {
        val list = Screen.waitFor<DeviceListFragment>(activity).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val devices = (list.adapter as DeviceListAdapter).devices
        Screen.waitUntil { devices.any { it.name == name && it.isDeviceOnline } }
        val position = devices.indexOfFirst { it.name == name }
        list.scrollToPosition(position)
        Screen.waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.btnConnect).performClick()
    }

    /** The remote desktop activity that the connect screen has started, once it has. */
    fun nextDesktop(activity: MainActivity): Intent {
        Screen.waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        return shadowOf(activity).nextStartedActivityForResult.intent
    }

    /** A view of a bottom sheet fragment that is shown, once it shows. */
    fun <V : View> sheetView(activity: FragmentActivity, id: Int): V {
        var view: V? = null
        Screen.waitUntil {
            view = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
                .firstNotNullOfOrNull { it.dialog?.takeIf { d -> d.isShowing }?.findViewById<V>(id) }
            view != null
        }
        return view!!
    }
}
