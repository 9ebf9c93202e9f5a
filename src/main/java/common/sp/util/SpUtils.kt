package common.sp.util

import com.google.gson.Gson
import com.welrerel.chinese.prefs.AppPrefs

/**
 * Keeps an object as JSON under a key in AppPrefs and reads it back.
 */
object SpUtils {

    private val gson = Gson()

    fun save(obj: Any, key: String) {
        AppPrefs.putPref(key, gson.toJson(obj))
    }

    /**
     * Null when nothing is stored under the key.
     */
    fun <T> read(key: String, clazz: Class<T>): T? {
        val json = AppPrefs.getPref(key, "")
        if (json.isEmpty()) return null
        return gson.fromJson(json, clazz)
    }
}
