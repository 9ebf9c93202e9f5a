/*
 * Declares a marker type for seven-parameter functions returning R.
 */
package app.function

import kotlin.Function

/**
 * Declares no invoke method, so callers cannot call it through this type.
 */
interface Function7<P1, P2, P3, P4, P5, P6, P7, R> : Function<R>
