/*
 * Stand-in for the multidex support library, which no registry serves as a jar: a plain Application.
 */
package android.support.multidex;

import android.app.Application;

/**
 * No attachBaseContext override calls MultiDex.install, unlike the library's class.
 */
public class MultiDexApplication extends Application {
}
