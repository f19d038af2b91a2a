package com.welredor.android.storage.room;

import android.database.Cursor;

import androidx.room.c;
import androidx.room.d;
import androidx.room.k_2;
import androidx.room.n_2;
import androidx.room.o_2;
import androidx.room.r;

import com.welredor.android.common.room.converters.DateConverter;
import com.welredor.android.common.room.converters.IntegerListConverter;
import com.welredor.android.common.room.converters.MapConverter;
import com.welredor.android.storage.room.entity.CachedEvent;

import g.r.a.f_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import l.a.g_2;
import l.a.y;

public final class EventDaoImpl extends EventDao {
    private final k_2 database;

    private final d<CachedEvent> insertAdapter;

    private final c<CachedEvent> updateAdapter;

    private final r deleteUserStatement;

    private final r updateWelredorIdStatement;

    private final r deleteOldestStatement;

    public EventDaoImpl(k_2 database) {
        this.database = database;
        this.insertAdapter = new d<CachedEvent>(database) {
                    @Override
                    public String c() {
                        return "INSERT OR ABORT INTO `events` (`id`,`userId`,`name`,`time`,`sessionId`,`visitId`,`segments`,`properties`,`welredorId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
                    }

                    @Override
                    public void a(f_2 stmt, CachedEvent value) {
                        stmt.a(1, value.getId());
                        if (value.getUserId() == null) {
                            stmt.b(2);
                        } else {
                            stmt.a(2, value.getUserId());
                        }
                        if (value.getName() == null) {
                            stmt.b(3);
                        } else {
                            stmt.a(3, value.getName());
                        }
                        stmt.a(4, DateConverter.toTimestamp(value.getTime()));
                        if (value.getSessionId() == null) {
                            stmt.b(5);
                        } else {
                            stmt.a(5, value.getSessionId());
                        }
                        if (value.getVisitId() == null) {
                            stmt.b(6);
                        } else {
                            stmt.a(6, value.getVisitId());
                        }
                        String _tmp = IntegerListConverter.fromList(value.getSegments());
                        if (_tmp == null) {
                            stmt.b(7);
                        } else {
                            stmt.a(7, _tmp);
                        }
                        String _tmp_1 = MapConverter.fromMap(value.getProperties());
                        if (_tmp_1 == null) {
                            stmt.b(8);
                        } else {
                            stmt.a(8, _tmp_1);
                        }
                        if (value.getWelredorId() == null) {
                            stmt.b(9);
                        } else {
                            stmt.a(9, value.getWelredorId());
                        }
                    }
                };
        this.updateAdapter = new c<CachedEvent>(database) {
                    @Override
                    public String c() {
                        return "UPDATE OR ABORT `events` SET `id` = ?,`userId` = ?,`name` = ?,`time` = ?,`sessionId` = ?,`visitId` = ?,`segments` = ?,`properties` = ?,`welredorId` = ? WHERE `id` = ?";
                    }

                    @Override
                    public void a(f_2 stmt, CachedEvent value) {
                        stmt.a(1, value.getId());
                        if (value.getUserId() == null) {
                            stmt.b(2);
                        } else {
                            stmt.a(2, value.getUserId());
                        }
                        if (value.getName() == null) {
                            stmt.b(3);
                        } else {
                            stmt.a(3, value.getName());
                        }
                        stmt.a(4, DateConverter.toTimestamp(value.getTime()));
                        if (value.getSessionId() == null) {
                            stmt.b(5);
                        } else {
                            stmt.a(5, value.getSessionId());
                        }
                        if (value.getVisitId() == null) {
                            stmt.b(6);
                        } else {
                            stmt.a(6, value.getVisitId());
                        }
                        String _tmp = IntegerListConverter.fromList(value.getSegments());
                        if (_tmp == null) {
                            stmt.b(7);
                        } else {
                            stmt.a(7, _tmp);
                        }
                        String _tmp_1 = MapConverter.fromMap(value.getProperties());
                        if (_tmp_1 == null) {
                            stmt.b(8);
                        } else {
                            stmt.a(8, _tmp_1);
                        }
                        if (value.getWelredorId() == null) {
                            stmt.b(9);
                        } else {
                            stmt.a(9, value.getWelredorId());
                        }
                        stmt.a(10, value.getId());
                    }
                };
        this.deleteUserStatement = new r(database) {
                    @Override
                    public String c() {
                        return "\n        DELETE FROM events\n        WHERE userId = ?\n        ";
                    }
                };
        this.updateWelredorIdStatement = new r(database) {
                    @Override
                    public String c() {
                        return "\n        UPDATE events\n        SET welredorId = ?, time = ?\n        WHERE id = ?\n        ";
                    }
                };
        this.deleteOldestStatement = new r(database) {
                    @Override
                    public String c() {
                        return "\n        DELETE FROM events\n        WHERE id IN ( SELECT id\n                      FROM events\n                      ORDER BY time ASC\n                      LIMIT ?)\n    ";
                    }
                };
    }

