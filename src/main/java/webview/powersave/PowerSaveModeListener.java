package webview.powersave;

import android.webkit.WebView;

import androidx.lifecycle.LifecycleObserver;

/**
 * Being a LifecycleObserver, it can be added to an Android lifecycle. MraidPreloadManager hands it
 * to every new MraidWebView.
 */
public interface PowerSaveModeListener extends LifecycleObserver {
    /**
     * Is the device Power Save Mode enabled.
     * @return true if power save mode is enabled.
     */
    boolean isPowerSaveModeEnabled();

    /**
     * Called when power save mode has been enabled.
     */
    void onPowerSaveModeEnabled();

    /**
     * Sets the WebView that this listener works with.
     * @param webView the [WebView]
     */
    void setWebView(WebView webView);
}
