/*
 * Exercises the app's Room database, PicturebookDatabase, against a real file named database-name
 * under Robolectric. It covers a fresh open, upgrades from hand-written version 1 and version 3
 * files, the per-user history row written by CourseHistory, and the guest and per-user album
 * queries. Before each test, freshFile closes and clears the cached INSTANCE through reflection
 * and deletes the file. After each test, cleanUp logs out and clears INSTANCE again, so
 * getDatabase builds a new instance. DAO calls and raw queries here run through off, on a new
 * thread that the test waits on, and column reads the first column of each row as strings.
 */
package com.welrerel.chinese.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrerel.chinese.App;
import com.welrerel.chinese.CourseData;
import com.welrerel.chinese.TestSupport;
import com.welrerel.chinese.bean.CourseDo;
import com.welrerel.chinese.bean.UserInfoEntity;
import com.welrerel.chinese.db.database.PicturebookDatabase;
import com.welrerel.chinese.db.entity.CourseAlbumDbEntity;
import com.welrerel.chinese.db.entity.PermissionUserEntitiy;
import com.welrerel.chinese.history.CourseHistory;
import com.welrerel.chinese.history.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;


/** The app's Room database: opening, migrating, the history row and the album queries. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshFile() throws Exception {
        // Closing and clearing the cached instance first means the next getDatabase opens the file
        // anew instead of reusing a connection to the deleted one.
        forgetDatabase();
        app.deleteDatabase("database-name");
    }

    @After
    public void cleanUp() throws Exception {
        UserManager.Companion.getInstance().logout();
        forgetDatabase();
    }

    @Test
    public void freshFileOpensAtVersion5WithEveryTable() throws Exception {
        PicturebookDatabase db = PicturebookDatabase.getDatabase(app);
        // The version is read through the open helper on another thread; a new file must come up
        // at 5.
        assertEquals(5, (int) off(() -> db.getOpenHelper().getWritableDatabase().getVersion()));
        // The query drops the bookkeeping tables android_metadata, room_master_table and
        // sqlite_sequence, so exactly the four entity tables must remain, listed in name order.
        assertEquals("[RequestPictureEntity, studyprocess, t_logic_course_album, t_permission_user]",
                column(db, "SELECT name FROM sqlite_master WHERE type='table' AND name NOT IN "
                        + "('android_metadata', 'room_master_table', 'sqlite_sequence') ORDER BY name").toString());
    }

    @Test
    public void olderFilesAreCarriedToVersion5AndKeepTheirRows() throws Exception {
        // A version 1 file has no userId column in RequestPictureEntity and no album or permission
        // tables. After the upgrade the old rows must survive and the album table must accept an
        // insert.
        PicturebookDatabase db = openOld(1,
                "CREATE TABLE `RequestPictureEntity` (`id` INTEGER NOT NULL, `type` TEXT, `phone` TEXT, `json` TEXT, PRIMARY KEY(`id`))",
                "CREATE TABLE `studyprocess` (`uid` INTEGER NOT NULL, `gradeId` TEXT, `albumId` TEXT, `albumName` TEXT, `videoUrl` TEXT, `studyTime` INTEGER NOT NULL, `totalTime` INTEGER NOT NULL, `studyProcess` TEXT, PRIMARY KEY(`uid`))",
                "INSERT INTO RequestPictureEntity (id, type, json) VALUES (0, 'historylist', '[]')",
                "INSERT INTO studyprocess VALUES (1, 'y1', 'a1', 'album', 'v.mp4', 30, 600, '5%')");
        // SQLite's || yields NULL if any part is NULL, so ifnull turns the added userId column
        // into the text null. The result [historylist [] null] shows the old row kept its type and
        // json and gained an empty userId.
        assertEquals("[historylist [] null]", column(db, "SELECT type || ' ' || json || ' ' || ifnull(userId, 'null') FROM RequestPictureEntity").toString());
        assertEquals("[a1 30]", column(db, "SELECT albumId || ' ' || studyTime FROM studyprocess").toString());
        CourseAlbumDbEntity album = album("a1", "u1");
        off(() -> { db.courseDao().insertCourseAlbum(album); return null; });
        assertEquals(1, (int) off(() -> db.courseDao().queryAlbumListByUserId("u1").size()));
        // Drops the upgraded instance and deletes the file so the version 3 case starts from
        // nothing.
        freshFile();

        // The version 3 file already has userId and t_permission_user but lacks whatever
        // isConvertCoupon maps to. The upgraded user row must keep is_convertvip 1 as true while
        // the new flag reads false.
        PicturebookDatabase db3 = openOld(3,
                "CREATE TABLE `RequestPictureEntity` (`id` INTEGER NOT NULL, `type` TEXT, `phone` TEXT, `json` TEXT, `userId` TEXT, PRIMARY KEY(`id`))",
                "CREATE TABLE `studyprocess` (`uid` INTEGER NOT NULL, `gradeId` TEXT, `albumId` TEXT, `albumName` TEXT, `videoUrl` TEXT, `studyTime` INTEGER NOT NULL, `totalTime` INTEGER NOT NULL, `studyProcess` TEXT, PRIMARY KEY(`uid`))",
                "CREATE TABLE `t_permission_user` (`user_id` TEXT NOT NULL, `user_portrait_url` TEXT, `user_phone` TEXT, `user_application_id` TEXT, `user_is_deleted` INTEGER, `user_nick_name` TEXT, `user_school_year` TEXT, `user_sex` INTEGER, `user_validity_time` INTEGER NOT NULL, `user_create_time` INTEGER NOT NULL, `user_update_time` INTEGER NOT NULL, `wx_unionId` TEXT, `is_convertvip` INTEGER NOT NULL, PRIMARY KEY(`user_id`))",
                "INSERT INTO t_permission_user (user_id, user_nick_name, user_validity_time, user_create_time, user_update_time, is_convertvip) VALUES ('u1', 'Tom', 0, 1, 2, 1)");
        // blockingGet waits for the DAO's result inside off's worker thread.
        PermissionUserEntitiy user = off(() -> db3.accountDao().queryUserInfo("u1").blockingGet());
        assertEquals("Tom", user.userNickName);
        assertTrue(user.isConvertVip);
        assertFalse(user.isConvertCoupon);
    }

    @Test
    public void historyRowIsWrittenRewrittenAndReadBackPerUser() {
        // logIn sets App.userInfo to a user with id u1 and empties CourseData's list, so the
        // history below is stored and read under u1.
        logIn("u1");
        CourseHistory history = CourseHistory.Companion.getInstance();
        history.addCourse(course("c101"));
        TestSupport.waitUntil(() -> storedHistory("u1").contains("c101"));
        history.addCourse(course("c102"));
        // Re-adding c101 after c102 tests duplicates: three adds must still leave one
        // RequestPictureEntity row holding the whole list.
        history.addCourse(course("c101"));
        TestSupport.waitUntil(() -> storedHistory("u1").contains("c102"));
        assertEquals(1, count("RequestPictureEntity"));

        CourseData.Companion.setCourseList(new ArrayList<>());
        history.loadHistory();
        // Reading back gives two courses, c101 then c102, so the repeated c101 is held only once.
        TestSupport.waitUntil(() -> CourseData.Companion.getCourseList().size() == 2);
        assertEquals("c101", CourseData.Companion.getCourseList().get(0).getCourseId());
        assertEquals("c102", CourseData.Companion.getCourseList().get(1).getCourseId());
        // No history was written for u2, so the lookup yields the empty string that storedHistory
        // substitutes for an error.
        assertEquals("", storedHistory("u2"));

        history.clearHistory();
        TestSupport.waitUntil(() -> CourseData.Companion.getCourseList().isEmpty());
        assertEquals("", storedHistory("u1"));
    }

    @Test
    public void albumRowsAreSplitIntoGuestRowsAndEachUsersRows() throws Exception {
        PicturebookDatabase db = PicturebookDatabase.getDatabase(app);
        off(() -> {
            // Two guest rows with null userId and one row each for u1 and u2; both a1 rows must
            // survive, the guest one and u1's.
            db.courseDao().insertCourseAlbum(album("a1", null), album("a2", null), album("a1", "u1"), album("a3", "u2"));
            return null;
        });
        assertEquals("[a1, a2]", caIds(off(() -> db.courseDao().queryAlbumListNoUser())));
        assertEquals("[a1]", caIds(off(() -> db.courseDao().queryAlbumListByUserId("u1"))));
        assertEquals("[a3]", caIds(off(() -> db.courseDao().queryAlbumListByUserId("u2"))));
        assertEquals("u1", off(() -> db.courseDao().queryAlbumInfo("a1", "u1")).userId);
        // a3 belongs to u2 only, so asking for it as u1 gives null, not another user's row.
        assertNull(off(() -> db.courseDao().queryAlbumInfo("a3", "u1")));
    }

    /** Writes an old file at the given version by hand, then opens it through the app. */
    private PicturebookDatabase openOld(int version, String... sql) throws Exception {
        // The tables are written with plain SQLiteDatabase, bypassing Room, so opening through
        // getDatabase afterwards has to upgrade from the version set here.
        SQLiteDatabase old = app.openOrCreateDatabase("database-name", Context.MODE_PRIVATE, null);
        for (String s : sql) {
            old.execSQL(s);
        }
        // setVersion writes SQLite's user_version, the number the open helper compares with the
        // current version 5 to decide that an upgrade is due.
        old.setVersion(version);
        old.close();
        PicturebookDatabase db = PicturebookDatabase.getDatabase(app);
        assertEquals(5, (int) off(() -> db.getOpenHelper().getWritableDatabase().getVersion()));
        return db;
    }

    private static void forgetDatabase() throws Exception {
        // The private static INSTANCE is read and cleared by reflection; when it is null nothing
        // is closed and the field is simply set to null again.
        Field instance = PicturebookDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        PicturebookDatabase db = (PicturebookDatabase) instance.get(null);
        if (db != null) {
            db.close();
        }
        instance.set(null, null);
    }

    /** Room refuses the main thread, so queries run on a thread of their own. */
    private static <T> T off(Callable<T> work) {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            // The worker's exception comes back from get wrapped in an ExecutionException, so its
            // cause is rethrown inside an AssertionError and the test fails with the original
            // error.
            throw new AssertionError(e.getCause() != null ? e.getCause() : e);
        }
    }

    private int count(String table) {
        // count(*) returns one row whose text is parsed into an int.
        return Integer.parseInt(column(PicturebookDatabase.getDatabase(app), "SELECT count(*) FROM " + table).get(0));
    }

    private static List<String> column(PicturebookDatabase db, String sql) {
        return off(() -> {
            List<String> values = new ArrayList<>();
            // try-with-resources closes the cursor. getString reads only the first column, so
            // callers select one expression per row, as the concatenations in the upgrade test do.
            try (Cursor c = db.getOpenHelper().getReadableDatabase().query(sql)) {
                while (c.moveToNext()) {
                    values.add(c.getString(0));
                }
            }
            return values;
        });
    }

    private String storedHistory(String userId) {
        PicturebookDatabase db = PicturebookDatabase.getDatabase(app);
        // A failed lookup is mapped to the empty string, so a missing row and an empty stored text
        // both read as "".
        return off(() -> db.jsonDataDao().getJsonByUserId("historylist", userId).onErrorReturnItem("").blockingGet());
    }

    private static void logIn(String userId) {
        UserInfoEntity.DataBean data = new UserInfoEntity.DataBean();
        data.setUserId(userId);
        App.userInfo = new UserInfoEntity();
        App.userInfo.setData(data);
        App.hasAgreed = true;
        CourseData.Companion.setCourseList(new ArrayList<>());
    }

    private static CourseDo course(String id) {
        CourseDo course = new CourseDo();
        course.setCourseId(id);
        course.setCourseName("name " + id);
        return course;
    }

    private static CourseAlbumDbEntity album(String caId, String userId) {
        CourseAlbumDbEntity album = new CourseAlbumDbEntity();
        album.caId = caId;
        album.userId = userId;
        return album;
    }

    private static String caIds(List<CourseAlbumDbEntity> albums) {
        List<String> ids = new ArrayList<>();
        for (CourseAlbumDbEntity a : albums) {
            ids.add(a.caId);
        }
        return ids.toString();
    }
}
