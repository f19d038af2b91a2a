package com.welredor.android.common.room

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.welredor.android.alias.db.AliasDao
import com.welredor.android.errors.ErrorDao
import com.welredor.android.metrics.db.MetricsDao
import com.welredor.android.storage.room.EventDao
import com.welredor.android.thirdparty.db.ThirdPartyDataDao

/** The SDK's Room database (`<sdkId>.db`); [WelredorDb_Impl] holds its schema. */
abstract class WelredorDb : RoomDatabase() {
    abstract fun eventDao(): EventDao
    abstract fun aliasDao(): AliasDao
    abstract fun metricsDao(): MetricsDao
    abstract fun errorDao(): ErrorDao
    abstract fun thirdPartyDataUsageDao(): ThirdPartyDataDao

    companion object {
        const val CREATE_TPD_USAGE = "CREATE TABLE IF NOT EXISTS `tpd_usage` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            " `name` TEXT NOT NULL, `time` INTEGER NOT NULL, `data` TEXT NOT NULL)"

        /** Version 3 adds the third-party data usage table. */
        fun migration(): Migration = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) = db.execSQL(CREATE_TPD_USAGE)
        }
    }
}
