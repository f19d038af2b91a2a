package com.welredor.android.thirdparty.db

import com.welredor.android.thirdparty.db.model.Usage
import io.reactivex.Flowable

/** The `tpd_usage` table. */
interface ThirdPartyDataDao {
    fun insertUsage(usage: Usage): Long
    fun getUsages(): Flowable<List<Usage>>
    fun deleteUsage(usage: Usage)
    fun deleteAll()
}
