/*
 * Hands each native object straight to the wrapped web view, where the page's JavaScript reaches
 * it under the given name.
 */
package mobile.ads.sdk.core.js;

import android.annotation.SuppressLint;
import android.webkit.WebView;

/**
 * A [JsEngine] backed by a [WebView].
 */
public final class WebViewJsEngine implements JsEngine {
    public final WebView webView;

    public WebViewJsEngine(WebView webView) {
        this.webView = webView;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(Object object, String name) {
        this.webView.addJavascriptInterface(object, name);
    }
}
