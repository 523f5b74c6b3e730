/*
 * Static helpers for the game: MD5 hashing, ad pacing, purchase and store-link routing, SKU
 * parsing, emoji selection and a country lookup by IP. Most methods read and write the shared
 * GamePreferences.instance singleton. The interstitial, buy-offer and rate-offer checks compare a
 * stored last time with TimeUtils.millis and save a new time when they fire, so calling them
 * changes state. Locale-dependent choices test the stored locale against Const.someSNG, and store
 * links and product ids always read element 1 of the matching Const array.
 */
package com.dratemex.pid.util;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.TimeUtils;
import com.dratemex.pid.pidgame.ActionResolver;
import com.dratemex.pid.pidgame.DBUnlocker;
import com.dratemex.pid.pidgame.MyGdxGame;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

public class Tools {
	public static final String TAG = Tools.class.getName();

	/**
	 * Returns the digest as lowercase hex, two digits per byte, so the result is always 32
	 * characters; if MD5 is unavailable the empty string is returned instead.
	 */
	public static String md5(String s) {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(s.getBytes());

			byte messageDigest[] = md.digest();

			StringBuffer hexString = new StringBuffer();
			// Masking with 0xFF turns a negative byte into 0..255 before formatting, e.g. byte -1
			// becomes 255 and prints as "ff" rather than a sign-extended value.
			for (int i = 0; i < messageDigest.length; i++)
				hexString.append(String.format("%02x", 0xFF & messageDigest[i]));

			result = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return result;
	}	

	/**
	 * Альбомный режим используется всегда
	 */
	public static boolean isAlbum() {
		return true;
	}

	/**
	 * Случайное значение из диапазона, зависящего от числа запусков
	 */
	public static int getChain() {
		// The tier-3 range is the default, so launch counts at or above adEdge3 fall back to it as
		// well. Example: with adEdge1 = 10 and 5 launches, the result comes from
		// adEdge1a..adEdge1b; MathUtils.random includes both ends.
		int min = GamePreferences.instance.adEdge3a;
		int max = GamePreferences.instance.adEdge3b;
		GamePreferences.instance.getLaunches();
		if (GamePreferences.instance.getLaunches() < GamePreferences.instance.adEdge1) {
			min = GamePreferences.instance.adEdge1a;
			max = GamePreferences.instance.adEdge1b;			
		} else if (GamePreferences.instance.getLaunches() < GamePreferences.instance.adEdge2) {
			min = GamePreferences.instance.adEdge2a;
			max = GamePreferences.instance.adEdge2b;			
		} else if (GamePreferences.instance.getLaunches() < GamePreferences.instance.adEdge3) {
			min = GamePreferences.instance.adEdge3a;
			max = GamePreferences.instance.adEdge3b;			
		}
		
		return MathUtils.random(min, max);
	}

	/**
	 * Является ли категория платной
	 */
	public static boolean isPaid(String categoryName) {
		return Arrays.asList(Const.paidCategories).contains(categoryName);	
	}	

	/**
	 * Доля высоты экрана без баннера
	 */
	public static float getScreenPercentWithoutAd(ActionResolver actionResolver) {
		// Fraction of the screen height left after the banner, e.g. height 1000 and banner 100
		// give 0.9.
		float screenHeight = actionResolver.getScreenHeight();
		float result = (screenHeight - actionResolver.getBannerHeight());		
		result = result / screenHeight;
		
		// Offline or full-version users get the whole screen (1f), whatever the banner height.
		if (!actionResolver.isNetworkConnected() || GamePreferences.instance.isFullVersion()) result = 1f;
		
		return result;
	}

	/**
	 * проверяет является ли sku платным
	 */
	public static boolean isPaidSKU(String SKU) {
		// Counts dots by comparing the length before and after removing them: "a.b" gives 3 - 2 =
		// 1, so any SKU with at least one dot counts as paid.
		int dots = SKU.length() - SKU.replace(".", "").length();
		return (dots > 0);		
	}

