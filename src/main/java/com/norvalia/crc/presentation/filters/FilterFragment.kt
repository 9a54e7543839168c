/*
 * Edits a device filter over customers, users, operating system and status, starting from the
 * FilterData passed in the fragment arguments and handing it to FilterViewModel in onCreate. Each
 * row opens a chooser screen and passes the current selection in that chooser's argument bundle.
 * The view model owns the filter state: click handlers call into it, and observe() updates the row
 * texts, the clear menu item and the show-devices button from its LiveData. The fragment has to be
 * created with arguments from getArgs, because onCreate reads them with a non-null assertion.
 */
package com.norvalia.crc.presentation.filters

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.norvalia.crc.R
import com.norvalia.crc.entity.filter.FilterData
import com.norvalia.crc.extensions.getColor
import com.norvalia.crc.extensions.gone
import com.norvalia.crc.extensions.observe
import com.norvalia.crc.extensions.showProgress
import com.norvalia.crc.presentation.filters.customer.ChooseCustomerFragment
import com.norvalia.crc.presentation.filters.os.ChooseOsFragment
import com.norvalia.crc.presentation.filters.status.ChooseStatusFragment
import com.norvalia.crc.presentation.filters.user.ChooseUserFragment
import com.norvalia.crc.presentation.global.BaseFragment
import kotlinx.android.synthetic.main.fragment_filter.*
import org.kodein.di.direct
import org.kodein.di.generic.instance

class FilterFragment : BaseFragment(), Toolbar.OnMenuItemClickListener {

    override val layoutRes: Int = R.layout.fragment_filter

    /**
     * Created lazily on first access in onCreate, with the factory taken from the Kodein
     * container.
     */
    private val viewModel: FilterViewModel by lazy {
        ViewModelProviders.of(this, direct.instance<ViewModelProvider.Factory>())
            .get(FilterViewModel::class.java)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(viewModel)
        // Throws NullPointerException if the arguments were not built with getArgs.
        val filterData = arguments?.getParcelable<FilterData>(ARG_FILTER_DATA)!!
        // An os value of -1 is treated as no selection
        filterData.os = if (filterData.os == null || filterData.os != -1)
            filterData.os
        else null
        viewModel.initFilterData(filterData)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Leaving through the navigation icon calls clearFilter, while the show-devices button
        // calls showDevices instead.
        toolbar.setNavigationOnClickListener {
            viewModel.clearFilter()
            activity?.onBackPressed()
        }
        toolbar.inflateMenu(R.menu.menu_clear_filter)
        toolbar.setOnMenuItemClickListener(this)
        // Index 0 is taken as the clear-filter item, and it starts visible only when the incoming
        // filter already has a selection.
        toolbar.menu.getItem(0).isVisible = viewModel.filterData.isAnySelected()
        customer.setOnClickListener {
            // Sends the selected customer ids and the company ids of the selected users, with null
            // ids mapped to 0.
            findNavController().navigate(
                R.id.actionFilterFragmentToChooseCustomerFragment,
                ChooseCustomerFragment.getArgs(
                    viewModel.filterData.customers.map { it.id ?: 0 },
                    viewModel.filterData.users.map { it.company.id ?: 0 })
            )
        }

        users.setOnClickListener {
            // Sends the selected user ids along with the selected customer ids, so the user
            // chooser gets both.
            findNavController().navigate(
                R.id.actionFilterFragmentToChooseUserFragment,
                ChooseUserFragment.getArgs(
                    viewModel.filterData.users.map { it.id ?: 0 },
                    viewModel.filterData.customers.map { it.id ?: 0 })
            )
        }

        os.setOnClickListener {
            findNavController().navigate(
                R.id.actionFilterFragmentToChooseOsFragment,
                ChooseOsFragment.getArgs(viewModel.filterData.os)
            )
        }

        status.setOnClickListener {
            findNavController().navigate(
                R.id.actionFilterFragmentToChooseStatusFragment,
                ChooseStatusFragment.getArgs(viewModel.filterData.status)
            )
        }



        showDevices.setOnClickListener {
            // Disabling the button first stops a second tap from calling showDevices again before
            // the screen closes.
            it.isEnabled=false
            viewModel.showDevices()
            activity?.onBackPressed()
        }
        observe()
    }

    private fun observe() {
        observe(viewModel.onShowProgress, this) { progressBar.showProgress(it) }
        observe(viewModel.onCustomers, this) { customer.setText(it) }
        observe(viewModel.onUsers, this) { users.setText(it) }
        observe(viewModel.status, this) { status.setText(it) }
        observe(viewModel.onOperationSystems, this) { os.setText(it) }
        observe(viewModel.showMenu, this) { toolbar.menu.getItem(0).isVisible = it }
        // In the pair, first controls the button's visibility and second is the device count shown
        // in its text. For example, a count of 0 gives the background_selected tint and a disabled
        // button, while 1 or more gives the accent tint and enables it.
        observe(viewModel.showButton, this) {
            showDevices.gone(it.first)
            showDevices.text = getString(R.string.show_devices_placeholder, it.second)
            if(it.second>=1){
                showDevices.backgroundTintList = ColorStateList.valueOf(showDevices.getColor(R.color.colorAccent))
                showDevices.isEnabled=true
            }else{
                showDevices.backgroundTintList = ColorStateList.valueOf(showDevices.getColor(R.color.background_selected))
                showDevices.isEnabled=false
            }
        }
    }

    companion object {
        private const val ARG_FILTER_DATA = "filterData"

        /**
         * Stores the data under the same key that onCreate reads.
         */
        fun getArgs(filterData: FilterData): Bundle {
            val bundle = Bundle()
            bundle.putParcelable(ARG_FILTER_DATA, filterData)
            return bundle
        }
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_clear_filter -> {
                viewModel.clearFilter()
                // Hides the item straight away, and the showMenu observer can make it visible
                // again later. Returning true marks the click as handled.
                item.isVisible = false
                return true
            }
            else -> return false
        }
    }
}
