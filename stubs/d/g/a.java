// Stand-in for the multidex installer: on API 21 and later the runtime loads every dex file
// itself, so there is nothing to install.
package d.g;

import android.content.Context;

public final class a {
    public static void k(Context context) {
    }
}