	/**
	 * получить имя категории из sku 
	 */
	public static String getCategoryNameFromSKU(String SKU) {		
		// Returns the second dot-separated segment, e.g. "x.animal.y" gives "animal"; a SKU
		// without a dot throws ArrayIndexOutOfBoundsException.
		return (SKU.split("\\.")[1]);	
	}

/**
 * Открываем ссылку на оффер
 */
public static void openOffer() {
	String url;
	// Locales listed in Const.someSNG get the Russian offer link; every other locale, including an
	// unknown one, gets the English one.
	if (Arrays.asList(Const.someSNG).contains(GamePreferences.instance.getLocale())) {
		url = Const.urlOffer_ru[1];
	} else {
		url = Const.urlOffer_en[1];
	}
	Gdx.net.openURI(url);
}

	public static int getMinutesBetween(Date d1, Date d2) {
		// Total seconds
		long seconds = (d1.getTime() - d2.getTime()) / 1000;
		// Positive when d1 is later than d2. Integer division truncates toward zero, so 90 seconds
		// gives 1 and -90 seconds gives -1.
		long minutes = seconds / 60;
		return (int) minutes;
	}

	/**
	 * Инициализировать поплавки, если это ещё не сделано
	 */
	public static void initBobbersIfRequire() {
		if (!GamePreferences.instance.isBobbersInit()) {
			initBobbers();
		}
	}		

	/**
	 * Инициализировать поплавки и запомнить это
	 */
	public static void initBobbers() {
		// The flag is stored only after the unlocker has run and been disposed, so if
		// initialisation throws, initBobbersIfRequire tries again next time.
		DBUnlocker unlocker = new DBUnlocker();
		unlocker.initBobbers();
		unlocker.dispose();
		GamePreferences.instance.setBobbersInit();
	}

	/**
	 * Ссылка на страницу в соцсети в зависимости от локали
	 */
	public static String getSocialNetworkURL() {
		String result;
		if (Arrays.asList(Const.someSNG).contains(GamePreferences.instance.getLocale())) {
			result = "https://vk.com/examplegame";
		} else {
			result = "https://www.facebook.com/examplegame";
		}

		return result;
	}

	/**
	 * Выдает урл для бесплатной версии
	 */
	public static String getUrlFree() {
		// Detects iOS from the libGDX application type; every other platform gets the Android
		// link.
		return getUrlFree(Gdx.app.getType() == Application.ApplicationType.iOS);
	}

	public static String getUrlFree(boolean isIOS) {
		String resURL;
		if (isIOS) {
			resURL = Const.urlIOSFree[1];
		} else {
			resURL = Const.urlAndroid[1];
		}

		return (resURL);
	}

	/**
	 * Выдает урл для платной версии
	 */
	public static String getUrlPaid() {
		return getUrlPaid(Gdx.app.getType() == Application.ApplicationType.iOS);
	}

	public static String getUrlPaid(boolean isIOS) {
		String resURL;
		if (isIOS) {
			resURL = Const.urlIOSPaid[1];
		} else {
			resURL = Const.urlfullAndroid[1];
		}

		return (resURL);
	}

	public static void openFree() {
		Gdx.net.openURI(Tools.getUrlFree());
	}

	public static void openPaid() {
		Gdx.net.openURI(Tools.getUrlPaid());
	}
	
	/**
	 * Both branches start a platform purchase; only the product id differs (discounted or regular
	 * full-version id, element 1).
	 */
	private static void buyFullWithDiscount(boolean withDiscount){
		if (withDiscount) {
			MyGdxGame.getPlatformResolver().requestPurchase(Const.fullSexIDDiscount[1]);
			}
		else {
			MyGdxGame.getPlatformResolver().requestPurchase(Const.fullSexID[1]);
		}
	}

	/**
	 * Покупаем полную версию по родной цене
	 */
	public static void buy() {
			buyFullWithDiscount(false);
	}

	/**
	 * Покупаем полную версию по скидочной цене
	 */
	public static void buyWithDiscount() {
			buyFullWithDiscount(true);
	}

	/**
	 * Asks the platform resolver to restore earlier purchases; the result arrives through that
	 * resolver, not through a return value.
	 */
	public static void restore() {
		MyGdxGame.getPlatformResolver().requestPurchaseRestore();
	}

