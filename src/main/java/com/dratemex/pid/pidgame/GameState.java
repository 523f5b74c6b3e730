/*
 * Builds, filters and saves three pools of task records from the local SQLite `text` table, using
 * gdx-sql: truths, dares, and dares whose text holds one of several angle-bracket markers. Each
 * getArray method builds a query for one category and pool, and getArrayListWithIDs walks the
 * cursor and appends matching rows to usedItemsT, usedItemsD or usedItemsKG. Rows match when they
 * fall in a row window and fit one of the levels that GamePreferences marks as chosen. Any query
 * method opens the database through init when dbHandler is null, and dispose closes it again.
 * saveState and loadState copy the three lists to and from local files, one record per line.
 */
package com.dratemex.pid.pidgame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.sql.Database;
import com.badlogic.gdx.sql.DatabaseCursor;
import com.badlogic.gdx.sql.DatabaseFactory;
import com.badlogic.gdx.sql.SQLiteGdxException;
import com.badlogic.gdx.utils.Disposable;
import com.dratemex.pid.util.Const;
import com.dratemex.pid.util.GamePreferences;
import com.dratemex.pid.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class GameState implements Disposable {


    public static final String TAG = GameState.class.getName();
    /**
     * Built when the class loads, so preferences are read at that point.
     */
    public static final GameState instance = new GameState();

    Database dbHandler;

    /**
     * Field initializers, including prefs, run before this body, so prefs is already set here; the
     * empty list from the players initializer is then replaced by the preferences' own list
     * object.
     */
    public GameState() {
        prefs.load();
        players = prefs.players;
    }

    /**
     * Picks truths of one category; level0 is selected only when isLevel0 is true, which decides
     * the column layout that getArrayListWithIDs reads.
     */
    private void getArrayT(int level, int id, int from, int to, boolean isLevel0) {
        String query = "SELECT id, " + (isLevel0 ? "level0, " : "") + "level, category_id FROM text " +
                "WHERE category_id = " + id + " AND category_id IN (SELECT id FROM category WHERE name LIKE '%truths%')" +
                addOrder;
        getArrayListWithIDs(usedItemsT, level, query, from, to, isLevel0);
    }

    private void getArrayD(int level, int id, int from, int to, boolean isLevel0) {
        String query = "SELECT id, " + (isLevel0 ? "level0, " : "") + "level, category_id FROM text " +
                "WHERE category_id = " + id + " AND category_id IN (SELECT id FROM category WHERE name LIKE '%dares%')" +
                addOrder;
        getArrayListWithIDs(usedItemsD, level, query, from, to, isLevel0);
    }

    /**
     * Same layout as the dare query, but keeps only rows whose text contains at least one of the
     * listed markers.
     */
    private void getArrayKG(int level, int id, int from, int to, boolean isLevel0) {
        String query = "SELECT id, " + (isLevel0 ? "level0, " : "") + "level, category_id FROM text " +
                "WHERE category_id = " + id + " AND category_id IN " +
                "(SELECT id FROM category WHERE name LIKE '%dares%') " +
                "AND (text LIKE '%<M>%' OR text LIKE '%<N>%' OR text LIKE '%<F>%' OR text LIKE '%<D>%' OR text LIKE '%<S>%' OR text LIKE '%<P>%' " + "OR text LIKE '%<L>%' OR text LIKE '%<X>%' OR text LIKE '%<A>%')" +
                addOrder;
        getArrayListWithIDs(usedItemsKG, level, query, from, to, isLevel0);
    }

    private boolean isLevel0Exist() {
        if (dbHandler == null) {
            init();
        }

        DatabaseCursor cursor = null;
        try {
            cursor = dbHandler.rawQuery("PRAGMA table_info(text)");
        } catch (SQLiteGdxException e) {
            e.printStackTrace();
        }
        while (cursor.next()) {
            if (cursor.getString(1).equals("level0")) {
                cursor.close();
                return true;
            }
        }
        cursor.close();
        return false;
    }

    /**
     * Column layout is id, level0, level, category_id when isLevel0 is set, else id, level,
     * category_id. cursorPos counts every visited row, matching or not, so from/to is a row window
     * over the ordered result: from 0, to 3 looks at rows 0, 1 and 2 only.
     */
    private void getArrayListWithIDs(ArrayList<TaskInfo> arr, int level, String query, int from, int to, boolean isLevel0) {
        if (dbHandler == null) {
            init();
        }

        boolean isLevel0Exist = isLevel0;
        DatabaseCursor cursor = null;
        try {
            cursor = dbHandler.rawQuery(query);
        } catch (SQLiteGdxException e) {
            // A failed query clears the flag, so the single-level branch below is chosen.
            isLevel0Exist = false;
            e.printStackTrace();
        }

        TaskInfo temp;
        int cursorPos = 0;
        // A to of -1 means no upper bound; otherwise the loop stops once to rows have been
        // visited.
        while (cursor.next() && (to == -1 || cursorPos != to)) {
            if (cursorPos < from) {
                ++cursorPos;
                continue;
            }
            if (isLevel0Exist) {
                // A row spans levels level0..level, e.g. level0 1 and level 3 match requested
                // levels 1, 2 and 3; ids already in arr are skipped because the same row can match
                // several levels.
                if (cursor.getInt(1) <= level && cursor.getInt(2) >= level) {
                    temp = new TaskInfo(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3));
                    boolean alreadyExist = false;
                    for (TaskInfo ti : arr) {
                        if (ti.id == temp.id) {
                            alreadyExist = true;
                            break;
                        }
                    }
                    if (!alreadyExist)
                        arr.add(temp);
                }
            } else if (cursor.getInt(1) == level) {
                // Without a level0 column the row's single level fills both level fields, and no
                // duplicate check is made.
                temp = new TaskInfo(cursor.getInt(0), cursor.getInt(1), cursor.getInt(1), cursor.getInt(2));
                arr.add(temp);
            }
            ++cursorPos;
        }

        cursor.close();
    }

    /**
     * Version 1 with null create and upgrade statements, so the file must already hold the tables;
     * open errors are only printed.
     */
    public void init() {

        dbHandler = DatabaseFactory.getNewDatabase(Const.DATABASE_NAME,
                1, null, null);

        dbHandler.setupDatabase();
        try {
            dbHandler.openOrCreateDatabase();
        } catch (SQLiteGdxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing dbHandler makes the next query reopen the database through init.
     */
    @Override
    public void dispose() {
        try {
            dbHandler.closeDatabase();
        } catch (SQLiteGdxException e) {
            e.printStackTrace();
        }
        dbHandler = null;
        Gdx.app.log("DatabaseTest", "dispose");
    }

    public int nextPlayer = 0;
    public ArrayList<Player> players = new ArrayList<Player>();
    /**
     * Pools filled by the getArray methods and written to files by saveState; T is truths, D is
     * dares, KG is marker dares.
     */
    public ArrayList<TaskInfo> usedItemsT = new ArrayList<TaskInfo>();
    public ArrayList<TaskInfo> usedItemsD = new ArrayList<TaskInfo>();
    public ArrayList<TaskInfo> usedItemsKG = new ArrayList<TaskInfo>();

    // The unlocked tasks of a category are its newest, as ListScreen shows them.
    String addOrder = " ORDER BY id DESC";
    GamePreferences prefs = GamePreferences.instance;

    /**
     * Adds rows from..to of category cat to all three pools, for every chosen level from 0 to 4;
     * the level0 check runs once per call.
     */
    public void addTasksToState(int cat, int from, int to) {
        boolean isLevel0Exist = isLevel0Exist();
        for (int level = 0; level < 5; ++level) {
            if (prefs.isLevel(level)) {
                getArrayKG(level, cat, from, to, isLevel0Exist);
                getArrayT(level, cat, from, to, isLevel0Exist);
                getArrayD(level, cat, from, to, isLevel0Exist);
            }
        }
    }


    /**
     * type follows addByLevel: 0 marker dares, 1 dares, 2 truths.
     */
    public void addByChoosedLevels(int type) {
        for (int i = 0; i < 5; ++i) {
            if (prefs.isLevel(i))
                addByLevel(type, i);
        }
    }

    /**
     * Files are written while the lists are empty, before the refill, so they stay empty until
     * saveState runs again.
     */
    public void resetAll() {
        prefs.loadLevels();
        usedItemsT.clear();
        usedItemsD.clear();
        usedItemsKG.clear();
        saveState();
        for (int type = 0; type < 3; ++type)
            for (int level = 0; level < 5; ++level) {
                if (prefs.isLevel(level))
                    addByLevel(type, level);
            }
    }

    /**
     * Only arr is cleared, yet saveState writes all three lists; type must name the pool that arr
     * is, by the codes in addByLevel.
     */
    public void resetCertainList(ArrayList<TaskInfo> arr, int type) {
        prefs.loadLevels();
        arr.clear();
        saveState();

        for (int level = 0; level < 5; ++level) {
            if (prefs.isLevel(level))
                addByLevel(type, level);
        }
    }

    /**
     * Compares only the level field, not the level0..level span; the iterator's remove avoids a
     * ConcurrentModificationException.
     */
    private void removeByLevelFromList(ArrayList<TaskInfo> arr, int level) {
        Iterator<TaskInfo> it = arr.iterator();
        while (it.hasNext()) {
            if (it.next().level == level) {
                it.remove();
            }
        }
    }

    public void removeByLevel(int level) {
        removeByLevelFromList(usedItemsD, level);
        removeByLevelFromList(usedItemsT, level);
        removeByLevelFromList(usedItemsKG, level);
    }

    /**
     * For each saved category, reads rows 0 up to prefs.getBobber(cat_id) into the pool chosen by
     * type; other type values add nothing.
     */
    public void addByLevel(int type, int level) {
        boolean isLevel0Exist = isLevel0Exist();
        for (Integer cat_id : prefs.categories) {
            switch (type) {
                case 0:
                    getArrayKG(level, cat_id, 0, prefs.getBobber(cat_id), isLevel0Exist);
                    break;
                case 1:
                    getArrayD(level, cat_id, 0, prefs.getBobber(cat_id), isLevel0Exist);
                    break;
                case 2:
                    getArrayT(level, cat_id, 0, prefs.getBobber(cat_id), isLevel0Exist);
                    break;
            }
        }
    }

    /**
     * Writes one "id level0 level category_id" line per record and overwrites the whole file.
     */
    private void saveToFile(ArrayList<TaskInfo> arr, String filename) throws IOException {
        FileHandle file = Gdx.files.local(filename);

        if (!file.exists()) {
            file.file().createNewFile();
        }
        StringBuilder strFile = new StringBuilder();
        for (TaskInfo item : arr) {
            strFile.append(item.id + " " + item.level0 + " " + item.level + " " + item.category_id + "\n");
        }
        file.writeString(strFile.toString(), false);

    }

    public void saveState() {
        try {
            saveToFile(usedItemsD, "usedItemsD");
            saveToFile(usedItemsT, "usedItemsT");
            saveToFile(usedItemsKG, "usedItemsKG");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing file leaves arr untouched; otherwise arr is replaced by the parsed lines, and
     * split drops the empty string after a trailing newline.
     */
    private void readFromFile(ArrayList<TaskInfo> arr, String filename) {
        FileHandle file = Gdx.files.local(filename);
        if (file.exists()) {
            String strFile = file.readString("utf-8");
            String[] strItems = strFile.split("\n");
            arr.clear();
            for (String item : strItems) {
                String[] splitted = item.split(" ");
                TaskInfo currItem = new TaskInfo();
                try {
                    currItem.id = Integer.parseInt(splitted[0]);
                    currItem.level0 = Integer.parseInt(splitted[1]);
                    currItem.level = Integer.parseInt(splitted[2]);
                    currItem.category_id = Integer.parseInt(splitted[3]);
                    arr.add(currItem);
                } catch (Exception exep) {
                    // malformed or empty lines are skipped
                }
            }
        }
    }

    public void loadState() {
        readFromFile(usedItemsD, "usedItemsD");
        readFromFile(usedItemsT, "usedItemsT");
        readFromFile(usedItemsKG, "usedItemsKG");
    }

    private Utils.GameType type;

}
