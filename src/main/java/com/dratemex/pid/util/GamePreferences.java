/*
 * Keeps the game's persistent settings in one libGDX Preferences store, reached through the single
 * shared instance. Simple settings are read and written straight through get and put calls, and
 * most setters flush at once so each change reaches storage immediately. Category IDs, players,
 * chain, current player, game type and ad thresholds are mirrored in public fields: load methods
 * copy stored values into the fields and save methods write the fields back, so callers must load
 * before reading those fields and save after changing them. Several keys are built from a prefix
 * plus an index or the current locale.
 */
package com.dratemex.pid.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.TimeUtils;
import com.dratemex.pid.pidgame.Player;

import java.util.ArrayList;
import java.util.Date;

public class GamePreferences
{
    public static final String TAG = GamePreferences.class.getName();
    /**
     * Created when the class loads; the constructor reads Gdx.app, so the first use of this class
     * must come after the libGDX application has started.
     */
    public static final GamePreferences instance = new GamePreferences();

    public ArrayList<Integer> categories = new ArrayList<Integer>();
    public ArrayList<Player> players = new ArrayList<Player>();

    public int chain, currPlayer, categAmount, playersAmount;
    private Preferences prefs;

    /**
     * Holds the stored code 0, 1 or 2, which getGameType and setGameType map to and from the
     * GameType values.
     */
    public int gameType; // S R KG

    /**
     * Only numOfLaunchesBeforeAd has an initial value here; the other thresholds stay 0 until
     * loadAdSettings fills them from storage or its defaults.
     */
    public int numOfLaunchesBeforeAd = 8, adEdge1, adEdge2, adEdge3, adEdge1a, adEdge1b, adEdge2a, adEdge2b, adEdge3a, adEdge3b;

    // singleton: prevent instantiation from other classes
    private GamePreferences()
    {
        prefs = Gdx.app.getPreferences("pid1.6full.prefs");
    }

    public void setAgeLimit(int ageLimit){
        prefs.putInteger("ageLimit", ageLimit);
        prefs.flush();
    }

    public int getAgeLimit(){
        // Returns 2 when no age limit has ever been saved.
        return prefs.getInteger("ageLimit", 2);
    }

    public void loadGT()
    {
        gameType = prefs.getInteger("GT", 0);
    }

    public Utils.GameType getGameType()
    {
        // Refreshes the field from storage before mapping; any stored code outside 0..2 also maps
        // to KG, so a stored 5 yields KG.
        gameType = prefs.getInteger("GT", 0);
        return gameType == 0 ? Utils.GameType.S :
                gameType == 1 ? Utils.GameType.R :
                        gameType == 2 ? Utils.GameType.KG :
                                Utils.GameType.KG;
    }

    public void setGameType(Utils.GameType type)
    {
        // Each branch assigns the same code that getGameType maps back, and saveGT then persists
        // the field.
        if (type.equals(Utils.GameType.S)) gameType = 0;
        if (type.equals(Utils.GameType.R)) gameType = 1;
        if (type.equals(Utils.GameType.KG)) gameType = 2;
        saveGT();
    }

    public void saveGT()
    {
        prefs.putInteger("GT", gameType);
        prefs.flush();
    }

    public void setLocale(String locale){
        prefs.putString("locale", locale);
        prefs.flush();
    }

    public String getLocale(){
        // Falls back to "ru" when nothing is stored; isLocaleExist tells that default apart from a
        // saved value.
        return prefs.getString("locale", "ru");
    }

    public boolean isLocaleExist(){
        return prefs.contains("locale");
    }

    public void saveChoiceBetween(int num){
        prefs.putInteger("choiceBetween", num);
        prefs.flush();
    }

    public int getChoiceBetween(){
        return prefs.getInteger("choiceBetween", 0);
    }

    public void load()
    {
        categories.clear();
        // With nothing stored, the count is 20 and each missing indexed entry defaults to its own
        // index, so categories becomes 0..19.
        categAmount = prefs.getInteger("categAmount", 20);

        for (int i = 0; i < categAmount; i++)
            categories.add(prefs.getInteger("categories" + i, i));
    }

    public int getLimitD(){
        return prefs.getInteger("limitD", 0);
    }

    public int getLimitP(){
        return prefs.getInteger("limitP", 0);
    }

    public void setLimitD(int limit){
        prefs.putInteger("limitD", limit);
        prefs.flush();
    }

    public void setLimitP(int limit){
        prefs.putInteger("limitP", limit);
        prefs.flush();
    }

    public boolean isCategory(int catID)
    {
        // The int is boxed to Integer, so this searches by value among the loaded category IDs.
        return categories.contains(catID);
    }

    public boolean isInserted(String key){
        return prefs.getBoolean(key, false);
    }

    public void setInserted(String key){
        prefs.putBoolean(key, true);
        prefs.flush();
    }

