/*
 * Screen for picking one operating system as a filter from a fixed list of three entries. The
 * chosen entry comes in through the arguments, is read in onCreate and is handed to the adapter
 * once the view exists. Adapter taps and the clear action come back through onOsSelected, which
 * keeps selectedSystem and the clear item's visibility in step. The choice is published as an
 * OsEvent only when the toolbar navigation is pressed.
 */
package com.norvalia.crc.presentation.filters.os

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvalia.crc.R
import com.norvalia.crc.entity.filter.OperationSystem
import com.norvalia.crc.model.system.notifier.filter.FilterNotifier
import com.norvalia.crc.model.system.notifier.filter.OsEvent
import com.norvalia.crc.presentation.global.BaseFragment

import org.kodein.di.generic.instance

class ChooseOsFragment : BaseFragment(), ChooseOsAdapter.OnOsSelectedClickListener,
    Toolbar.OnMenuItemClickListener {

    companion object {
        private const val ARG_SELECTED_OS_ID = "osIds"

        /**
         * Leaves the bundle empty for a null id, so the key is present only when a choice exists.
         */
        fun getArgs(osId: Int?): Bundle {
            return Bundle().apply {
                osId?.apply {
                    putInt(ARG_SELECTED_OS_ID, osId)
                }
            }
        }
    }

    override val layoutRes = R.layout.fragment_choose_os
    private var selectedSystem: OperationSystem? = null
    private val filterNotifier: FilterNotifier by instance()
    private val osList = arrayListOf<OperationSystem>()
    /**
     * Lazy because getString needs the fragment attached, which is true by onCreate. The "all"
     * entry uses -1 as its id.
     */
    private val supportedOs by lazy {
        listOf(
            OperationSystem(-1, getString(R.string.os_type_all)),
            OperationSystem(3, getString(R.string.os_type_windows)),
            OperationSystem(4, getString(R.string.os_type_mac_os))
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to -1 only when there are no arguments at all. An empty bundle from
        // getArgs(null) gives getInt's default 0, which matches no entry, so nothing is selected.
        val osId = arguments?.getInt(ARG_SELECTED_OS_ID) ?: -1
        selectedSystem = supportedOs.firstOrNull { it.id == osId }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list outlives the view, so a recreated view does not append the entries again.
        osList.clear()
        osList.addAll(supportedOs)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            filterNotifier.post(OsEvent(selectedSystem))
            activity?.onBackPressed()
        }
        requireView().findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.menu_clear_filter)
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(this)
        // Treats the menu's first item as the clear action.
        val clearFilter = requireView().findViewById<Toolbar>(R.id.toolbar).menu.getItem(0)
        clearFilter.isVisible = selectedSystem != null
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(DividerItemDecoration(context,
            DividerItemDecoration.VERTICAL))

        val adapter = ChooseOsAdapter(osList, this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Restores the mark without calling onOsSelected, since the menu visibility is already set
        // above.
        adapter.setSelectedSystems(selectedSystem)
    }

    override fun onOsSelected(selectedSystem: Int?) {
        val clearFilter = requireView().findViewById<Toolbar>(R.id.toolbar).menu.getItem(0)
        clearFilter.isVisible = selectedSystem != null
        // Maps the id back to its entry. A null id, or one missing from supportedOs, leaves no
        // selection.
        this.selectedSystem = supportedOs.firstOrNull { selectedSystem?.equals(it.id) == true }
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if (item != null && item.itemId == R.id.action_clear_filter) {
            val adapter = requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as ChooseOsAdapter
            // clearSelected calls back into onOsSelected(null), which already hides this item and
            // sets selectedSystem to null.
            adapter.clearSelected()
            item.isVisible = false
            return true
        }
        return false
    }

}
