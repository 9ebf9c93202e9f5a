/*
 * Gives typed get and put access to the private "config" SharedPreferences file, which
 * PrefsSupplier opens lazily on first use.
 */
package com.welrerel.chinese.prefs

import android.content.Context
import android.content.SharedPreferences
import com.welrerel.chinese.App

object AppPrefs {

    /**
     * The first access needs App.appContext to be set already, or the !! in PrefsSupplier throws.
     */
    private val prefs: SharedPreferences by lazy(PrefsSupplier)

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getPref(key: String, defaultValue: T): T {
        // The runtime type of defaultValue picks the getter: getPref("k", 0) reads an Int and
        // getPref("k", 0L) reads a Long. Other types, such as Double, throw
        // IllegalArgumentException.
        val result: T? = when (defaultValue) {
            is Int -> prefs.getInt(key, defaultValue) as? T
            is String -> prefs.getString(key, defaultValue) as? T
            is Long -> prefs.getLong(key, defaultValue) as? T
            is Float -> prefs.getFloat(key, defaultValue) as? T
            is Boolean -> prefs.getBoolean(key, defaultValue) as? T
            else -> throw IllegalArgumentException("SharedPreferences 类型错误")
        }

        return result!!
    }


    fun putPref(key: String, value: Any) {
        val editor = prefs.edit()
        when (value) {
            is Int -> editor.putInt(key, value)
            is String -> editor.putString(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> throw IllegalArgumentException("SharedPreferences 类型错误")
        }
        // apply updates memory at once, writes to disk in the background and never reports a
        // failed write.
        editor.apply()
    }

    fun getLong(key: String, defaultValue: Long) = getPref(key, defaultValue)

    fun getBoolean(key: String, defaultValue: Boolean) = getPref(key, defaultValue)

    private object PrefsSupplier : () -> SharedPreferences {

        override fun invoke() =
            App.appContext!!.applicationContext.getSharedPreferences("config", Context.MODE_PRIVATE)

    }

}
