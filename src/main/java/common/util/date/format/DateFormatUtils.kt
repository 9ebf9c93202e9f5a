/*
 * Formats a Date, or a count of epoch seconds, as a year-month-day string in the default time zone
 * and locale.
 */
package common.util.date.format

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateFormatUtils {

    companion object {

        fun formatDate(date: Date): String {
            return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
        }

        /**
         * seconds since the epoch
         */
        fun formatDate(seconds: Long): String {
            // Seconds times 1000 gives the milliseconds Date expects; for example, 86400 becomes
            // 1970-01-02 when the default zone is UTC.
            return formatDate(Date(seconds * 1000))
        }
    }
}
