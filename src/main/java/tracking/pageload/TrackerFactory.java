package tracking.pageload;

/**
 * Makes a [PageTracker] for a url.
 */
public interface TrackerFactory {
    PageTracker createTracker(String urlToTrack);
}
