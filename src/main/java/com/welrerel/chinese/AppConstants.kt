/*
 * Returns wall-clock time as whole seconds, dropping the milliseconds by integer division.
 */
package com.welrerel.chinese

object AppConstants {

    fun getCurrentTimeSeconds(): Long {
        return System.currentTimeMillis() / 1000
    }
}
