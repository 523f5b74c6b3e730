/*
 * Application class that gets multidex support from MultiDexApplication and adds no behaviour.
 */
package com.dratemex.pid;

import android.support.multidex.MultiDexApplication;

public class PidApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