	/**
	 * показывает интер, если прошло достаточно времени
	 */
	public static void showInterstitialAdIfRequire(ActionResolver actionResolver, boolean onScreenInit) {
		// Full-version users never see interstitials.
		if (!GamePreferences.instance.isFullVersion()) {
			int timeBetweenInterstitials;

			if (onScreenInit) {
				// Intervals in Const are in seconds; a shorter or longer gap can be set for screen
				// opening versus in-game calls.
				timeBetweenInterstitials = Const.timeBetweenInterstitialsScreenAndroid[1];
			} else {
				timeBetweenInterstitials = Const.timeBetweenInterstitialsGameAndroid[1];
			}

			long unixTime = TimeUtils.millis();
			long unixTimePrev = GamePreferences.instance.getAdLastTime().getTime();

			// Example: an interval of 60 needs more than 60000 ms since the last shown ad. The ad
			// must also be loaded; otherwise nothing happens and the timer is not reset.
			if ( (
					(unixTime - unixTimePrev) > timeBetweenInterstitials * 1000 ) 
					&& actionResolver.appodealInterstitialIsLoaded()) {

				actionResolver.appodealShowInterstitial();
				// Saving the time only after showing starts the next interval from this display.
				GamePreferences.instance.saveAdLastTime();
			}
		} 
	}

	/**
	 *  Нужно ли показывать предложение про купить полную версию
	 */
	public static boolean needToShowGetProOffer() {
		// A true result also records the current time, so the offer can be due at most once per
		// interval; this is a state-changing check, not a pure query.
		boolean result = false;
		if (!GamePreferences.instance.isFullVersion()) {
			int timeBetweenBuyOffer = Const.timeBetweenBuyOfferAndroid[1];

			long unixTime = TimeUtils.millis();
			long unixTimePrev = GamePreferences.instance.getLastTimeBuyOffer().getTime();

			if 	((unixTime - unixTimePrev) > timeBetweenBuyOffer * 1000) {
				result = true;
				GamePreferences.instance.saveLastTimeBuyOffer();
			}
		} 

		return result;
	}

	/**
	 *  Нужно ли показывать предложение оценить приложение
	 */
	public static boolean needToShowRateOffer() {
		boolean result = false;
		// Same timing rule as the buy offer, but gated on the user not having written a review; a
		// true result restarts the interval.
		if (!GamePreferences.instance.isWriteReview()) {
			int timeBetweenRateOffer = Const.timeBetweenRateAndroid[1];

			long unixTime = TimeUtils.millis();
			long unixTimePrev = GamePreferences.instance.getLastTimeRateOffer().getTime();

			if 	((unixTime - unixTimePrev) > timeBetweenRateOffer * 1000) {
				result = true;
				GamePreferences.instance.saveLastTimeRateOffer();
			}
		} 

		return result;
	}

	public static String promptText = null;

	/**
	 * Keyword rule set for one emoji category.
	 */
	static class Emoji {
		/**
		 * Row 0 holds keywords for the "ru" locale, row 1 for every other locale; a keyword
		 * containing "&" matches only if all its parts occur.
		 */
		String[][] rules;
		String category;
		/**
		 * Number of drawable variants; the result is category plus a number from 0 to amount - 1,
		 * e.g. "banana" with 1 gives "banana0".
		 */
		int amount;

		public Emoji(String[][] rules, String category, int amount) {
			this.rules = rules;
			this.category = category;
			this.amount = amount;
		}
	}

