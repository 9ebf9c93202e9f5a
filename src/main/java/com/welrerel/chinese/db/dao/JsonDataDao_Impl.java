/*
 * Implements JsonDataDao over Room. Each method returns an Rx type whose Callable does the
 * database work, so nothing touches the database until subscription. Writes run inside a
 * transaction: the insert goes through an EntityInsertionAdapter and the delete through a reused
 * SharedSQLiteStatement. The query is built and bound when getJsonByUserId is called and runs
 * again on each subscription. All three share the single RoomDatabase passed to the constructor.
 */
package com.welrerel.chinese.db.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welrerel.chinese.db.entity.RequestPictureEntity;

import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Room implementation of JsonDataDao. Nothing runs until subscription; each write runs in its own
 * transaction on the subscriber's scheduler.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class JsonDataDao_Impl implements JsonDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RequestPictureEntity> __insertionAdapterOfRequestPictureEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelJsonByType;

  public JsonDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRequestPictureEntity = new EntityInsertionAdapter<RequestPictureEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order fixes bind indices 1 to 5 below.
        return "INSERT OR REPLACE INTO `RequestPictureEntity` (`id`,`type`,`json`,`userId`,`phone`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RequestPictureEntity value) {
        // bindLong takes a primitive, so the id is always bound. The four text columns bind NULL
        // for a null field, because bindString is never handed null here.
        stmt.bindLong(1, value.id);
        if (value.type == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.type);
        }
        if (value.json == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.json);
        }
        if (value.userId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.userId);
        }
        if (value.phone == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.phone);
        }
      }
    };
    // One compiled DELETE is shared across calls. acquire hands out that statement, or a fresh one
    // while it is in use, and release returns it.
    this.__preparedStmtOfDelJsonByType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RequestPictureEntity WHERE type = ? AND userId = ?";
        return _query;
      }
    };
  }

  @Override
  public Completable insertJson(final RequestPictureEntity entity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back; the exception then reaches the Completable's subscriber as an error.
        __db.beginTransaction();
        try {
          __insertionAdapterOfRequestPictureEntity.insert(entity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<String> getJsonByUserId(String type, String userId) {
    final String _sql = "SELECT json FROM RequestPictureEntity WHERE type = ? AND userId = ?";
    // acquire takes a statement from Room's pool, sized for the two arguments. It goes back to the
    // pool only in finalize, when the Callable is collected.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Both arguments are bound now; every subscription runs the query again with them.
    int _argIndex = 1;
    // A null argument is bound as NULL, and in SQL type = NULL is never true. So a null type or
    // userId matches no row, and the Single fails with EmptyResultSetException.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    return RxRoom.createSingle(new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if(_cursor.moveToFirst()) {
            // Column 0 is json, the only selected column; if several rows match, only the first is
            // returned.
            _result = _cursor.getString(0);
          } else {
            _result = null;
          }
          // A Single cannot emit null, so no row (or a NULL json) is signalled as an error.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Completable delJsonByType(final String type, final String userId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelJsonByType.acquire();
        int _argIndex = 1;
        if (type == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, type);
        }
        _argIndex = 2;
        if (userId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, userId);
        }
        // Arguments are bound before the transaction opens. The statement is released in finally,
        // after endTransaction, so it is returned even when the delete fails.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDelJsonByType.release(_stmt);
        }
      }
    });
  }
}
