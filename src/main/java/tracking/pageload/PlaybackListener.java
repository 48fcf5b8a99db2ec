package tracking.pageload;

/**
 * Receives a video player's playback events.
 */
public interface PlaybackListener {
    void onLoaded();

    void onPrepared();

    void onBuffering();

    void onDurationChanged(long duration);

    void onVolumeChanged(float volume);

    void onFullscreenChanged();

    void onCompleted();

    void onClosed();

    void onEnded();

    /**
     * @param duration the video's length in ms
     * @param position the playback position in ms
     */
    void onProgress(long duration, long position);

    void onPaused();

    void onResumed();

    void onStopped();

    void onSkipped();

    void onSkipClicked();

    void onMuted();

    void onUnmuted();
}
