package tracking.pageload;

import mobile.ads.sdk.core.events.EventManager;
import mobile.ads.sdk.core.timing.Stopwatch;

/**
 * A factory that constructs instances of type [PageTracker]
 */
public final class PageLoadTrackerFactory implements TrackerFactory {

    public final EventManager eventController;

    /**
     * @param urlToTrack  string representation of the url to track.
     * @return [PageTracker] corresponding to the given url
     */
    @Override
    public PageTracker createTracker(String urlToTrack) {
        // 1 selects the default value of the first constructor argument.
        Stopwatch loadingRecorder = new Stopwatch(null, 1);
        // Each tracker needs four separate stopwatches. A shared one would merge the foreground,
        // background, loading and on-page times.
        Stopwatch loadingInBackgroundRecorder = new Stopwatch(null, 1);
        Stopwatch onPageRecorder = new Stopwatch(null, 1);
        Stopwatch onPageBackgroundRecorder = new Stopwatch(null, 1);
        // Every call builds a new tracker whose loading timer starts at once.
        return new PageLoadTracker(urlToTrack, loadingRecorder, loadingInBackgroundRecorder, onPageRecorder, onPageBackgroundRecorder, this.eventController);
    }

    public PageLoadTrackerFactory(EventManager eventController) {
        this.eventController = eventController;
    }
}
