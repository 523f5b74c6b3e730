/*
 * Static ad helpers: they load ad settings for non-full versions, and show an interstitial through
 * the ActionResolver call that matches Const.adProvider.
 */
package com.dratemex.pid.util;

import com.dratemex.pid.pidgame.ActionResolver;

public class Ads {
	public enum VideoAdCallback {
	  shown, finished, closed, loaded, none
	}
	
	public enum AdProvider {
		ChartBoost,
		AdMob,
		Appodeal
	}
	
	public static final String TAG = Ads.class.getName();
	
	/**
	 * Full versions skip loading ad settings entirely.
	 */
	public static void setupAdSettings(ActionResolver actionResolver, GamePreferences prefs) {
		if (!prefs.isFullVersion()) {
			if (actionResolver.isNetworkConnected()) {
			}
			prefs.loadAdSettings();
		}
	}

	public static void showFullScreenAd(ActionResolver actionResolver) {
		switch(Const.adProvider) {
		case AdMob:
			actionResolver.showOrLoadAd();
			break;
		case ChartBoost:
			actionResolver.showChartBoost();
			break;
		case Appodeal:
			actionResolver.showAppodealInterstitial();
			break;
		default:
			break;				
		}
	}
	
	public static void showFullscreenAd(ActionResolver resolver) {
		
	}
}
