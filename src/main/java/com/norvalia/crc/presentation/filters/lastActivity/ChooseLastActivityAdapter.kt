/*
 * Shows every given LastActivity as a row, marks at most one as selected and reports each change
 * of that selection to the listener. The selection lives only in selectedLastActivity. Row clicks
 * and clearSelected change it, call the listener and then rebind every row. The rebind removes the
 * checkmark from the old row and adds it to the new one.
 */
package com.norvalia.crc.presentation.filters.lastActivity

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norvalia.crc.R
import com.norvalia.crc.entity.filter.LastActivity
import com.norvalia.crc.extensions.getColor

import kotlinx.android.synthetic.main.last_activity_list_item.view.*

class ChooseLastActivityAdapter(private val activityList: List<LastActivity>,
                                private val listener: OnLastActivityClickListener) :
    RecyclerView.Adapter<ChooseLastActivityAdapter.ViewHolder>() {

    interface OnLastActivityClickListener {
        fun onLastActivityClick(lastActivity: LastActivity?)
    }

    // Compared by identity in the view holder; null means no row is selected.
    private var selectedLastActivity: LastActivity? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater.inflate(R.layout.last_activity_list_item, parent, false))
    }

    override fun onBindViewHolder(holder: ChooseLastActivityAdapter.ViewHolder, position: Int) {
        holder.bindLastActivity(activityList[position])
    }

    override fun getItemCount() = activityList.size

    // Does not refresh rows, so it must be called before rows are bound or be followed by a
    // refresh.
    fun setSelectedActivity(selectedLastActivity: LastActivity?) {
        this.selectedLastActivity = selectedLastActivity
    }

    // Also tells the listener that the selection is now null, so the host can update its own copy.
    fun clearSelected() {
        selectedLastActivity = null
        listener.onLastActivityClick(null)
        notifyDataSetChanged()
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindLastActivity(lastActivity: LastActivity) {
            itemView.name.setText(lastActivity.nameRes)
            if (lastActivity === selectedLastActivity) {
                itemView.setBackgroundColor(itemView.getColor(R.color.background_selected))
                itemView.name.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_checkmark_24dp,
                    0
                )
            } else {
                // Rows are recycled, so an unselected row must restore the theme's selectable
                // background and drop any checkmark left by an earlier binding.
                val typedValue = TypedValue()
                val theme = itemView.context.theme
                theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
                itemView.setBackgroundResource(typedValue.resourceId)
                itemView.name.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }

            // Clicking the selected item again deselects it
            itemView.name.setOnClickListener {
                // Toggles the selection: with A selected, tapping A gives null and tapping B gives
                // B; the listener receives that result.
                if (lastActivity === selectedLastActivity)
                    selectedLastActivity = null
                else selectedLastActivity = lastActivity
                listener.onLastActivityClick(selectedLastActivity)
                notifyDataSetChanged()
            }
        }
    }
}
