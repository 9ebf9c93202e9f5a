/*
 * Polls the activity's player on each received value, pausing playback past position 30000 and
 * reporting playback end within 1000 of the duration.
 */
package com.welrerel.chinese.ui.play

import io.reactivex.functions.Consumer

internal class ProgressWatcher<T>(private val activity: PlayerActivity) : Consumer<Long> {

    @Throws(Exception::class)
    override fun accept(tick: Long) {
        try {
            if (activity.player?.getCurrentPosition()!! > 30000
                && activity.player != null
                && activity.player?.getPlayWhenReady()!!
            ) {
                activity.pausePlayer()
            }
            if (Math.abs(activity.player?.getDuration()!!) - activity.player?.getCurrentPosition()!! <= 1000
            ) {
                activity.onPlaybackEnd()
            }
        } catch (e: Exception) {
            // A null player makes the !! assertions throw, so that tick is silently skipped.
            return
        }
    }

}
