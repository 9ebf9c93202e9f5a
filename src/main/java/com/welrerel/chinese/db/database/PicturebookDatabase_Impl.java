/*
 * Implements the declared database on Room's runtime: it creates, drops, validates and clears the
 * four tables, and lazily builds the three DAO implementations. createOpenHelper wires a
 * RoomOpenHelper whose delegate Room calls when the file opens. A fresh file gets createAllTables
 * then onCreate, while an older version gets onPreMigrate, the registered migrations,
 * onValidateSchema and onPostMigrate, and every open ends in onOpen. The four table names appear
 * separately in createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and
 * clearAllTables, so all of them must change together.
 */
package com.welrerel.chinese.db.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.welrerel.chinese.db.dao.AccountDao;
import com.welrerel.chinese.db.dao.AccountDao_Impl;
import com.welrerel.chinese.db.dao.CourseDao;
import com.welrerel.chinese.db.dao.CourseDao_Impl;
import com.welrerel.chinese.db.dao.JsonDataDao;
import com.welrerel.chinese.db.dao.JsonDataDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PicturebookDatabase_Impl extends PicturebookDatabase {
  // Starts null and is set once by its getter. volatile lets a thread that reads a non-null value
  // outside the lock see a fully built object.
  private volatile JsonDataDao _jsonDataDao;

  private volatile AccountDao _accountDao;

  private volatile CourseDao _courseDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 5 must match the @Database version; RoomOpenHelper compares it with the file's stored
    // version to choose between create, migrate or plain open. The two strings after the delegate
    // are the identity hash expected in room_master_table and a second hash that is also accepted
    // on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // A fresh install builds each table straight at version 5, so no migration runs for it.
        // For example, t_permission_user already has is_convertcoupon here, which an upgraded file
        // gains only through MIGRATION_4_5.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RequestPictureEntity` (`id` INTEGER NOT NULL, `type` TEXT, `phone` TEXT, `json` TEXT, `userId` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `studyprocess` (`uid` INTEGER NOT NULL, `gradeId` TEXT, `albumId` TEXT, `albumName` TEXT, `videoUrl` TEXT, `studyTime` INTEGER NOT NULL, `totalTime` INTEGER NOT NULL, `studyProcess` TEXT, PRIMARY KEY(`uid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_permission_user` (`user_id` TEXT NOT NULL, `user_portrait_url` TEXT, `user_phone` TEXT, `user_application_id` TEXT, `user_is_deleted` INTEGER, `user_nick_name` TEXT, `user_school_year` TEXT, `user_sex` INTEGER, `user_validity_time` INTEGER NOT NULL, `user_create_time` INTEGER NOT NULL, `user_update_time` INTEGER NOT NULL, `wx_unionId` TEXT, `is_convertvip` INTEGER NOT NULL, `is_convertcoupon` INTEGER NOT NULL, PRIMARY KEY(`user_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_logic_course_album` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ca_id` TEXT NOT NULL, `ca_no` INTEGER, `ca_name` TEXT, `ca_school_year_id` TEXT, `ca_application_id` TEXT, `ca_total_number` INTEGER, `ca_total_duration` INTEGER, `ca_cover_image_url` TEXT, `ca_create_time` INTEGER, `ca_update_time` INTEGER, `ca_is_deleted` INTEGER, `user_id` TEXT, `user_album_validity_time` INTEGER, `user_album_update_time` INTEGER, `study_process` INTEGER)");
        // Stores the schema identity hash at creation so later opens can compare it and catch a
        // changed schema that kept the same version number.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0cf8dcffefa2d9dbdf13e975aeeddbd0')");
      }

      // Runs when Room recreates the file instead of migrating it. After the drops, each
      // registered callback is told the data was destroyed.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `RequestPictureEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `studyprocess`");
        _db.execSQL("DROP TABLE IF EXISTS `t_permission_user`");
        _db.execSQL("DROP TABLE IF EXISTS `t_logic_course_album`");
        // mCallbacks holds the builder's callbacks and may be null, so it is checked before each
        // loop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs only for a freshly created file, after createAllTables.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and change tracking is set up on this connection before any builder
        // callback receives it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops Room's full-text sync triggers before migrations alter tables; none of the four
        // tables here is a full-text table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing runs here; by this point validation has already passed.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds the expected shape of each table and compares it with what SQLite reports. The
      // first mismatch returns false at once, so later tables go unchecked, and Room then fails
      // the open with the Expected/Found text.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsRequestPictureEntity = new HashMap<String, TableInfo.Column>(5);
        // Arguments are name, declared type, not-null flag, primary key position (1 = first key
        // column, 0 = not in the key), default value and origin. Types compare by SQLite affinity,
        // so the "Integer" written by MIGRATION_3_4 still matches "INTEGER".
        _columnsRequestPictureEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestPictureEntity.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestPictureEntity.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestPictureEntity.put("json", new TableInfo.Column("json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestPictureEntity.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRequestPictureEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRequestPictureEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRequestPictureEntity = new TableInfo("RequestPictureEntity", _columnsRequestPictureEntity, _foreignKeysRequestPictureEntity, _indicesRequestPictureEntity);
        // Reads the live columns, foreign keys and indices for the table by name. A missing table
        // reads as empty and so fails the comparison.
        final TableInfo _existingRequestPictureEntity = TableInfo.read(_db, "RequestPictureEntity");
        if (! _infoRequestPictureEntity.equals(_existingRequestPictureEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "RequestPictureEntity(com.welrerel.chinese.db.entity.RequestPictureEntity).\n"
                  + " Expected:\n" + _infoRequestPictureEntity + "\n"
                  + " Found:\n" + _existingRequestPictureEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsStudyprocess = new HashMap<String, TableInfo.Column>(8);
        _columnsStudyprocess.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudyprocess.put("gradeId", new TableInfo.Column("gradeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudyprocess.put("albumId", new TableInfo.Column("albumId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudyprocess.put("albumName", new TableInfo.Column("albumName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudyprocess.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudyprocess.put("studyTime", new TableInfo.Column("studyTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudyprocess.put("totalTime", new TableInfo.Column("totalTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudyprocess.put("studyProcess", new TableInfo.Column("studyProcess", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStudyprocess = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStudyprocess = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStudyprocess = new TableInfo("studyprocess", _columnsStudyprocess, _foreignKeysStudyprocess, _indicesStudyprocess);
        final TableInfo _existingStudyprocess = TableInfo.read(_db, "studyprocess");
        if (! _infoStudyprocess.equals(_existingStudyprocess)) {
          return new RoomOpenHelper.ValidationResult(false, "studyprocess(com.welrerel.chinese.db.entity.StudyProcessEntity).\n"
                  + " Expected:\n" + _infoStudyprocess + "\n"
                  + " Found:\n" + _existingStudyprocess);
        }
        final HashMap<String, TableInfo.Column> _columnsTPermissionUser = new HashMap<String, TableInfo.Column>(14);
        _columnsTPermissionUser.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPermissionUser.put("user_portrait_url", new TableInfo.Column("user_portrait_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPermissionUser.put("user_phone", new TableInfo.Column("user_phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPermissionUser.put("user_application_id", new TableInfo.Column("user_application_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPermissionUser.put("user_is_deleted", new TableInfo.Column("user_is_deleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPermissionUser.put("user_nick_name", new TableInfo.Column("user_nick_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPermissionUser.put("user_school_year", new TableInfo.Column("user_school_year", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPermissionUser.put("user_sex", new TableInfo.Column("user_sex", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPermissionUser.put("user_validity_time", new TableInfo.Column("user_validity_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPermissionUser.put("user_create_time", new TableInfo.Column("user_create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPermissionUser.put("user_update_time", new TableInfo.Column("user_update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPermissionUser.put("wx_unionId", new TableInfo.Column("wx_unionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPermissionUser.put("is_convertvip", new TableInfo.Column("is_convertvip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // A version-4 file passes only after MIGRATION_4_5 has added this column as NOT NULL,
        // which matches the true flag.
        _columnsTPermissionUser.put("is_convertcoupon", new TableInfo.Column("is_convertcoupon", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTPermissionUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTPermissionUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTPermissionUser = new TableInfo("t_permission_user", _columnsTPermissionUser, _foreignKeysTPermissionUser, _indicesTPermissionUser);
        final TableInfo _existingTPermissionUser = TableInfo.read(_db, "t_permission_user");
        if (! _infoTPermissionUser.equals(_existingTPermissionUser)) {
          return new RoomOpenHelper.ValidationResult(false, "t_permission_user(com.welrerel.chinese.db.entity.PermissionUserEntitiy).\n"
                  + " Expected:\n" + _infoTPermissionUser + "\n"
                  + " Found:\n" + _existingTPermissionUser);
        }
        // Columns are keyed by name in this map, so the different column order in MIGRATION_3_4's
        // CREATE TABLE does not affect the comparison.
        final HashMap<String, TableInfo.Column> _columnsTLogicCourseAlbum = new HashMap<String, TableInfo.Column>(16);
        _columnsTLogicCourseAlbum.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTLogicCourseAlbum.put("ca_id", new TableInfo.Column("ca_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTLogicCourseAlbum.put("ca_no", new TableInfo.Column("ca_no", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTLogicCourseAlbum.put("ca_name", new TableInfo.Column("ca_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTLogicCourseAlbum.put("ca_school_year_id", new TableInfo.Column("ca_school_year_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTLogicCourseAlbum.put("ca_application_id", new TableInfo.Column("ca_application_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTLogicCourseAlbum.put("ca_total_number", new TableInfo.Column("ca_total_number", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTLogicCourseAlbum.put("ca_total_duration", new TableInfo.Column("ca_total_duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTLogicCourseAlbum.put("ca_cover_image_url", new TableInfo.Column("ca_cover_image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTLogicCourseAlbum.put("ca_create_time", new TableInfo.Column("ca_create_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTLogicCourseAlbum.put("ca_update_time", new TableInfo.Column("ca_update_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTLogicCourseAlbum.put("ca_is_deleted", new TableInfo.Column("ca_is_deleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTLogicCourseAlbum.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTLogicCourseAlbum.put("user_album_validity_time", new TableInfo.Column("user_album_validity_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTLogicCourseAlbum.put("user_album_update_time", new TableInfo.Column("user_album_update_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTLogicCourseAlbum.put("study_process", new TableInfo.Column("study_process", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTLogicCourseAlbum = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTLogicCourseAlbum = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTLogicCourseAlbum = new TableInfo("t_logic_course_album", _columnsTLogicCourseAlbum, _foreignKeysTLogicCourseAlbum, _indicesTLogicCourseAlbum);
        final TableInfo _existingTLogicCourseAlbum = TableInfo.read(_db, "t_logic_course_album");
        if (! _infoTLogicCourseAlbum.equals(_existingTLogicCourseAlbum)) {
          return new RoomOpenHelper.ValidationResult(false, "t_logic_course_album(com.welrerel.chinese.db.entity.CourseAlbumDbEntity).\n"
                  + " Expected:\n" + _infoTLogicCourseAlbum + "\n"
                  + " Found:\n" + _existingTLogicCourseAlbum);
        }
        // All four tables matched their expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0cf8dcffefa2d9dbdf13e975aeeddbd0", "f178cd2b5872d4e332e28b0297806908");
    // The helper is named with the name given to the database builder, and opens are routed
    // through the RoomOpenHelper callback above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder's configuration; the callback fires only when the
    // returned helper opens the file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers are told when writes touch any of these four tables. The empty maps mean there are
    // no full-text shadow tables or views to map back to tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RequestPictureEntity","studyprocess","t_permission_user","t_logic_course_album");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four DELETEs share one transaction, so the tables are emptied together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `RequestPictureEntity`");
      _db.execSQL("DELETE FROM `studyprocess`");
      _db.execSQL("DELETE FROM `t_permission_user`");
      _db.execSQL("DELETE FROM `t_logic_course_album`");
      // Without this mark, endTransaction rolls the deletes back.
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not a DELETE threw, so the transaction is always closed.
      super.endTransaction();
      // A full checkpoint copies the write-ahead log into the main file before VACUUM. The cursor
      // is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction. If the caller still holds an outer one, the
      // file is left uncompacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked lazy creation: the unlocked read serves most calls. Inside the lock the null
  // test repeats, so two racing threads still create a single JsonDataDao_Impl.
  @Override
  public JsonDataDao jsonDataDao() {
    if (_jsonDataDao != null) {
      return _jsonDataDao;
    } else {
      synchronized(this) {
        if(_jsonDataDao == null) {
          _jsonDataDao = new JsonDataDao_Impl(this);
        }
        return _jsonDataDao;
      }
    }
  }

  // Same pattern, locking on this database, the same lock the other two getters use.
  @Override
  public AccountDao accountDao() {
    if (_accountDao != null) {
      return _accountDao;
    } else {
      synchronized(this) {
        if(_accountDao == null) {
          _accountDao = new AccountDao_Impl(this);
        }
        return _accountDao;
      }
    }
  }

  // Same pattern for the CourseDao implementation.
  @Override
  public CourseDao courseDao() {
    if (_courseDao != null) {
      return _courseDao;
    } else {
      synchronized(this) {
        if(_courseDao == null) {
          _courseDao = new CourseDao_Impl(this);
        }
        return _courseDao;
      }
    }
  }
}
