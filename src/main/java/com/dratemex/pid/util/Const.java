/*
 * Holds mutable public statics shared by the whole game: the screen size, the database path, ad
 * and reward settings, lists of ages, locales and categories, and per-flavour arrays of paths,
 * product ids and ad intervals. Other code reads them, and some of it overwrites them at run time.
 */
package com.dratemex.pid.util;

/**
 * Constants of the game. Per-flavour values are two-entry arrays read at [1], the "bottle" flavour.
 */
public class Const {
	public static final String TAG = Const.class.getName();

	// Virtual screen size; MyGdxGame.create() sets them from the real one.
	public static float WIDTH = 800f;
	public static float HEIGHT = 480f;
	public static float DEFAULT_WIDTH = 800f;
	public static float DEFAULT_HEIGHT = 480f;
	public static float WIDTH_IN_PIXELS = 800f;
	public static float HEIGHT_IN_PIXELS = 480f;
	/**
	 * Starts as 800 / 480, about 1.667, the same ratio as the default size.
	 */
	public static float aspectRatio = 800f / 480f;

	// Path of the current locale's database; DatabaseCopier sets it.
	public static String DATABASE_NAME = "pid.db";

	public static Ads.VideoAdCallback callbackType = Ads.VideoAdCallback.none;
	public static Ads.AdProvider adProvider = Ads.AdProvider.Appodeal;
	public static int rewardForVideo = 10;
	public static int maxUserTaskLength = 200;

	public static String[] levels = {"+0", "+12", "+16", "+18", "+21"};
	public static String[] limits = {"-", "1", "2", "3", "4", "5"};
	/**
	 * Parallel to supportedLocalesNames: the name at an index belongs to the code at the same
	 * index.
	 */
	public static String[] supportedLocales = {"en", "ru"};
	public static String[] supportedLocalesNames = {"English", "Русский"};
	public static String[] someSNG = {"ru", "uk", "be", "kk"};
	public static String[] paidCategories = {"dares_sexual"};
	/**
	 * Two-letter country codes in upper case, unlike the lower-case language codes above.
	 */
	public static String[] countriesEU = {"AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU",
			"IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "GB"};

	// Regions whose atlas pages get linear filtering.
	public static String[] skinLibgdxTextures = {"textfield"};
	public static String[] skinBottleTextures = {"back"};

	/**
	 * Index 1 picks the bottle suffix, and also the font file at the same index of fontPath.
	 */
	public static String[] curReskinSuffix = {"pid", "bottle"};
	public static String[] fontPath = {"pid/font.ttf", "bottle/BebasNeue Regular.otf"};

	public static String[] urlAndroid = {"https://play.google.com/store/apps/details?id=APP_ID_PLACEHOLDER",
			"https://play.google.com/store/apps/details?id=spin.the.bottle.truth.or.dare"};
	public static String[] urlfullAndroid = {"https://play.google.com/store/apps/details?id=FULL_APP_ID_PLACEHOLDER",
			"https://play.google.com/store/apps/details?id=FULL_APP_ID_PLACEHOLDER"};
	public static String[] urlIOSFree = {"http://itunes.apple.com/app/idIOS_APP_ID_PLACEHOLDER",
			"http://itunes.apple.com/app/idIOS_APP_ID_PLACEHOLDER"};
	public static String[] urlIOSPaid = {"http://itunes.apple.com/app/idIOS_FULL_APP_ID_PLACEHOLDER",
			"http://itunes.apple.com/app/idIOS_FULL_APP_ID_PLACEHOLDER"};
	public static String[] urlOffer_en = {"https://social-en.example/group", "https://social-en.example/group"};
	public static String[] urlOffer_ru = {"https://social-ru.example/group", "https://social-ru.example/group"};

	/**
	 * The tests grant fullSexID[1] or fullSexIDDiscount[1] and expect either one to unlock the
	 * full version, while another id does not.
	 */
	public static String[] fullSexID = {"FULL_ID_PLACEHOLDER", "spin.the.bottle.truth.or.dare.full"};
	public static String[] fullSexIDDiscount = {"FULL_DISCOUNT_ID_PLACEHOLDER", "spin.the.bottle.truth.or.dare.full.discount"};
	public static String[] googleAnalyticsID = {"UA-PLACEHOLDER", "UA-PLACEHOLDER"};
	// The store's licence key is not part of the sources.
	public static String[] base64EncodedPublicKey = {"", ""};

	// Seconds.
	public static int[] timeBetweenInterstitialsScreenAndroid = {40, 40};
	/**
	 * With the 40 and 480 second intervals, the tests see no interstitial 39 s or 479 s after the
	 * last one, and see one at 41 s or 481 s.
	 */
	public static int[] timeBetweenInterstitialsGameAndroid = {480, 480};
	public static int[] timeBetweenBuyOfferAndroid = {600, 600};
	public static int[] timeBetweenRateAndroid = {1200, 1200};
}
