/*
 * Screen for picking one status filter. It builds a fixed status list in onCreate, reads the
 * starting selection from its arguments, and shows the list through ChooseStatusAdapter with
 * itself as the listener. Its selectedStatus field holds the current choice: every report from the
 * adapter updates it and pushes it back into the adapter. The choice leaves this screen only when
 * the navigation button is pressed, which posts a StatusEvent on the injected FilterNotifier and
 * then goes back.
 */
package com.norvalia.crc.presentation.filters.status

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.norvalia.crc.R
import com.norvalia.crc.entity.filter.Status
import com.norvalia.crc.model.system.notifier.filter.FilterNotifier
import com.norvalia.crc.model.system.notifier.filter.StatusEvent
import com.norvalia.crc.presentation.global.BaseFragment
import kotlinx.android.synthetic.main.fragment_choose_status.view.*
import org.kodein.di.generic.instance

class ChooseStatusFragment : BaseFragment(),
    ChooseStatusAdapter.OnStatusSelectedClickListener, Toolbar.OnMenuItemClickListener {

    private val filterNotifier: FilterNotifier by instance()

    companion object {
        private const val ARG_SELECTED_STATUS = "selectedStatus"

        // Callers build the fragment arguments here so the key matches the one read in onCreate.
        fun getArgs(selectedStatus: Int): Bundle {
            val bundle = Bundle()
            bundle.putInt(ARG_SELECTED_STATUS, selectedStatus)
            return bundle
        }
    }

    override val layoutRes: Int = R.layout.fragment_choose_status

    /**
     * Filled once in onCreate, which runs before onViewCreated hands this list to the adapter.
     */
    private val status = arrayListOf<Status>()
    private var adapter: ChooseStatusAdapter? = null
    private var selectedStatus: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Ids are 0 for all, 1 for online and 2 for offline. The list order is the display order,
        // with all first.
        status.add(
                Status(
                    0,
                getString(R.string.status_all)
            )
        )
        status.add(
            Status(
                1,
                getString(R.string.status_online)
            )
        )
        status.add(
            Status(
                2,
                getString(R.string.status_offline)
            )
        )

        // A bundle without the key yields 0 from getInt, the id of all; -1 is used only when there
        // are no arguments at all.
        selectedStatus = arguments?.getInt(ARG_SELECTED_STATUS) ?: -1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The event is posted before navigating back, so it carries the value current at that
        // moment, including -1 after a clear.
        requireView().toolbar.setNavigationOnClickListener {
            filterNotifier.post(
                StatusEvent(
                    selectedStatus
                )
            )
            activity?.onBackPressed()
        }
        requireView().toolbar.inflateMenu(R.menu.menu_clear_filter)
        requireView().toolbar.setOnMenuItemClickListener(this)
        // The clear item is shown only for ids above 0, so starting on all (0) or on none (-1)
        // hides it.
        requireView().toolbar.menu.getItem(0).isVisible = selectedStatus > 0

        requireView().recyclerView.layoutManager = LinearLayoutManager(context)
        requireView().recyclerView.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )
        adapter = ChooseStatusAdapter(
            status,
            this
        )
        requireView().recyclerView.adapter = adapter
        // Pushes the value from the arguments into the adapter so the matching row is highlighted
        // on first draw.
        adapter?.setSelectedStatus(selectedStatus)
    }

    override fun onStatusSelected(selectedStatus: Int) {
        // Here the test is >= 0, so tapping all (id 0) shows the clear item, while -1 from
        // clearSelected hides it.
        requireView().toolbar.menu.getItem(0).isVisible = selectedStatus >= 0
        this.selectedStatus = selectedStatus
        adapter?.setSelectedStatus(selectedStatus)
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // clearSelected calls back into onStatusSelected with -1, which updates selectedStatus and
        // the adapter before this item is hidden.
        if (item?.itemId == R.id.action_clear_filter) {
            val adapter =
                requireView().recyclerView.adapter as ChooseStatusAdapter
            adapter.clearSelected()
            item.isVisible = false
            return true
        }
        return false
    }

}
