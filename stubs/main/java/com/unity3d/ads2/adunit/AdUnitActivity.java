/*
 * Stand-in for the Unity ads activity, which no registry serves: an empty Activity.
 */
package com.unity3d.ads2.adunit;

import android.app.Activity;

/**
 * It has no onCreate, so it shows nothing, where Unity Ads' activity plays the ad.
 */
public class AdUnitActivity extends Activity {
}
