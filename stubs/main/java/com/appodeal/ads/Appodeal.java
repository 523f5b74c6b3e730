/*
 * Stand-in for the ad network, which can't be had here: an interstitial and a rewarded video are
 * always ready, and showing the video reports it finished at once.
 */
package com.appodeal.ads;

import android.app.Activity;

public class Appodeal {
    public static final int INTERSTITIAL = 1;
    public static final int REWARDED_VIDEO = 2;

    private static Runnable onVideoFinished;

    public static void setRewardedVideoCallbacks(Runnable onFinished) {
        onVideoFinished = onFinished;
    }

    /**
     * Always true here, while the real SDK answers false until an ad of that type has loaded.
     */
    public static boolean isLoaded(int adType) {
        return true;
    }

    public static boolean show(Activity activity, int adType) {
        if (adType == REWARDED_VIDEO && onVideoFinished != null) {
            onVideoFinished.run();
        }
        return true;
    }
}
