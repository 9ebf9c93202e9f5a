/*
 * Declares a Room database over four entity tables and hands out one shared instance with its
 * three DAOs. getDatabase builds that instance once, under the class lock. It registers four
 * migrations, so a file stored at any version from 1 to 4 is stepped up one version at a time to
 * version 5. Each migration runs raw SQL that either adds a column or creates a table, so existing
 * rows survive the upgrade.
 */
package com.welrerel.chinese.db.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.welrerel.chinese.db.dao.AccountDao;
import com.welrerel.chinese.db.dao.CourseDao;
import com.welrerel.chinese.db.dao.JsonDataDao;
import com.welrerel.chinese.db.entity.CourseAlbumDbEntity;
import com.welrerel.chinese.db.entity.PermissionUserEntitiy;
import com.welrerel.chinese.db.entity.RequestPictureEntity;
import com.welrerel.chinese.db.entity.StudyProcessEntity;

/**
 * This version must equal the highest toVersion among the registered migrations; Room chains 1→2,
 * 2→3, 3→4 and 4→5 to reach it from an older file.
 */
@Database(entities = {RequestPictureEntity.class, StudyProcessEntity.class, PermissionUserEntitiy.class, CourseAlbumDbEntity.class}, version = 5)
public abstract class PicturebookDatabase extends RoomDatabase {

    // Created lazily by getDatabase and then reused for every later call; it is only read and
    // written under the class lock that the static synchronized method takes.
    private static PicturebookDatabase INSTANCE;

    public abstract JsonDataDao jsonDataDao();

    public abstract AccountDao accountDao();

    public abstract CourseDao courseDao();
    // Because the method is static synchronized, two threads calling at once cannot build two
    // databases over the same file. After the first call, the same instance is returned whatever
    // context is passed.
    public static synchronized PicturebookDatabase getDatabase(Context context) {
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(context,
                    PicturebookDatabase.class, "database-name")
                    .addMigrations(MIGRATION_1_2)
                    .addMigrations(MIGRATION_2_3)
                    .addMigrations(MIGRATION_3_4)
                    .addMigrations(MIGRATION_4_5)
                    .build();
        }

        return INSTANCE;
    }
    // Existing RequestPictureEntity rows get NULL in the new nullable userId column.
    static Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE RequestPictureEntity ADD COLUMN userId TEXT");
        }
    };

    // user_id becomes a text primary key. The NOT NULL flags written here must agree with the
    // expected schema in onValidateSchema, or opening the upgraded file fails.
    static Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS t_permission_user (" +
                    "user_portrait_url TEXT, " +
                    "user_phone TEXT," +
                    "user_application_id TEXT, " +
                    "user_is_deleted INTEGER," +
                    "user_nick_name TEXT," +
                    "user_school_year TEXT ," +
                    "user_sex INTEGER," +
                    "user_validity_time INTEGER NOT NULL," +
                    "user_create_time INTEGER NOT NULL," +
                    "user_update_time INTEGER NOT NULL, " +
                    "wx_unionId TEXT," +
                    "is_convertvip INTEGER NOT NULL, " +
                    "user_id TEXT NOT NULL PRIMARY KEY )");
        }
    };

    // id is an autoincrementing integer key, and every column except id and ca_id is nullable.
    static Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE `t_logic_course_album` (\n" +
                    "  `id` Integer NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
                    "  `ca_id` TEXT NOT NULL,\n" +
                    "  `ca_no` Integer DEFAULT NULL,\n" +
                    "  `ca_name` TEXT DEFAULT NULL,\n" +
                    "  `ca_application_id` TEXT DEFAULT NULL,\n" +
                    "  `ca_school_year_id` TEXT DEFAULT NULL,\n" +
                    "  `ca_total_number` INTEGER DEFAULT NULL,\n" +
                    "  `ca_total_duration` INTEGER DEFAULT NULL,\n" +
                    "  `ca_cover_image_url` TEXT DEFAULT NULL,\n" +
                    "  `ca_create_time` INTEGER DEFAULT NULL,\n" +
                    "  `ca_update_time` INTEGER DEFAULT NULL,\n" +
                    "  `user_album_validity_time` INTEGER DEFAULT NULL,\n" +
                    "  `user_album_update_time` INTEGER DEFAULT NULL,\n" +
                    "  `user_id` TEXT DEFAULT NULL,\n" +
                    "  `ca_is_deleted` INTEGER DEFAULT NULL,\n" +
                    "  `study_process` INTEGER DEFAULT NULL\n" +
                    ") ");
        }
    };
    static Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The DEFAULT 0 is needed because SQLite refuses to add a NOT NULL column without a
            // default. Users already in the table get 0.
            database.execSQL("ALTER TABLE t_permission_user ADD COLUMN is_convertcoupon INTEGER NOT NULL DEFAULT 0");

        }
    };
}
