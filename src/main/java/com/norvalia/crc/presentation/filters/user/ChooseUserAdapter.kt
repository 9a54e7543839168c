/*
 * Shows users in a multi-select RecyclerView, each row giving the username followed by its device
 * count in the secondary text color. The adapter owns the set of selected user ids. A tap toggles
 * the tapped user's id, reports a copy of all selected ids to the listener and redraws every row.
 * setSelectedUser replaces the selection from outside, and clearSelected empties it and reports an
 * empty list.
 */
package com.norvalia.crc.presentation.filters.user

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.crc.R
import com.norvalia.crc.entity.server.user.User
import com.norvalia.crc.extensions.getColor
import kotlinx.android.synthetic.main.customer_list_item.view.*

class ChooseUserAdapter(
    private val users: List<User>,
    private val listener: OnUserSelectedClickListener
) : RecyclerView.Adapter<ChooseUserAdapter.ViewHolder>() {

    // Holds user ids, not positions, so the selection does not depend on where a user appears in
    // the list; a user with a null id is stored and matched as 0.
    private val selectedUsers = arrayListOf<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.customer_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindUser(users[position])
    }

    override fun getItemCount(): Int {
        return users.size
    }

    fun clearSelected() {
        selectedUsers.clear()
        listener.onUserSelected(emptyList())
        notifyDataSetChanged()
    }

    // Copies the given ids in, so later changes to the caller's list do not alter the selection.
    fun setSelectedUser(selectedUserIds: List<Int>) {
        selectedUsers.clear()
        selectedUsers.addAll(selectedUserIds)
        notifyDataSetChanged()
    }

    inner class ViewHolder(
        private val view: View) : RecyclerView.ViewHolder(view) {
        fun bindUser(user: User) {
            view.customerName.text = user.username
            // For a device count of 3 the suffix is " (3)"; the span colors the whole suffix,
            // including the leading space and parentheses.
            val deviceCountSpannable = SpannableString(" (${user.deviceCount})")
            deviceCountSpannable.setSpan(ForegroundColorSpan(view.getColor(R.color.secondaryText)), 0, deviceCountSpannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Appending is safe on rebinds because the text was replaced with the bare username
            // just above.
            view.customerName.append(deviceCountSpannable)

            if (selectedUsers.contains(user.id ?: 0)) {
                view.setBackgroundColor(view.getColor(R.color.background_selected))
                view.customerName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_checkmark_24dp, 0)
            } else {
                val outValue = TypedValue()
                view.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
                view.setBackgroundResource(outValue.resourceId)
                view.customerName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }

            view.customerName.setOnClickListener {
                if (selectedUsers.contains(user.id ?: 0)) {
                    // On a MutableList<Int>, Kotlin's remove takes an element, so this drops the
                    // id itself, not the entry at that index.
                    selectedUsers.remove(user.id ?: 0)
                } else {
                    selectedUsers.add(user.id ?: 0)
                }
                // All selected ids are reported, also those of users the search hides now.
                listener.onUserSelected(selectedUsers.toList())
                // The whole list is redrawn because the adapter tracks no position for the tapped
                // row.
                notifyDataSetChanged()
            }
        }
    }

    interface OnUserSelectedClickListener {
        fun onUserSelected(selectedUserIds: List<Int>)
    }

}
