/*
 * Supplies the function that LazyKt.lazy calls to open the private preferences file for
 * LocalStorageBridge. Because Lazy caches the result, invoke runs only once per bridge.
 */
package storage.local;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PreferencesProvider extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
    public final Context context;

    public PreferencesProvider(Context context) {
        // Passes an arity of 0, matching Function0.
        super(0);
        this.context = context;
    }

    @Override
    public final SharedPreferences invoke() {
        return this.context.getSharedPreferences("hyprmx_prefs_internal", Context.MODE_PRIVATE);
    }
}
