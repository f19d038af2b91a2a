/*
 * Stores and reads CachedEvent rows in the Room `events` table. On write, each event becomes nine
 * bound columns, with time, segments and properties passed through DateConverter,
 * IntegerListConverter and MapConverter. On read, each row is mapped back into a CachedEvent. All
 * members share one RoomDatabase: list reads run as RxJava Singles inside a transaction, and the
 * count streams run as Flowables that re-query whenever the events table changes. Every blocking
 * write wraps its work in a transaction of its own. Pooled query statements are handed back after
 * use, either in finally blocks or when a query's Callable is finalized.
 */
package com.welredor.android.storage.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;

import com.welredor.android.common.room.converters.DateConverter;
import com.welredor.android.common.room.converters.IntegerListConverter;
import com.welredor.android.common.room.converters.MapConverter;
import com.welredor.android.storage.room.entity.CachedEvent;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;
import io.reactivex.Single;

public final class EventDaoImpl extends EventDao {
    /**
     * The one database that every statement and query here runs against; its transactions wrap
     * each write and each list read.
     */
    private final RoomDatabase database;

    /**
     * Reused for every insert batch; bind below fills one statement per event.
     */
    private final EntityInsertionAdapter<CachedEvent> insertAdapter;

    /**
     * Update helper that matches rows by id; only updateEvents uses it.
     */
    private final EntityDeletionOrUpdateAdapter<CachedEvent> updateAdapter;

    /**
     * Each shared statement is acquired for one call, bound, executed and released in a finally
     * block, so one compiled statement serves repeated calls.
     */
    private final SharedSQLiteStatement deleteUserStatement;

    private final SharedSQLiteStatement updateWelredorIdStatement;

    private final SharedSQLiteStatement deleteOldestStatement;

