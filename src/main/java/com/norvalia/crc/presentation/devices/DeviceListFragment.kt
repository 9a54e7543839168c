/*
 * Shows a paged list of remote-control devices, online ones first, and handles the toolbar menu
 * and back press. onViewCreated builds the list and a pagination listener, then observe()
 * subscribes to the view model's streams and starts the first load. The fragment keeps its own
 * devices list and total in fields that outlive the view. Each batch from viewModel.devices is
 * merged into that list, and each status event updates it; both then hand a re-sorted,
 * de-duplicated copy to the adapter.
 */
package com.norvalia.crc.presentation.devices

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.alvinix.rclib.JniRcLib
import com.google.android.material.snackbar.Snackbar
import com.norvalia.crc.Constants
import com.norvalia.crc.R
import com.norvalia.crc.entity.server.devices.Device
import com.norvalia.crc.extensions.dip
import com.norvalia.crc.extensions.getColor
import com.norvalia.crc.extensions.gone
import com.norvalia.crc.extensions.observe
import com.norvalia.crc.extensions.showAlertDialog
import com.norvalia.crc.extensions.showProgress
import com.norvalia.crc.model.data.storage.PreferencesManager
import com.norvalia.crc.presentation.filters.FilterFragment
import com.norvalia.crc.presentation.global.BaseFragment
import com.norvalia.crc.presentation.global.MainActivity
import com.norvalia.crc.presentation.search.SearchDevicesFragment
import com.orhanobut.hawk.Hawk

import kotlinx.android.synthetic.main.fragment_device_list.*

import org.kodein.di.direct
import org.kodein.di.generic.instance

import timber.log.Timber

class DeviceListFragment : BaseFragment(), Toolbar.OnMenuItemClickListener {

    override val layoutRes = R.layout.fragment_device_list

    /**
     * Created on first use with the injected factory and scoped to this fragment; the first access
     * is in onCreate, where it is registered as a lifecycle observer.
     */
    private val viewModel: DeviceListViewModel by lazy {
        ViewModelProviders.of(
            this,
            direct.instance<ViewModelProvider.Factory>()
        ).get(DeviceListViewModel::class.java)
    }
    private lateinit var listAdapter: DeviceListAdapter
    /**
     * Every device loaded so far. It belongs to the fragment, not the view, so when the view is
     * rebuilt the list is still filled and observe() skips the initial load.
     */
    private val devices = arrayListOf<Device>()
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Total device count reported with the last batch; paging stops once the held list reaches it.
     */
    private var total = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(viewModel)

        // Registered with this fragment as owner, so the callback only takes the back press while
        // the fragment is started. Confirming logs out and finishes the activity; the negative
        // button just closes the dialog.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                requireActivity().showAlertDialog {
                    setMessage("Do you really want to leave the app?")
                    setPositiveButton("Yes, I do") { _, _ ->
                        viewModel.logout()
                        (requireActivity() as MainActivity).finish()
                    }
                    setNegativeButton("No, I don't") { _, _ -> }
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar.inflateMenu(R.menu.menu_device_list)
        toolbar.setOnMenuItemClickListener(this)

        layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        // The adapter chooses which callback to call for a tapped device: connect opens the remote
        // screen with that device, and unsupportedDevice only shows a notice.
        listAdapter = DeviceListAdapter(requireContext(), object : IConnectRc {
            override fun connect(device: Device) {
                findNavController().navigate(DeviceListFragmentDirections.actionDeviceListFragmentToRemoteFragment(device))
            }

            override fun unsupportedDevice(device: Device) {
                requireActivity().showAlertDialog {
                    setTitle("Unsupported device")
                    setMessage("You should update the EM agent for establish remote connection to the selected device")
                    setPositiveButton("OK") { _, _ -> }
                }
            }
        })

