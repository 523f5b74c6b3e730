/*
 * Declares the platform services the shared game code reaches through one object: advertising
 * (interstitial, banner, video and rewarded ads, with separate Appodeal methods), social sharing
 * with per-network support checks, in-app purchases, toasts and native dialogs, screen metrics,
 * device locale, analytics and app exit. Game code holds only this interface, so each method's
 * behaviour comes from whatever implementation is supplied.
 */
package com.dratemex.pid.pidgame;

import com.dratemex.pid.screens.AbstractGameScreen;
import com.dratemex.pid.util.LanguagesManager;

import java.util.ArrayList;

public interface ActionResolver {

	public void showOrLoadAd();

	public void showChartBoost();

	public void showUnityAd();

	public boolean isNetworkConnected();

	public void simpleTextShare(final String text);

	public boolean getSex();

	void checkPurchase(ArrayList<String> skuList);

	boolean makePurchase(String sku);

	String getDeviceLocale();

	void shareVK(String text);

	void shareFacebook(final int IDEA_INDEX, final String text);

	void shareInstagram(String text);

	void shareTwitter(String text);

	void shareYoutube();

	/**
	 * DatabaseCopier calls this with its TAG as category and a short event description when a
	 * database copy fails.
	 */
	void sendAnalytics(String category, String eventName);

	void setDelegate();

	void checkAdStatus();

	void openCamera();

	void openUri(String url);

	void openGreetingDialog(LanguagesManager lm, String userName);

	boolean isTWsupport();

	boolean isFBsupport();

	boolean isVKsupport();

	boolean isYTsupport();

	boolean isINSTsupport();

	/**
	 * DatabaseCopier shows its copy-failure message to the player through this.
	 */
	void showLongToast(CharSequence text);

	void showShortToast(CharSequence text);

	void showLongToastDebug(CharSequence text);

	void showShortToastDebug(CharSequence text);

	void showToast(CharSequence text, int toastDuration);

	int getScreenWidth();

	int getScreenHeight();

	float getScreenDensity();

	int getBannerHeight();

	boolean isAdsDisabled();

	void exitApp();

	void openExitDialog(LanguagesManager lm);

	void showRateOrFollowDialog();

	void showMoreApps();

	void setupInApps();

	void showMessageBox(String message, boolean longTime);

	void showAlertBox(String message, String ok, String cancel);

	void showPrompt(AbstractGameScreen abstractGameScreen, LanguagesManager lm, String header, String message);

	void initAppodeal(boolean test);

	void appodealShowInterstitial();

	void loadAd();

	void showAd();

	boolean hasVideoAd();

	void showVideoAd();

	boolean appodealInterstitialIsLoaded();

	void showAppodealInterstitial();

	void addVideoAdObserver(AbstractGameScreen gameScreen);

	void removeVideoAdObservers();

	void showBanner(boolean b);

	void cacheVideoAd();

	void appodealShowVideoAd();

	boolean isVideoAdLoaded();

	boolean showRewardedAd();

	void hideAds();
}
