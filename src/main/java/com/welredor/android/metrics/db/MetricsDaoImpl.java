/*
 * Room-backed storage for metrics grouped under contexts. Each context row holds an event count, a
 * segment count and a referrer, and each metric row points at one context through contextId. The
 * protected insert, find, count and delete methods override base-class methods. The base class's
 * insertContextWithMetrics and recordMetric are wrapped here in one outer transaction, so
 * everything they read and write commits or rolls back together. observeContexts and
 * observeMetricsInContext are Flowables that rerun their query whenever their table changes.
 */
package com.welredor.android.metrics.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import com.welredor.android.common.room.converters.DateConverter;
import com.welredor.android.common.room.converters.MapConverter;
import com.welredor.android.metrics.db.model.Metric;
import com.welredor.android.metrics.db.model.MetricContext;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;

public final class MetricsDaoImpl extends MetricsDao {
  private final RoomDatabase db;

  /**
   * Inserts one Metric, binding id, name, value, time, contextId and dimensions to placeholders 1
   * to 6.
   */
  private final EntityInsertionAdapter<Metric> metricInsertionAdapter;

  /**
   * Inserts one MetricContext, using a different conflict rule from the metric insert.
   */
  private final EntityInsertionAdapter<MetricContext> contextInsertionAdapter;

