package com.welredor.android.errors;

import android.database.Cursor;

import androidx.room.d;
import androidx.room.k_2;
import androidx.room.n_2;
import androidx.room.o_2;
import androidx.room.r;
import androidx.room.u.b;
import androidx.room.u.c;

import com.welredor.android.common.room.converters.DateConverter;
import com.welredor.android.error.ErrorEntity;

import g.r.a.f_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import l.a.g_2;

public final class RoomErrorDao implements ErrorDao {
    private final k_2 __db;

    private final d<ErrorEntity> __insertionAdapterOfErrorEntity;

    private final r __preparedStmtOfClearAll;

    private final r __preparedStmtOfDeleteBefore;

    private final r __preparedStmtOfMarkPublished;

    public RoomErrorDao(k_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfErrorEntity = new d<ErrorEntity>(__db) {
            @Override
            public String c() {
                return "INSERT OR ABORT INTO `errors` (`id`,`time`,`published`,`userId`,`domain`,`url`,`referrer`,`errorMessage`,`stackTrace`,`additionalDetails`,`userAgent`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void a(f_2 stmt, ErrorEntity value) {
                stmt.a(1, value.getId());
                final long _tmp = DateConverter.toTimestamp(value.getTime());
                stmt.a(2, _tmp);
                final int _tmp_1 = value.getPublished() ? 1 : 0;
                stmt.a(3, _tmp_1);
                if (value.getUserId() == null) {
                    stmt.b(4);
                } else {
                    stmt.a(4, value.getUserId());
                }
                if (value.getDomain() == null) {
                    stmt.b(5);
                } else {
                    stmt.a(5, value.getDomain());
                }
                if (value.getUrl() == null) {
                    stmt.b(6);
                } else {
                    stmt.a(6, value.getUrl());
                }
                if (value.getReferrer() == null) {
                    stmt.b(7);
                } else {
                    stmt.a(7, value.getReferrer());
                }
                if (value.getErrorMessage() == null) {
                    stmt.b(8);
                } else {
                    stmt.a(8, value.getErrorMessage());
                }
                if (value.getStackTrace() == null) {
                    stmt.b(9);
                } else {
                    stmt.a(9, value.getStackTrace());
                }
                if (value.getAdditionalDetails() == null) {
                    stmt.b(10);
                } else {
                    stmt.a(10, value.getAdditionalDetails());
                }
                if (value.getUserAgent() == null) {
                    stmt.b(11);
                } else {
                    stmt.a(11, value.getUserAgent());
                }
            }
        };
        this.__preparedStmtOfClearAll = new r(__db) {
            @Override
            public String c() {
                final String _query = "\n        DELETE FROM errors\n    ";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteBefore = new r(__db) {
            @Override
            public String c() {
                final String _query = "\n        DELETE FROM errors\n        WHERE id IN ( SELECT id\n                      FROM errors\n                      WHERE time < ?)\n    ";
                return _query;
            }
        };
        this.__preparedStmtOfMarkPublished = new r(__db) {
            @Override
            public String c() {
                final String _query = "\n        UPDATE errors SET published = 1\n        WHERE id = ?\n        ";
                return _query;
            }
        };
    }

    @Override
    public void clearAll() {
        __db.b();
        final f_2 _stmt = __preparedStmtOfClearAll.a();
        __db.c();
        try {
            _stmt.q();
            __db.m();
        } finally {
            __db.e();
            __preparedStmtOfClearAll.a(_stmt);
        }
    }

    @Override
    public long insert(ErrorEntity errorEntity) {
        __db.b();
        __db.c();
        try {
            long _result = __insertionAdapterOfErrorEntity.b(errorEntity);
            __db.m();
            return _result;
        } finally {
            __db.e();
        }
    }

    @Override
    public void markPublished(long id) {
        __db.b();
        final f_2 _stmt = __preparedStmtOfMarkPublished.a();
        _stmt.a(1, id);
        __db.c();
        try {
            _stmt.q();
            __db.m();
        } finally {
            __db.e();
            __preparedStmtOfMarkPublished.a(_stmt);
        }
    }

    @Override
    public void deleteBefore(Date dateTime) {
        __db.b();
        final f_2 _stmt = __preparedStmtOfDeleteBefore.a();
        int _argIndex = 1;
        final long _tmp = DateConverter.toTimestamp(dateTime);
        _stmt.a(_argIndex, _tmp);
        __db.c();
        try {
            _stmt.q();
            __db.m();
        } finally {
            __db.e();
            __preparedStmtOfDeleteBefore.a(_stmt);
        }
    }

    @Override
    public g_2<Integer> countSince(Date date) {
        final String _sql = "\n        SELECT count(*) FROM errors\n        WHERE time >= ?\n        ";
        final n_2 _statement = n_2.b(_sql, 1);
        int _argIndex = 1;
        final long _tmp = DateConverter.toTimestamp(date);
        _statement.a(_argIndex, _tmp);
        return o_2.a(__db, false, new String[] {
          "errors"
        }, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = c.a(__db, _statement, false, null);
                try {
                    final Integer _result;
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

            @Override
            protected void finalize() {
                _statement.b();
            }
        });
    }

    @Override
    public g_2<List<ErrorEntity>> getUnpublished() {
        final String _sql = "\n        SELECT * FROM errors\n        WHERE published = 0\n        ";
        final n_2 _statement = n_2.b(_sql, 0);
        return o_2.a(__db, true, new String[] {
          "errors"
        }, new Callable<List<ErrorEntity>>() {
            @Override
            public List<ErrorEntity> call() throws Exception {
                __db.c();
                try {
                    final Cursor _cursor = c.a(__db, _statement, false, null);
                    try {
                        final int _cursorIndexOfId = b.a(_cursor, "id");
                        final int _cursorIndexOfTime = b.a(_cursor, "time");
                        final int _cursorIndexOfPublished = b.a(_cursor, "published");
                        final int _cursorIndexOfUserId = b.a(_cursor, "userId");
                        final int _cursorIndexOfDomain = b.a(_cursor, "domain");
                        final int _cursorIndexOfUrl = b.a(_cursor, "url");
                        final int _cursorIndexOfReferrer = b.a(_cursor, "referrer");
                        final int _cursorIndexOfErrorMessage = b.a(_cursor, "errorMessage");
                        final int _cursorIndexOfStackTrace = b.a(_cursor, "stackTrace");
                        final int _cursorIndexOfAdditionalDetails = b.a(_cursor, "additionalDetails");
                        final int _cursorIndexOfUserAgent = b.a(_cursor, "userAgent");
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
                            _tmpPublished = _tmp_1 != 0;
                            final String _tmpUserId;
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
                            _item = new ErrorEntity(_tmpId,_tmpTime,_tmpPublished,_tmpUserId,_tmpDomain,_tmpUrl,_tmpReferrer,_tmpErrorMessage,_tmpStackTrace,_tmpAdditionalDetails,_tmpUserAgent);
                            _result.add(_item);
                        }
                        __db.m();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.e();
                }
            }

            @Override
            protected void finalize() {
                _statement.b();
            }
        });
    }
}
