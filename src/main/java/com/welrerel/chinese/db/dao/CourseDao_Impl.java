/*
 * Maps CourseAlbumDbEntity objects to and from rows of t_logic_course_album through statements run
 * on a RoomDatabase. The constructor builds three statement adapters: insert, delete by id and
 * update by id. Each adapter's bind method fills the SQL placeholders in one fixed column order,
 * and the write methods wrap each adapter call in a transaction. The read methods take a pooled
 * RoomSQLiteQuery, bind their arguments, run it through DBUtil.query and copy each cursor row into
 * a new entity with the same column-by-column mapping. Blocking reads return their statement to
 * the pool in a finally block, while the Single-returning reads keep it until their callable is
 * finalized.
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

import com.welrerel.chinese.db.entity.CourseAlbumDbEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * A DAO over t_logic_course_album. Each write method runs in its own transaction on the calling
 * thread, and the blocking queries also run on the caller's thread. Methods returning Single
 * bind their arguments right away but run the query only when call() is invoked.
 */
@SuppressWarnings("unchecked")
public final class CourseDao_Impl implements CourseDao {
  /**
   * Every statement and transaction goes through this database. The three adapters below are built
   * on it, so they share its connection and its transaction state with the DAO methods.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole entities with INSERT OR ABORT. Only insertCourseAlbum uses it, and it is built
   * once and reused for every call.
   */
  private final EntityInsertionAdapter<CourseAlbumDbEntity> __insertionAdapterOfCourseAlbumDbEntity;

  /**
   * Deletes by id alone, so only the id field of the entity passed in decides which row is
   * removed.
   */
  private final EntityDeletionOrUpdateAdapter<CourseAlbumDbEntity> __deletionAdapterOfCourseAlbumDbEntity;

  /**
   * Rewrites all sixteen columns of the row whose id matches the entity's id. Only
   * updateCourseAlbum uses it.
   */
  private final EntityDeletionOrUpdateAdapter<CourseAlbumDbEntity> __updateAdapterOfCourseAlbumDbEntity;

