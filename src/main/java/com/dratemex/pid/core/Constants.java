/*
 * Shared static configuration for the whole game: the supported locales, rating and age labels,
 * the database file name, the base 800x480 design resolution, round and timer values, and the
 * default size and mode taken from StartupHelper. Most fields are mutable statics, so any class
 * can change them at runtime.
 */
package com.dratemex.pid.core;

public final class Constants {
    public static boolean isDebug = false;
    public static boolean isTest = false;
    /**
     * Matched by index with LOCALE_NAMES, so both arrays must keep the same order and length.
     */
    public static String[] LOCALE_CODES = {"ru", "en", "de", "es", "da", "fr", "it", "nl", "no", "pt", "sv"};
    public static String[] LOCALE_NAMES = {"Русский", "English", "Deutsch", "Español", "Dansk", "Français", "Italiano", "Nederlands", "Norsk", "Português", "Svensk"};
    public static final String[] ADULT_CATEGORIES = {"dares_sexual"};
    public static final String[] RATINGS = {"-", "1", "2", "3", "4", "5"};
    public static final String[] AGE_LABELS = { "+0", "+12", "+16", "+18", "+21"};
    /**
     * GameUtils checks the stored locale against this list to choose which community page to open.
     */
    public static String[] CYRILLIC_LOCALES = {"ru", "uk", "be", "kk"};
    public static String DATABASE_NAME="pid.db";

    public static float screenScaleX;
    public static float screenScaleY;
    /**
     * Equals BASE_WIDTH / BASE_HEIGHT, since 800 / 480 = 5/3.
     */
    public static float ASPECT_RATIO = 5f / 3f;
    public static float SCREEN_WIDTH = 800;
    public static float SCREEN_HEIGHT = 480;
    public static float BASE_WIDTH = 800;
    public static float BASE_HEIGHT = 480;
    public static int TIMER_SECONDS = 30;
    public static int MIN_ROUNDS=10;
    public static int SPIN_TIMEOUT = 300;
    /**
     * These resolve to StartupHelper.Size.XLARGE = 3 and StartupHelper.Mode.VERY_HIGH = 5.
     */
    public static int DEFAULT_SIZE= StartupHelper.Size.XLARGE;
    public static int DEFAULT_MODE= StartupHelper.Mode.VERY_HIGH;

}
