/*
 * Exposes a read-only splash flag that starts false and has no setter in this object.
 */
package com.vallelia.news.splashlibrary.compat

object SplashState {
    private var enabled = false

    fun isEnabled(): Boolean = enabled

}
