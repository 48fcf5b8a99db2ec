package mobile.ads.sdk.core.events;

import com.hyprmx.android.sdk.utility.HyprMXLog;

import net.jalvovia.HttpClient;
import net.jalvovia.HttpException;

import org.json.JSONObject;

import java.util.concurrent.Executor;

/**
 * An [EventManager] that POSTs each event as JSON to its URL on the given executor, off the main
 * thread. A failed event is logged and dropped.
 */
public final class EventReporter implements EventManager {
    public final HttpClient httpClient;
    public final Executor executor;

    public EventReporter(HttpClient httpClient, Executor executor) {
        this.httpClient = httpClient;
        this.executor = executor;
    }

    @Override
    public void sendEvent(final String url, final JSONObject event) {
        this.executor.execute(() -> {
            try {
                this.httpClient.request(url).body(event).validateResponse(true).execute(String.class);
            } catch (HttpException e) {
                HyprMXLog.d("Event to " + url + " was not sent: " + e);
            }
        });
    }
}
