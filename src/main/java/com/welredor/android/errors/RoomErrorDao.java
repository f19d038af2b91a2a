/*
 * Room-style ErrorDao backed by the errors table. Each write (insert, clearAll, markPublished,
 * deleteBefore) runs synchronously in its own transaction and refuses to run inside a suspending
 * transaction. The statements for the three fixed writes are built once per DAO and shared through
 * acquire and release. Both reads return RxRoom Flowables that re-run their query whenever the
 * errors table changes. Dates are stored as epoch milliseconds via DateConverter, and the
 * published flag as 0 or 1.
 */
package com.welredor.android.errors;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.welredor.android.common.room.converters.DateConverter;
import com.welredor.android.error.ErrorEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;

public final class RoomErrorDao implements ErrorDao {
    /**
     * Owns the connection and the transactions used by every statement here.
     */
    private final RoomDatabase __db;

    /**
     * Builds the INSERT and binds one ErrorEntity into it, and is reused for each insert.
     */
    private final EntityInsertionAdapter<ErrorEntity> __insertionAdapterOfErrorEntity;

    /**
     * SharedSQLiteStatement reuses one compiled statement, so each use must acquire it and release
     * it in a finally block. The same holds for the two fields below.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearAll;

    private final SharedSQLiteStatement __preparedStmtOfDeleteBefore;

    private final SharedSQLiteStatement __preparedStmtOfMarkPublished;

    public RoomErrorDao(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfErrorEntity = new EntityInsertionAdapter<ErrorEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) binds an id of 0 as NULL rather than 0, and any other id is written
                // as given. With OR ABORT, a constraint violation such as a repeated id aborts the
                // statement and throws.
                return "INSERT OR ABORT INTO `errors` (`id`,`time`,`published`,`userId`,`domain`,`url`,`referrer`,`errorMessage`,`stackTrace`,`additionalDetails`,`userAgent`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ErrorEntity value) {
                // Bind indices 1 to 11 follow the column list in createQuery, so changing one
                // requires changing the other.
                stmt.bindLong(1, value.getId());
                // A null time throws here, because toTimestamp calls getTime on it.
                final long _tmp = DateConverter.toTimestamp(value.getTime());
                stmt.bindLong(2, _tmp);
                // SQLite has no boolean type, so published is stored as 1 or 0, and getUnpublished
                // reads any non-zero value back as true.
                final int _tmp_1 = value.getPublished() ? 1 : 0;
                stmt.bindLong(3, _tmp_1);
                // Each nullable text column is bound with bindNull when absent instead of passing
                // null to bindString.
                if (value.getUserId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUserId());
                }
                if (value.getDomain() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDomain());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getUrl());
                }
                if (value.getReferrer() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getReferrer());
                }
                if (value.getErrorMessage() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getErrorMessage());
                }
                if (value.getStackTrace() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getStackTrace());
                }
                if (value.getAdditionalDetails() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getAdditionalDetails());
                }
                if (value.getUserAgent() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getUserAgent());
                }
            }
        };
        this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "\n        DELETE FROM errors\n    ";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteBefore = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes rows whose time is strictly earlier than the bound milliseconds. For
                // example, a cutoff of 1000 removes a row at 999 and keeps one at 1000.
                final String _query = "\n        DELETE FROM errors\n        WHERE id IN ( SELECT id\n                      FROM errors\n                      WHERE time < ?)\n    ";
                return _query;
            }
        };
        this.__preparedStmtOfMarkPublished = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Sets the flag only on the row with the given id; an unknown id changes nothing
                // and raises no error.
                final String _query = "\n        UPDATE errors SET published = 1\n        WHERE id = ?\n        ";
                return _query;
            }
        };
    }

    @Override
    public void clearAll() {
        // Throws if a suspending transaction is in progress, so this blocking write never runs
        // inside one.
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
        // The finally block ends the transaction before the statement is released for reuse.
        // setTransactionSuccessful is reached only when the delete does not throw, so a failure
        // rolls back.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClearAll.release(_stmt);
        }
    }

    @Override
    public long insert(ErrorEntity errorEntity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the row id of the inserted row, and the transaction commits only if no
            // exception escapes.
            long _result = __insertionAdapterOfErrorEntity.insertAndReturnId(errorEntity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void markPublished(long id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkPublished.acquire();
        // The id is bound before the transaction begins, and the shared statement keeps this
        // binding until it is released.
        _stmt.bindLong(1, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfMarkPublished.release(_stmt);
        }
    }

    @Override
    public void deleteBefore(Date dateTime) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBefore.acquire();
        int _argIndex = 1;
        // The cutoff uses the same DateConverter as insert, so both sides compare epoch
        // milliseconds.
        final long _tmp = DateConverter.toTimestamp(dateTime);
        _stmt.bindLong(_argIndex, _tmp);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteBefore.release(_stmt);
        }
    }

    @Override
    public Flowable<Integer> countSince(Date date) {
        // The count is inclusive: rows exactly at the given time are counted, the same rows that
        // deleteBefore keeps.
        final String _sql = "\n        SELECT count(*) FROM errors\n        WHERE time >= ?\n        ";
        // The pooled query has one bind argument. It is returned to the pool by the finalize
        // override below, not after each run, because the Flowable may re-run it many times.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final long _tmp = DateConverter.toTimestamp(date);
        _statement.bindLong(_argIndex, _tmp);
        // false means the query is not wrapped in a transaction. The Flowable watches the errors
        // table and emits a fresh count after each change to it.
        return RxRoom.createFlowable(__db, false, new String[] {
          "errors"
        }, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Integer _result;
                    // count(*) yields exactly one row, so the result is the count, and 0 on an
                    // empty table.
                    if (_cursor.moveToFirst()) {
                        if (_cursor.isNull(0)) {
                            _result = null;
                        } else {
                            _result = _cursor.getInt(0);
                        }
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled query is released only when this Callable is garbage collected, after the
            // Flowable stops referencing it.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Flowable<List<ErrorEntity>> getUnpublished() {
        // There are no bind arguments and no ORDER BY, so rows arrive in whatever order SQLite
        // returns them.
        final String _sql = "\n        SELECT * FROM errors\n        WHERE published = 0\n        ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // true wraps each evaluation in a transaction, which call() begins below.
        return RxRoom.createFlowable(__db, true, new String[] {
          "errors"
        }, new Callable<List<ErrorEntity>>() {
            @Override
            public List<ErrorEntity> call() throws Exception {
                // The cursor is read inside the transaction, and the transaction is marked
                // successful only after every row has been converted.
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                    try {
                        // Indices are resolved by name once per run, so the column order of SELECT
                        // * does not matter, and a missing column throws IllegalArgumentException.
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                        final int _cursorIndexOfPublished = CursorUtil.getColumnIndexOrThrow(_cursor, "published");
                        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                        final int _cursorIndexOfDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "domain");
                        final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                        final int _cursorIndexOfReferrer = CursorUtil.getColumnIndexOrThrow(_cursor, "referrer");
                        final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMessage");
                        final int _cursorIndexOfStackTrace = CursorUtil.getColumnIndexOrThrow(_cursor, "stackTrace");
                        final int _cursorIndexOfAdditionalDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalDetails");
                        final int _cursorIndexOfUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "userAgent");
                        // The list is pre-sized to the row count, so when no rows match the result
                        // is an empty list, not null.
                        final List<ErrorEntity> _result = new ArrayList<ErrorEntity>(_cursor.getCount());
                        while(_cursor.moveToNext()) {
                            final ErrorEntity _item;
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            final Date _tmpTime;
                            final long _tmp;
                            _tmp = _cursor.getLong(_cursorIndexOfTime);
                            _tmpTime = DateConverter.fromTimestamp(_tmp);
                            final boolean _tmpPublished;
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfPublished);
                            // Any non-zero value counts as published, matching the 1 written by
                            // bind and markPublished.
                            _tmpPublished = _tmp_1 != 0;
                            final String _tmpUserId;
                            // getString gives null for NULL columns, so nullable fields read back
                            // as null.
                            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                            final String _tmpDomain;
                            _tmpDomain = _cursor.getString(_cursorIndexOfDomain);
                            final String _tmpUrl;
                            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                            final String _tmpReferrer;
                            _tmpReferrer = _cursor.getString(_cursorIndexOfReferrer);
                            final String _tmpErrorMessage;
                            _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
                            final String _tmpStackTrace;
                            _tmpStackTrace = _cursor.getString(_cursorIndexOfStackTrace);
                            final String _tmpAdditionalDetails;
                            _tmpAdditionalDetails = _cursor.getString(_cursorIndexOfAdditionalDetails);
                            final String _tmpUserAgent;
                            _tmpUserAgent = _cursor.getString(_cursorIndexOfUserAgent);
                            // The constructor arguments follow the same column order as the insert
                            // statement.
                            _item = new ErrorEntity(_tmpId,_tmpTime,_tmpPublished,_tmpUserId,_tmpDomain,_tmpUrl,_tmpReferrer,_tmpErrorMessage,_tmpStackTrace,_tmpAdditionalDetails,_tmpUserAgent);
                            _result.add(_item);
                        }
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            // This is the same deferred release as in countSince, for the query with no arguments.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
