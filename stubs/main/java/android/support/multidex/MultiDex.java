/*
 * Stand-in for the multidex support library, which no registry serves as a jar: one dex file, nothing to install.
 */
package android.support.multidex;

import android.content.Context;

public class MultiDex {
    /**
     * An empty body here; the support library's install loads secondary dex files on older
     * Android.
     */
    public static void install(Context context) {
    }
}
