package tracking.pageload;

/**
 * Tracks the loading of a page and the time spent on it.
 */
public interface PageTracker {

    /**
     * Emit the current tracking data.
     */
    void sendTrackingData();

    /**
     * End the loading with the given reason.
     */
    void end(TrackingEndReason reason);

    /**
     * @param inBackground true when the app went to the background, false when it came back.
     */
    void onForegroundChanged(boolean inBackground);

    /**
     * Why the loading ended; [value] is sent as the "reason".
     */
    enum TrackingEndReason {
        LOADED("loaded"),
        CLOSED("closed"),
        ERROR("error");

        /**
         * This lowercase text is what gets posted as "reason", so renaming a constant leaves the
         * posted value unchanged.
         */
        public final String value;

        TrackingEndReason(String value) {
            this.value = value;
        }
    }
}
