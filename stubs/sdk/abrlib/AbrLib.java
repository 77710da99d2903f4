// Stand-in for the vendor ABR library (abrlib, not served): the one call the app makes.
package abrlib;

import android.content.Context;

public final class AbrLib {
    private static Context appContext;

    private AbrLib() {
    }

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