    @Override
    public y<List<CachedEvent>> getEventsForUser(String userId) {
        final n_2 _statement = n_2.b("\n        SELECT * from events\n        WHERE userId = ?\n        ORDER BY time ASC\n        ", 1);
        int _argIndex = 1;
        if (userId == null) {
            _statement.b(_argIndex);
        } else {
            _statement.a(_argIndex, userId);
        }
        return o_2.a(new Callable<List<CachedEvent>>() {
            @Override
            protected void finalize() {
                _statement.b();
            }

            @Override
            public List<CachedEvent> call() throws Exception {
                database.c();
                try {
                    final Cursor _cursor = androidx.room.u.c.a(database, _statement, false, null);
                    try {
                        final int _cursorIndexOfId = androidx.room.u.b.a(_cursor, "id");
                        final int _cursorIndexOfUserId = androidx.room.u.b.a(_cursor, "userId");
                        final int _cursorIndexOfName = androidx.room.u.b.a(_cursor, "name");
                        final int _cursorIndexOfTime = androidx.room.u.b.a(_cursor, "time");
                        final int _cursorIndexOfSessionId = androidx.room.u.b.a(_cursor, "sessionId");
                        final int _cursorIndexOfVisitId = androidx.room.u.b.a(_cursor, "visitId");
                        final int _cursorIndexOfSegments = androidx.room.u.b.a(_cursor, "segments");
                        final int _cursorIndexOfProperties = androidx.room.u.b.a(_cursor, "properties");
                        final int _cursorIndexOfWelredorId = androidx.room.u.b.a(_cursor, "welredorId");
                        final List<CachedEvent> _result = new ArrayList<CachedEvent>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final CachedEvent _item;
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            final String _tmpUserId;
                            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                            final String _tmpName;
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                            final Date _tmpTime;
                            final Long _tmp;
                            _tmp = _cursor.getLong(_cursorIndexOfTime);
                            _tmpTime = DateConverter.fromTimestamp(_tmp);
                            final String _tmpSessionId;
                            _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
                            final String _tmpVisitId;
                            _tmpVisitId = _cursor.getString(_cursorIndexOfVisitId);
                            final List<Integer> _tmpSegments;
                            final String _tmp_1;
                            _tmp_1 = _cursor.getString(_cursorIndexOfSegments);
                            _tmpSegments = IntegerListConverter.toList(_tmp_1);
                            final Map<String, Object> _tmpProperties;
                            final String _tmp_2;
                            _tmp_2 = _cursor.getString(_cursorIndexOfProperties);
                            _tmpProperties = MapConverter.toMap(_tmp_2);
                            final String _tmpWelredorId;
                            _tmpWelredorId = _cursor.getString(_cursorIndexOfWelredorId);
                            _item = new CachedEvent(_tmpId,_tmpUserId,_tmpName,_tmpTime,_tmpSessionId,_tmpVisitId,_tmpSegments,_tmpProperties,_tmpWelredorId);
                            _result.add(_item);
                        }
                        database.m();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    database.e();
                }
            }
        });
    }

