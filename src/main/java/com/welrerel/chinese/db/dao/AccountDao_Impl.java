/*
 * Implements AccountDao against a RoomDatabase by pairing SQL text with bind code for
 * t_permission_user. Three statement adapters, built in the constructor, hold the insert, delete
 * and update SQL and copy entity fields into numbered parameters. The public methods run those
 * adapters inside a transaction. insertAccount and updateAccount defer their work into a
 * Completable that runs on each subscription, and delete runs at once on the calling thread.
 * queryUserInfo binds its argument immediately but reads the cursor only when the Single is
 * subscribed.
 */
package com.welrerel.chinese.db.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welrerel.chinese.db.entity.PermissionUserEntitiy;

import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.Single;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AccountDao_Impl implements AccountDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PermissionUserEntitiy> __insertionAdapterOfPermissionUserEntitiy;

  private final EntityDeletionOrUpdateAdapter<PermissionUserEntitiy> __deletionAdapterOfPermissionUserEntitiy;

  private final EntityDeletionOrUpdateAdapter<PermissionUserEntitiy> __updateAdapterOfPermissionUserEntitiy;

  // All three adapters are created once per DAO and share __db.
  public AccountDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPermissionUserEntitiy = new EntityInsertionAdapter<PermissionUserEntitiy>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT: a constraint violation aborts the statement and throws. insertAccount
        // then never reaches setTransactionSuccessful, so the whole batch is rolled back.
        return "INSERT OR ABORT INTO `t_permission_user` (`user_id`,`user_portrait_url`,`user_phone`,`user_application_id`,`user_is_deleted`,`user_nick_name`,`user_school_year`,`user_sex`,`user_validity_time`,`user_create_time`,`user_update_time`,`wx_unionId`,`is_convertvip`,`is_convertcoupon`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PermissionUserEntitiy value) {
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
        if (value.userPortraitUrl == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userPortraitUrl);
        }
        if (value.userPhone == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.userPhone);
        }
        if (value.userApplicationId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.userApplicationId);
        }
        final Integer _tmp;
        // A nullable Boolean maps to three states: null becomes NULL, true becomes 1 and false
        // becomes 0.
        _tmp = value.userIsDeleted == null ? null : (value.userIsDeleted ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        if (value.userNickName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.userNickName);
        }
        if (value.userSchoolYear == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.userSchoolYear);
        }
        if (value.userSex == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.userSex);
        }
        stmt.bindLong(9, value.userValidityTime);
        stmt.bindLong(10, value.userCreateTime);
        stmt.bindLong(11, value.userUpdateTime);
        if (value.wxUnionId == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.wxUnionId);
        }
        final int _tmp_1;
        // Primitive booleans are stored as 1 or 0 and can never be NULL.
        _tmp_1 = value.isConvertVip ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isConvertCoupon ? 1 : 0;
        stmt.bindLong(14, _tmp_2);
      }
    };
    this.__deletionAdapterOfPermissionUserEntitiy = new EntityDeletionOrUpdateAdapter<PermissionUserEntitiy>(__db) {
      @Override
      public String createQuery() {
        // Deletes by user_id alone and ignores the entity's other fields. If no row matches, zero
        // rows are deleted without an error.
        return "DELETE FROM `t_permission_user` WHERE `user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PermissionUserEntitiy value) {
        // A null userId binds NULL, and `user_id = NULL` matches no row in SQL, so nothing is
        // deleted.
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
      }
    };
    this.__updateAdapterOfPermissionUserEntitiy = new EntityDeletionOrUpdateAdapter<PermissionUserEntitiy>(__db) {
      @Override
      public String createQuery() {
        // Fifteen parameters: 1–14 set every column and 15 selects the row. OR REPLACE means a
        // conflict with another row's unique value replaces that row instead of failing.
        return "UPDATE OR REPLACE `t_permission_user` SET `user_id` = ?,`user_portrait_url` = ?,`user_phone` = ?,`user_application_id` = ?,`user_is_deleted` = ?,`user_nick_name` = ?,`user_school_year` = ?,`user_sex` = ?,`user_validity_time` = ?,`user_create_time` = ?,`user_update_time` = ?,`wx_unionId` = ?,`is_convertvip` = ?,`is_convertcoupon` = ? WHERE `user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PermissionUserEntitiy value) {
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
        if (value.userPortraitUrl == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userPortraitUrl);
        }
        if (value.userPhone == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.userPhone);
        }
        if (value.userApplicationId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.userApplicationId);
        }
        final Integer _tmp;
        _tmp = value.userIsDeleted == null ? null : (value.userIsDeleted ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        if (value.userNickName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.userNickName);
        }
        if (value.userSchoolYear == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.userSchoolYear);
        }
        if (value.userSex == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.userSex);
        }
        stmt.bindLong(9, value.userValidityTime);
        stmt.bindLong(10, value.userCreateTime);
        stmt.bindLong(11, value.userUpdateTime);
        if (value.wxUnionId == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.wxUnionId);
        }
        final int _tmp_1;
        _tmp_1 = value.isConvertVip ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isConvertCoupon ? 1 : 0;
        stmt.bindLong(14, _tmp_2);
        // Parameter 15 is bound from the same userId as parameter 1. An update can therefore
        // rewrite a row's other columns but never move it to a different user_id.
        if (value.userId == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.userId);
        }
      }
    };
  }

  @Override
  public void delete(PermissionUserEntitiy userEntitiy) {
    // Throws if called while a suspending transaction is active. The delete itself runs
    // synchronously on the caller's thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the affected row count, which is discarded here.
      __deletionAdapterOfPermissionUserEntitiy.handle(userEntitiy);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached. An exception from the
      // adapter skips that call, so the delete is rolled back.
      __db.endTransaction();
    }
  }

  @Override
  public Completable insertAccount(final PermissionUserEntitiy... userEntitiys) {
    // fromCallable defers the work, so nothing is written until the Completable is subscribed.
    // Each further subscription runs the same insert again.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // All entities are inserted in one transaction, so one failure rolls back the earlier
          // rows of the same call.
          __insertionAdapterOfPermissionUserEntitiy.insert(userEntitiys);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<PermissionUserEntitiy> queryUserInfo(String userId) {
    final String _sql = "SELECT * FROM t_permission_user where user_id = ?";
    // The statement is taken from Room's pool with one argument slot and bound now. The userId is
    // therefore fixed at call time even though the query runs later.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userId binds NULL, which the WHERE equality never matches, so the Single ends in
    // EmptyResultSetException.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    return RxRoom.createSingle(new Callable<PermissionUserEntitiy>() {
      @Override
      public PermissionUserEntitiy call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each column is looked up by name, and the lookup throws if the result lacks one, so a
          // missing column fails at read time.
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfUserPortraitUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "user_portrait_url");
          final int _cursorIndexOfUserPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "user_phone");
          final int _cursorIndexOfUserApplicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_application_id");
          final int _cursorIndexOfUserIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "user_is_deleted");
          final int _cursorIndexOfUserNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_nick_name");
          final int _cursorIndexOfUserSchoolYear = CursorUtil.getColumnIndexOrThrow(_cursor, "user_school_year");
          final int _cursorIndexOfUserSex = CursorUtil.getColumnIndexOrThrow(_cursor, "user_sex");
          final int _cursorIndexOfUserValidityTime = CursorUtil.getColumnIndexOrThrow(_cursor, "user_validity_time");
          final int _cursorIndexOfUserCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "user_create_time");
          final int _cursorIndexOfUserUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "user_update_time");
          final int _cursorIndexOfWxUnionId = CursorUtil.getColumnIndexOrThrow(_cursor, "wx_unionId");
          final int _cursorIndexOfIsConvertVip = CursorUtil.getColumnIndexOrThrow(_cursor, "is_convertvip");
          final int _cursorIndexOfIsConvertCoupon = CursorUtil.getColumnIndexOrThrow(_cursor, "is_convertcoupon");
          final PermissionUserEntitiy _result;
          // Only the first row is read; any further rows with the same user_id are ignored.
          if(_cursor.moveToFirst()) {
            _result = new PermissionUserEntitiy();
            _result.userId = _cursor.getString(_cursorIndexOfUserId);
            _result.userPortraitUrl = _cursor.getString(_cursorIndexOfUserPortraitUrl);
            _result.userPhone = _cursor.getString(_cursorIndexOfUserPhone);
            _result.userApplicationId = _cursor.getString(_cursorIndexOfUserApplicationId);
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfUserIsDeleted)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfUserIsDeleted);
            }
            // Reverses the insert mapping: NULL becomes null, 0 becomes false and any other
            // integer becomes true.
            _result.userIsDeleted = _tmp == null ? null : _tmp != 0;
            _result.userNickName = _cursor.getString(_cursorIndexOfUserNickName);
            _result.userSchoolYear = _cursor.getString(_cursorIndexOfUserSchoolYear);
            if (_cursor.isNull(_cursorIndexOfUserSex)) {
              _result.userSex = null;
            } else {
              _result.userSex = _cursor.getInt(_cursorIndexOfUserSex);
            }
            _result.userValidityTime = _cursor.getLong(_cursorIndexOfUserValidityTime);
            _result.userCreateTime = _cursor.getLong(_cursorIndexOfUserCreateTime);
            _result.userUpdateTime = _cursor.getLong(_cursorIndexOfUserUpdateTime);
            _result.wxUnionId = _cursor.getString(_cursorIndexOfWxUnionId);
            // Non-null booleans read 0 as false and any other value as true.
            _result.isConvertVip = _cursor.getInt(_cursorIndexOfIsConvertVip) != 0;
            _result.isConvertCoupon = _cursor.getInt(_cursorIndexOfIsConvertCoupon) != 0;
          } else {
            _result = null;
          }
          // An empty result becomes an error rather than null, since an RxJava Single cannot emit
          // null. Subscribers receive onError with EmptyResultSetException.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The cursor is closed whether mapping succeeds or throws. The bound statement stays
          // held for later subscriptions.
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
  public Completable updateAccount(final PermissionUserEntitiy... userEntitiys) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple runs the update once per entity, in order. An entity whose userId
          // matches no row changes nothing, and a thrown exception rolls back the earlier updates
          // of this batch.
          __updateAdapterOfPermissionUserEntitiy.handleMultiple(userEntitiys);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }
}
