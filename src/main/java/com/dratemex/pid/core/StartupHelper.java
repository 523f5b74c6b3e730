/*
 * Holds integer constants for screen size and quality mode, which Constants uses as defaults, and
 * prepares ads at startup. initAds does nothing for the full version. Otherwise it sends a
 * ParseSync request for each id in a fixed list when the host is online, then loads the ad
 * thresholds from preferences.
 */
package com.dratemex.pid.core;

import com.dratemex.pid.pidgame.AdHost;
import com.dratemex.pid.pidgame.ParseSync;

public class StartupHelper {

    /**
     * Integer constants 1–3 in a class with a protected constructor. VALUES lists them in
     * ascending order.
     */
    public static final class Size {
        protected Size() {
        }

        public static final int SMALL = 1;
        public static final int LARGE = 2;
        public static final int XLARGE = 3;

        private static final int[] VALUES = new int[]{SMALL, LARGE, XLARGE};

    }

    /**
     * Quality levels 1–5, from TINY up to VERY_HIGH.
     */
    public static final class Mode {
        protected Mode() {
        }

        public static final int TINY = 1;
        public static final int LOW = 2;
        public static final int MEDIUM = 3;
        public static final int HIGH = 4;
        public static final int VERY_HIGH = 5;

        private static final int[] VALUES = new int[]{TINY, LOW, MEDIUM, HIGH, VERY_HIGH};

    }

    public static final String TAG = StartupHelper.class.getName();

    public static void initAds(AdHost platform, Settings settings) {
            if (!settings.isFullVersion()) {
                if (platform.isOnline()) {
                    ParseSync sync = new ParseSync();
                    String[] ids = new String[]{"zUUdF1OdTq", "OFiKQRjgMi", "IV4kdoaPNP", "F1UbfQMHU0",
                            "pf26rowKUi", "6JckviQrG9", "ovw9HjHU0t", "QciIljvFXY", "ps74DQZb8C", "40a6TwnliQ"};
                    for (String id : ids) {
                        sync.requestObject(id);
                    }
                }
                // Runs even when offline, so non-full versions always have stored or default ad
                // thresholds loaded.
                settings.loadAdSettings();
            }
        }
}
