/*
 * Runs a device search screen whose single RecyclerView switches between a search-history list and
 * a device result list. Two LiveData flags from SearchDevicesViewModel decide which list is shown.
 * The filter data from the arguments goes to the view model first. Focus, cleared text, submits
 * and history taps then all lead to viewModel.search. Picking a device navigates to the remote
 * screen with that device, or shows a dialog when the device is unsupported, and online status
 * from JniRcLib.online is marked on the devices before the list is shown.
 */
package com.norvalia.crc.presentation.search

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.alvinix.rclib.JniRcLib
import com.norvalia.crc.R
import com.norvalia.crc.entity.filter.FilterData
import com.norvalia.crc.entity.server.devices.Device
import com.norvalia.crc.extensions.gone
import com.norvalia.crc.extensions.observe
import com.norvalia.crc.extensions.showAlertDialog
import com.norvalia.crc.presentation.devices.DeviceListAdapter
import com.norvalia.crc.presentation.devices.IConnectRc
import com.norvalia.crc.presentation.global.BaseFragment
import kotlinx.android.synthetic.main.fragment_device_search.*
import org.kodein.di.direct
import org.kodein.di.generic.instance

class SearchDevicesFragment: BaseFragment(), SearchView.OnQueryTextListener, SearchHistoryAdapter.OnSearchClickListener {

    companion object {
        private const val ARG_FILTER_DATA = "filterData"

        /**
         * Builds the arguments that onViewCreated reads back, so the key here must match the
         * lookup there.
         */
        fun getArgs(
                filterData: FilterData
        ): Bundle {
            val bundle = Bundle()
            bundle.putParcelable(ARG_FILTER_DATA, filterData)
            return bundle
        }
    }

    private var searchView: SearchView? = null
    private var backBtn: ImageView? = null
    override val layoutRes: Int = R.layout.fragment_device_search

    // The factory is resolved from the Kodein container
    private val viewModel: SearchDevicesViewModel by lazy {
        ViewModelProviders.of(this, direct.instance<ViewModelProvider.Factory>()).get(SearchDevicesViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        searchView = view.findViewById(R.id.search_tokens_view)
        searchView?.setMaxWidth(android.R.attr.width)
        searchView?.setIconifiedByDefault(false)

        backBtn = view.findViewById(R.id.toolbar_back_btn)
        backBtn?.setOnClickListener {
            findNavController().popBackStack()
        }

        // This is null when the fragment was opened without arguments, and it is still passed to
        // the view model.
        val data =  arguments?.getParcelable<FilterData>(ARG_FILTER_DATA)
        viewModel.filterData(data)

        searchView?.setOnQueryTextFocusChangeListener { v, hasFocus ->
            if (hasFocus){
                showSoftKeyboard(v.findFocus())
                // Gaining focus runs the same empty-query search as clearing the text in
                // onQueryTextChange.
                viewModel.search("")
            }
        }

        searchView?.setOnQueryTextListener(this)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.isSaveEnabled = true

        observe()
    }

    private fun observe() {
        // Each true emission installs a fresh adapter, replacing whatever list was shown. A false
        // emission leaves the current adapter in place.
        viewModel.showHistory.observe(viewLifecycleOwner) { show ->
            if (show) {
                devicesCount.gone(false)
                recyclerView.adapter =
                        SearchHistoryAdapter(
                                viewModel.getSearchHistory(),
                                this)
            }
        }

        viewModel.showDevices.observe(viewLifecycleOwner) { show ->
            if (show) {
                devicesCount.gone(true)
                // The placeholder gets the current result size; for example, 3 matching devices
                // fill it with 3.
                devicesCount.text = getString(R.string.devices_count_placeholder, viewModel.getDevices().size)
                val adapter = DeviceListAdapter(requireContext(), object: IConnectRc {
                    override fun connect(device: Device) {
                        findNavController().navigate(SearchDevicesFragmentDirections
                                .actionSearchDevicesFragmentToRemoteFragment(device))
                    }

                    override fun unsupportedDevice(device: Device) {
                        requireActivity().showAlertDialog {
                            setTitle("Unsupported device")
                            setMessage("You should update the EM agent for establish remote connection to the selected device")
                            setPositiveButton("OK") { _, _ -> }
                        }
                    }
                })
                // Mark devices that the native library reports as online
                viewModel.getDevices().forEach { device ->
                    if (JniRcLib.online.contains(device.mdmToken)){
                        // This only ever sets the flag to 1. Devices missing from JniRcLib.online
                        // keep whatever value they already had.
                        device.online = 1
                    }
                }
                adapter.devices = viewModel.getDevices()
                recyclerView.adapter = adapter
            }
        }
    }

    override fun onDestroyView() {
        // Removing the adapter unregisters it from presence events together with the view.
        recyclerView.adapter = null
        super.onDestroyView()
    }

    /**
     * Only an emptied query triggers a search while typing, so non-empty text waits for submit.
     * Returning false leaves the default handling to the SearchView.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        if (newText.isNullOrEmpty()) {
            viewModel.search("")
        }
        return false
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // A null submission is searched as an empty query.
        viewModel.search(query ?: "")
        return false
    }

    override fun onSearchClick(query: String) {
        // Passing false keeps setQuery from firing onQueryTextSubmit, so the search comes from the
        // explicit call below.
        searchView?.setQuery(query, false)
        viewModel.search(query)
        hideSoftKeyboard()
    }
}
