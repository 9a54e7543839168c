/*
 * Shows a single-choice list of statuses in a RecyclerView, marking the row whose id equals the
 * stored selection with a highlight color and a trailing checkmark. A row click does not change
 * the selection here: it reports the status id to the listener, and the fragment in this package
 * answers by calling setSelectedStatus, which stores the id and redraws every row.
 */
package com.norvalia.crc.presentation.filters.status

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.crc.R
import com.norvalia.crc.entity.filter.Status
import com.norvalia.crc.extensions.getColor
import kotlinx.android.synthetic.main.os_list_item.view.*

class ChooseStatusAdapter(
    private val list: List<Status>,
    private val listener: OnStatusSelectedClickListener
) : RecyclerView.Adapter<ChooseStatusAdapter.ViewHolder>() {

    // Holds a status id, not a list position, so -1 highlights nothing as long as no status
    // carries that id.
    private var selectedStatus = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.os_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindStatus(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    // Does not reset selectedStatus itself; the value changes only when the listener sends -1 back
    // through setSelectedStatus.
    fun clearSelected() {
        listener.onStatusSelected(-1)
        notifyDataSetChanged()
    }

    // Redraws all rows because both the previously highlighted row and the new one must change.
    fun setSelectedStatus(selectedStatus: Int) {
        this.selectedStatus = selectedStatus
        notifyDataSetChanged()
    }

    inner class ViewHolder(
            private val view: View) : RecyclerView.ViewHolder(view) {
        fun bindStatus(status: Status) {
            view.statusName.text = status.name
            if (selectedStatus == status.id) {
                view.setBackgroundColor(view.getColor(R.color.background_selected))
                view.statusName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_checkmark_24dp, 0)
            } else {
                // Resolves the theme's selectable background so unselected rows keep their touch
                // feedback; this branch is needed because a recycled holder may still show the
                // highlight and checkmark from an earlier bind.
                val outValue = TypedValue()
                view.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
                view.setBackgroundResource(outValue.resourceId)
                view.statusName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }

            // The handler captures this row's status, so it is replaced on every bind of a
            // recycled holder.
            view.statusName.setOnClickListener {
                listener.onStatusSelected(status.id)
                notifyDataSetChanged()
            }
        }
    }

    interface OnStatusSelectedClickListener {
        fun onStatusSelected(selectedStatus: Int)
    }

}
