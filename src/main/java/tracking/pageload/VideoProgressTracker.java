/*
 * Turns raw playback callbacks into milestone events for every registered ProgressTracker. Each
 * event fires once, tracked by its own flag; resume, mute and unmute are the exceptions.
 * onProgress derives start, quartile, midpoint and whole-second events from position and duration.
 */
package tracking.pageload;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A [PlaybackListener] that forwards playback events to its [ProgressTracker]s,
 * most of them only the first time they happen.
 */
public final class VideoProgressTracker implements PlaybackListener {

    /**
     * Once-only guards; each stays true for the life of this object, so a reused instance reports
     * nothing again.
     */
    public boolean closedFired;
    public boolean completedFired;
    public boolean endedFired;
    public boolean firstQuartileFired;
    public boolean midpointFired;
    public boolean pausedFired;
    /**
     * Whole seconds already sent to onSecond.
     */
    public final Set<Long> reportedSeconds = new HashSet<>();
    public boolean skipFired;
    public boolean startedFired;
    public boolean stoppedFired;
    public boolean thirdQuartileFired;
    /**
     * Trackers are notified in the order they were added.
     */
    public final List<ProgressTracker> trackers = new ArrayList<>();

    /**
     * These playback callbacks are ignored.
     */
    @Override
    public void onLoaded() {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onBuffering() {
    }

    @Override
    public void onDurationChanged(long duration) {
    }

    @Override
    public void onVolumeChanged(float volume) {
    }

    @Override
    public void onFullscreenChanged() {
    }

    /**
     * Called when the playback has completed; forwarded to the trackers only once.
     */
    @Override
    public void onCompleted() {
        if (!this.completedFired) {
            this.completedFired = true;
            for (ProgressTracker tracker : this.trackers) {
                tracker.onCompleted();
            }
        }
    }

    /**
     * Called when the playback was closed; forwarded to the trackers only once.
     */
    @Override
    public void onClosed() {
        if (!this.closedFired) {
            this.closedFired = true;
            for (ProgressTracker tracker : this.trackers) {
                tracker.onClosed();
            }
        }
    }

    /**
     * Called when the video has been ended; forwarded to the trackers only once.
     */
    @Override
    public void onEnded() {
        if (!this.endedFired) {
            this.endedFired = true;
            for (ProgressTracker tracker : this.trackers) {
                tracker.onEnded();
            }
        }
    }

    @Override
    public void onProgress(long duration, long position) {
        // A duration of zero or less makes the whole call a no-op, including the start event.
        if (duration > 0) {
            // Truncates, so positions 0 to 999 ms are all second 0.
            long second = position / 1000;
            float progress = (float) position / duration;
            // Fires on the first progress update with a positive duration, even at position 0.
            if (!this.startedFired) {
                this.startedFired = true;
                for (ProgressTracker tracker : this.trackers) {
                    tracker.onStarted();
                }
            }
            // The comparison is strict: at duration 20000, position 5000 gives exactly 0.25 and
            // does not fire. If playback jumps, for example to 16000 (0.8), first quartile,
            // midpoint and third quartile all fire in this one call, in that order.
            if (!this.firstQuartileFired && progress > 0.25f) {
                this.firstQuartileFired = true;
                for (ProgressTracker tracker : this.trackers) {
                    tracker.onFirstQuartile();
                }
            }
            if (!this.midpointFired && progress > 0.5f) {
                this.midpointFired = true;
                for (ProgressTracker tracker : this.trackers) {
                    tracker.onMidpoint();
                }
            }
            if (!this.thirdQuartileFired && progress > 0.75f) {
                this.thirdQuartileFired = true;
                for (ProgressTracker tracker : this.trackers) {
                    tracker.onThirdQuartile();
                }
            }
            // Only seconds that an update actually lands in are reported: jumping from second 3 to
            // second 7 reports 7 but never 4 to 6. Seeking back to a second already seen sends
            // nothing.
            if (!this.reportedSeconds.contains(second)) {
                this.reportedSeconds.add(second);
                for (ProgressTracker tracker : this.trackers) {
                    tracker.onSecond(second);
                }
            }
        }
    }

    /**
     * Called when the video has been paused.
     * This will only be forwarded once.
     */
    @Override
    public void onPaused() {
        if (!this.pausedFired) {
            this.pausedFired = true;
            for (ProgressTracker tracker : this.trackers) {
                tracker.onPaused();
            }
        }
    }

    @Override
    public void onResumed() {
        // Not guarded, so every resume is forwarded.
        for (ProgressTracker tracker : this.trackers) {
            tracker.onResumed();
        }
    }

    /**
     * Called when the video has been stopped; forwarded to the trackers only once.
     */
    @Override
    public void onStopped() {
        if (!this.stoppedFired) {
            this.stoppedFired = true;
            for (ProgressTracker tracker : this.trackers) {
                tracker.onStopped();
            }
        }
    }

    /**
     * Called when the video has been skipped.
     * Shares its once-only flag with [onSkipClicked].
     */
    @Override
    public void onSkipped() {
        // Both skip callbacks share skipFired, so whichever comes first is forwarded and the other
        // is then dropped.
        if (!this.skipFired) {
            this.skipFired = true;
            for (ProgressTracker tracker : this.trackers) {
                tracker.onSkipped();
            }
        }
    }

    @Override
    public void onSkipClicked() {
        if (!this.skipFired) {
            this.skipFired = true;
            for (ProgressTracker tracker : this.trackers) {
                tracker.onSkipClicked();
            }
        }
    }

    @Override
    public void onMuted() {
        // Forwarded on every call, unlike most events.
        for (ProgressTracker tracker : this.trackers) {
            tracker.onMuted();
        }
    }

    @Override
    public void onUnmuted() {
        for (ProgressTracker tracker : this.trackers) {
            tracker.onUnmuted();
        }
    }

    /**
     * Trackers added after an event has fired never receive it, and adding the same tracker twice
     * makes it receive every event twice.
     */
    public void addTracker(ProgressTracker tracker) {
        this.trackers.add(tracker);
    }
}
