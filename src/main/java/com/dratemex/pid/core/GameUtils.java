/*
 * Static helpers built on Settings.INSTANCE and the platform host. They pace ads: getRandomCount
 * picks a random count from a range chosen by how many launches are stored, and
 * showInterstitialIfDue uses the "lastAdDate" preference to limit how often an interstitial
 * appears. They also open store and community pages, send purchases through the MyGdxGame platform
 * resolver, and seed per-category scores once per locale through initBobbers.
 */
package com.dratemex.pid.core;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.TimeUtils;
import com.dratemex.pid.pidgame.AdHost;
import com.dratemex.pid.pidgame.GameModel;
import com.dratemex.pid.pidgame.MyGdxGame;

import java.util.Arrays;
import java.util.Date;

public class GameUtils {
	public static final String TAG = GameUtils.class.getName();
	public static String pendingMessage=null;
	/**
	 * The launch count picks the first tier whose limit it stays under, and every tier's bounds
	 * are inclusive. With the loadAdSettings defaults, launch 5 gives 12..15, launch 11 gives
	 * 8..12, and launch 20 matches no tier, so the starting 5..8 range stays in effect.
	 */
	public static int getRandomCount(){
		Settings settings=Settings.INSTANCE;
		int min = settings.adEdge3aLimit;
		int max = settings.adEdge3bLimit;
		settings.getLaunchCount();
		if (settings.getLaunchCount() < settings.adEdge1Limit) {
			min = settings.adEdge1aLimit;
			max = settings.adEdge1bLimit;
		} else
		if (settings.getLaunchCount() < settings.adEdge2Limit) {
			min = settings.adEdge2aLimit;
			max = settings.adEdge2bLimit;
		} else
		if (settings.getLaunchCount() < settings.adEdge3Limit) {
			min = settings.adEdge3aLimit;
			max = settings.adEdge3bLimit;
		}
 		return MathUtils.random(min, max);
	}
		
	/**
	 * Returns the share of the total left after subtracting paid count times unit cost. For
	 * example, a total of 480 with 1 paid unit costing 50 gives (480-50)/480 ≈ 0.896. When the
	 * host is offline the result is forced to 1.
	 */
	public static float getFreeRatio(AdHost platform){
		float total = platform.getTotal();
		float ratio = (total-platform.getPaidCount()*platform.getUnitCost()) / total;
		if (!platform.isOnline()){
			ratio = 1;
		} 
		return ratio;
	}
	
	/**
	 * A string counts as a paid SKU when it holds at least one dot. For "a.b" the lengths are 3
	 * and 2, so the difference is 1 and the result is true.
	 */
	public static boolean isPaidSku(String text){
		return(text.length() - text.replace(".", "").length() > 0);
	}

	public static void openCommunityLink(){
		String link;
		if (Arrays.asList(Constants.CYRILLIC_LOCALES).contains(Settings.INSTANCE.getLocale())) {
			link = "https://social-ru.example/group?w=page-info";
		} else {
			link = "http://paste.example/info";
		}
		Gdx.net.openURI(link);
	}

	/**
	 * Positive when dateA is later, and integer division cuts off partial minutes. For example,
	 * 150000 ms gives 2.
	 */
	public static int minutesBetween(Date dateA, Date dateB) {
		return (int) ((dateA.getTime() - dateB.getTime()) / 1000 / 60);
	}

	/**
	 * The flag key includes the locale, so each language is seeded once on its own.
	 */
	public static void initBobbersIfNeeded() {
		Settings settings = Settings.INSTANCE;
		if (!settings.prefs.getBoolean("isBobbersInit_" + settings.getLocale(), false)){
			initBobbers();
		}
	}

	/**
	 * For each category that has texts, stores the full text count as the score in the full
	 * version and half of it otherwise (7 becomes 3). Empty categories are skipped. The flag is
	 * written and flushed after the loop so the next run skips this step.
	 */
	public static void initBobbers() {
		GameModel model = new GameModel();
		for (Integer categId : model.textDatabase.getCategoryIds()) {
			int count = model.textDatabase.countTexts(categId);
			if (count==0) {
				continue;
			}
			if (model.stats.isFullVersion()){
				model.stats.saveScore(categId, count);
			} else {
				model.stats.saveScore(categId, count/2);
			}
		}
		model.textDatabase.close();
		Settings settings = Settings.INSTANCE;
		settings.prefs.putBoolean("isBobbersInit_" + settings.getLocale(), true);
		settings.prefs.flush();
	}

    public static String getCommunityUrl(){
        if (Arrays.asList(Constants.CYRILLIC_LOCALES).contains(Settings.INSTANCE.getLocale())){
            return "https://social-ru.example/group";
        } else {
            return "https://social-en.example/group";
        }
    }

	public static void openStorePage(boolean fullPackage) {
		String link;
		if (Gdx.app.getType()== Application.ApplicationType.iOS){
			link = "http://itunes.apple.com/app/idIOS_APP_ID_PLACEHOLDER";
		} else {
			if (fullPackage) {
				link = "https://play.google.com/store/apps/details?id=FULL_APP_ID_PLACEHOLDER";
			} else {
				link = "https://play.google.com/store/apps/details?id=APP_ID_PLACEHOLDER";
			}
		}
		Gdx.net.openURI(link);
	}

	/**
	 * The two SKUs differ only by the discount suffix, which the flag selects.
	 */
	private static void purchase(boolean withDiscount) {
		if(withDiscount) {
			MyGdxGame.getPlatformResolver().purchase("spin.the.bottle.truth.or.dare.full.discount");
		} else {
			MyGdxGame.getPlatformResolver().purchase("spin.the.bottle.truth.or.dare.full");
		}
	}

	public static void purchaseFull(){
		purchase(false);

	}

	public static void purchaseFullDiscount() {
		purchase(true);
	}

	public static void restorePurchases() {
		MyGdxGame.getPlatformResolver().restore();
	}

	/**
	 * Full-version users never see ads. The wait is 40 seconds after a result and 480 seconds
	 * otherwise. On the first call the current time is stored, so the difference is 0 and no ad is
	 * shown yet.
	 */
	public static void showInterstitialIfDue(AdHost platform, boolean fromResult) {
		if (Settings.INSTANCE.isFullVersion()) return;
		int breakTime = fromResult ? 40 : 480;
		long millis = TimeUtils.millis();
		Settings  settings = Settings.INSTANCE;
		if (!settings.prefs.contains("lastAdDate")) {
			settings.prefs.putLong("lastAdDate", TimeUtils.millis());
		}
		Date lastAdDate = new Date(settings.prefs.getLong("lastAdDate", TimeUtils.millis()));
		long lastAdTime = lastAdDate.getTime();
		long diff = millis - lastAdTime;
		// For example, when the last ad was 50 s ago and fromResult is true, 50000 > 40000, so the
		// ad shows if one is ready. The timestamp is only moved forward when an ad is actually
		// shown.
		if (diff > breakTime * 1000 && platform.isAdReady()) {
			platform.showAd();
            settings.prefs.putLong("lastAdDate", TimeUtils.millis());
            settings.prefs.flush();
		}
	}

}
