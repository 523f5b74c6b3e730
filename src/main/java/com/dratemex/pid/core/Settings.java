/*
 * Singleton over one libGDX Preferences file that holds all persisted game state. Getters read a
 * key and fall back to a default, and setters write the key and flush right away. The load methods
 * copy stored lists and ad thresholds into public fields, which callers then change and write back
 * through the save methods. Scores are stored per locale.
 */
package com.dratemex.pid.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.dratemex.pid.pidgame.Prompt;

import java.util.ArrayList;

/**
 * This is a singleton for encapsulating all Game Settings
 */
public class Settings {
    public static final String TAG = Settings.class.getName();
    /**
     * Created when the class is first loaded, and the constructor calls Gdx.app, so the libGDX
     * application must already be running.
     */
    public static final Settings INSTANCE = new Settings();
    public Preferences prefs;
    public int playerAmount;
    public int categoryAmount;
    public ArrayList<Integer> categoryIds = new ArrayList<Integer>();
    public ArrayList<Prompt> players = new ArrayList<Prompt>();
    public int launchesBeforeAd = 8;
    public int adEdge1Limit;
    public int adEdge1aLimit;
    public int adEdge1bLimit;
    public int adEdge2Limit;
    public int adEdge2aLimit;
    public int adEdge2bLimit;
    public int adEdge3Limit;
    public int adEdge3aLimit;
    public int adEdge3bLimit;
    public int lastSeenLaunch;
    public int gameCount;

    public final int getDareLimit() {
        return prefs.getInteger("limitD", 0);
    }

    public final int getPenaltyLimit() {
        return prefs.getInteger("limitP", 0);
    }

    /**
     * A missing key reads as false. Per-category unlock and gift flags keyed by category name are
     * read this way.
     */
    public final boolean getBooleanFlag(String key) {
        return prefs.getBoolean(key, false);
    }


    /**
     * Can only set a flag to true; nothing here clears one.
     */
    public final void setFlag(String key) {
        prefs.putBoolean(key, true);
        prefs.flush();
    }

    public final boolean isCategoryTableRebuilt(String locale) {
        return getBooleanFlag("remake_category_table_" + locale);
    }

    public final String getLocale() {
        return prefs.getString("locale", "ru");
    }


    public final void setLocale(String locale) {
        prefs.putString("locale", locale);
        prefs.flush();
    }

    public final void setDefaultPlayers(boolean value) {
        prefs.putBoolean("default_players", value);
        prefs.flush();
    }

    /**
     * Levels 0–3 default to enabled, and level 4 defaults to the full-version state. Each value
     * read is written back, so the defaults become stored values after the first call.
     */
    public final void loadLevels() {
        for (int i = 0; i < 4; i++) {
            setLevelEnabled(i, prefs.getBoolean("level" + i, true));
        }
        setLevelEnabled(4, prefs.getBoolean("level4", isFullVersion()));
    }

    /**
     * Uses the same defaults as loadLevels but writes nothing.
     */
    public final boolean isLevelEnabled(int level) {
        return prefs.getBoolean("level" + level, level == 4 ? isFullVersion() : true);
    }

    public final void setLevelEnabled(int level, boolean enabled) {
        prefs.putBoolean("level" + level, enabled);
        prefs.flush();
    }

    /**
     * With nothing stored, this loads 18 categories with ids 0..17, because entry i defaults to id
     * i.
     */
    public final void loadCategories() {
        categoryIds.clear();
        categoryAmount = prefs.getInteger("categAmount", 18);
        for (int i = 0; i < categoryAmount; i++) {
            categoryIds.add(prefs.getInteger("categories" + i, i));
        }
    }

    /**
     * Writes entries 0..size-1 followed by the count. Keys above the new size can remain in the
     * file, but loadCategories reads only as many entries as categAmount says.
     */
    public final void saveCategories() {
        for (int i = 0; i < categoryIds.size(); i++) {
            prefs.putInteger("categories" + i, categoryIds.get(i));
        }
        prefs.putInteger("categAmount", categoryIds.size());
        prefs.flush();
    }

    /**
     * Each stored entry is a gender character followed by the name. For example, "Mbob" becomes a
     * Prompt for "bob" with gender M, and any first character other than 'M' maps to F.
     */
    public final void loadPlayers() {
        players.clear();
        playerAmount = prefs.getInteger("playersAmount", 0);
        for (int i = 0; i < playerAmount; i++) {
            String content = prefs.getString("players" + i);
            Character sex = content.charAt(0);

            players.add(new Prompt(content.substring(1), sex.equals('M') ? Types.Gender.M : Types.Gender.F));
        }
    }

    /**
     * The edge limits default to the ascending values 10, 12 and 14, matching the tier order that
     * GameUtils.getRandomCount checks.
     */
    public final void loadAdSettings() {
        launchesBeforeAd = prefs.getInteger("numOfLaunchesBeforeAd", 8);
        adEdge1Limit = prefs.getInteger("adEdge1", 10);
        adEdge1aLimit = prefs.getInteger("adEdge1a", 12);
        adEdge1bLimit = prefs.getInteger("adEdge1b", 15);
        adEdge2Limit = prefs.getInteger("adEdge2", 12);
        adEdge2aLimit = prefs.getInteger("adEdge2a", 8);
        adEdge2bLimit = prefs.getInteger("adEdge2b", 12);
        adEdge3Limit = prefs.getInteger("adEdge3", 14);
        adEdge3aLimit = prefs.getInteger("adEdge3a", 5);
        adEdge3bLimit = prefs.getInteger("adEdge3b", 8);
    }

    public final int getLaunchCount() {
        return prefs.getInteger("numOfLaunch", 0);
    }

    /**
     * Read, increment, write and flush, so the count survives a crash right after launch.
     */
    public final void incrementLaunchCount() {
        int currentCount = getLaunchCount();
        currentCount++;
        prefs.putInteger("numOfLaunch", currentCount);
        prefs.flush();
    }

    public final int getAgeLimit() {
        return prefs.getInteger("ageLimit", 2);
    }

    public final int getLastScreen() {
        return prefs.getInteger("lastScreen", -1);
    }

    public final void setLastScreen(int screen) {
        prefs.putInteger("lastScreen", screen);
        prefs.flush();
    }

    /**
     * The key joins the current locale and the id, for example "en_3", so each language keeps its
     * own scores. getScore returns -1 when no score is stored.
     */
    public final void saveScore(int id, int score) {
        prefs.putInteger(getLocale() + "_" + id, score);
        prefs.flush();
    }

    public final int getScore(int id) {
        return prefs.getInteger(getLocale() + "_" + id, -1);
    }


    public final boolean isStoreOpened() {
        return prefs.getBoolean("isStoreOpened", false);
    }

    public final boolean isSocialNetworkOpened() {
        return prefs.getBoolean("isSocialNetworkOpened", false);
    }

    public final boolean isFullVersion() {
        return prefs.getBoolean("isFullVersion", false);
    }

    private Settings() {
        prefs = Gdx.app.getPreferences("pid1.6full.prefs");
    }
}
