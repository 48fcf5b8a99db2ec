/*
 * Exposes a key/value store to JavaScript under the name hyprMXLocalStorage, backed by a private
 * SharedPreferences file that is opened lazily on first use.
 */
package storage.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import kotlin.Lazy;
import kotlin.LazyKt;

import mobile.ads.sdk.core.js.JsEngine;

public final class LocalStorageBridge {
    public final Lazy<SharedPreferences> preferencesLazy;

    public LocalStorageBridge(Context appContext, JsEngine jsEngine) {
        this.preferencesLazy = LazyKt.lazy(new PreferencesProvider(appContext));

        jsEngine.addJavascriptInterface(this, "hyprMXLocalStorage");
    }

    public final SharedPreferences getPreferences() {
        return this.preferencesLazy.getValue();
    }

    @JavascriptInterface
    public final String getItem(String key) {
        // A missing opt-out flag reads as the string "false" rather than null.
        if (key.equals("ad_id_opted_out")) {
            return getPreferences().getString(key, "false");
        }
        return getPreferences().getString(key, null);
    }

    @JavascriptInterface
    public final void setItem(String key, String value) {
        // apply() makes the value visible to later reads at once and writes it to disk
        // asynchronously.
        getPreferences().edit().putString(key, value).apply();
    }
}
