/*
 * Room-backed implementation of the alias data access contract over one `aliases` table. Writes go
 * through a reusable insertion adapter and two shared statements, and each runs in its own
 * transaction. Reads are Flowables that rerun their query whenever the `aliases` table changes.
 * updateProperties marks a row stale, and observeStaleAliases returns such rows once their
 * welredorId is something other than 'UNPUBLISHED'. observeUnpublishedAliases returns the rows
 * still marked 'UNPUBLISHED'.
 */
package com.welredor.android.alias.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;

import com.welredor.android.alias.db.model.AliasEntity;
import com.welredor.android.alias.db.model.AliasInfo;
import com.welredor.android.common.room.converters.MapConverter;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;

public final class AliasDaoImpl implements AliasDao {
  /**
   * Every statement and transaction here runs against this database, and its change tracking is
   * what triggers the Flowables to emit again.
   */
  private final RoomDatabase db;

  /**
   * Compiles the insert once and binds one AliasEntity's five columns in the order of the column
   * list.
   */
  private final EntityInsertionAdapter<AliasEntity> aliasInsertionAdapter;

  /**
   * Shared statements are compiled once and reused, so each caller must acquire one before binding
   * and release it afterwards so the next call can reuse it.
   */
  private final SharedSQLiteStatement deleteAliasStatement;

  private final SharedSQLiteStatement updatePropertiesStatement;

  public AliasDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.aliasInsertionAdapter = new EntityInsertionAdapter<AliasEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes with an existing one on a unique constraint replaces
        // it instead of making the insert fail, so re-inserting overwrites rather than throws.
        return "INSERT OR REPLACE INTO `aliases` (`tag`,`name`,`properties`,`welredorId`,`staleProperties`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AliasEntity value) {
        // bindString does not accept null, so each nullable text column is bound as SQL NULL
        // explicitly.
        if (value.getTag() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTag());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        final String _tmp;
        // The properties map is stored as JSON text, and a null result from the converter is
        // stored as NULL.
        _tmp = MapConverter.toJson(value.getProperties());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.getWelredorId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getWelredorId());
        }
        final int _tmp_1;
        // SQLite has no boolean type, so the stale flag is stored as 1 or 0, and the readers below
        // turn any non-zero value back into true.
        _tmp_1 = value.isStaleProperties() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
      }
    };
    this.deleteAliasStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder is the alias tag.
        final String _query = "\n        DELETE FROM  aliases\n        WHERE tag = ?\n        ";
        return _query;
      }
    };
    this.updatePropertiesStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writing new properties also sets staleProperties to 1 in the same statement, and that
        // flag is what makes the row appear in observeStaleAliases.
        final String _query = "\n        UPDATE aliases\n        SET properties = ?,\n        staleProperties = 1\n        WHERE tag = ?\n    ";
        return _query;
      }
    };
  }

  @Override
  public Flowable<List<AliasInfo>> observeAliasSummaries() {
    // Only three columns are read, so AliasInfo carries no welredorId or stale flag.
    final String _sql = "SELECT tag, name, properties FROM aliases";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The true flag runs the callable inside a transaction. The table list tells Room which
    // table's changes should rerun the query and emit a fresh list.
    return RxRoom.createFlowable(db, true, new String[]{"aliases"}, new Callable<List<AliasInfo>>() {
      @Override
      public List<AliasInfo> call() throws Exception {
        // Each run reads all rows inside one transaction, so the emitted list is a consistent
        // snapshot.
        db.beginTransaction();
        try {
          final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
          try {
            final int _cursorIndexOfTag = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
            final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfProperties = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
            // The list is sized to the row count up front, so it does not grow while rows are
            // copied.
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
              // The JSON text is turned back into a map, mirroring how bind stored it.
              _tmpProperties = MapConverter.fromJson(_tmp);
              _item = new AliasInfo(_tmpTag,_tmpName,_tmpProperties);
              _result.add(_item);
            }
            // Success is marked before returning, so endTransaction commits. If the cursor throws,
            // this is skipped and the read is rolled back.
            db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          db.endTransaction();
        }
      }

      // The query reruns every time the table changes, so the pooled statement cannot be released
      // after one run. It is instead released when the callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<AliasEntity>> observeUnpublishedAliases() {
    // Matches only the literal welredorId 'UNPUBLISHED', the same value that the stale query
    // leaves out.
    final String _sql = "\n        SELECT * FROM aliases\n        WHERE welredorId = 'UNPUBLISHED'\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(db, true, new String[]{"aliases"}, new Callable<List<AliasEntity>>() {
      @Override
      public List<AliasEntity> call() throws Exception {
        db.beginTransaction();
        try {
          final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
          try {
            final int _cursorIndexOfTag = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
            final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfProperties = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
            final int _cursorIndexOfWelredorId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "welredorId");
            final int _cursorIndexOfStaleProperties = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "staleProperties");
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
              // Any non-zero stored value reads as true: 1 becomes true and 0 becomes false.
              _tmpStaleProperties = _tmp_1 != 0;
              _item = new AliasEntity(_tmpTag,_tmpName,_tmpProperties,_tmpWelredorId,_tmpStaleProperties);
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
        _statement.release();
      }
    });
  }

  @Override
  public List<Long> insertAliases(AliasEntity... aliases) {
    // This is Room's guard against making this blocking call from inside a suspending transaction.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Returns one row id per entity, in the order the entities were passed. An empty array
      // yields an empty list.
      List<Long> _result = aliasInsertionAdapter.insertAndReturnIdsList(aliases);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAlias(String key) {
    db.assertNotSuspendingTransaction();
    // acquire hands back the shared compiled statement, or a new one if another caller currently
    // holds it.
    final SupportSQLiteStatement _stmt = deleteAliasStatement.acquire();
    int _argIndex = 1;
    // A null key is bound as NULL, and `tag = NULL` is never true in SQL, so nothing is deleted.
    if (key == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, key);
    }
    db.beginTransaction();
    try {
      // Deleting a tag that has no row changes nothing and raises no error.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // Releasing in finally, after the transaction ends, returns the statement even when the
      // delete throws.
      deleteAliasStatement.release(_stmt);
    }
  }

  @Override
  public int updateProperties(String key, Map<String, ?> properties) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updatePropertiesStatement.acquire();
    int _argIndex = 1;
    final String _tmp;
    // The arguments are bound in placeholder order: the properties JSON is placeholder 1 and the
    // tag is placeholder 2.
    _tmp = MapConverter.toJson(properties);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (key == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, key);
    }
    db.beginTransaction();
    try {
      // Returns the number of rows changed, which is 0 when no alias has that tag, so callers can
      // tell whether anything was updated.
      int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      updatePropertiesStatement.release(_stmt);
    }
  }

  @Override
  public Flowable<List<AliasEntity>> observeStaleAliases() {
    // A NULL welredorId makes `!= 'UNPUBLISHED'` unknown rather than true, so such rows are left
    // out along with unpublished ones. Only rows with staleProperties set, for example by
    // updateProperties, are returned.
    final String _sql = "\n        SELECT * FROM aliases\n        WHERE welredorId != 'UNPUBLISHED'\n        AND staleProperties = 1\n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(db, true, new String[]{"aliases"}, new Callable<List<AliasEntity>>() {
      @Override
      public List<AliasEntity> call() throws Exception {
        db.beginTransaction();
        try {
          final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
          try {
            final int _cursorIndexOfTag = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
            final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfProperties = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "properties");
            final int _cursorIndexOfWelredorId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "welredorId");
            final int _cursorIndexOfStaleProperties = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "staleProperties");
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
        _statement.release();
      }
    });
  }
}
