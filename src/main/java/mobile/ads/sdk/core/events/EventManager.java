package mobile.ads.sdk.core.events;

import org.json.JSONObject;

/**
 * Sends the SDK's events.
 */
public interface EventManager {
    void sendEvent(String url, JSONObject event);
}
