package com.welredor.android.metrics.db;

import android.database.Cursor;

import androidx.room.c;
import androidx.room.d;
import androidx.room.k_2;
import androidx.room.n_2;
import androidx.room.o_2;

import com.welredor.android.common.room.converters.DateConverter;
import com.welredor.android.common.room.converters.MapConverter;
import com.welredor.android.metrics.db.model.Metric;
import com.welredor.android.metrics.db.model.MetricContext;

import g.r.a.f_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import l.a.g_2;

public final class MetricsDaoImpl extends MetricsDao {
  private final k_2 db;

  private final d<Metric> metricInsertionAdapter;

  private final d<MetricContext> contextInsertionAdapter;

  private final c<Metric> metricDeletionAdapter;

  private final c<MetricContext> contextDeletionAdapter;

  public MetricsDaoImpl(k_2 __db) {
    this.db = __db;
    this.metricInsertionAdapter = new d<Metric>(__db) {
      @Override
      public String c() {
        return "INSERT OR ABORT INTO `metrics` (`id`,`name`,`value`,`time`,`contextId`,`dimensions`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void a(f_2 stmt, Metric value) {
        stmt.a(1, value.getId());
        if (value.getName() == null) {
          stmt.b(2);
        } else {
          stmt.a(2, value.getName());
        }
        stmt.a(3, value.getValue());
        stmt.a(4, DateConverter.toTimestamp(value.getTime()));
        stmt.a(5, value.getContextId());
        final String _tmp_1;
        _tmp_1 = MapConverter.toJson(value.getDimensions());
        if (_tmp_1 == null) {
          stmt.b(6);
        } else {
          stmt.a(6, _tmp_1);
        }
      }
    };
    this.contextInsertionAdapter = new d<MetricContext>(__db) {
      @Override
      public String c() {
        return "INSERT OR IGNORE INTO `metric_contexts` (`id`,`eventCount`,`segmentCount`,`referrer`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void a(f_2 stmt, MetricContext value) {
        stmt.a(1, value.getId());
        stmt.a(2, value.getEventCount());
        stmt.a(3, value.getSegmentCount());
        if (value.getReferrer() == null) {
          stmt.b(4);
        } else {
          stmt.a(4, value.getReferrer());
        }
      }
    };
    this.metricDeletionAdapter = new c<Metric>(__db) {
      @Override
      public String c() {
        return "DELETE FROM `metrics` WHERE `id` = ?";
      }

      @Override
      public void a(f_2 stmt, Metric value) {
        stmt.a(1, value.getId());
      }
    };
    this.contextDeletionAdapter = new c<MetricContext>(__db) {
      @Override
      public String c() {
        return "DELETE FROM `metric_contexts` WHERE `id` = ?";
      }

      @Override
      public void a(f_2 stmt, MetricContext value) {
        stmt.a(1, value.getId());
      }
    };
  }

  @Override
  protected long insertContext(MetricContext context) {
    db.b();
    db.c();
    try {
      long _result = contextInsertionAdapter.b(context);
      db.m();
      return _result;
    } finally {
      db.e();
    }
  }

  @Override
  protected long insertMetric(Metric metric) {
    db.b();
    db.c();
    try {
      long _result = metricInsertionAdapter.b(metric);
      db.m();
      return _result;
    } finally {
      db.e();
    }
  }

  @Override
  public g_2<List<MetricContext>> observeContexts() {
    final String _sql = "\n        SELECT * from metric_contexts\n        ORDER BY id ASC\n        ";
    final n_2 _statement = n_2.b(_sql, 0);
    return o_2.a(db, true, new String[]{"metric_contexts"}, new Callable<List<MetricContext>>() {
      @Override
      public List<MetricContext> call() throws Exception {
        db.c();
        try {
          final Cursor _cursor = androidx.room.u.c.a(db, _statement, false, null);
          try {
            final int _cursorIndexOfId = androidx.room.u.b.a(_cursor, "id");
            final int _cursorIndexOfEventCount = androidx.room.u.b.a(_cursor, "eventCount");
            final int _cursorIndexOfSegmentCount = androidx.room.u.b.a(_cursor, "segmentCount");
            final int _cursorIndexOfReferrer = androidx.room.u.b.a(_cursor, "referrer");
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
            db.m();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          db.e();
        }
      }

      @Override
      protected void finalize() {
        _statement.b();
      }
    });
  }

  @Override
  protected int countMetricsInContext(long id) {
    final String _sql = "\n        SELECT count(*) from metrics\n        WHERE contextId = ?\n    ";
    final n_2 _statement = n_2.b(_sql, 1);
    int _argIndex = 1;
    _statement.a(_argIndex, id);
    db.b();
    final Cursor _cursor = androidx.room.u.c.a(db, _statement, false, null);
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
      _statement.b();
    }
  }

