/*
 * Shows each past search query as a row in a RecyclerView and passes a tapped query back through
 * OnSearchClickListener. The row count follows the given list's size, so changes to that list show
 * only after the adapter is notified.
 */
package com.norvalia.crc.presentation.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.crc.R
import com.norvalia.crc.entity.persistance.SearchItem

class SearchHistoryAdapter(
    private val history: List<SearchItem>,
    private val listener: OnSearchClickListener
) :
    RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder>() {

    interface OnSearchClickListener {
        fun onSearchClick(query: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.search_history_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindQuery(history[position], listener)
    }

    override fun getItemCount(): Int = history.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindQuery(searchItem: SearchItem, listener: OnSearchClickListener) {
            itemView.findViewById<TextView>(R.id.query).text = searchItem.query
            // Only the query TextView takes clicks, not the whole row, and the listener receives
            // the query string rather than the SearchItem.
            itemView.findViewById<TextView>(R.id.query).setOnClickListener {
                listener.onSearchClick(searchItem.query)
            }
        }
    }
}