  /**
   * Both deletion adapters match rows by id only, so the other fields of the passed object are
   * ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Metric> metricDeletionAdapter;

  private final EntityDeletionOrUpdateAdapter<MetricContext> contextDeletionAdapter;

  public MetricsDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.metricInsertionAdapter = new EntityInsertionAdapter<Metric>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL so the database generates the key, and any
        // other id is inserted as given. OR ABORT makes a clash, such as a duplicate key, throw.
        return "INSERT OR ABORT INTO `metrics` (`id`,`name`,`value`,`time`,`contextId`,`dimensions`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Metric value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        // The value is stored as a double, so fractional metric values are kept.
        stmt.bindDouble(3, value.getValue());
        // The Date is stored as a long timestamp and read back through
        // DateConverter.fromTimestamp.
        stmt.bindLong(4, DateConverter.toTimestamp(value.getTime()));
        stmt.bindLong(5, value.getContextId());
        final String _tmp_1;
        // Dimensions are stored as JSON text, or as NULL when the converter returns null.
        _tmp_1 = MapConverter.toJson(value.getDimensions());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
      }
    };
    this.contextInsertionAdapter = new EntityInsertionAdapter<MetricContext>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, a conflicting context row is skipped silently instead of throwing, and
        // insertContext then gets -1 in place of a row id.
        return "INSERT OR IGNORE INTO `metric_contexts` (`id`,`eventCount`,`segmentCount`,`referrer`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MetricContext value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getEventCount());
        stmt.bindLong(3, value.getSegmentCount());
        // bindString does not accept null, so a missing referrer is bound as NULL.
        if (value.getReferrer() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getReferrer());
        }
      }
    };
    this.metricDeletionAdapter = new EntityDeletionOrUpdateAdapter<Metric>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `metrics` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Metric value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.contextDeletionAdapter = new EntityDeletionOrUpdateAdapter<MetricContext>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `metric_contexts` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MetricContext value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  protected long insertContext(MetricContext context) {
    // This is Room's guard against calling this blocking method from inside a suspending
    // transaction.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Returns the new row id: the generated id when the context was passed with id 0, or -1 when
      // OR IGNORE skipped it.
      long _result = contextInsertionAdapter.insertAndReturnId(context);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  protected long insertMetric(Metric metric) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Returns the new row id. Because of OR ABORT, a conflict throws instead of returning a
      // value.
      long _result = metricInsertionAdapter.insertAndReturnId(metric);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public Flowable<List<MetricContext>> observeContexts() {
    // Contexts come out in ascending id order.
    final String _sql = "\n        SELECT * from metric_contexts\n        ORDER BY id ASC\n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only changes to metric_contexts trigger a new emission, so inserting metrics alone does not.
    return RxRoom.createFlowable(db, true, new String[]{"metric_contexts"}, new Callable<List<MetricContext>>() {
      @Override
      public List<MetricContext> call() throws Exception {
        db.beginTransaction();
        try {
          final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
          try {
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfEventCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "eventCount");
            final int _cursorIndexOfSegmentCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "segmentCount");
            final int _cursorIndexOfReferrer = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "referrer");
            final List<MetricContext> _result = new ArrayList<MetricContext>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final MetricContext _item;
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfId);
              final int _tmpEventCount;
              _tmpEventCount = _cursor.getInt(_cursorIndexOfEventCount);
              final int _tmpSegmentCount;
              _tmpSegmentCount = _cursor.getInt(_cursorIndexOfSegmentCount);
              final String _tmpReferrer;
              _tmpReferrer = _cursor.getString(_cursorIndexOfReferrer);
              _item = new MetricContext(_tmpId,_tmpEventCount,_tmpSegmentCount,_tmpReferrer);
              _result.add(_item);
            }
            // Success is marked before returning so endTransaction commits, and a cursor error
            // rolls the read back.
            db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          db.endTransaction();
        }
      }

      // The statement is reused on every rerun, so it is released only when the callable is
      // garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  protected int countMetricsInContext(long id) {
    // count(*) always yields one row, so the zero fallback below only covers an empty cursor.
    final String _sql = "\n        SELECT count(*) from metrics\n        WHERE contextId = ?\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    db.assertNotSuspendingTransaction();
    // This query opens no transaction of its own, unlike the Flowable queries.
    final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // This is a one-shot query, so the statement is released right after reading instead of on
      // finalize.
      _statement.release();
    }
  }

  @Override
  protected int deleteMetrics(Metric... metric) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple deletes each metric by id and sums the affected rows. For example, three
      // metrics of which one was already gone give 2.
      _total += metricDeletionAdapter.handleMultiple(metric);
      db.setTransactionSuccessful();
      return _total;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  protected int deleteContext(MetricContext context) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      int _total = 0;
      // Returns the number of rows removed, which is 0 if no context had that id.
      _total += contextDeletionAdapter.handle(context);
      db.setTransactionSuccessful();
      return _total;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insertContextWithMetrics(MetricContext context, List<Metric> metrics) {
    // The base-class steps run inside this transaction. Inner inserts begin their own
    // transactions, which nest inside it, so an exception anywhere rolls back everything.
    db.beginTransaction();
    try {
      super.insertContextWithMetrics(context, metrics);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void recordMetric(int segmentCount, int eventCount, String referrer, String eventName,
      double metricValue, Map<String, ?> dimensions, Date initializeTime) {
    // Uses the same outer-transaction wrapping as insertContextWithMetrics, so whatever the base
    // method reads and writes commits or rolls back as one unit.
    db.beginTransaction();
    try {
      super.recordMetric(segmentCount, eventCount, referrer, eventName, metricValue, dimensions, initializeTime);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  protected List<MetricContext> findContext(int segmentCount, int eventCount, String referrer) {
    // LIMIT 1 means the list holds at most one context: the first row that matches all three
    // fields.
    final String _sql = "\n        SELECT * from metric_contexts\n        WHERE segmentCount = ?\n        AND eventCount = ?\n        AND referrer = ?\n        LIMIT 1\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, segmentCount);
    _argIndex = 2;
    _statement.bindLong(_argIndex, eventCount);
    _argIndex = 3;
    // A null referrer is bound as NULL, and `referrer = NULL` is never true in SQL, so a context
    // with a null referrer is never found here.
    if (referrer == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, referrer);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEventCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "eventCount");
      final int _cursorIndexOfSegmentCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "segmentCount");
      final int _cursorIndexOfReferrer = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "referrer");
      // An empty result list means no matching context exists.
      final List<MetricContext> _result = new ArrayList<MetricContext>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MetricContext _item_1;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final int _tmpEventCount;
        _tmpEventCount = _cursor.getInt(_cursorIndexOfEventCount);
        final int _tmpSegmentCount;
        _tmpSegmentCount = _cursor.getInt(_cursorIndexOfSegmentCount);
        final String _tmpReferrer;
        _tmpReferrer = _cursor.getString(_cursorIndexOfReferrer);
        _item_1 = new MetricContext(_tmpId,_tmpEventCount,_tmpSegmentCount,_tmpReferrer);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countMetrics() {
    // Counts metric rows across every context.
    final String _sql = "\n        SELECT count(*) from metrics\n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<Metric>> observeMetricsInContext(long id) {
    // The id is bound once, when the Flowable is built, so every rerun reads the same context.
    final String _sql = "\n        SELECT * from metrics\n        WHERE contextId = ?\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // A change to any row of metrics, even in another context, reruns the query and emits the full
    // list again.
    return RxRoom.createFlowable(db, true, new String[]{"metrics"}, new Callable<List<Metric>>() {
      @Override
      public List<Metric> call() throws Exception {
        db.beginTransaction();
        try {
          final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
          try {
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfValue = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final int _cursorIndexOfTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfContextId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "contextId");
            final int _cursorIndexOfDimensions = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "dimensions");
            final List<Metric> _result = new ArrayList<Metric>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final Metric _item;
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfId);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final double _tmpValue;
              _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
              final Date _tmpTime;
              // The stored long timestamp is turned back into a Date.
              _tmpTime = DateConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfTime));
              final long _tmpContextId;
              _tmpContextId = _cursor.getLong(_cursorIndexOfContextId);
              final Map<String, Object> _tmpDimensions;
              final String _tmp_1;
              _tmp_1 = _cursor.getString(_cursorIndexOfDimensions);
              _tmpDimensions = MapConverter.fromJson(_tmp_1);
              _item = new Metric(_tmpId,_tmpName,_tmpValue,_tmpTime,_tmpContextId,_tmpDimensions);
              _result.add(_item);
            }
            db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // The statement is returned to Room's pool only once the callable is collected, because
        // every rerun reuses it.
        _statement.release();
      }
    });
  }
}