  /**
   * Only stores the database and builds the adapters. No SQL runs here; statements execute only
   * when a DAO method is called.
   */
  public CourseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter pairs its SQL text with a bind method, and the adapter calls bind once
    // for each entity it inserts.
    this.__insertionAdapterOfCourseAlbumDbEntity = new EntityInsertionAdapter<CourseAlbumDbEntity>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes placeholder positions 1 to 16, and bind below must fill them in
        // exactly this order, so adding or moving a column means editing both. OR ABORT makes any
        // constraint conflict fail the statement with an exception instead of replacing or
        // skipping the row.
        return "INSERT OR ABORT INTO `t_logic_course_album` (`id`,`ca_id`,`ca_no`,`ca_name`,`ca_school_year_id`,`ca_application_id`,`ca_total_number`,`ca_total_duration`,`ca_cover_image_url`,`ca_create_time`,`ca_update_time`,`ca_is_deleted`,`user_id`,`user_album_validity_time`,`user_album_update_time`,`study_process`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CourseAlbumDbEntity value) {
        // Each nullable field binds NULL when unset, and otherwise binds its value at its column's
        // position. For an entity with id 5, caId "A1" and caNo unset, positions 1, 2 and 3
        // receive 5, 'A1' and NULL.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.caId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.caId);
        }
        if (value.caNo == null) {
          stmt.bindNull(3);
        } else {
          // Numeric fields all go through bindLong, including those that are read back with
          // getInt, because SQLite stores them as integers either way.
          stmt.bindLong(3, value.caNo);
        }
        if (value.caName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.caName);
        }
        if (value.caSchoolYearId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.caSchoolYearId);
        }
        if (value.caApplicationId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.caApplicationId);
        }
        if (value.caTotalNumber == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.caTotalNumber);
        }
        if (value.caTotalDuration == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.caTotalDuration);
        }
        if (value.caCoverImageUrl == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.caCoverImageUrl);
        }
        if (value.caCreateTime == null) {
          stmt.bindNull(10);
        } else {
          // Time values are bound exactly as held in the entity, with no unit conversion, so
          // readers get back the same long they stored.
          stmt.bindLong(10, value.caCreateTime);
        }
        if (value.caUpdateTime == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.caUpdateTime);
        }
        if (value.caIsDeleted == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.caIsDeleted);
        }
        if (value.userId == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.userId);
        }
        if (value.userAlbumValidityTime == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.userAlbumValidityTime);
        }
        if (value.userAlbumUpdateTime == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.userAlbumUpdateTime);
        }
        if (value.studyProcess == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.studyProcess);
        }
      }
    };
    // Built on the same database; its bind fills only the key placeholder of the DELETE below.
    this.__deletionAdapterOfCourseAlbumDbEntity = new EntityDeletionOrUpdateAdapter<CourseAlbumDbEntity>(__db) {
      @Override
      public String createQuery() {
        // With a null id the WHERE clause compares against NULL, which matches no row in SQL, so
        // nothing is deleted and no error is raised.
        return "DELETE FROM `t_logic_course_album` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CourseAlbumDbEntity value) {
        // Only position 1 exists in this statement, so every field other than id is ignored for
        // deletion.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
      }
    };
    // Like the deletion adapter, this is an EntityDeletionOrUpdateAdapter, but its SQL sets every
    // column and uses id only in the WHERE clause.
    this.__updateAdapterOfCourseAlbumDbEntity = new EntityDeletionOrUpdateAdapter<CourseAlbumDbEntity>(__db) {
      @Override
      public String createQuery() {
        // Positions 1 to 16 carry the new values and position 17 carries the key. Both id slots
        // receive the same field, so this update never changes a row's id. OR ABORT raises an
        // exception on a constraint conflict instead of skipping the row.
        return "UPDATE OR ABORT `t_logic_course_album` SET `id` = ?,`ca_id` = ?,`ca_no` = ?,`ca_name` = ?,`ca_school_year_id` = ?,`ca_application_id` = ?,`ca_total_number` = ?,`ca_total_duration` = ?,`ca_cover_image_url` = ?,`ca_create_time` = ?,`ca_update_time` = ?,`ca_is_deleted` = ?,`user_id` = ?,`user_album_validity_time` = ?,`user_album_update_time` = ?,`study_process` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CourseAlbumDbEntity value) {
        // Positions 1 to 16 repeat the insertion adapter's binding order, so the two bind methods
        // and both SQL strings must be changed together when columns change.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.caId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.caId);
        }
        if (value.caNo == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.caNo);
        }
        if (value.caName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.caName);
        }
        if (value.caSchoolYearId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.caSchoolYearId);
        }
        if (value.caApplicationId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.caApplicationId);
        }
        if (value.caTotalNumber == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.caTotalNumber);
        }
        if (value.caTotalDuration == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.caTotalDuration);
        }
        if (value.caCoverImageUrl == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.caCoverImageUrl);
        }
        if (value.caCreateTime == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.caCreateTime);
        }
        if (value.caUpdateTime == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.caUpdateTime);
        }
        if (value.caIsDeleted == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.caIsDeleted);
        }
        if (value.userId == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.userId);
        }
        if (value.userAlbumValidityTime == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.userAlbumValidityTime);
        }
        if (value.userAlbumUpdateTime == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.userAlbumUpdateTime);
        }
        if (value.studyProcess == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.studyProcess);
        }
        // This binds the key for the WHERE clause. For id 5 the statement becomes SET id = 5, ...
        // WHERE id = 5. With a null id the clause matches nothing and the update leaves the table
        // untouched.
        if (value.id == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.id);
        }
      }
    };
  }

  /**
   * Inserts every given entity inside one transaction. If any element fails, the earlier inserts
   * of the same call are rolled back too. An empty array inserts nothing and commits an empty
   * transaction.
   */
  @Override
  public void insertCourseAlbum(CourseAlbumDbEntity... caList) {
    // Throws if the caller is inside a suspending transaction, because this blocking method must
    // not run there. Each blocking method here makes this check before touching the database.
    __db.assertNotSuspendingTransaction();
    // The transaction must begin before the adapter runs, so that all inserts of this call commit
    // or roll back together.
    __db.beginTransaction();
    try {
      // Binds and executes the insert once for each element, in array order.
      __insertionAdapterOfCourseAlbumDbEntity.insert(caList);
      // Marks the transaction for commit. It is reached only if every insert succeeded, so an
      // exception skips it and endTransaction then rolls back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on every exit path. It ends the transaction with a commit or a rollback, depending on
      // whether the transaction was marked successful, so the database is never left inside an
      // open transaction.
      __db.endTransaction();
    }
  }

  /**
   * Deletes the single row whose id equals ca.id inside its own transaction. The affected-row
   * count returned by handle is dropped, so a call that matched no row looks the same to the
   * caller as one that did.
   */
  @Override
  public void deleteCourseAlbum(CourseAlbumDbEntity ca) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds ca.id and executes the DELETE once. A failure skips setTransactionSuccessful below
      // and rolls back.
      __deletionAdapterOfCourseAlbumDbEntity.handle(ca);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Reads every row of the table. The SQL has no ORDER BY, so the list follows whatever order
   * SQLite returns the rows in.
   */
  @Override
  public Single<List<CourseAlbumDbEntity>> getAlbumList() {
    final String _sql = "SELECT * FROM t_logic_course_album";
    // No arguments are bound. The statement stays acquired for as long as the Single's callable
    // exists and goes back to the pool only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable runs on each subscription, on whichever scheduler the caller subscribes on.
    // Nothing in this method picks a thread.
    return RxRoom.createSingle(new Callable<List<CourseAlbumDbEntity>>() {
      @Override
      public List<CourseAlbumDbEntity> call() throws Exception {
        // No cancellation signal is passed. Unlike the blocking methods, this callable does not
        // call assertNotSuspendingTransaction first.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up once per query by name rather than by position, so the
          // mapping does not depend on the order of columns in SELECT *. A missing column throws
          // before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCaId = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_id");
          final int _cursorIndexOfCaNo = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_no");
          final int _cursorIndexOfCaName = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_name");
          final int _cursorIndexOfCaSchoolYearId = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_school_year_id");
          final int _cursorIndexOfCaApplicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_application_id");
          final int _cursorIndexOfCaTotalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_total_number");
          final int _cursorIndexOfCaTotalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_total_duration");
          final int _cursorIndexOfCaCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_cover_image_url");
          final int _cursorIndexOfCaCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_create_time");
          final int _cursorIndexOfCaUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_update_time");
          final int _cursorIndexOfCaIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_is_deleted");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfUserAlbumValidityTime = CursorUtil.getColumnIndexOrThrow(_cursor, "user_album_validity_time");
          final int _cursorIndexOfUserAlbumUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "user_album_update_time");
          final int _cursorIndexOfStudyProcess = CursorUtil.getColumnIndexOrThrow(_cursor, "study_process");
          // getCount sizes the list up front. An empty table gives an empty list, never null.
          final List<CourseAlbumDbEntity> _result = new ArrayList<CourseAlbumDbEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CourseAlbumDbEntity _item;
            _item = new CourseAlbumDbEntity();
            // Each boxed numeric column is checked with isNull first, so that a NULL cell stays
            // null in the entity rather than becoming a number.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item.id = null;
            } else {
              _item.id = _cursor.getInt(_cursorIndexOfId);
            }
            // String columns are copied with getString directly, without the isNull check that the
            // numeric columns get.
            _item.caId = _cursor.getString(_cursorIndexOfCaId);
            if (_cursor.isNull(_cursorIndexOfCaNo)) {
              _item.caNo = null;
            } else {
              _item.caNo = _cursor.getInt(_cursorIndexOfCaNo);
            }
            _item.caName = _cursor.getString(_cursorIndexOfCaName);
            _item.caSchoolYearId = _cursor.getString(_cursorIndexOfCaSchoolYearId);
            _item.caApplicationId = _cursor.getString(_cursorIndexOfCaApplicationId);
            if (_cursor.isNull(_cursorIndexOfCaTotalNumber)) {
              _item.caTotalNumber = null;
            } else {
              _item.caTotalNumber = _cursor.getInt(_cursorIndexOfCaTotalNumber);
            }
            if (_cursor.isNull(_cursorIndexOfCaTotalDuration)) {
              _item.caTotalDuration = null;
            } else {
              _item.caTotalDuration = _cursor.getInt(_cursorIndexOfCaTotalDuration);
            }
            _item.caCoverImageUrl = _cursor.getString(_cursorIndexOfCaCoverImageUrl);
            if (_cursor.isNull(_cursorIndexOfCaCreateTime)) {
              _item.caCreateTime = null;
            } else {
              // The time columns use getLong, while counts, flags and ids use getInt; each getter
              // matches the type of the entity field it fills.
              _item.caCreateTime = _cursor.getLong(_cursorIndexOfCaCreateTime);
            }
            if (_cursor.isNull(_cursorIndexOfCaUpdateTime)) {
              _item.caUpdateTime = null;
            } else {
              _item.caUpdateTime = _cursor.getLong(_cursorIndexOfCaUpdateTime);
            }
            if (_cursor.isNull(_cursorIndexOfCaIsDeleted)) {
              _item.caIsDeleted = null;
            } else {
              _item.caIsDeleted = _cursor.getInt(_cursorIndexOfCaIsDeleted);
            }
            _item.userId = _cursor.getString(_cursorIndexOfUserId);
            if (_cursor.isNull(_cursorIndexOfUserAlbumValidityTime)) {
              _item.userAlbumValidityTime = null;
            } else {
              _item.userAlbumValidityTime = _cursor.getLong(_cursorIndexOfUserAlbumValidityTime);
            }
            if (_cursor.isNull(_cursorIndexOfUserAlbumUpdateTime)) {
              _item.userAlbumUpdateTime = null;
            } else {
              _item.userAlbumUpdateTime = _cursor.getLong(_cursorIndexOfUserAlbumUpdateTime);
            }
            if (_cursor.isNull(_cursorIndexOfStudyProcess)) {
              _item.studyProcess = null;
            } else {
              _item.studyProcess = _cursor.getInt(_cursorIndexOfStudyProcess);
            }
            // Each row becomes a fresh entity, so the caller owns the returned objects and nothing
            // here keeps a reference to them.
            _result.add(_item);
          }
          // The cursor is closed on both return and exception. The statement is not released here,
          // because a later subscription to the same Single reuses it.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled statement only when this callable is garbage collected. Until then,
        // repeated subscriptions to the same Single rerun the query with the same bound arguments.
        _statement.release();
      }
    });
  }

  /**
   * Blocking read of every row whose user_id equals the argument; for userId "u1" it returns those
   * rows in SQLite's order. A null argument compares against NULL and so returns an empty list.
   * Rows with no user are reached through queryAlbumListNoUser instead.
   */
  @Override
  public List<CourseAlbumDbEntity> queryAlbumListByUserId(String userId) {
    final String _sql = "SELECT * FROM t_logic_course_album where user_id=?";
    // Acquires a statement with room for one argument. It must be released on every path, which
    // the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Placeholders are numbered from 1, matching the single ? in the SQL.
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread and blocks until every matching row has been read into the list.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCaId = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_id");
      final int _cursorIndexOfCaNo = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_no");
      final int _cursorIndexOfCaName = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_name");
      final int _cursorIndexOfCaSchoolYearId = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_school_year_id");
      final int _cursorIndexOfCaApplicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_application_id");
      final int _cursorIndexOfCaTotalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_total_number");
      final int _cursorIndexOfCaTotalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_total_duration");
      final int _cursorIndexOfCaCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_cover_image_url");
      final int _cursorIndexOfCaCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_create_time");
      final int _cursorIndexOfCaUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_update_time");
      final int _cursorIndexOfCaIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_is_deleted");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfUserAlbumValidityTime = CursorUtil.getColumnIndexOrThrow(_cursor, "user_album_validity_time");
      final int _cursorIndexOfUserAlbumUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "user_album_update_time");
      final int _cursorIndexOfStudyProcess = CursorUtil.getColumnIndexOrThrow(_cursor, "study_process");
      // No match gives an empty list, not null, so callers can iterate the result without a null
      // check.
      final List<CourseAlbumDbEntity> _result = new ArrayList<CourseAlbumDbEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CourseAlbumDbEntity _item;
        _item = new CourseAlbumDbEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getInt(_cursorIndexOfId);
        }
        _item.caId = _cursor.getString(_cursorIndexOfCaId);
        if (_cursor.isNull(_cursorIndexOfCaNo)) {
          _item.caNo = null;
        } else {
          _item.caNo = _cursor.getInt(_cursorIndexOfCaNo);
        }
        _item.caName = _cursor.getString(_cursorIndexOfCaName);
        _item.caSchoolYearId = _cursor.getString(_cursorIndexOfCaSchoolYearId);
        _item.caApplicationId = _cursor.getString(_cursorIndexOfCaApplicationId);
        if (_cursor.isNull(_cursorIndexOfCaTotalNumber)) {
          _item.caTotalNumber = null;
        } else {
          _item.caTotalNumber = _cursor.getInt(_cursorIndexOfCaTotalNumber);
        }
        if (_cursor.isNull(_cursorIndexOfCaTotalDuration)) {
          _item.caTotalDuration = null;
        } else {
          _item.caTotalDuration = _cursor.getInt(_cursorIndexOfCaTotalDuration);
        }
        _item.caCoverImageUrl = _cursor.getString(_cursorIndexOfCaCoverImageUrl);
        if (_cursor.isNull(_cursorIndexOfCaCreateTime)) {
          _item.caCreateTime = null;
        } else {
          _item.caCreateTime = _cursor.getLong(_cursorIndexOfCaCreateTime);
        }
        if (_cursor.isNull(_cursorIndexOfCaUpdateTime)) {
          _item.caUpdateTime = null;
        } else {
          _item.caUpdateTime = _cursor.getLong(_cursorIndexOfCaUpdateTime);
        }
        if (_cursor.isNull(_cursorIndexOfCaIsDeleted)) {
          _item.caIsDeleted = null;
        } else {
          _item.caIsDeleted = _cursor.getInt(_cursorIndexOfCaIsDeleted);
        }
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        if (_cursor.isNull(_cursorIndexOfUserAlbumValidityTime)) {
          _item.userAlbumValidityTime = null;
        } else {
          _item.userAlbumValidityTime = _cursor.getLong(_cursorIndexOfUserAlbumValidityTime);
        }
        if (_cursor.isNull(_cursorIndexOfUserAlbumUpdateTime)) {
          _item.userAlbumUpdateTime = null;
        } else {
          _item.userAlbumUpdateTime = _cursor.getLong(_cursorIndexOfUserAlbumUpdateTime);
        }
        if (_cursor.isNull(_cursorIndexOfStudyProcess)) {
          _item.studyProcess = null;
        } else {
          _item.studyProcess = _cursor.getInt(_cursorIndexOfStudyProcess);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both lines run on every exit path, so the pooled statement is returned even when reading a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking read of the rows whose user_id is NULL, using SQLite's ISNULL operator. An equality
   * test like user_id=? can never match those rows.
   */
  @Override
  public List<CourseAlbumDbEntity> queryAlbumListNoUser() {
    final String _sql = "SELECT * FROM t_logic_course_album where user_id isnull";
    // The SQL has no placeholders, so nothing is bound before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCaId = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_id");
      final int _cursorIndexOfCaNo = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_no");
      final int _cursorIndexOfCaName = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_name");
      final int _cursorIndexOfCaSchoolYearId = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_school_year_id");
      final int _cursorIndexOfCaApplicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_application_id");
      final int _cursorIndexOfCaTotalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_total_number");
      final int _cursorIndexOfCaTotalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_total_duration");
      final int _cursorIndexOfCaCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_cover_image_url");
      final int _cursorIndexOfCaCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_create_time");
      final int _cursorIndexOfCaUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_update_time");
      final int _cursorIndexOfCaIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_is_deleted");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfUserAlbumValidityTime = CursorUtil.getColumnIndexOrThrow(_cursor, "user_album_validity_time");
      final int _cursorIndexOfUserAlbumUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "user_album_update_time");
      final int _cursorIndexOfStudyProcess = CursorUtil.getColumnIndexOrThrow(_cursor, "study_process");
      // The result holds one entity per row without a user, and is empty when every row has a
      // user_id.
      final List<CourseAlbumDbEntity> _result = new ArrayList<CourseAlbumDbEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CourseAlbumDbEntity _item;
        _item = new CourseAlbumDbEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getInt(_cursorIndexOfId);
        }
        _item.caId = _cursor.getString(_cursorIndexOfCaId);
        if (_cursor.isNull(_cursorIndexOfCaNo)) {
          _item.caNo = null;
        } else {
          _item.caNo = _cursor.getInt(_cursorIndexOfCaNo);
        }
        _item.caName = _cursor.getString(_cursorIndexOfCaName);
        _item.caSchoolYearId = _cursor.getString(_cursorIndexOfCaSchoolYearId);
        _item.caApplicationId = _cursor.getString(_cursorIndexOfCaApplicationId);
        if (_cursor.isNull(_cursorIndexOfCaTotalNumber)) {
          _item.caTotalNumber = null;
        } else {
          _item.caTotalNumber = _cursor.getInt(_cursorIndexOfCaTotalNumber);
        }
        if (_cursor.isNull(_cursorIndexOfCaTotalDuration)) {
          _item.caTotalDuration = null;
        } else {
          _item.caTotalDuration = _cursor.getInt(_cursorIndexOfCaTotalDuration);
        }
        _item.caCoverImageUrl = _cursor.getString(_cursorIndexOfCaCoverImageUrl);
        if (_cursor.isNull(_cursorIndexOfCaCreateTime)) {
          _item.caCreateTime = null;
        } else {
          _item.caCreateTime = _cursor.getLong(_cursorIndexOfCaCreateTime);
        }
        if (_cursor.isNull(_cursorIndexOfCaUpdateTime)) {
          _item.caUpdateTime = null;
        } else {
          _item.caUpdateTime = _cursor.getLong(_cursorIndexOfCaUpdateTime);
        }
        if (_cursor.isNull(_cursorIndexOfCaIsDeleted)) {
          _item.caIsDeleted = null;
        } else {
          _item.caIsDeleted = _cursor.getInt(_cursorIndexOfCaIsDeleted);
        }
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        if (_cursor.isNull(_cursorIndexOfUserAlbumValidityTime)) {
          _item.userAlbumValidityTime = null;
        } else {
          _item.userAlbumValidityTime = _cursor.getLong(_cursorIndexOfUserAlbumValidityTime);
        }
        if (_cursor.isNull(_cursorIndexOfUserAlbumUpdateTime)) {
          _item.userAlbumUpdateTime = null;
        } else {
          _item.userAlbumUpdateTime = _cursor.getLong(_cursorIndexOfUserAlbumUpdateTime);
        }
        if (_cursor.isNull(_cursorIndexOfStudyProcess)) {
          _item.studyProcess = null;
        } else {
          _item.studyProcess = _cursor.getInt(_cursorIndexOfStudyProcess);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed, and then the statement goes back to the pool for reuse by later
      // queries with the same argument count.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Updates each given entity's row by id, all in one transaction. The total count from
   * handleMultiple is dropped, so entities with no matching row pass silently, while a constraint
   * failure on any element rolls back the whole batch.
   */
  @Override
  public void updateCourseAlbum(CourseAlbumDbEntity... caList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and executes the UPDATE once for each element, in array order.
      __updateAdapterOfCourseAlbumDbEntity.handleMultiple(caList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Blocking lookup of one row that matches both ca_id and user_id. Both arguments are bound
   * before the query runs, and only the first matching row is read.
   */
  @Override
  public CourseAlbumDbEntity queryAlbumInfo(String caId, String userId) {
    final String _sql = "SELECT * FROM t_logic_course_album where ca_id=? and user_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (caId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, caId);
    }
    // Index 2 corresponds to the second ? in the SQL, the user_id test.
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    // The query runs here, on the calling thread, after both placeholders have been bound.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCaId = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_id");
      final int _cursorIndexOfCaNo = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_no");
      final int _cursorIndexOfCaName = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_name");
      final int _cursorIndexOfCaSchoolYearId = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_school_year_id");
      final int _cursorIndexOfCaApplicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_application_id");
      final int _cursorIndexOfCaTotalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_total_number");
      final int _cursorIndexOfCaTotalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_total_duration");
      final int _cursorIndexOfCaCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_cover_image_url");
      final int _cursorIndexOfCaCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_create_time");
      final int _cursorIndexOfCaUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_update_time");
      final int _cursorIndexOfCaIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_is_deleted");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfUserAlbumValidityTime = CursorUtil.getColumnIndexOrThrow(_cursor, "user_album_validity_time");
      final int _cursorIndexOfUserAlbumUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "user_album_update_time");
      final int _cursorIndexOfStudyProcess = CursorUtil.getColumnIndexOrThrow(_cursor, "study_process");
      final CourseAlbumDbEntity _result;
      // Only the first row is read. If several rows share the pair, the others are ignored, and
      // which row comes first is not fixed, because the SQL has no ORDER BY.
      if(_cursor.moveToFirst()) {
        _result = new CourseAlbumDbEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getInt(_cursorIndexOfId);
        }
        _result.caId = _cursor.getString(_cursorIndexOfCaId);
        if (_cursor.isNull(_cursorIndexOfCaNo)) {
          _result.caNo = null;
        } else {
          _result.caNo = _cursor.getInt(_cursorIndexOfCaNo);
        }
        _result.caName = _cursor.getString(_cursorIndexOfCaName);
        _result.caSchoolYearId = _cursor.getString(_cursorIndexOfCaSchoolYearId);
        _result.caApplicationId = _cursor.getString(_cursorIndexOfCaApplicationId);
        if (_cursor.isNull(_cursorIndexOfCaTotalNumber)) {
          _result.caTotalNumber = null;
        } else {
          _result.caTotalNumber = _cursor.getInt(_cursorIndexOfCaTotalNumber);
        }
        if (_cursor.isNull(_cursorIndexOfCaTotalDuration)) {
          _result.caTotalDuration = null;
        } else {
          _result.caTotalDuration = _cursor.getInt(_cursorIndexOfCaTotalDuration);
        }
        _result.caCoverImageUrl = _cursor.getString(_cursorIndexOfCaCoverImageUrl);
        if (_cursor.isNull(_cursorIndexOfCaCreateTime)) {
          _result.caCreateTime = null;
        } else {
          _result.caCreateTime = _cursor.getLong(_cursorIndexOfCaCreateTime);
        }
        if (_cursor.isNull(_cursorIndexOfCaUpdateTime)) {
          _result.caUpdateTime = null;
        } else {
          _result.caUpdateTime = _cursor.getLong(_cursorIndexOfCaUpdateTime);
        }
        if (_cursor.isNull(_cursorIndexOfCaIsDeleted)) {
          _result.caIsDeleted = null;
        } else {
          _result.caIsDeleted = _cursor.getInt(_cursorIndexOfCaIsDeleted);
        }
        _result.userId = _cursor.getString(_cursorIndexOfUserId);
        if (_cursor.isNull(_cursorIndexOfUserAlbumValidityTime)) {
          _result.userAlbumValidityTime = null;
        } else {
          _result.userAlbumValidityTime = _cursor.getLong(_cursorIndexOfUserAlbumValidityTime);
        }
        if (_cursor.isNull(_cursorIndexOfUserAlbumUpdateTime)) {
          _result.userAlbumUpdateTime = null;
        } else {
          _result.userAlbumUpdateTime = _cursor.getLong(_cursorIndexOfUserAlbumUpdateTime);
        }
        if (_cursor.isNull(_cursorIndexOfStudyProcess)) {
          _result.studyProcess = null;
        } else {
          _result.studyProcess = _cursor.getInt(_cursorIndexOfStudyProcess);
        }
      } else {
        // No matching row, or a null argument, gives null here. Unlike the overload that returns
        // Single, this method does not throw on an empty result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a row by ca_id alone, whatever its user_id, and emits it through a Single. If several
   * rows share a ca_id, the emitted row is whichever one SQLite returns first.
   */
  @Override
  public Single<CourseAlbumDbEntity> queryAlbumInfo(String caId) {
    final String _sql = "SELECT * FROM t_logic_course_album where ca_id=?";
    // The statement is acquired and bound immediately, but the query itself waits for a
    // subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (caId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, caId);
    }
    return RxRoom.createSingle(new Callable<CourseAlbumDbEntity>() {
      @Override
      public CourseAlbumDbEntity call() throws Exception {
        // The query runs inside call(), so each subscription sees the table as it is at that
        // moment.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCaId = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_id");
          final int _cursorIndexOfCaNo = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_no");
          final int _cursorIndexOfCaName = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_name");
          final int _cursorIndexOfCaSchoolYearId = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_school_year_id");
          final int _cursorIndexOfCaApplicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_application_id");
          final int _cursorIndexOfCaTotalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_total_number");
          final int _cursorIndexOfCaTotalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_total_duration");
          final int _cursorIndexOfCaCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_cover_image_url");
          final int _cursorIndexOfCaCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_create_time");
          final int _cursorIndexOfCaUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_update_time");
          final int _cursorIndexOfCaIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_is_deleted");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfUserAlbumValidityTime = CursorUtil.getColumnIndexOrThrow(_cursor, "user_album_validity_time");
          final int _cursorIndexOfUserAlbumUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "user_album_update_time");
          final int _cursorIndexOfStudyProcess = CursorUtil.getColumnIndexOrThrow(_cursor, "study_process");
          final CourseAlbumDbEntity _result;
          // Only the first row is mapped; any further rows with the same ca_id are skipped.
          if(_cursor.moveToFirst()) {
            _result = new CourseAlbumDbEntity();
            if (_cursor.isNull(_cursorIndexOfId)) {
              _result.id = null;
            } else {
              _result.id = _cursor.getInt(_cursorIndexOfId);
            }
            _result.caId = _cursor.getString(_cursorIndexOfCaId);
            if (_cursor.isNull(_cursorIndexOfCaNo)) {
              _result.caNo = null;
            } else {
              _result.caNo = _cursor.getInt(_cursorIndexOfCaNo);
            }
            _result.caName = _cursor.getString(_cursorIndexOfCaName);
            _result.caSchoolYearId = _cursor.getString(_cursorIndexOfCaSchoolYearId);
            _result.caApplicationId = _cursor.getString(_cursorIndexOfCaApplicationId);
            if (_cursor.isNull(_cursorIndexOfCaTotalNumber)) {
              _result.caTotalNumber = null;
            } else {
              _result.caTotalNumber = _cursor.getInt(_cursorIndexOfCaTotalNumber);
            }
            if (_cursor.isNull(_cursorIndexOfCaTotalDuration)) {
              _result.caTotalDuration = null;
            } else {
              _result.caTotalDuration = _cursor.getInt(_cursorIndexOfCaTotalDuration);
            }
            _result.caCoverImageUrl = _cursor.getString(_cursorIndexOfCaCoverImageUrl);
            if (_cursor.isNull(_cursorIndexOfCaCreateTime)) {
              _result.caCreateTime = null;
            } else {
              _result.caCreateTime = _cursor.getLong(_cursorIndexOfCaCreateTime);
            }
            if (_cursor.isNull(_cursorIndexOfCaUpdateTime)) {
              _result.caUpdateTime = null;
            } else {
              _result.caUpdateTime = _cursor.getLong(_cursorIndexOfCaUpdateTime);
            }
            if (_cursor.isNull(_cursorIndexOfCaIsDeleted)) {
              _result.caIsDeleted = null;
            } else {
              _result.caIsDeleted = _cursor.getInt(_cursorIndexOfCaIsDeleted);
            }
            _result.userId = _cursor.getString(_cursorIndexOfUserId);
            if (_cursor.isNull(_cursorIndexOfUserAlbumValidityTime)) {
              _result.userAlbumValidityTime = null;
            } else {
              _result.userAlbumValidityTime = _cursor.getLong(_cursorIndexOfUserAlbumValidityTime);
            }
            if (_cursor.isNull(_cursorIndexOfUserAlbumUpdateTime)) {
              _result.userAlbumUpdateTime = null;
            } else {
              _result.userAlbumUpdateTime = _cursor.getLong(_cursorIndexOfUserAlbumUpdateTime);
            }
            if (_cursor.isNull(_cursorIndexOfStudyProcess)) {
              _result.studyProcess = null;
            } else {
              _result.studyProcess = _cursor.getInt(_cursorIndexOfStudyProcess);
            }
          } else {
            _result = null;
          }
          // A Single in RxJava 2 cannot emit null, so an empty result becomes an
          // EmptyResultSetException, which subscribers receive as an error. The message carries
          // the SQL text, for example "Query returned empty result set: SELECT * FROM
          // t_logic_course_album where ca_id=?".
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The bound statement survives for later subscriptions
          // until finalize.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Same lifetime rule as in getAlbumList: the bound caId stays in this statement until the
        // callable is collected.
        _statement.release();
      }
    });
  }

  /**
   * Runs the same query with the same binding as the blocking two-argument queryAlbumInfo, but
   * deferred into a Single. Where that method returns null for no match, this one signals
   * EmptyResultSetException to the subscriber.
   */
  @Override
  public Single<CourseAlbumDbEntity> queryAlbumInfoSafe(String caId, String userId) {
    final String _sql = "SELECT * FROM t_logic_course_album where ca_id=? and user_id=?";
    // Two arguments are acquired, matching the two placeholders: ca_id at position 1 and user_id
    // at position 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (caId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, caId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Each subscription reruns the query against the current table contents, so a Single that is
    // kept and resubscribed can give different results over time.
    return RxRoom.createSingle(new Callable<CourseAlbumDbEntity>() {
      @Override
      public CourseAlbumDbEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCaId = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_id");
          final int _cursorIndexOfCaNo = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_no");
          final int _cursorIndexOfCaName = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_name");
          final int _cursorIndexOfCaSchoolYearId = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_school_year_id");
          final int _cursorIndexOfCaApplicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_application_id");
          final int _cursorIndexOfCaTotalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_total_number");
          final int _cursorIndexOfCaTotalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_total_duration");
          final int _cursorIndexOfCaCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_cover_image_url");
          final int _cursorIndexOfCaCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_create_time");
          final int _cursorIndexOfCaUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_update_time");
          final int _cursorIndexOfCaIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "ca_is_deleted");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfUserAlbumValidityTime = CursorUtil.getColumnIndexOrThrow(_cursor, "user_album_validity_time");
          final int _cursorIndexOfUserAlbumUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "user_album_update_time");
          final int _cursorIndexOfStudyProcess = CursorUtil.getColumnIndexOrThrow(_cursor, "study_process");
          final CourseAlbumDbEntity _result;
          // Only the first matching row is mapped, as in the blocking variant.
          if(_cursor.moveToFirst()) {
            _result = new CourseAlbumDbEntity();
            if (_cursor.isNull(_cursorIndexOfId)) {
              _result.id = null;
            } else {
              _result.id = _cursor.getInt(_cursorIndexOfId);
            }
            _result.caId = _cursor.getString(_cursorIndexOfCaId);
            if (_cursor.isNull(_cursorIndexOfCaNo)) {
              _result.caNo = null;
            } else {
              _result.caNo = _cursor.getInt(_cursorIndexOfCaNo);
            }
            _result.caName = _cursor.getString(_cursorIndexOfCaName);
            _result.caSchoolYearId = _cursor.getString(_cursorIndexOfCaSchoolYearId);
            _result.caApplicationId = _cursor.getString(_cursorIndexOfCaApplicationId);
            if (_cursor.isNull(_cursorIndexOfCaTotalNumber)) {
              _result.caTotalNumber = null;
            } else {
              _result.caTotalNumber = _cursor.getInt(_cursorIndexOfCaTotalNumber);
            }
            if (_cursor.isNull(_cursorIndexOfCaTotalDuration)) {
              _result.caTotalDuration = null;
            } else {
              _result.caTotalDuration = _cursor.getInt(_cursorIndexOfCaTotalDuration);
            }
            _result.caCoverImageUrl = _cursor.getString(_cursorIndexOfCaCoverImageUrl);
            if (_cursor.isNull(_cursorIndexOfCaCreateTime)) {
              _result.caCreateTime = null;
            } else {
              _result.caCreateTime = _cursor.getLong(_cursorIndexOfCaCreateTime);
            }
            if (_cursor.isNull(_cursorIndexOfCaUpdateTime)) {
              _result.caUpdateTime = null;
            } else {
              _result.caUpdateTime = _cursor.getLong(_cursorIndexOfCaUpdateTime);
            }
            if (_cursor.isNull(_cursorIndexOfCaIsDeleted)) {
              _result.caIsDeleted = null;
            } else {
              _result.caIsDeleted = _cursor.getInt(_cursorIndexOfCaIsDeleted);
            }
            _result.userId = _cursor.getString(_cursorIndexOfUserId);
            if (_cursor.isNull(_cursorIndexOfUserAlbumValidityTime)) {
              _result.userAlbumValidityTime = null;
            } else {
              _result.userAlbumValidityTime = _cursor.getLong(_cursorIndexOfUserAlbumValidityTime);
            }
            if (_cursor.isNull(_cursorIndexOfUserAlbumUpdateTime)) {
              _result.userAlbumUpdateTime = null;
            } else {
              _result.userAlbumUpdateTime = _cursor.getLong(_cursorIndexOfUserAlbumUpdateTime);
            }
            if (_cursor.isNull(_cursorIndexOfStudyProcess)) {
              _result.studyProcess = null;
            } else {
              _result.studyProcess = _cursor.getInt(_cursorIndexOfStudyProcess);
            }
          } else {
            _result = null;
          }
          // Subscribers must handle this error for the no-match case. A null caId or userId always
          // ends up here, because comparisons with NULL match no row.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Only the cursor is closed. The statement waits for finalize, so later subscriptions
          // can reuse its bound arguments.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the two-argument statement to the pool once nothing can subscribe through this
        // callable any more.
        _statement.release();
      }
    });
  }
}