    public EventDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<CachedEvent>(database) {
                    @Override
                    public String createQuery() {
                        // Placeholders follow the column list, so bind must set indexes 1 to 9 in
                        // this order. nullif turns an id of 0 into NULL, which lets SQLite choose
                        // a fresh id when `id` is the table's integer primary key: an event built
                        // with id 0 gets the next free id, while id 42 is inserted as 42. OR ABORT
                        // makes a constraint clash throw and undo this statement.
                        return "INSERT OR ABORT INTO `events` (`id`,`userId`,`name`,`time`,`sessionId`,`visitId`,`segments`,`properties`,`welredorId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
                    }

                    @Override
                    public void bind(SupportSQLiteStatement stmt, CachedEvent value) {
                        // Bound as a plain long even when 0; the SQL's nullif handles that case.
                        stmt.bindLong(1, value.getId());
                        // A null field is written as SQL NULL instead of a string; the same
                        // pattern repeats for name, sessionId, visitId and welredorId.
                        if (value.getUserId() == null) {
                            stmt.bindNull(2);
                        } else {
                            stmt.bindString(2, value.getUserId());
                        }
                        if (value.getName() == null) {
                            stmt.bindNull(3);
                        } else {
                            stmt.bindString(3, value.getName());
                        }
                        // Time is stored as the number DateConverter produces, and the read
                        // methods turn it back with DateConverter.fromTimestamp.
                        stmt.bindLong(4, DateConverter.toTimestamp(value.getTime()));
                        if (value.getSessionId() == null) {
                            stmt.bindNull(5);
                        } else {
                            stmt.bindString(5, value.getSessionId());
                        }
                        if (value.getVisitId() == null) {
                            stmt.bindNull(6);
                        } else {
                            stmt.bindString(6, value.getVisitId());
                        }
                        // The list and the map are stored as text made by their converters, and a
                        // converter result of null is stored as NULL.
                        String _tmp = IntegerListConverter.fromList(value.getSegments());
                        if (_tmp == null) {
                            stmt.bindNull(7);
                        } else {
                            stmt.bindString(7, _tmp);
                        }
                        String _tmp_1 = MapConverter.toJson(value.getProperties());
                        if (_tmp_1 == null) {
                            stmt.bindNull(8);
                        } else {
                            stmt.bindString(8, _tmp_1);
                        }
                        if (value.getWelredorId() == null) {
                            stmt.bindNull(9);
                        } else {
                            stmt.bindString(9, value.getWelredorId());
                        }
                    }
                };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<CachedEvent>(database) {
                    @Override
                    public String createQuery() {
                        // Parameters 1 to 9 set every column, id included; parameter 10 picks the
                        // row. Because bind gives both the same id, the row keeps its key. An
                        // event whose id is not in the table changes nothing.
                        return "UPDATE OR ABORT `events` SET `id` = ?,`userId` = ?,`name` = ?,`time` = ?,`sessionId` = ?,`visitId` = ?,`segments` = ?,`properties` = ?,`welredorId` = ? WHERE `id` = ?";
                    }

                    @Override
                    public void bind(SupportSQLiteStatement stmt, CachedEvent value) {
                        stmt.bindLong(1, value.getId());
                        if (value.getUserId() == null) {
                            stmt.bindNull(2);
                        } else {
                            stmt.bindString(2, value.getUserId());
                        }
                        if (value.getName() == null) {
                            stmt.bindNull(3);
                        } else {
                            stmt.bindString(3, value.getName());
                        }
                        stmt.bindLong(4, DateConverter.toTimestamp(value.getTime()));
                        if (value.getSessionId() == null) {
                            stmt.bindNull(5);
                        } else {
                            stmt.bindString(5, value.getSessionId());
                        }
                        if (value.getVisitId() == null) {
                            stmt.bindNull(6);
                        } else {
                            stmt.bindString(6, value.getVisitId());
                        }
                        String _tmp = IntegerListConverter.fromList(value.getSegments());
                        if (_tmp == null) {
                            stmt.bindNull(7);
                        } else {
                            stmt.bindString(7, _tmp);
                        }
                        String _tmp_1 = MapConverter.toJson(value.getProperties());
                        if (_tmp_1 == null) {
                            stmt.bindNull(8);
                        } else {
                            stmt.bindString(8, _tmp_1);
                        }
                        if (value.getWelredorId() == null) {
                            stmt.bindNull(9);
                        } else {
                            stmt.bindString(9, value.getWelredorId());
                        }
                        // WHERE id takes the event's own id, the same value bound to parameter 1.
                        stmt.bindLong(10, value.getId());
                    }
                };
        this.deleteUserStatement = new SharedSQLiteStatement(database) {
                    @Override
                    public String createQuery() {
                        return "\n        DELETE FROM events\n        WHERE userId = ?\n        ";
                    }
                };
        this.updateWelredorIdStatement = new SharedSQLiteStatement(database) {
                    @Override
                    public String createQuery() {
                        // Changes only welredorId and time of one row; updateEventWelredorId binds
                        // the three placeholders in this order.
                        return "\n        UPDATE events\n        SET welredorId = ?, time = ?\n        WHERE id = ?\n        ";
                    }
                };
        this.deleteOldestStatement = new SharedSQLiteStatement(database) {
                    @Override
                    public String createQuery() {
                        // The subquery picks the ids of the `limit` rows with the smallest time,
                        // and the outer statement deletes them. With 10 rows and a limit of 3, the
                        // 3 oldest go and 3 is returned. A limit of 0 deletes nothing, and a
                        // negative LIMIT in SQLite has no bound, so every row goes. Rows with
                        // equal time are taken in no fixed order.
                        return "\n        DELETE FROM events\n        WHERE id IN ( SELECT id\n                      FROM events\n                      ORDER BY time ASC\n                      LIMIT ?)\n    ";
                    }
                };
    }

    @Override
    public Single<List<CachedEvent>> getEventsForUser(String userId) {
        // The pooled query is handed back in finalize, when the Callable is collected, rather than
        // after call, because each subscription runs call again with the same bound statement.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n        SELECT * from events\n        WHERE userId = ?\n        ORDER BY time ASC\n        ", 1);
        int _argIndex = 1;
        // A null userId is bound as NULL; since `userId = NULL` is never true in SQL, the list is
        // then empty. Rows without a user come from getUnassignedEvents instead.
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        // RxRoom.createSingle runs call on each subscription and emits the list once, or signals
        // the error the query throws.
        return RxRoom.createSingle(new Callable<List<CachedEvent>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<CachedEvent> call() throws Exception {
                // The read runs inside a transaction. setTransactionSuccessful is reached only
                // after every row is mapped, so a failure while mapping ends the transaction
                // without marking it successful.
                database.beginTransaction();
                try {
                    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
                    try {
                        // Column indexes are looked up by name once before the loop; a missing
                        // column throws here rather than partway through the rows.
                        final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                        final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                        final int _cursorIndexOfTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                        final int _cursorIndexOfSessionId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
                        final int _cursorIndexOfVisitId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "visitId");
                        final int _cursorIndexOfSegments = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "segments");
                        final int _cursorIndexOfProperties = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
                        final int _cursorIndexOfWelredorId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "welredorId");
                        // Capacity comes from the row count; rows arrive ordered by time
                        // ascending, oldest first.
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
                            // Text columns are parsed back into a list and a map by the same
                            // converters used on write.
                            _tmpSegments = IntegerListConverter.toList(_tmp_1);
                            final Map<String, Object> _tmpProperties;
                            final String _tmp_2;
                            _tmp_2 = _cursor.getString(_cursorIndexOfProperties);
                            _tmpProperties = MapConverter.fromJson(_tmp_2);
                            final String _tmpWelredorId;
                            _tmpWelredorId = _cursor.getString(_cursorIndexOfWelredorId);
                            // Constructor arguments follow the table's column order: id, userId,
                            // name, time, sessionId, visitId, segments, properties, welredorId.
                            _item = new CachedEvent(_tmpId,_tmpUserId,_tmpName,_tmpTime,_tmpSessionId,_tmpVisitId,_tmpSegments,_tmpProperties,_tmpWelredorId);
                            _result.add(_item);
                        }
                        database.setTransactionSuccessful();
                        return _result;
                    } finally {
                        // The inner finally runs first, so the cursor is closed before
                        // endTransaction.
                        _cursor.close();
                    }
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    @Override
    public Flowable<Integer> countUnpublished() {
        // Counts the same rows getUnpublishedEvents returns: welredorId equal to 'UNPUBLISHED' and
        // a non-null userId.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n        SELECT COUNT(*) from events\n        WHERE welredorId = 'UNPUBLISHED'\n        AND userId is not NULL\n        ", 0);
        // createFlowable reruns call each time Room reports a change to the events table, so
        // subscribers get a fresh count after every write that touches events.
        return RxRoom.createFlowable(database, false, new String[]{"events"}, new Callable<Integer>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
                try {
                    final Integer _result;
                    // COUNT(*) always yields exactly one non-null row, so for this query the
                    // empty-cursor and null branches are not taken.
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
    protected Flowable<Integer> countWithoutUser() {
        // Counts the same rows getUnassignedEvents returns. COUNT(*) returns a single row, so
        // LIMIT 1 leaves the number unchanged.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n        SELECT COUNT(*) FROM events\n        WHERE userId is NULL\n        LIMIT 1\n        ", 0);
        return RxRoom.createFlowable(database, false, new String[]{"events"}, new Callable<Integer>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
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
    public Single<List<CachedEvent>> getUnassignedEvents() {
        // Uses the same row mapping as getEventsForUser, but selects rows whose userId is NULL,
        // oldest first.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n        SELECT * FROM events\n        WHERE userId is NULL\n        ORDER BY time ASC\n        ", 0);
        return RxRoom.createSingle(new Callable<List<CachedEvent>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<CachedEvent> call() throws Exception {
                // As in getEventsForUser, the transaction is marked successful only after all rows
                // are mapped.
                database.beginTransaction();
                try {
                    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
                    try {
                        final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                        final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                        final int _cursorIndexOfTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                        final int _cursorIndexOfSessionId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
                        final int _cursorIndexOfVisitId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "visitId");
                        final int _cursorIndexOfSegments = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "segments");
                        final int _cursorIndexOfProperties = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
                        final int _cursorIndexOfWelredorId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "welredorId");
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
                            _tmpProperties = MapConverter.fromJson(_tmp_2);
                            final String _tmpWelredorId;
                            _tmpWelredorId = _cursor.getString(_cursorIndexOfWelredorId);
                            _item = new CachedEvent(_tmpId,_tmpUserId,_tmpName,_tmpTime,_tmpSessionId,_tmpVisitId,_tmpSegments,_tmpProperties,_tmpWelredorId);
                            _result.add(_item);
                        }
                        database.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    @Override
    public Single<List<CachedEvent>> getUnpublishedEvents() {
        // Selects rows still marked 'UNPUBLISHED' that already have a user, oldest first;
        // countUnpublished counts this same set.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n        SELECT * from events\n        WHERE welredorId = 'UNPUBLISHED'\n        AND userId is not NULL\n        ORDER BY time ASC\n        ", 0);
        return RxRoom.createSingle(new Callable<List<CachedEvent>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<CachedEvent> call() throws Exception {
                database.beginTransaction();
                try {
                    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
                    try {
                        final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                        final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                        final int _cursorIndexOfTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                        final int _cursorIndexOfSessionId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
                        final int _cursorIndexOfVisitId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "visitId");
                        final int _cursorIndexOfSegments = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "segments");
                        final int _cursorIndexOfProperties = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
                        final int _cursorIndexOfWelredorId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "welredorId");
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
                            _tmpProperties = MapConverter.fromJson(_tmp_2);
                            final String _tmpWelredorId;
                            _tmpWelredorId = _cursor.getString(_cursorIndexOfWelredorId);
                            _item = new CachedEvent(_tmpId,_tmpUserId,_tmpName,_tmpTime,_tmpSessionId,_tmpVisitId,_tmpSegments,_tmpProperties,_tmpWelredorId);
                            _result.add(_item);
                        }
                        database.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    @Override
    protected List<Long> insertEvents(CachedEvent... events) {
        // Throws if the thread is inside a Room suspending transaction; the other blocking calls
        // below make the same check before touching the database.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Returns the new row ids in the order the events were passed. Under OR ABORT, a clash
            // on any event throws before setTransactionSuccessful, so endTransaction rolls back
            // the whole batch. For example, if the third of three events clashes, none of the
            // three is kept.
            final List<Long> _result = insertAdapter.insertAndReturnIdsList(events);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int getEventCount() {
        // Blocking count of all rows; countAll is the streaming form of the same query.
        final String _sql = "\n        SELECT count(*) from events\n        ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        // No later subscription reuses this statement, so it is released in the finally block
        // right after the read.
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                // An empty cursor yields 0.
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int updateEvents(List<CachedEvent> events) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            int _total = 0;
            // handleMultiple runs the update once per event and adds up the rows changed, so two
            // events of which only one id exists give 1. All updates share one transaction, and a
            // thrown constraint error undoes all of them.
            _total += updateAdapter.handleMultiple(events);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    // Runs the base class's size-limited insert inside a single transaction.
    @Override
    public List<Long> insertEventsLimited(final int maxTableSize, final CachedEvent... events) {
        // Any transaction the base method opens nests inside this one, so its writes commit or
        // roll back together when this outer transaction ends.
        database.beginTransaction();
        try {
            // An exception from the base method skips setTransactionSuccessful, so endTransaction
            // rolls back everything it wrote.
            final List<Long> _result = super.insertEventsLimited(maxTableSize, events);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteEventsForUser(String userId) {
        database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in the finally block after
        // it ends, so it returns to the shared pool even when the delete throws.
        final SupportSQLiteStatement _stmt = deleteUserStatement.acquire();
        int _argIndex = 1;
        // A null userId compares as `userId = NULL`, which matches no row, so nothing is deleted.
        if (userId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, userId);
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteUserStatement.release(_stmt);
        }
    }

    @Override
    public void updateEventWelredorId(long eventId, Date time, String welredorId) {
        database.assertNotSuspendingTransaction();
        // Arguments are bound in the SQL's placeholder order: welredorId, then time, then the row
        // id.
        final SupportSQLiteStatement _stmt = updateWelredorIdStatement.acquire();
        int _argIndex = 1;
        // A null welredorId stores NULL, so that row no longer matches the 'UNPUBLISHED' filters
        // used by getUnpublishedEvents and countUnpublished.
        if (welredorId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, welredorId);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, DateConverter.toTimestamp(time));
        _argIndex = 3;
        _stmt.bindLong(_argIndex, eventId);
        database.beginTransaction();
        try {
            // An eventId with no matching row changes nothing and does not throw.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateWelredorIdStatement.release(_stmt);
        }
    }

    @Override
    protected int deleteOldestEvents(int limit) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteOldestStatement.acquire();
        int _argIndex = 1;
        // limit goes straight into the subquery's LIMIT; the query text above shows how 0 and
        // negative values behave.
        _stmt.bindLong(_argIndex, limit);
        database.beginTransaction();
        try {
            // Number of rows removed, which is at most limit when limit is not negative.
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            deleteOldestStatement.release(_stmt);
        }
    }

    @Override
    public Flowable<Integer> countAll() {
        // Streams the total row count and re-queries after each change to events; getEventCount
        // gives the same number in one blocking call.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n        SELECT count(*) from events\n        ", 0);
        return RxRoom.createFlowable(database, false, new String[]{"events"}, new Callable<Integer>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
                try {
                    final Integer _result;
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        // As with the other COUNT(*) streams, one non-null row always comes back,
                        // so the null branches do not fire here.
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
