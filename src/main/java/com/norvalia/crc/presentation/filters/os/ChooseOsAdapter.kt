/*
 * Shows the operating system entries as a list with at most one marked row, keeping the marked id
 * in the adapter itself. A tap on a row's name reports the id to the listener, stores it and
 * rebinds every row. clearSelected reports null instead, while setSelectedSystems only restores a
 * mark without calling the listener.
 */
package com.norvalia.crc.presentation.filters.os

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvalia.crc.R
import com.norvalia.crc.entity.filter.OperationSystem
import com.norvalia.crc.extensions.getColor

class ChooseOsAdapter(
    private val list: List<OperationSystem>,
    private val listener: OnOsSelectedClickListener
) : RecyclerView.Adapter<ChooseOsAdapter.ViewHolder>() {

    /**
     * Null means no row is marked. It is compared against each bound item's id, so entries sharing
     * an id would all be marked.
     */
    private var selectedOsId: Int? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.os_list_item,
            parent,
            false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindOs(list[position])
    }

    override fun getItemCount() = list.size


    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {

        fun bindOs(system: OperationSystem) {

            itemView.findViewById<TextView>(R.id.statusName).text = system.name

            val osId = system.id

            // Unmarked rows get the theme's ripple background and lose any end drawable. Both
            // branches set the background and drawable every time because holders are reused
            // across positions.
            if (selectedOsId == null || selectedOsId != osId) {
                val outValue = TypedValue()
                itemView.context.theme.resolveAttribute(android.R.attr.selectableItemBackground,
                    outValue,
                    true)
                itemView.setBackgroundResource(outValue.resourceId)
                itemView.findViewById<TextView>(R.id.statusName).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                itemView.setBackgroundColor(itemView.getColor(R.color.background_selected))
                itemView.findViewById<TextView>(R.id.statusName).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_checkmark_24dp, 0)
            }

            // The listener hears the new id before the field changes, and the full rebind clears
            // the old row's checkmark. Tapping the already marked row keeps it marked.
            itemView.findViewById<TextView>(R.id.statusName).setOnClickListener {
                listener.onOsSelected(osId)
                selectedOsId = osId
                notifyDataSetChanged()
            }
        }
    }

    fun clearSelected() {
        listener.onOsSelected(null)
        selectedOsId = null
        notifyDataSetChanged()
    }

    fun setSelectedSystems(selectedSystem: OperationSystem?) {
        selectedOsId = selectedSystem?.id
        notifyDataSetChanged()
    }

    interface OnOsSelectedClickListener {
        fun onOsSelected(selectedSystem: Int?)
    }
}