    @Override
    public g_2<Integer> countUnpublished() {
        final n_2 _statement = n_2.b("\n        SELECT COUNT(*) from events\n        WHERE welredorId = 'UNPUBLISHED'\n        AND userId is not NULL\n        ", 0);
        return o_2.a(database, false, new String[]{"events"}, new Callable<Integer>() {
            @Override
            protected void finalize() {
                _statement.b();
            }

            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = androidx.room.u.c.a(database, _statement, false, null);
                try {
                    final Integer _result;
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    @Override
    protected g_2<Integer> countWithoutUser() {
        final n_2 _statement = n_2.b("\n        SELECT COUNT(*) FROM events\n        WHERE userId is NULL\n        LIMIT 1\n        ", 0);
        return o_2.a(database, false, new String[]{"events"}, new Callable<Integer>() {
            @Override
            protected void finalize() {
                _statement.b();
            }

            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = androidx.room.u.c.a(database, _statement, false, null);
                try {
                    final Integer _result;
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public y<List<CachedEvent>> getUnassignedEvents() {
        final n_2 _statement = n_2.b("\n        SELECT * FROM events\n        WHERE userId is NULL\n        ORDER BY time ASC\n        ", 0);
        return o_2.a(new Callable<List<CachedEvent>>() {
            @Override
            protected void finalize() {
                _statement.b();
            }

            @Override
            public List<CachedEvent> call() throws Exception {
                database.c();
                try {
                    final Cursor _cursor = androidx.room.u.c.a(database, _statement, false, null);
                    try {
                        final int _cursorIndexOfId = androidx.room.u.b.a(_cursor, "id");
                        final int _cursorIndexOfUserId = androidx.room.u.b.a(_cursor, "userId");
                        final int _cursorIndexOfName = androidx.room.u.b.a(_cursor, "name");
                        final int _cursorIndexOfTime = androidx.room.u.b.a(_cursor, "time");
                        final int _cursorIndexOfSessionId = androidx.room.u.b.a(_cursor, "sessionId");
                        final int _cursorIndexOfVisitId = androidx.room.u.b.a(_cursor, "visitId");
                        final int _cursorIndexOfSegments = androidx.room.u.b.a(_cursor, "segments");
                        final int _cursorIndexOfProperties = androidx.room.u.b.a(_cursor, "properties");
                        final int _cursorIndexOfWelredorId = androidx.room.u.b.a(_cursor, "welredorId");
                        final List<CachedEvent> _result = new ArrayList<CachedEvent>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final CachedEvent _item;
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            final String _tmpUserId;
                            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                            final String _tmpName;
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                            final Date _tmpTime;
                            final Long _tmp;
                            _tmp = _cursor.getLong(_cursorIndexOfTime);
                            _tmpTime = DateConverter.fromTimestamp(_tmp);
                            final String _tmpSessionId;
                            _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
                            final String _tmpVisitId;
                            _tmpVisitId = _cursor.getString(_cursorIndexOfVisitId);
                            final List<Integer> _tmpSegments;
                            final String _tmp_1;
                            _tmp_1 = _cursor.getString(_cursorIndexOfSegments);
                            _tmpSegments = IntegerListConverter.toList(_tmp_1);
                            final Map<String, Object> _tmpProperties;
                            final String _tmp_2;
                            _tmp_2 = _cursor.getString(_cursorIndexOfProperties);
                            _tmpProperties = MapConverter.toMap(_tmp_2);
                            final String _tmpWelredorId;
                            _tmpWelredorId = _cursor.getString(_cursorIndexOfWelredorId);
                            _item = new CachedEvent(_tmpId,_tmpUserId,_tmpName,_tmpTime,_tmpSessionId,_tmpVisitId,_tmpSegments,_tmpProperties,_tmpWelredorId);
                            _result.add(_item);
                        }
                        database.m();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    database.e();
                }
            }
        });
    }

    @Override
    public y<List<CachedEvent>> getUnpublishedEvents() {
        final n_2 _statement = n_2.b("\n        SELECT * from events\n        WHERE welredorId = 'UNPUBLISHED'\n        AND userId is not NULL\n        ORDER BY time ASC\n        ", 0);
        return o_2.a(new Callable<List<CachedEvent>>() {
            @Override
            protected void finalize() {
                _statement.b();
            }

            @Override
            public List<CachedEvent> call() throws Exception {
                database.c();
                try {
                    final Cursor _cursor = androidx.room.u.c.a(database, _statement, false, null);
                    try {
                        final int _cursorIndexOfId = androidx.room.u.b.a(_cursor, "id");
                        final int _cursorIndexOfUserId = androidx.room.u.b.a(_cursor, "userId");
                        final int _cursorIndexOfName = androidx.room.u.b.a(_cursor, "name");
                        final int _cursorIndexOfTime = androidx.room.u.b.a(_cursor, "time");
                        final int _cursorIndexOfSessionId = androidx.room.u.b.a(_cursor, "sessionId");
                        final int _cursorIndexOfVisitId = androidx.room.u.b.a(_cursor, "visitId");
                        final int _cursorIndexOfSegments = androidx.room.u.b.a(_cursor, "segments");
                        final int _cursorIndexOfProperties = androidx.room.u.b.a(_cursor, "properties");
                        final int _cursorIndexOfWelredorId = androidx.room.u.b.a(_cursor, "welredorId");
                        final List<CachedEvent> _result = new ArrayList<CachedEvent>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final CachedEvent _item;
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            final String _tmpUserId;
                            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                            final String _tmpName;
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                            final Date _tmpTime;
                            final Long _tmp;
                            _tmp = _cursor.getLong(_cursorIndexOfTime);
                            _tmpTime = DateConverter.fromTimestamp(_tmp);
                            final String _tmpSessionId;
                            _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
                            final String _tmpVisitId;
                            _tmpVisitId = _cursor.getString(_cursorIndexOfVisitId);
                            final List<Integer> _tmpSegments;
                            final String _tmp_1;
                            _tmp_1 = _cursor.getString(_cursorIndexOfSegments);
                            _tmpSegments = IntegerListConverter.toList(_tmp_1);
                            final Map<String, Object> _tmpProperties;
                            final String _tmp_2;
                            _tmp_2 = _cursor.getString(_cursorIndexOfProperties);
                            _tmpProperties = MapConverter.toMap(_tmp_2);
                            final String _tmpWelredorId;
                            _tmpWelredorId = _cursor.getString(_cursorIndexOfWelredorId);
                            _item = new CachedEvent(_tmpId,_tmpUserId,_tmpName,_tmpTime,_tmpSessionId,_tmpVisitId,_tmpSegments,_tmpProperties,_tmpWelredorId);
                            _result.add(_item);
                        }
                        database.m();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    database.e();
                }
            }
        });
    }

    @Override
    protected List<Long> insertEvents(CachedEvent... events) {
        database.b();
        database.c();
        try {
            final List<Long> _result = insertAdapter.a(events);
            database.m();
            return _result;
        } finally {
            database.e();
        }
    }

    @Override
    public int getEventCount() {
        final String _sql = "\n        SELECT count(*) from events\n        ";
        final n_2 _statement = n_2.b(_sql, 0);
        database.b();
        final Cursor _cursor = androidx.room.u.c.a(database, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.b();
        }
    }

    @Override
    public int updateEvents(List<CachedEvent> events) {
        database.b();
        database.c();
        try {
            int _total = 0;
            _total += updateAdapter.a(events);
            database.m();
            return _total;
        } finally {
            database.e();
        }
    }

    // Runs the base class's size-limited insert inside a single transaction.
    @Override
    public List<Long> insertEventsLimited(final int maxTableSize, final CachedEvent... events) {
        database.c();
        try {
            final List<Long> _result = super.insertEventsLimited(maxTableSize, events);
            database.m();
            return _result;
        } finally {
            database.e();
        }
    }

    @Override
    public void deleteEventsForUser(String userId) {
        database.b();
        final f_2 _stmt = deleteUserStatement.a();
        int _argIndex = 1;
        if (userId == null) {
            _stmt.b(_argIndex);
        } else {
            _stmt.a(_argIndex, userId);
        }
        database.c();
        try {
            _stmt.q();
            database.m();
        } finally {
            database.e();
            deleteUserStatement.a(_stmt);
        }
    }

    @Override
    public void updateEventWelredorId(long eventId, Date time, String welredorId) {
        database.b();
        final f_2 _stmt = updateWelredorIdStatement.a();
        int _argIndex = 1;
        if (welredorId == null) {
            _stmt.b(_argIndex);
        } else {
            _stmt.a(_argIndex, welredorId);
        }
        _argIndex = 2;
        _stmt.a(_argIndex, DateConverter.toTimestamp(time));
        _argIndex = 3;
        _stmt.a(_argIndex, eventId);
        database.c();
        try {
            _stmt.q();
            database.m();
        } finally {
            database.e();
            updateWelredorIdStatement.a(_stmt);
        }
    }

    @Override
    protected int deleteOldestEvents(int limit) {
        database.b();
        final f_2 _stmt = deleteOldestStatement.a();
        int _argIndex = 1;
        _stmt.a(_argIndex, limit);
        database.c();
        try {
            final int _result = _stmt.q();
            database.m();
            return _result;
        } finally {
            database.e();
            deleteOldestStatement.a(_stmt);
        }
    }

    @Override
    public g_2<Integer> countAll() {
        final n_2 _statement = n_2.b("\n        SELECT count(*) from events\n        ", 0);
        return o_2.a(database, false, new String[]{"events"}, new Callable<Integer>() {
            @Override
            protected void finalize() {
                _statement.b();
            }

            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = androidx.room.u.c.a(database, _statement, false, null);
                try {
                    final Integer _result;
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }
}
