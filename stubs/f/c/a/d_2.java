// Stand-in for the native library loader: loads libraries from java.library.path. A forced relink
// has nothing to extract here; it is logged (tag "ReLinker") for each library it loads.
package f.c.a;

import android.content.Context;
import android.util.Log;

public final class d_2 {
    private boolean force;

    public void c() {
        force = true;
    }

    public void f(Context context, String library) {
        if (force) {
            Log.i("ReLinker", "relink " + library);
        }
        try {
            System.loadLibrary(library);
        } catch (UnsatisfiedLinkError e) {
            throw new b_2("could not load " + library, e);
        }
    }
}