	/***
	 *  Возвращает имя эмоджи для текста
	 */
	public static String getEmojiDrawable(String text) {
		// The list is rebuilt on each call; matching is case-sensitive substring search, and
		// leading or trailing spaces in a keyword act as crude word boundaries.
		Random random = new Random();
		ArrayList<Emoji> emojis = new ArrayList<Emoji>();
		emojis.add(new Emoji(new String[][] {{"выпей","выпить","алког"},{"drink","drunk","drank","booze","alcohol"}}, "alco", 6));
		emojis.add(new Emoji(new String[][] {{"животн"},{"animal"}}, "animal", 83));
		emojis.add(new Emoji(new String[][] {{"банан"},{"banana"}}, "banana", 1));
		emojis.add(new Emoji(new String[][] {{"в ванн","ванну"," душ "},{"bath","shower"}}, "bath", 8));
		emojis.add(new Emoji(new String[][] {{"пиво","пива"},{"beer"}}, "beer", 2));
		emojis.add(new Emoji(new String[][] {{"книг","литератур"," чтени"},{" book","literature","reading"}}, "book", 9));
		emojis.add(new Emoji(new String[][] {{"хлеб"},{"bread"}}, "bread", 1));
		emojis.add(new Emoji(new String[][] {{"звони"},{"call "}}, "call", 2));
		emojis.add(new Emoji(new String[][] {{"конфет"},{"candy"}}, "candy", 2));
		emojis.add(new Emoji(new String[][] {{"детств"},{"child"}}, "child", 12));
		emojis.add(new Emoji(new String[][] {{"одежд"},{"clothes"}}, "clothes", 6));
		emojis.add(new Emoji(new String[][] {{"компь"},{"computer"}}, "comp", 4));
		emojis.add(new Emoji(new String[][] {{"печень"},{"cookie"}}, "cookie", 2));
		emojis.add(new Emoji(new String[][] {{"танец","танц"},{"dance"}}, "dance", 12));
		emojis.add(new Emoji(new String[][] {{" день "," дне "," дня "},{"day"}}, "day", 4));
		emojis.add(new Emoji(new String[][] {{"смерт"},{"death"}}, "death", 3));
		emojis.add(new Emoji(new String[][] {{"нарис"},{"draw"}}, "draw", 10));
		emojis.add(new Emoji(new String[][] {{"семейн","семь"},{"family"}}, "family", 5));
		emojis.add(new Emoji(new String[][] {{"страх","страш"},{"scare","fear","afraid"}}, "fear", 7));
		emojis.add(new Emoji(new String[][] {{"цветы","цветк","цвето"},{"flower"}}, "flower", 9));
		emojis.add(new Emoji(new String[][] {{"корми"," еда"," ели","поесть","продукт","вкусн"},{"feed","food"," eat "}}, "food", 14));
		emojis.add(new Emoji(new String[][] {{"подар"},{"gift"}}, "gift", 3));
		emojis.add(new Emoji(new String[][] {{"целуй","целов","губы"},{"kiss","lips"}}, "kiss", 2));
		emojis.add(new Emoji(new String[][] {{"\u043b\u0435\u0441\u0431"," гей","нетрадиц&ориент"},{"gay","lesbian"}}, "lgbt", 7));
		emojis.add(new Emoji(new String[][] {{"оближи","лизать"},{"lick"}}, "lick", 1));
		emojis.add(new Emoji(new String[][] {{"любовь"},{"love"}}, "love", 9));
		emojis.add(new Emoji(new String[][] {{"сообщени"},{"message"}}, "message", 4));
		emojis.add(new Emoji(new String[][] {{"деньг","денег"},{"money"}}, "money", 7));
		emojis.add(new Emoji(new String[][] {{"музык"},{"music"}}, "music", 9));
		emojis.add(new Emoji(new String[][] {{"новогод","нов&год"},{"christmas","new year"}}, "newyear", 7));
		emojis.add(new Emoji(new String[][] {{"ночь"," ночн"},{"night"}}, "night", 14));
		emojis.add(new Emoji(new String[][] {{"телефон"},{"phone"}}, "phone", 2));		
		emojis.add(new Emoji(new String[][] {{"фото"},{"photo"}}, "photo", 2));		
		emojis.add(new Emoji(new String[][] {{"полиц"},{"police","crime","cops"}}, "police", 8));		
		emojis.add(new Emoji(new String[][] {{"дожд"},{" rain"}}, "rain", 6));					
		emojis.add(new Emoji(new String[][] {{"видел"},{"seen","saw"}}, "saw", 1));					
		emojis.add(new Emoji(new String[][] {{"школ"},{"school"}}, "school", 7));					
		emojis.add(new Emoji(new String[][] {{"селфи"},{"selfie"}}, "selfie", 6));									
		emojis.add(new Emoji(new String[][] {{"магазин"},{"shop"}}, "shop", 3));									
		emojis.add(new Emoji(new String[][] {{"спой","спеть","песн"},{" sing ","song","sang"}}, "sing", 12));									
		emojis.add(new Emoji(new String[][] {{"спать"," сон"},{"sleep","slept"}}, "sleep", 3));									
		emojis.add(new Emoji(new String[][] {{"ложк"},{"spoon"}}, "spoon", 1));									
		emojis.add(new Emoji(new String[][] {{" спорт"},{" sport"}}, "sport", 66));									
		emojis.add(new Emoji(new String[][] {{"расска"},{"tell","told"}}, "tell", 3));									
		emojis.add(new Emoji(new String[][] {{"придума"},{"think of"}}, "thinkof", 1));									
		emojis.add(new Emoji(new String[][] {{"туалет"},{"toilet"}}, "toilet", 1));									
		emojis.add(new Emoji(new String[][] {{"дерев"},{" tree"}}, "tree", 3));									
		emojis.add(new Emoji(new String[][] {{"путеш","отдых"},{"travel"}}, "trip", 6));									
		emojis.add(new Emoji(new String[][] {{"видео","фильм"},{"film","movie","video"}}, "video", 6));									
		emojis.add(new Emoji(new String[][] {{"свадьб"},{"marry","wedding"}}, "wedding", 6));									
		emojis.add(new Emoji(new String[][] {{"работ"},{"work"}}, "work", 2));									

		// Shuffling makes the choice random when the text matches several categories, since the
		// first match in list order wins.
		Collections.shuffle(emojis);
		int localeNum = 1;
		// Any locale other than "ru" keeps index 1, the English rules.
		if ("ru".equals(GamePreferences.instance.getLocale())) localeNum = 0;
		if ("en".equals(GamePreferences.instance.getLocale())) localeNum = 1;

		for (int i=0; i<emojis.size(); i++) {

			for (int j=0; j<emojis.get(i).rules[localeNum].length; j++) {
				String rule = emojis.get(i).rules[localeNum][j];
				boolean ok = false;

				if (rule.contains("&")) {  // все части правила, разделённые &, должны встречаться в тексте
					String[] rules = rule.split("&"); 
					ok = true;
					for (int k=0; k<rules.length; k++) {
						// The parts may appear in any order and anywhere in the text; a single
						// missing part rejects the rule.
						if (!text.contains(rules[k])) {
							ok = false;
							break;							
						}
					}
				} else {
					ok = text.contains(rule);
				}

				if (ok) {
					// Returns on the first matching keyword of the first matching category in
					// shuffled order.
					return (emojis.get(i).category + random.nextInt(emojis.get(i).amount));
				}
			}
		}

		// Null when no keyword of the current locale occurs in the text.
		return null;
	}

