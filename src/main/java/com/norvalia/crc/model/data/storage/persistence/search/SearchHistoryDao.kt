/*
 * Keeps the search history with one row per query text, newest date first; insertSearchItem is the
 * blocking entry point that either refreshes the date on an existing query or adds a new row.
 */
package com.norvalia.crc.model.data.storage.persistence.search

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.norvalia.crc.entity.persistance.SearchItem
import kotlinx.coroutines.runBlocking

@Dao
abstract class SearchHistoryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insert(searchItem: SearchItem)

    @Update
    abstract suspend fun update(searchItem: SearchItem)

    @Query("SELECT * FROM SEARCH_ITEM ORDER BY date DESC")
    abstract suspend fun getSearchHistory(): List<SearchItem>

    @Query("SELECT * FROM SEARCH_ITEM WHERE query = :query")
    abstract suspend fun getSearchItemByQuery(query: String) : SearchItem?

    fun insertSearchItem(query: String) {
        // runBlocking holds the calling thread until the lookup and the write both finish, so
        // calling this from the main thread stalls the UI for that time.
        runBlocking {
            getSearchItemByQuery(query)?.let {
                update(it.copy(date = System.currentTimeMillis()))
            } ?: run {
                insert(SearchItem(query = query, date = System.currentTimeMillis()))
            }
        }
    }
}
