/*
 * Keeps a single-table SQLite cache for JSON text. getOrCreate hands out one shared helper,
 * onCreate builds the table the first time the database is opened, and saveJson replaces whatever
 * rows are stored with the new text.
 */
package com.vallelia.news.splashlibrary.compat

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

class JsonCacheHelper(context: Context?, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int) :
    SQLiteOpenHelper(context, name, factory, version) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE " + TABLE_JSON + " (" + JSON + " TEXT NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    companion object {
        private const val TABLE_JSON = "JSON_CACHE"
        private const val JSON = "JSON"
        @Volatile
        var instance: JsonCacheHelper? = null
        val DB_FILE_NAME = "IDO_SPLASH_JSON_CACHE.db"
        val DB_VERSION = 1

        fun getOrCreate(
            context: Context?,
            name: String?,
            factory: SQLiteDatabase.CursorFactory?,
            version: Int
        ): JsonCacheHelper {
            // Double-checked locking: once an instance exists, later calls return it and ignore
            // their context, name, factory and version arguments.
            if (instance == null) {
                synchronized(JsonCacheHelper::class) {
                    if (instance == null) {
                        instance = JsonCacheHelper(context, name, factory, version)
                    }
                }
            }
            return instance!!
        }
    }

    fun saveJson(json: String) {
        val values = ContentValues().apply {
            put(JSON, json)
        }
        // Clearing the table before the insert means the table holds only the latest saved JSON.
        this.readableDatabase.execSQL("delete from $TABLE_JSON")
        // The insert returns the new row id, or -1 if the insert fails.
        val rowId = this.readableDatabase.insert(TABLE_JSON, null, values)
        Log.e("增加", "$rowId")
    }
}
