/*
 * Shows a list of users the person can pick from, with search and clear actions in the toolbar.
 * The ids chosen earlier arrive in the arguments built by getArgs and are handed to
 * ChooseUserViewModel in onCreate, before any view exists. From then on the ViewModel holds the
 * selection: each adapter change reports back through onUserSelected, and every new user list is
 * drawn with the ViewModel's current ids. Leaving by the navigation button calls sendResults
 * before going back.
 */
package com.norvalia.crc.presentation.filters.user

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.norvalia.crc.R
import com.norvalia.crc.entity.server.user.User
import com.norvalia.crc.extensions.dip
import com.norvalia.crc.extensions.getColor
import com.norvalia.crc.extensions.getFont
import com.norvalia.crc.extensions.observe
import com.norvalia.crc.extensions.showProgress
import com.norvalia.crc.presentation.global.BaseFragment
import kotlinx.android.synthetic.main.fragment_choose_user.*
import org.kodein.di.direct
import org.kodein.di.generic.instance

class ChooseUserFragment : BaseFragment(), androidx.appcompat.widget.Toolbar.OnMenuItemClickListener,
        ChooseUserAdapter.OnUserSelectedClickListener,
        androidx.appcompat.widget.SearchView.OnQueryTextListener {

    companion object {
        private const val ARG_USERS_IDS = "usersIds"
        private const val ARG_CUSTOMERS_IDS = "customersIds"

        /**
         * Don't forget to send usersIds and customersIds as argument
         */
        fun getArgs(selectedUsersIds: List<Int>, selectedCustomers: List<Int> = emptyList()): Bundle {
            return Bundle().apply {
                putIntArray(ARG_USERS_IDS, selectedUsersIds.toIntArray())
                putIntArray(ARG_CUSTOMERS_IDS, selectedCustomers.toIntArray())
            }
        }
    }

    override val layoutRes: Int = R.layout.fragment_choose_user

    private val viewModel by lazy {
        // The ViewModel is created on first access, which happens in onCreate, with the factory
        // taken from the Kodein container.
        ViewModelProviders.of(this, direct.instance<ViewModelProvider.Factory>()).get(ChooseUserViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(viewModel)

        // A missing arguments bundle or key yields an empty array, so the ViewModel starts with no
        // selection instead of failing.
        val selectedUsers = arguments?.getIntArray(ARG_USERS_IDS) ?: intArrayOf()
        val selectedCustomers = arguments?.getIntArray(ARG_CUSTOMERS_IDS) ?: intArrayOf()

        viewModel.setSelectedUsers(selectedUsers.toList())
        viewModel.setSelectedCustomers(selectedCustomers.toList())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.setNavigationOnClickListener {
            // sendResults runs before the back press, so the selection is passed on while the
            // fragment is still attached.
            viewModel.sendResults()
            activity?.onBackPressed()
        }
        toolbar.inflateMenu(R.menu.menu_user_filter)
        toolbar.setOnMenuItemClickListener(this)
        // mutate() keeps the tint on this menu's icon only, not on the drawable shared with other
        // users of the same resource.
        toolbar.menu.getItem(0).icon?.mutate()?.setColorFilter(toolbar.getColor(R.color.darkGreyBlue), PorterDuff.Mode.SRC_IN)
        // Menu items are reached by position here and in onUserSelected, so reordering
        // menu_user_filter changes which item is shown or hidden.
        toolbar.menu.getItem(1).isVisible = viewModel.selectedUsersIds.isNotEmpty()

        val item = toolbar.menu.findItem(R.id.action_search)
        val searchView = item.actionView as androidx.appcompat.widget.SearchView
        searchView.findViewById<EditText>(R.id.search_src_text).apply {
            setTextColor(view.getColor(R.color.darkGreyBlue))
            setHintTextColor(view.getColor(R.color.secondaryText))
            typeface = view.context.getFont(R.font.roboto_medium)
        }
        searchView.setOnQueryTextListener(this)
        item.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                // Closing the search passes an empty query, which brings back the full list.
                viewModel.filter("")
                return true
            }
        })

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        observe()
    }

    private fun observe() {
        viewModel.onShowProgress.observe(viewLifecycleOwner, ::showProgress)
        viewModel.onFailure.observe(viewLifecycleOwner, ::showMessage)
        viewModel.users.observe(viewLifecycleOwner, ::showUsers)
    }

    private fun showMessage(message: String) {
        Snackbar.make(recyclerView, message, Snackbar.LENGTH_SHORT).setAction(null, null).apply {
            val margin = context.dip(8)
            // Gives the snackbar an 8 dp margin on every side; its elevation is 6 dp.
            getView().updateLayoutParams<ViewGroup.MarginLayoutParams> {
                setMargins(margin, margin, margin, margin)
            }
            view.background = ContextCompat.getDrawable(context, R.drawable.bg_snackbar)
            view.elevation = context.dip(6).toFloat()
        }.show()
    }

    private fun showUsers(users: List<User>) {
        // A new adapter is built for every emitted list, so the selection is restored from the
        // ViewModel rather than kept in the old adapter.
        val adapter = ChooseUserAdapter(users, this).apply {
            setSelectedUser(viewModel.selectedUsersIds)
        }
        recyclerView.adapter = adapter
    }

    private fun showProgress(show: Boolean) {
        progressBar.showProgress(show)
    }

    override fun onUserSelected(selectedUserIds: List<Int>) {
        // Keeps the second menu item visible only while at least one user is selected, e.g. hidden
        // again after the last one is unticked.
        toolbar.menu.getItem(1).isVisible = selectedUserIds.isNotEmpty()
        viewModel.setSelectedUsers(selectedUserIds)
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if (item != null && item.itemId == R.id.action_clear_filter) {
            // While loading, the click is still consumed but nothing is cleared.
            if (!viewModel.isLoading) {
                // Before a list is shown there is no adapter; the preselected users are cleared
                // directly.
                val adapter = recyclerView.adapter as? ChooseUserAdapter
                adapter?.clearSelected() ?: onUserSelected(emptyList())
                item.isVisible = false
            }
            return true
        }
        return false
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Only a submitted, non-empty query filters the list; an empty submit leaves the current
        // filter in place.
        if (!query.isNullOrEmpty()) {
            viewModel.filter(query)
        }
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // Typing alone does not filter; the list changes only on submit or when the search view is
        // closed.
        return false
    }

}
