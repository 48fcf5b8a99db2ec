package mobile.ads.sdk.core.timing;

/**
 * Records spans of time: start, stop, and the time recorded so far in milliseconds.
 */
public interface TimeRecorder {
    void start();

    void stop();

    long getElapsedTime();
}
