/*
 * A filter screen for picking customers. It takes preselected customer and user ids from its
 * arguments and stores them in the view model in onCreate, before the view exists. The view
 * model's customer list is then shown through ChooseCustomerAdapter, preloaded with those ids.
 * Adapter taps come back through onCustomerSelected, which writes the ids to the view model and
 * shows the clear menu item only while something is selected. Leaving through the toolbar's
 * navigation button calls sendResults first. Progress and failures from the view model drive the
 * progress bar and a styled snackbar.
 */
package com.norvalia.crc.presentation.filters.customer

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.norvalia.crc.R
import com.norvalia.crc.entity.server.customers.Customer
import com.norvalia.crc.extensions.dip
import com.norvalia.crc.extensions.observe
import com.norvalia.crc.extensions.showProgress
import com.norvalia.crc.presentation.global.BaseFragment
import kotlinx.android.synthetic.main.fragment_choose_customer.*
import org.kodein.di.direct
import org.kodein.di.generic.instance

class ChooseCustomerFragment: BaseFragment(),
  ChooseCustomerAdapter.OnCustomerSelectedClickListener,
  Toolbar.OnMenuItemClickListener {

  override val layoutRes = R.layout.fragment_choose_customer

  companion object {
    private const val ARG_CUSTOMERS_IDS = "customersIds"
    private const val ARG_USER_COMPANY_IDS = "userCompanyIds"

    /**
     * The user ids are only passed on to the view model's setSelectedUsers; this screen never
     * reads them itself.
     */
    fun getArgs(selectedCustomersIds: List<Int>, selectedUsersIds: List<Int>): Bundle {
      return Bundle().apply {
        putIntArray(ARG_CUSTOMERS_IDS, selectedCustomersIds.toIntArray())
        putIntArray(ARG_USER_COMPANY_IDS, selectedUsersIds.toIntArray())
      }
    }
  }

  /**
   * Created on first access, which is the addObserver call in onCreate, using the factory supplied
   * by Kodein.
   */
  private val viewModel: ChooseCustomerViewModel by lazy {
    ViewModelProviders.of(this, direct.instance<ViewModelProvider.Factory>()).get(ChooseCustomerViewModel::class.java)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    lifecycle.addObserver(viewModel)

    // Missing arguments give empty arrays, so nothing is preselected.
    val selectedCustomersIds = arguments?.getIntArray(ARG_CUSTOMERS_IDS) ?: intArrayOf()
    val selectedUsersIds = arguments?.getIntArray(ARG_USER_COMPANY_IDS) ?: intArrayOf()

    viewModel.setSelectedCustomers(selectedCustomersIds.toList())
    viewModel.setSelectedUsers(selectedUsersIds.toList())
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    toolbar.setNavigationOnClickListener {
      // Runs before onBackPressed so the results are sent while the fragment is still attached.
      viewModel.sendResults()
      activity?.onBackPressed()
    }
    toolbar.inflateMenu(R.menu.menu_clear_filter)
    toolbar.setOnMenuItemClickListener(this)
    // Item 0 is taken to be the clear item from menu_clear_filter; it starts hidden when no
    // customer is preselected.
    toolbar.menu.getItem(0).isVisible = viewModel.selectedCustomersIds.isNotEmpty()


    recyclerView.layoutManager = LinearLayoutManager(context)
    recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

    observe()
  }

  private fun observe() {
    // Bound to viewLifecycleOwner so observers are dropped with the view and not doubled when it
    // is recreated.
    viewModel.onShowProgress.observe(viewLifecycleOwner) { progressBar.showProgress(it) }
    viewModel.onFailure.observe(viewLifecycleOwner) {
      Snackbar.make(recyclerView, it, Snackbar.LENGTH_SHORT)
        .setAction(null, null)
        .apply {
          // Puts an 8dp margin on every side, applies a custom background and adds a 6dp elevation
          // to the snackbar view.
          val margin = context.dip(8)
          val params = view.layoutParams as ViewGroup.MarginLayoutParams
          params.setMargins(margin, margin, margin, margin)
          view.layoutParams = params
          view.background = ContextCompat.getDrawable(context, R.drawable.bg_snackbar)
          view.elevation = context.dip(6).toFloat()
        }
        .show()
    }
    // Each new list builds a fresh adapter, so the selection is carried over from the view model
    // rather than from the old adapter.
    viewModel.customers.observe(viewLifecycleOwner) {
      val adapter = ChooseCustomerAdapter(it, this)
      adapter.setSelectedCustomers(viewModel.selectedCustomersIds)
      recyclerView.adapter = adapter
    }
  }

  override fun onCustomerSelected(selectedCustomers: List<Customer>) {
    toolbar.menu.getItem(0).isVisible = selectedCustomers.isNotEmpty()
    // Customers without an id are stored as 0, matching the adapter.
    viewModel.setSelectedCustomers(selectedCustomers.map { it.id ?: 0 })
  }

  override fun onMenuItemClick(item: MenuItem?): Boolean {
    when(item?.itemId) {
      R.id.action_clear_filter -> {
        // Before a list is shown there is no adapter; the preselected customers are cleared
        // directly.
        (recyclerView.adapter as? ChooseCustomerAdapter)?.clearSelected() ?: onCustomerSelected(emptyList())
        // Both clear paths already reach onCustomerSelected with an empty list, which hides item
        // 0.
        item.isVisible = false
        // Returning true marks the click as handled; other items return false.
        return true
      }
      else -> return false
    }
  }
}
