/*
 * Screen for picking one last-activity filter value. It lists every LastActivity value, preselects
 * the one passed in its arguments, and posts the final choice as a LastActivityEvent when the user
 * navigates back. The adapter reports each selection change through onLastActivityClick, which
 * keeps the fragment's copy current and shows or hides the clear action. That action resets the
 * selection through the adapter's clearSelected.
 */
package com.norvalia.crc.presentation.filters.lastActivity

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.norvalia.crc.R
import com.norvalia.crc.entity.filter.LastActivity
import com.norvalia.crc.model.system.notifier.filter.FilterNotifier
import com.norvalia.crc.model.system.notifier.filter.LastActivityEvent
import com.norvalia.crc.presentation.global.BaseFragment

import kotlinx.android.synthetic.main.fragment_choose_last_activity.*

import org.kodein.di.generic.instance

class ChooseLastActivityFragment :
    BaseFragment(),
    Toolbar.OnMenuItemClickListener,
    ChooseLastActivityAdapter.OnLastActivityClickListener {

    companion object {
        private const val ARG_LAST_ACTIVITY = "lastActivity"

        /**
         * A null value is stored as is and reads back as no preselection.
         */
        fun getArgs(lastActivity: LastActivity?): Bundle {
            val args = Bundle()
            args.putParcelable(ARG_LAST_ACTIVITY, lastActivity)
            return args
        }
    }

    override val layoutRes: Int = R.layout.fragment_choose_last_activity
    private val filterNotifier: FilterNotifier by instance()
    private val activityList = mutableListOf<LastActivity>()
    private var selectedLastActivity: LastActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityList.clear()
        activityList.addAll(LastActivity.values().toList())
        // Missing arguments or a missing key give null, so the list opens with nothing selected.
        selectedLastActivity = arguments?.getParcelable(ARG_LAST_ACTIVITY)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.setNavigationOnClickListener {
            // The choice is posted only from this navigation click, null included, right before
            // leaving the screen.
            filterNotifier.post(
                LastActivityEvent(
                    selectedLastActivity
                )
            )
            activity?.onBackPressed()
        }

        toolbar.inflateMenu(R.menu.menu_clear_filter)
        toolbar.setOnMenuItemClickListener(this)
        // The first menu item is visible only while a selection exists, both here and in
        // onLastActivityClick.
        toolbar.menu.getItem(0).isVisible = selectedLastActivity != null

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        val adapter = ChooseLastActivityAdapter(activityList, this)
        recyclerView.adapter = adapter
        // Set right after the adapter is attached and before its rows are laid out, because
        // setSelectedActivity does not refresh rows itself.
        adapter.setSelectedActivity(selectedLastActivity)
    }

    override fun onLastActivityClick(lastActivity: LastActivity?) {
        selectedLastActivity = lastActivity
        toolbar.menu.getItem(0).isVisible = selectedLastActivity != null
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.action_clear_filter -> {
                (recyclerView.adapter as ChooseLastActivityAdapter).clearSelected()
                item.isVisible = false
                true
            }
            else -> false
        }
    }
}
