package com.welredor.android.storage

import com.welredor.android.common.RepositoryAdapter
import java.util.Date

/** When each user's query states were last synced ([syncDate] keeps the last user with its date). */
internal class QueryStateAdapter(private val syncDate: RepositoryAdapter<Pair<String, Date>>) : DateStore {
    override fun setDate(type: String, date: Date) = syncDate.store(KEY_SYNC_DATE, type to date)

    override fun getDate(type: String): Date? = syncDate.get(KEY_SYNC_DATE)?.takeIf { it.first == type }?.second

    companion object {
        private const val KEY_SYNC_DATE = "querySyncDate"
    }
}