    public boolean isDatabaseRemake(String locale){
        // The flag is kept per locale, so remaking the table for one language does not mark the
        // others.
        return isInserted("remake_category_table_" + locale);
    }

    public boolean isDefaultPlayers(){
        return prefs.getBoolean("default_players", false);
    }

    public void setDefaultPlayers(boolean val){
        prefs.putBoolean("default_players", val);
        prefs.flush();
    }

    public void setRemaked(String locale){
        setInserted("remake_category_table_" + locale);
    }

    public void loadLevels()
    {
        // Reads each level with its default and writes it straight back, so after this call every
        // level key exists in storage; levels 0 to 3 default to enabled.
        for (int i = 0; i < 4; i++)
            setLevel(i, prefs.getBoolean("level" + i, true));

        setLevel(4, prefs.getBoolean("level4", isFullVersion()));
    }

    public boolean isLevel(int level)
    {
        // Uses the same defaults as loadLevels: level 4 follows the full-version flag, every other
        // level defaults to true.
        return prefs.getBoolean("level" + level, (level == 4 ? isFullVersion() : true));
    }

    public void setLevel(int level, boolean value)
    {
        prefs.putBoolean("level" + level, value);
        prefs.flush();
    }

    public void save()
    {
        // Writes entries 0..size-1 and then the count; entries left over from a longer earlier
        // list stay stored, but load stops at the count, so saving 3 after 5 leaves categories3
        // and categories4 unread.
        for (int i = 0; i < categories.size(); i++)
            prefs.putInteger("categories" + i, categories.get(i));

        prefs.putInteger("categAmount", categories.size());
        prefs.flush();
    }

    public void saveLevels()
    {
        // isLevel reads from storage, so this rewrites the stored or default value of levels 0 to
        // 4 rather than any in-memory state.
        for (int i = 0; i < 5; i++)
            prefs.putBoolean("level" + i, isLevel(i));

        prefs.flush();
    }

    public void loadNames()
    {
        players.clear();
        // Each stored player string is one sex letter followed by the name, so "MAnna" becomes the
        // name "Anna" with sex M.
        playersAmount = prefs.getInteger("playersAmount", 0);

        for (int i = 0; i < playersAmount; i++)
        {
            String fullname = prefs.getString("players" + i);
            players.add(new Player(fullname.substring(1), getSex(fullname.charAt(0))));
        }
    }

    public void loadAdSettings(){
        // Each threshold falls back to its own default when the key was never saved through
        // saveAdSetting.
        numOfLaunchesBeforeAd = prefs.getInteger("numOfLaunchesBeforeAd", 8);
        adEdge1 = prefs.getInteger("adEdge1", 10);
        adEdge1a = prefs.getInteger("adEdge1a", 12);
        adEdge1b = prefs.getInteger("adEdge1b", 15);
        adEdge2 = prefs.getInteger("adEdge2", 12);
        adEdge2a = prefs.getInteger("adEdge2a", 8);
        adEdge2b = prefs.getInteger("adEdge2b", 12);
        adEdge3 = prefs.getInteger("adEdge3", 14);
        adEdge3a = prefs.getInteger("adEdge3a", 5);
        adEdge3b = prefs.getInteger("adEdge3b", 8);
    }

    /**
     * The key is used as given, so it only affects loadAdSettings when it matches one of the keys
     * read there, and only after that method runs again.
     */
    public void saveAdSetting(String setting, int value){
        prefs.putInteger(setting, value);
        prefs.flush();
    }

    Utils.Sex getSex(Character c)
    {
        // Only 'M' maps to M; every other letter yields F.
        return c.equals('M') ? Utils.Sex.M : Utils.Sex.F;
    }

    public void saveNames()
    {
        for (int i = 0; i < players.size(); i++)
            prefs.putString("players" + i, players.get(i).getLitera() + players.get(i).getName());

        prefs.putInteger("playersAmount", players.size());
        prefs.flush();
    }

    public int getLaunches()
    {
        return prefs.getInteger("numOfLaunch", 0);
    }

    public void incLaunches()
    {
        // Read, add one, write back; the count starts from 0 when never saved.
        prefs.putInteger("numOfLaunch", getLaunches() + 1);
        prefs.flush();
    }

    public void loadChain()
    {
        // Defaults to 3 when no chain has been stored.
        chain = prefs.getInteger("chain", 3);
    }

    public void saveChain()
    {
        // Puts the value without calling flush, so it reaches storage only when a later call
        // flushes this Preferences.
        prefs.putInteger("chain", chain);
    }

    public void decChain()
    {
        // Pre-decrement lowers the field first and stores the new value, so a chain of 3 is saved
        // as 2.
        prefs.putInteger("chain", --chain);
        prefs.flush();
    }

    public void loadCurrPlayer()
    {
        currPlayer = prefs.getInteger("currPlayer", 0);
    }

    public void saveCurrPlayer()
    {
        prefs.putInteger("currPlayer", currPlayer);
        prefs.flush();
    }

