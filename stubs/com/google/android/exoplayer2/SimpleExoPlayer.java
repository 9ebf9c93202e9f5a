// Stand-in for ExoPlayer 2's SimpleExoPlayer: decodes nothing. Once prepared, every source lasts
// DURATION_MS; while it plays, the position runs with SystemClock.uptimeMillis, and at the end the
// listeners are told STATE_ENDED on the main looper.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    public static final long DURATION_MS = 60000;

    /** What getDuration answers before a source is prepared (ExoPlayer's C.TIME_UNSET). */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            checkEnd();
        }
    };

    private int state = STATE_IDLE;
    private boolean playWhenReady;
    /** Position at the uptime startedAt; the clock adds to it while playing. */
    private long position;
    private long startedAt;

    SimpleExoPlayer(Context context) {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        mediaSource.prepareSource();
        position = 0;
        startedAt = SystemClock.uptimeMillis();
        state = STATE_READY;
        scheduleEndCheck();
        notifyListeners();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        position = getCurrentPosition();
        startedAt = SystemClock.uptimeMillis();
        this.playWhenReady = playWhenReady;
        scheduleEndCheck();
        notifyListeners();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public long getCurrentPosition() {
        if (!isRunning()) {
            return position;
        }
        return Math.min(DURATION_MS, position + SystemClock.uptimeMillis() - startedAt);
    }

    public long getDuration() {
        return state == STATE_IDLE ? TIME_UNSET : DURATION_MS;
    }

    public void seekTo(long positionMs) {
        position = Math.max(0, Math.min(DURATION_MS, positionMs));
        startedAt = SystemClock.uptimeMillis();
        if (state == STATE_ENDED) {
            state = STATE_READY;
            notifyListeners();
        }
        scheduleEndCheck();
    }

    public void release() {
        handler.removeCallbacks(endCheck);
        listeners.clear();
        state = STATE_IDLE;
    }

    private boolean isRunning() {
        return playWhenReady && state == STATE_READY;
    }

    private void scheduleEndCheck() {
        handler.removeCallbacks(endCheck);
        if (isRunning()) {
            handler.postDelayed(endCheck, DURATION_MS - getCurrentPosition());
        }
    }

    private void checkEnd() {
        if (!isRunning()) {
            return;
        }
        if (getCurrentPosition() < DURATION_MS) {
            scheduleEndCheck();
            return;
        }
        position = DURATION_MS;
        state = STATE_ENDED;
        notifyListeners();
    }

    private void notifyListeners() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
