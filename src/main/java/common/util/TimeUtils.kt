package common.util

import java.util.Calendar

object TimeUtils {

    /**
     * Both times in seconds since the epoch; compared by calendar day in the default time zone.
     */
    fun isSameDay(first: Long, second: Long): Boolean {
        val a = Calendar.getInstance()
        a.timeInMillis = first * 1000
        val b = Calendar.getInstance()
        b.timeInMillis = second * 1000
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
    }
}