        recyclerView.adapter = listAdapter
        // More is requested only while fewer devices are held than the total. For example, with 40
        // of 57 held the next page is asked for, and with 57 of 57 nothing happens; loadedCount
        // reports the held size to the listener.
        recyclerView.addOnScrollListener(PaginationListener(layoutManager, object : PaginationListener.IPaginationCallback {
            override fun onLoadMore(page: Int, count: Int) {
                if (devices.size < total) {
                    viewModel.processAction(DeviceListAction.LoadPaginatedDevices)
                }
            }

            override val loadedCount: Int get() = devices.size

        }))
        // When a list is already held, the old total is kept so paging can continue after the view
        // is rebuilt.
        if (devices.isEmpty()) {
            total = 0
        }

        observe()
        // Shows the first two toolbar items (see setMenuVisible).
        this.setMenuVisible(true)
    }

    override fun onDestroyView() {
        // Removing the adapter unregisters it from presence events together with the view.
        recyclerView.adapter = null
        super.onDestroyView()
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_search ->
                findNavController().navigate(R.id.actionDeviceListFragmentToSearchDevicesFragment, SearchDevicesFragment.getArgs(viewModel.filterData))
            R.id.action_filter ->
                findNavController().navigate(R.id.actionDeviceListFragmentToFilterFragment, FilterFragment.getArgs(viewModel.filterData))
            // The held list and the adapter are emptied before the refresh, so its result replaces
            // the old entries instead of being merged with them.
            R.id.menuReload -> {
                devices.clear()
                listAdapter.devices = devices
                viewModel.refresh()
            }
            R.id.menuLogout -> {
                // Logging out also clears stored preferences and the current auth settings in Hawk
                // before returning to the start screen.
                viewModel.logout()
                PreferencesManager(requireContext()).delete()
                Hawk.delete(Constants.Hawk.CURRENT_AUTH_SETTINGS)
                findNavController().navigate(R.id.actionDeviceListFragmentToStartFragment)
            }
            R.id.menuSettings ->
                findNavController().navigate(DeviceListFragmentDirections.actionDeviceListFragmentToSettingsFragment())
            R.id.menuPrivacyPolicy -> {
                val intent = Intent()
                intent.setDataAndType(Uri.parse("https://www.vendor.example/downloads/eula.pdf"), "application/pdf")
                intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                // With no app able to open a PDF the tap does nothing, instead of crashing.
                try {
                    requireContext().startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                }
            }
        }
        // Returns false for every item, handled or not.
        return false
    }

    private fun observe() {
        viewModel.onStatusChanged.observe(owner = viewLifecycleOwner) {
            // Each event pairs an mdmToken with a status, and only a status of 1 counts as online.
            // Tokens not in the held list are ignored, and a device coming online is moved to the
            // front before the re-sort.
            devices.firstOrNull { d -> d.mdmToken == it.first }?.let { device ->
                Timber.i("onStatusChanged: ${it.first} ==> ${it.second}")
                device.online = it.second
                if (it.second == 1) {
                    devices.remove(device)
                    devices.add(0, device)
                }
                // Online devices first, each group sorted by name
                val onlineFirst = devices.filter { it.online == 1 }.sortedBy { it.name?.lowercase() }
                    .toMutableList()
                onlineFirst.addAll(devices.filter { it.online != 1 }.sortedBy { it.name?.lowercase() })
                // distinctBy keeps the first entry for each mdmToken, so repeated devices show
                // once.
                listAdapter.devices = onlineFirst.distinctBy { it.mdmToken }
                layoutManager.scrollToPositionWithOffset(onlineFirst.size, 0)
            }
        }

        // Each emission is (batch, total, clearOld). When clearOld is true the held list is
        // emptied before the batch is merged.
        viewModel.devices.observe(owner = viewLifecycleOwner) {
            Timber.i("viewModel.devices --> new devices count: ${it.first.size}, stored devices count: ${devices.size}, total: ${it.second}, clearOld: ${it.third}")
            if (it.third) {
                devices.clear()
            }
            total = it.second
            // A new view is handed the last batch again; devices already held are not added twice.
            devices.addAll(it.first.filter { d -> d !in devices })

            // An empty batch empties the whole held list and shows a count of 0, even when earlier
            // pages were held.
            if (it.first.isEmpty()) {
                devices.clear()
                listAdapter.devices = devices
                devicesCount.text = getString(R.string.devices_count_placeholder, 0)
                println()
            } else {
                // The count shows the server total, not the number of devices loaded.
                devicesCount.text = getString(R.string.devices_count_placeholder, it.second)
                // Devices the library already reports online are marked before the split and sort.
                devices.filter { JniRcLib.getOnline().contains(it.mdmToken) }.forEach {
                    it.online = 1
                }
                // Names are compared in lowercase, and a null name sorts first within its group.
                // For example, online "beta" and "Alpha" with offline "Gamma" become Alpha, beta,
                // Gamma.
                val onlineFirst = devices.filter { it.online == 1 }.sortedBy { it.name?.lowercase() }
                    .toMutableList()
                val offline = devices.filter { it.online != 1 }.sortedBy { it.name?.lowercase() }

                onlineFirst.addAll(offline)
                listAdapter.devices = onlineFirst.distinctBy { it.mdmToken }
                println()
            }
        }

        // Progress is measured against viewModel.maxProgress. Reaching it switches the bar through
        // gone(false); below it, the bar goes through gone(true) and is tinted with the accent
        // colour.
        viewModel.devicesProgress.observe(owner = viewLifecycleOwner) {
            devicesProgress.max = viewModel.maxProgress
            devicesProgress.progress = it
            if (it >= viewModel.maxProgress) {
                devicesProgress.gone(false)
            } else {
                devicesProgress.gone(true)
                devicesProgress.progressDrawable.setColorFilter(
                    devicesProgress.getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN
                )
            }
        }

        // A load error tints the bar red and shows a long snackbar, inset 8dp on every side with a
        // custom background and 6dp elevation. An empty text is used if the string resource
        // returns null.
        viewModel.deviceProgressError.observe(owner = viewLifecycleOwner) {
            devicesProgress.progressDrawable.setColorFilter(
                Color.RED, PorterDuff.Mode.SRC_IN
            )
            val text: CharSequence? = devicesProgress.resources.getText(R.string.error_load_devices)
            val snackbar = Snackbar.make(devicesProgress, text ?: "", Snackbar.LENGTH_LONG).setAction(null, null)
            val margin = snackbar.context.dip(8)
            val params = snackbar.view.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(margin, margin, margin, margin)
            snackbar.view.layoutParams = params
            snackbar.view.background = ContextCompat.getDrawable(snackbar.context, R.drawable.bg_snackbar)
            snackbar.view.elevation = snackbar.context.dip(6).toFloat()
            snackbar.show()
        }

        viewModel.onShowProgress.observe(owner = viewLifecycleOwner) {
            progressBar.showProgress(it)
        }

        // Failure messages are shown in the same styled snackbar, but for a short time and
        // anchored on progressBar.
        viewModel.onFailure.observe(owner = viewLifecycleOwner) {
            val snackbar = Snackbar.make(progressBar, it, Snackbar.LENGTH_SHORT).setAction(null, null)
            val margin = snackbar.context.dip(8)
            val params = snackbar.view.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(margin, margin, margin, margin)
            snackbar.view.layoutParams = params
            snackbar.view.background = ContextCompat.getDrawable(snackbar.context, R.drawable.bg_snackbar)
            snackbar.view.elevation = snackbar.context.dip(6).toFloat()
            snackbar.show()
        }

        // The first load runs only when nothing is held yet; a rebuilt view instead reuses the
        // list and gets the last batch from the observer again.
        if (devices.isEmpty()) {
            viewModel.processAction(DeviceListAction.LoadDevices)
        }
    }

    /**
     * Items are picked by position in menu_device_list, so the menu needs at least two items, and
     * reordering it changes which items are affected.
     */
    private fun setMenuVisible(isVisible: Boolean) {
        toolbar.menu.getItem(0).isVisible = isVisible
        toolbar.menu.getItem(1).isVisible = isVisible
    }
}