    public int getLastScreen()
    {
        // Returns -1 when no screen has been recorded.
        return prefs.getInteger("lastScreen", -1);
    }

    public void setLastScreen(int lastScreen)
    {
        prefs.putInteger("lastScreen", lastScreen);
        prefs.flush();
    }

    public void setBobber(int catID, int bobber)
    {
        // Keys combine the current locale and the category ID, for example "ru_7", so each
        // language keeps its own set; getBobber returns -1 for an unset pair.
        prefs.putInteger(getLocale() + "_" + catID, bobber);
        prefs.flush();
    }

    public int getBobber(int catID)
    {
        return prefs.getInteger(getLocale() + "_" + catID, -1);
    }

    public boolean isBobbersInit(){
        // Scoped to the current locale, so switching language reports its own initialisation
        // state.
        return prefs.getBoolean("isBobbersInit" + "_" + getLocale(), false);
    }

    public void setBobbersInit(){
        prefs.putBoolean("isBobbersInit" + "_" + getLocale(), true);
        prefs.flush();
    }

    public boolean isStoreOpened(){
        return prefs.getBoolean("isStoreOpened", false);
    }

    public void setStoreOpened(){
        prefs.putBoolean("isStoreOpened", true);
        prefs.flush();
    }

    public boolean isSocialNetworkOpened(){
        return prefs.getBoolean("isSocialNetworkOpened", false);
    }

    public void setSocialNetworkOpened(){
        prefs.putBoolean("isSocialNetworkOpened", true);
        prefs.flush();
    }

    public java.util.Date getLastDate(){
        // When never saved, the current time is returned, so an unsaved date reads as now.
        return new java.util.Date(prefs.getLong("lastDate",  TimeUtils.millis()));
    }

    public void saveLastDate(){
        prefs.putLong("lastDate",  TimeUtils.millis());
        prefs.flush();
    }

    public void saveNotFirstLaunch(){
        prefs.putBoolean("firstLaunch", false);
        prefs.flush();
    }

    public boolean isFirstLaunch(){
        return prefs.getBoolean("firstLaunch", true);
    }

    public void saveReviewIsWrittenAlready(){
        prefs.putBoolean("reviewIsWritten", true);
        prefs.flush();
    }

    public boolean isWriteReview(){
        return prefs.getBoolean("reviewIsWritten", false);
    }

    public void setFullVersion(boolean isFullVersion){
        prefs.putBoolean("isFullVersion", isFullVersion);
        prefs.flush();
    }

    public boolean isFullVersion(){
        return prefs.getBoolean("isFullVersion", false);
    }

    public Date getAdLastTime(){
        // On first call the current time is put without a flush and then returned; later calls in
        // the session return that same time, and it persists once something flushes.
        if (!prefs.contains("lastAdDate")){
            prefs.putLong("lastAdDate", TimeUtils.millis());
        }
        return new java.util.Date(prefs.getLong("lastAdDate",  TimeUtils.millis()));
    }

    public void saveAdLastTime(){
        prefs.putLong("lastAdDate", TimeUtils.millis());
        prefs.flush();
    }

    public boolean isContainsAboutLastBuyOffer(){
        return prefs.contains("lastTimeBuyOffer");
    }

    public Date getLastTimeBuyOffer() {
        // Same first-call behaviour as getAdLastTime: the current time is put unflushed and
        // becomes the reference.
        if (!isContainsAboutLastBuyOffer()){
            prefs.putLong("lastTimeBuyOffer", TimeUtils.millis());
        }
        return new Date(prefs.getLong("lastTimeBuyOffer",  TimeUtils.millis()));
    }

    public void saveLastTimeBuyOffer(){
        prefs.putLong("lastTimeBuyOffer", TimeUtils.millis());
        prefs.flush();
    }

    public boolean isContainsAboutLastRateOffer(){
        return prefs.contains("lastTimeRateOffer");
    }
    public Date getLastTimeRateOffer() {
        // Same first-call behaviour as getLastTimeBuyOffer, under its own key.
        if (!isContainsAboutLastRateOffer()){
            prefs.putLong("lastTimeRateOffer", TimeUtils.millis());
        }
        return new Date(prefs.getLong("lastTimeRateOffer",  TimeUtils.millis()));
    }
    public void saveLastTimeRateOffer(){
        prefs.putLong("lastTimeRateOffer", TimeUtils.millis());
        prefs.flush();
    }

    public Date getAppLaunchTime()
    {
        // Reads as the current time when no launch time has been saved.
        return new Date(prefs.getLong("launchDate", TimeUtils.millis()));
    }

    public void saveAppLaunchTime()
    {
        prefs.putLong("launchDate", TimeUtils.millis());
        prefs.flush();
    }

    public boolean getTargetAdConsent()
    {
        return prefs.getBoolean("adConsent", false);
    }

    public void setTargetAdConsent(boolean consent)
    {
        prefs.putBoolean("adConsent", consent);
        prefs.flush();
    }
}
