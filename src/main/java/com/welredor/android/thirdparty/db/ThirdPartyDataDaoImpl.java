package com.welredor.android.thirdparty.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welredor.android.common.room.converters.DateConverter;
import com.welredor.android.common.room.converters.MapConverter;
import com.welredor.android.thirdparty.db.model.Usage;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;

/** Room's glue for {@link ThirdPartyDataDao} over the `tpd_usage` table. */
public final class ThirdPartyDataDaoImpl implements ThirdPartyDataDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<Usage> __insertionAdapterOfUsage;
    private final SharedSQLiteStatement __preparedStmtOfDeleteUsage;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public ThirdPartyDataDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUsage = new EntityInsertionAdapter<Usage>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `tpd_usage` (`id`,`name`,`time`,`data`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Usage value) {
                stmt.bindLong(1, value.getId());
                stmt.bindString(2, value.getName());
                stmt.bindLong(3, DateConverter.toTimestamp(value.getDate()));
                stmt.bindString(4, MapConverter.toJson(value.getData()));
            }
        };
        this.__preparedStmtOfDeleteUsage = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM tpd_usage WHERE id = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM tpd_usage";
            }
        };
    }

    @Override
    public long insertUsage(Usage usage) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfUsage.insertAndReturnId(usage);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Flowable<List<Usage>> getUsages() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tpd_usage ORDER BY time ASC", 0);
        return RxRoom.createFlowable(__db, false, new String[] {"tpd_usage"}, () -> {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _name = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                final int _time = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                final int _data = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
                final List<Usage> _result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    _result.add(new Usage(_cursor.getLong(_id), _cursor.getString(_name),
                            DateConverter.fromTimestamp(_cursor.getLong(_time)), MapConverter.fromJson(_cursor.getString(_data))));
                }
                return _result;
            } finally {
                _cursor.close();
            }
        });
    }

    @Override
    public void deleteUsage(Usage usage) {
        execute(__preparedStmtOfDeleteUsage, usage.getId());
    }

    @Override
    public void deleteAll() {
        execute(__preparedStmtOfDeleteAll, null);
    }

    private void execute(SharedSQLiteStatement statement, Long id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = statement.acquire();
        if (id != null) {
            _stmt.bindLong(1, id);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            statement.release(_stmt);
        }
    }
}