  @Override
  protected int deleteMetrics(Metric... metric) {
    db.b();
    db.c();
    try {
      int _total = 0;
      _total += metricDeletionAdapter.a(metric);
      db.m();
      return _total;
    } finally {
      db.e();
    }
  }

  @Override
  protected int deleteContext(MetricContext context) {
    db.b();
    db.c();
    try {
      int _total = 0;
      _total += contextDeletionAdapter.a(context);
      db.m();
      return _total;
    } finally {
      db.e();
    }
  }

  @Override
  public void insertContextWithMetrics(MetricContext context, List<Metric> metrics) {
    db.c();
    try {
      super.insertContextWithMetrics(context, metrics);
      db.m();
    } finally {
      db.e();
    }
  }

  @Override
  public void recordMetric(int segmentCount, int eventCount, String referrer, String eventName,
      double metricValue, Map<String, ?> dimensions, Date initializeTime) {
    db.c();
    try {
      super.recordMetric(segmentCount, eventCount, referrer, eventName, metricValue, dimensions, initializeTime);
      db.m();
    } finally {
      db.e();
    }
  }

  @Override
  protected List<MetricContext> findContext(int segmentCount, int eventCount, String referrer) {
    final String _sql = "\n        SELECT * from metric_contexts\n        WHERE segmentCount = ?\n        AND eventCount = ?\n        AND referrer = ?\n        LIMIT 1\n    ";
    final n_2 _statement = n_2.b(_sql, 3);
    int _argIndex = 1;
    _statement.a(_argIndex, segmentCount);
    _argIndex = 2;
    _statement.a(_argIndex, eventCount);
    _argIndex = 3;
    if (referrer == null) {
      _statement.b(_argIndex);
    } else {
      _statement.a(_argIndex, referrer);
    }
    db.b();
    final Cursor _cursor = androidx.room.u.c.a(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.u.b.a(_cursor, "id");
      final int _cursorIndexOfEventCount = androidx.room.u.b.a(_cursor, "eventCount");
      final int _cursorIndexOfSegmentCount = androidx.room.u.b.a(_cursor, "segmentCount");
      final int _cursorIndexOfReferrer = androidx.room.u.b.a(_cursor, "referrer");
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
      _statement.b();
    }
  }

  @Override
  public int countMetrics() {
    final String _sql = "\n        SELECT count(*) from metrics\n        ";
    final n_2 _statement = n_2.b(_sql, 0);
    db.b();
    final Cursor _cursor = androidx.room.u.c.a(db, _statement, false, null);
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
      _statement.b();
    }
  }

  @Override
  public g_2<List<Metric>> observeMetricsInContext(long id) {
    final String _sql = "\n        SELECT * from metrics\n        WHERE contextId = ?\n    ";
    final n_2 _statement = n_2.b(_sql, 1);
    int _argIndex = 1;
    _statement.a(_argIndex, id);
    return o_2.a(db, true, new String[]{"metrics"}, new Callable<List<Metric>>() {
      @Override
      public List<Metric> call() throws Exception {
        db.c();
        try {
          final Cursor _cursor = androidx.room.u.c.a(db, _statement, false, null);
          try {
            final int _cursorIndexOfId = androidx.room.u.b.a(_cursor, "id");
            final int _cursorIndexOfName = androidx.room.u.b.a(_cursor, "name");
            final int _cursorIndexOfValue = androidx.room.u.b.a(_cursor, "value");
            final int _cursorIndexOfTime = androidx.room.u.b.a(_cursor, "time");
            final int _cursorIndexOfContextId = androidx.room.u.b.a(_cursor, "contextId");
            final int _cursorIndexOfDimensions = androidx.room.u.b.a(_cursor, "dimensions");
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
            db.m();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          db.e();
        }
      }

      @Override
      protected void finalize() {
        _statement.b();
      }
    });
  }
}