	/**
	 * Blocking HTTP GET to a JSON geolocation service that returns its geoplugin_countryCode
	 * field. A non-200 response or any Throwable (timeout, bad JSON, missing key) yields the empty
	 * string.
	 */
	public static String getCountryCodeByIP()
	{
		String url = "http://www.geoplugin.net/json.gp?ip=xx.xx.xx.xx";
		URL server;
		HttpURLConnection connection = null;

		try {
		   server = new URL(url);
		   connection = (HttpURLConnection) server.openConnection();
		   connection.setRequestMethod("GET");
		   connection.setUseCaches(false);
		   // Short 250 ms connect and read timeouts limit how long the calling thread can block.
		   connection.setConnectTimeout(250);
		   connection.setReadTimeout(250);
		   connection.connect();

		   StringBuilder sb = new StringBuilder();

		   if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
		      BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		      String line;
		      while ( (line = br.readLine()) != null) {
		         sb.append(line).append("\n");
		      }
		      System.out.println(sb.toString());

		      JSONObject jsonObject = new JSONObject(sb.toString());
		      String code = jsonObject.getString("geoplugin_countryCode");
		      System.out.println(code);

		      return code;
		   }
		   else {
		      System.out.println("fail: " + connection.getResponseCode() + ", " + connection.getResponseMessage());
		   }
		}
		catch(Throwable cause) {
		   cause.printStackTrace();
		}
		finally {
		   // Runs on every path, including the early return of the code, so the connection is
		   // always released.
		   if(connection != null) {
		      connection.disconnect();
		   }
		}	
		return "";
	}	
	
}
