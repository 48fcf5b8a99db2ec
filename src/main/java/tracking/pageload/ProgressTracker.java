package tracking.pageload;

/**
 * Receives a video's progress events from a [VideoProgressTracker].
 */
public interface ProgressTracker {
    /**
     * Trackers expect the milestones in playback order: started, first quartile, midpoint, third
     * quartile.
     */
    void onStarted();

    void onFirstQuartile();

    void onMidpoint();

    void onThirdQuartile();

    /**
     * @param second each whole second of playback reached, once
     */
    void onSecond(long second);

    void onCompleted();

    void onClosed();

    void onEnded();

    void onPaused();

    void onResumed();

    void onStopped();

    void onSkipped();

    void onSkipClicked();

    void onMuted();

    void onUnmuted();
}
