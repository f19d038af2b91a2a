package com.welredor.android.alias.db;

import android.database.Cursor;

import androidx.room.d;
import androidx.room.k_2;
import androidx.room.n_2;
import androidx.room.o_2;
import androidx.room.r;

import com.welredor.android.alias.db.model.AliasEntity;
import com.welredor.android.alias.db.model.AliasInfo;
import com.welredor.android.common.room.converters.MapConverter;

import g.r.a.f_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import l.a.g_2;

public final class AliasDaoImpl implements AliasDao {
  private final k_2 db;

  private final d<AliasEntity> aliasInsertionAdapter;

  private final r deleteAliasStatement;

  private final r updatePropertiesStatement;

  public AliasDaoImpl(k_2 __db) {
    this.db = __db;
    this.aliasInsertionAdapter = new d<AliasEntity>(__db) {
      @Override
      public String c() {
        return "INSERT OR REPLACE INTO `aliases` (`tag`,`name`,`properties`,`welredorId`,`staleProperties`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void a(f_2 stmt, AliasEntity value) {
        if (value.getTag() == null) {
          stmt.b(1);
        } else {
          stmt.a(1, value.getTag());
        }
        if (value.getName() == null) {
          stmt.b(2);
        } else {
          stmt.a(2, value.getName());
        }
        final String _tmp;
        _tmp = MapConverter.toJson(value.getProperties());
        if (_tmp == null) {
          stmt.b(3);
        } else {
          stmt.a(3, _tmp);
        }
        if (value.getWelredorId() == null) {
          stmt.b(4);
        } else {
          stmt.a(4, value.getWelredorId());
        }
        final int _tmp_1;
        _tmp_1 = value.isStaleProperties() ? 1 : 0;
        stmt.a(5, _tmp_1);
      }
    };
    this.deleteAliasStatement = new r(__db) {
      @Override
      public String c() {
        final String _query = "\n        DELETE FROM  aliases\n        WHERE tag = ?\n        ";
        return _query;
      }
    };
    this.updatePropertiesStatement = new r(__db) {
      @Override
      public String c() {
        final String _query = "\n        UPDATE aliases\n        SET properties = ?,\n        staleProperties = 1\n        WHERE tag = ?\n    ";
        return _query;
      }
    };
  }

