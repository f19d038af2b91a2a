package com.welredor.android.common.room

import androidx.room.RoomDatabase
import com.welredor.android.alias.db.AliasDao
import com.welredor.android.errors.ErrorDao
import com.welredor.android.metrics.db.MetricsDao
import com.welredor.android.storage.room.EventDao

/** The SDK's Room database (`<sdkId>.db`); [WelredorDb_Impl] holds its schema. */
abstract class WelredorDb : RoomDatabase() {
    abstract fun eventDao(): EventDao
    abstract fun aliasDao(): AliasDao
    abstract fun metricsDao(): MetricsDao
    abstract fun errorDao(): ErrorDao
}
