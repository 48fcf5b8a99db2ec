package tracking.pageload;

import com.hyprmx.android.sdk.utility.HyprMXLog;

import mobile.ads.sdk.core.events.EventManager;
import mobile.ads.sdk.core.timing.TimeRecorder;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.Map;

import org.json.JSONObject;

/**
 * Uses [EventReporter] to emit page load tracking data.
 */
public final class PageLoadTracker implements PageTracker {

    public final String url;

    /**
     * loadingActive is true from construction until the first end(). The on-page recorders are
     * switched only while onPageActive is true.
     */
    public boolean loadingActive;
    public boolean onPageActive;
    public final EventManager eventController;
    public final TimeRecorder loadingRecorder;
    public final TimeRecorder loadingInBackgroundRecorder;
    public final TimeRecorder onPageRecorder;
    public final TimeRecorder onPageBackgroundRecorder;
    /**
     * The reason starts as "loaded" and is replaced only by the first end().
     */
    public Map<String, Object> trackingData = MapsKt.mutableMapOf(TuplesKt.to("reason", "loaded"));
    
    /**
     * Emit the current tracking data.
     */
    @Override
    public void sendTrackingData() {
        // The map is rebuilt before both logging and sending, so the elapsed times are read at
        // send time.
        HyprMXLog.d(new JSONObject(buildTrackingData()).toString());
        this.eventController.sendEvent(this.url, new JSONObject(buildTrackingData()));
    }

    /**
     * Stop the loading recorders and store the reason, if loading is still active.
     * @param reason  The reason for ending.
     */
    @Override
    public void end(PageTracker.TrackingEndReason reason) {
        // Only the first end() stores its reason and stops the loading recorders. Later calls
        // change nothing.
        if (this.loadingActive) {
            this.loadingActive = false;
            // This writes into the same map that sendTrackingData emits.
            buildTrackingData().put("reason", reason.value);
            // Both loading recorders are stopped, because which one is running depends on the last
            // foreground change.
            this.loadingInBackgroundRecorder.stop();
            this.loadingRecorder.stop();
        }
    }

    /**
     * Switch the active recorders between foreground and background.
     * @param inBackground true when the app went to the background, false when it came back to the foreground.
     */
    @Override
    public void onForegroundChanged(boolean inBackground) {
        if (this.loadingActive) {
            switchRecorders(inBackground, this.loadingRecorder, this.loadingInBackgroundRecorder);
        }
        if (this.onPageActive) {
            switchRecorders(inBackground, this.onPageRecorder, this.onPageBackgroundRecorder);
        }
    }

    /**
     * Going to the background stops the foreground recorder and starts the background one.
     * Returning to the foreground does the reverse.
     */
    public final void switchRecorders(boolean inBackground, TimeRecorder foregroundRecorder, TimeRecorder backgroundRecorder) {
        if (inBackground) {
            foregroundRecorder.stop();
            backgroundRecorder.start();
            return;
        }
        foregroundRecorder.start();
        backgroundRecorder.stop();
    }

    public final Map<String, Object> buildTrackingData() {
        // Elapsed times are divided by 1000.0. For example, 1500 gives 1.5.
        this.trackingData.put("page_load_time", MapsKt.mapOf(TuplesKt.to("foreground", this.loadingRecorder.getElapsedTime() / 1000.0d), TuplesKt.to("background", this.loadingInBackgroundRecorder.getElapsedTime() / 1000.0d)));
        this.trackingData.put("time_on_page", MapsKt.mapOf(TuplesKt.to("foreground", this.onPageRecorder.getElapsedTime() / 1000.0d), TuplesKt.to("background", this.onPageBackgroundRecorder.getElapsedTime() / 1000.0d)));
        return this.trackingData;
    }

    /**
     * Constructor for [PageLoadTracker]
     * @param urlToTrack                the url to track
     * @param loadingRecorder           a [TimeRecorder] for recording the loading time in foreground.
     * @param loadingInBackgroundRecorder a [TimeRecorder] for recording the loading time in background.
     * @param onPageRecorder            a [TimeRecorder] for recording the amount of time on a page in a foreground state.
     * @param onPageBackgroundRecorder  a [TimeRecorder] for recording the amount of time on a page in a background state.
     * @param eventController           event manager/controller.
     */
    public PageLoadTracker(String urlToTrack, TimeRecorder loadingRecorder, TimeRecorder loadingInBackgroundRecorder, TimeRecorder onPageRecorder, TimeRecorder onPageBackgroundRecorder, EventManager eventController) {
        this.url = urlToTrack;
        this.loadingRecorder = loadingRecorder;
        this.loadingInBackgroundRecorder = loadingInBackgroundRecorder;
        this.onPageRecorder = onPageRecorder;
        this.onPageBackgroundRecorder = onPageBackgroundRecorder;
        this.eventController = eventController;
        // Loading is timed from construction and assumes the app starts in the foreground.
        this.loadingActive = true;
        this.loadingRecorder.start();
    }
}