  @Override
  public g_2<List<AliasInfo>> observeAliasSummaries() {
    final String _sql = "SELECT tag, name, properties FROM aliases";
    final n_2 _statement = n_2.b(_sql, 0);
    return o_2.a(db, true, new String[]{"aliases"}, new Callable<List<AliasInfo>>() {
      @Override
      public List<AliasInfo> call() throws Exception {
        db.c();
        try {
          final Cursor _cursor = androidx.room.u.c.a(db, _statement, false, null);
          try {
            final int _cursorIndexOfTag = androidx.room.u.b.a(_cursor, "tag");
            final int _cursorIndexOfName = androidx.room.u.b.a(_cursor, "name");
            final int _cursorIndexOfProperties = androidx.room.u.b.a(_cursor, "properties");
            final List<AliasInfo> _result = new ArrayList<AliasInfo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final AliasInfo _item;
              final String _tmpTag;
              _tmpTag = _cursor.getString(_cursorIndexOfTag);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final Map<String, Object> _tmpProperties;
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfProperties);
              _tmpProperties = MapConverter.fromJson(_tmp);
              _item = new AliasInfo(_tmpTag,_tmpName,_tmpProperties);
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
  public g_2<List<AliasEntity>> observeUnpublishedAliases() {
    final String _sql = "\n        SELECT * FROM aliases\n        WHERE welredorId = 'UNPUBLISHED'\n    ";
    final n_2 _statement = n_2.b(_sql, 0);
    return o_2.a(db, true, new String[]{"aliases"}, new Callable<List<AliasEntity>>() {
      @Override
      public List<AliasEntity> call() throws Exception {
        db.c();
        try {
          final Cursor _cursor = androidx.room.u.c.a(db, _statement, false, null);
          try {
            final int _cursorIndexOfTag = androidx.room.u.b.a(_cursor, "tag");
            final int _cursorIndexOfName = androidx.room.u.b.a(_cursor, "name");
            final int _cursorIndexOfProperties = androidx.room.u.b.a(_cursor, "properties");
            final int _cursorIndexOfWelredorId = androidx.room.u.b.a(_cursor, "welredorId");
            final int _cursorIndexOfStaleProperties = androidx.room.u.b.a(_cursor, "staleProperties");
            final List<AliasEntity> _result = new ArrayList<AliasEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final AliasEntity _item;
              final String _tmpTag;
              _tmpTag = _cursor.getString(_cursorIndexOfTag);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final Map<String, Object> _tmpProperties;
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfProperties);
              _tmpProperties = MapConverter.fromJson(_tmp);
              final String _tmpWelredorId;
              _tmpWelredorId = _cursor.getString(_cursorIndexOfWelredorId);
              final boolean _tmpStaleProperties;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfStaleProperties);
              _tmpStaleProperties = _tmp_1 != 0;
              _item = new AliasEntity(_tmpTag,_tmpName,_tmpProperties,_tmpWelredorId,_tmpStaleProperties);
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
  public List<Long> insertAliases(AliasEntity... aliases) {
    db.b();
    db.c();
    try {
      List<Long> _result = aliasInsertionAdapter.a(aliases);
      db.m();
      return _result;
    } finally {
      db.e();
    }
  }

  @Override
  public void deleteAlias(String key) {
    db.b();
    final f_2 _stmt = deleteAliasStatement.a();
    int _argIndex = 1;
    if (key == null) {
      _stmt.b(_argIndex);
    } else {
      _stmt.a(_argIndex, key);
    }
    db.c();
    try {
      _stmt.q();
      db.m();
    } finally {
      db.e();
      deleteAliasStatement.a(_stmt);
    }
  }

  @Override
  public int updateProperties(String key, Map<String, ?> properties) {
    db.b();
    final f_2 _stmt = updatePropertiesStatement.a();
    int _argIndex = 1;
    final String _tmp;
    _tmp = MapConverter.toJson(properties);
    if (_tmp == null) {
      _stmt.b(_argIndex);
    } else {
      _stmt.a(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (key == null) {
      _stmt.b(_argIndex);
    } else {
      _stmt.a(_argIndex, key);
    }
    db.c();
    try {
      int _result = _stmt.q();
      db.m();
      return _result;
    } finally {
      db.e();
      updatePropertiesStatement.a(_stmt);
    }
  }

  @Override
  public g_2<List<AliasEntity>> observeStaleAliases() {
    final String _sql = "\n        SELECT * FROM aliases\n        WHERE welredorId != 'UNPUBLISHED'\n        AND staleProperties = 1\n        ";
    final n_2 _statement = n_2.b(_sql, 0);
    return o_2.a(db, true, new String[]{"aliases"}, new Callable<List<AliasEntity>>() {
      @Override
      public List<AliasEntity> call() throws Exception {
        db.c();
        try {
          final Cursor _cursor = androidx.room.u.c.a(db, _statement, false, null);
          try {
            final int _cursorIndexOfTag = androidx.room.u.b.a(_cursor, "tag");
            final int _cursorIndexOfName = androidx.room.u.b.a(_cursor, "name");
            final int _cursorIndexOfProperties = androidx.room.u.b.a(_cursor, "properties");
            final int _cursorIndexOfWelredorId = androidx.room.u.b.a(_cursor, "welredorId");
            final int _cursorIndexOfStaleProperties = androidx.room.u.b.a(_cursor, "staleProperties");
            final List<AliasEntity> _result = new ArrayList<AliasEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final AliasEntity _item;
              final String _tmpTag;
              _tmpTag = _cursor.getString(_cursorIndexOfTag);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final Map<String, Object> _tmpProperties;
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfProperties);
              _tmpProperties = MapConverter.fromJson(_tmp);
              final String _tmpWelredorId;
              _tmpWelredorId = _cursor.getString(_cursorIndexOfWelredorId);
              final boolean _tmpStaleProperties;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfStaleProperties);
              _tmpStaleProperties = _tmp_1 != 0;
              _item = new AliasEntity(_tmpTag,_tmpName,_tmpProperties,_tmpWelredorId,_tmpStaleProperties);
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
