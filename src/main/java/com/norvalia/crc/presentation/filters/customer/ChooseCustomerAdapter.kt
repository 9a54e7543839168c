/*
 * Shows customers in a RecyclerView and lets the user toggle several of them as selected. The
 * selection is kept as a list of customer ids inside the adapter. Each bind reads that list to
 * give a row either a highlighted background with a checkmark or the theme's touch background.
 * Each tap flips the id, reports the selected customers to the listener and redraws every row.
 * clearSelected and setSelectedCustomers replace the selection from outside.
 */
package com.norvalia.crc.presentation.filters.customer

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.crc.R
import com.norvalia.crc.entity.server.customers.Customer
import com.norvalia.crc.extensions.getColor
import kotlinx.android.synthetic.main.customer_list_item.view.*

class ChooseCustomerAdapter(private val customers: List<Customer>, private val listener: OnCustomerSelectedClickListener)
  : RecyclerView.Adapter<ChooseCustomerAdapter.ViewHolder>() {

  // A null customer id is stored and compared as 0, so all customers without an id share one
  // selection state.
  private val selectedCustomers = arrayListOf<Int>()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.customer_list_item, parent, false))
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    holder.bindCustomer(customers[position])
  }

  override fun getItemCount() = customers.size

  inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
    fun bindCustomer(customer: Customer) = with(itemView) {
      customerName.text = customer.name

      when ((customer.id ?: 0) in selectedCustomers) {
        true -> {
          setBackgroundColor(getColor(R.color.background_selected))
          customerName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_checkmark_24dp, 0)
        }
        false -> {
          val outValue = TypedValue()
          // Resolves the theme's selectableItemBackground attribute to a drawable resource id, so
          // unselected rows keep the standard touch feedback instead of a flat color.
          context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
          setBackgroundResource(outValue.resourceId)
          customerName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)

        }
      }

      customerName.setOnClickListener {
        // if already was selected - remove
        if ((customer.id ?: 0) in selectedCustomers) selectedCustomers.remove(customer.id ?: 0)
        else {
          selectedCustomers.add(customer.id ?: 0)
        }

        // Filtering customers against the ids keeps list order rather than tap order, so selecting
        // the third and then the first customer reports them as first, third.
        listener.onCustomerSelected(customers.filter { (it.id ?: 0) in selectedCustomers })
        // Redraws all rows because a tap changes only the selection list, not the data.
        notifyDataSetChanged()
      }

    }
  }

  interface OnCustomerSelectedClickListener {
    fun onCustomerSelected(selectedCustomers: List<Customer>)
  }

  // Tells the listener about the empty selection, unlike setSelectedCustomers.
  fun clearSelected() {
    this.selectedCustomers.clear()
    listener.onCustomerSelected(emptyList())
    notifyDataSetChanged()
  }

  // Replaces the selection without calling the listener, so it can preload ids the listener
  // already holds.
  fun setSelectedCustomers(selectedCustomersIds: List<Int>) {
    this.selectedCustomers.let {
      it.clear()
      it.addAll(selectedCustomersIds)
    }
    notifyDataSetChanged()
  }
}
