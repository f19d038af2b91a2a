package com.welredor.android.common.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.welredor.android.alias.db.AliasDao;
import com.welredor.android.alias.db.AliasDaoImpl;
import com.welredor.android.errors.ErrorDao;
import com.welredor.android.errors.RoomErrorDao;
import com.welredor.android.metrics.db.MetricsDao;
import com.welredor.android.metrics.db.MetricsDaoImpl;
import com.welredor.android.storage.room.EventDao;
import com.welredor.android.storage.room.EventDaoImpl;
import com.welredor.android.thirdparty.db.ThirdPartyDataDao;
import com.welredor.android.thirdparty.db.ThirdPartyDataDaoImpl;

import java.util.HashMap;

/**
 * Room's glue for {@link WelredorDb} (what Room's annotation processor would generate): the schema of
 * the tables the DAOs query, and the DAO implementations.
 */
public final class WelredorDb_Impl extends WelredorDb {
    static final int VERSION = 3;
    private static final String[] TABLES = {"events", "aliases", "metrics", "metric_contexts", "errors", "tpd_usage"};
    private static final String[] SCHEMA = {
            "CREATE TABLE IF NOT EXISTS `events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `name` TEXT,"
                    + " `time` INTEGER NOT NULL, `sessionId` TEXT, `visitId` TEXT, `segments` TEXT, `properties` TEXT, `welredorId` TEXT)",
            "CREATE TABLE IF NOT EXISTS `aliases` (`tag` TEXT NOT NULL, `name` TEXT, `properties` TEXT, `welredorId` TEXT,"
                    + " `staleProperties` INTEGER NOT NULL, PRIMARY KEY(`tag`))",
            "CREATE TABLE IF NOT EXISTS `metrics` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL,"
                    + " `value` REAL NOT NULL, `time` INTEGER NOT NULL, `contextId` INTEGER NOT NULL, `dimensions` TEXT)",
            "CREATE TABLE IF NOT EXISTS `metric_contexts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + " `eventCount` INTEGER NOT NULL, `segmentCount` INTEGER NOT NULL, `referrer` TEXT)",
            "CREATE TABLE IF NOT EXISTS `errors` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER,"
                    + " `published` INTEGER NOT NULL, `userId` TEXT, `domain` TEXT, `url` TEXT, `referrer` TEXT, `errorMessage` TEXT,"
                    + " `stackTrace` TEXT, `additionalDetails` TEXT, `userAgent` TEXT)",
            WelredorDb.CREATE_TPD_USAGE
    };

    private volatile EventDao eventDao;
    private volatile AliasDao aliasDao;
    private volatile MetricsDao metricsDao;
    private volatile ErrorDao errorDao;
    private volatile ThirdPartyDataDao thirdPartyDataDao;

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(VERSION) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @NonNull
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "welredor-schema-" + VERSION, "welredor-schema-" + VERSION);
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(openHelper).build());
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public EventDao eventDao() {
        if (eventDao == null) {
            synchronized (this) {
                if (eventDao == null) {
                    eventDao = new EventDaoImpl(this);
                }
            }
        }
        return eventDao;
    }

    @Override
    public AliasDao aliasDao() {
        if (aliasDao == null) {
            synchronized (this) {
                if (aliasDao == null) {
                    aliasDao = new AliasDaoImpl(this);
                }
            }
        }
        return aliasDao;
    }

    @Override
    public MetricsDao metricsDao() {
        if (metricsDao == null) {
            synchronized (this) {
                if (metricsDao == null) {
                    metricsDao = new MetricsDaoImpl(this);
                }
            }
        }
        return metricsDao;
    }

    @Override
    public ErrorDao errorDao() {
        if (errorDao == null) {
            synchronized (this) {
                if (errorDao == null) {
                    errorDao = new RoomErrorDao(this);
                }
            }
        }
        return errorDao;
    }

    @Override
    public ThirdPartyDataDao thirdPartyDataUsageDao() {
        if (thirdPartyDataDao == null) {
            synchronized (this) {
                if (thirdPartyDataDao == null) {
                    thirdPartyDataDao = new ThirdPartyDataDaoImpl(this);
                }
            }
        }
        return thirdPartyDataDao;
    }
}
