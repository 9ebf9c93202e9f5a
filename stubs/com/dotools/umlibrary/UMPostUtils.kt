// Stand-in for the analytics SDK's UMPostUtils: keeps the events it is given (readable by tests) and logs them.
package com.dotools.umlibrary

import android.content.Context
import android.util.Log
import java.util.Collections

object UMPostUtils {
    private const val TAG = "UMPostUtils"

    /** Every event id, in the order it was reported (from onEvent and onEventMap). */
    @JvmField
    val events: MutableList<String> = Collections.synchronizedList(ArrayList())

    /** The events reported with a map, as (event id, copy of the map), in order. */
    @JvmField
    val eventMaps: MutableList<Pair<String, Map<String, String>>> = Collections.synchronizedList(ArrayList())

    /** True once init has been called. */
    @Volatile
    @JvmStatic
    var initialized = false
        private set

    /** Simple name of the activity last resumed and not yet paused, or null. */
    @Volatile
    @JvmStatic
    var resumedActivity: String? = null
        private set

    fun init(context: Context) {
        initialized = true
        Log.i(TAG, "init " + context.packageName)
    }

    fun onEvent(context: Context, eventId: String) {
        events.add(eventId)
        Log.i(TAG, "onEvent $eventId")
    }

    fun onEventMap(context: Context, eventId: String, map: Map<String, String>) {
        events.add(eventId)
        eventMaps.add(Pair(eventId, HashMap(map)))
        Log.i(TAG, "onEventMap $eventId $map")
    }

    fun onActivityResume(context: Context) {
        resumedActivity = context.javaClass.simpleName
        Log.i(TAG, "onActivityResume $resumedActivity")
    }

    fun onActivityPause(context: Context) {
        Log.i(TAG, "onActivityPause " + context.javaClass.simpleName)
        resumedActivity = null
    }
}
