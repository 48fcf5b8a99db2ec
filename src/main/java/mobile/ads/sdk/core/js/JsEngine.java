package mobile.ads.sdk.core.js;

/**
 * Runs the ad's JavaScript and exposes native objects to it.
 */
public interface JsEngine {
    void addJavascriptInterface(Object object, String name);
}
