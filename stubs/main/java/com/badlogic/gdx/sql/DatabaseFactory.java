/*
 * Stand-in for gdx-sqlite, which no registry serves. It does the real work on Android's own
 * android.database.sqlite; the name is the database file's absolute path.
 */
package com.badlogic.gdx.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseFactory {

    public static Database getNewDatabase(String dbName, int dbVersion, String dbOnCreateQuery, String dbOnUpgradeQuery) {
        return new AndroidDatabase(dbName, dbVersion, dbOnCreateQuery, dbOnUpgradeQuery);
    }

    static class AndroidDatabase implements Database {
        private final String path;
        private final int version;
        private final String onCreateQuery;
        private final String onUpgradeQuery;
        private SQLiteDatabase database;

        AndroidDatabase(String path, int version, String onCreateQuery, String onUpgradeQuery) {
            this.path = path;
            this.version = version;
            this.onCreateQuery = onCreateQuery;
            this.onUpgradeQuery = onUpgradeQuery;
        }

        /**
         * Empty here, so opening alone creates or upgrades the file; gdx-sqlite's Android
         * setupDatabase builds the SQLiteOpenHelper that its opening then uses.
         */
        @Override
        public void setupDatabase() {
        }

        @Override
        public void openOrCreateDatabase() throws SQLiteGdxException {
            try {
                database = SQLiteDatabase.openOrCreateDatabase(path, null);
                int current = database.getVersion();
                if (current == 0 && onCreateQuery != null) {
                    database.execSQL(onCreateQuery);
                } else if (current != 0 && current < version && onUpgradeQuery != null) {
                    database.execSQL(onUpgradeQuery);
                }
                if (current < version) {
                    database.setVersion(version);
                }
            } catch (RuntimeException e) {
                throw new SQLiteGdxException("Cannot open database " + path, e);
            }
        }

        @Override
        public void closeDatabase() throws SQLiteGdxException {
            if (database != null) {
                database.close();
                database = null;
            }
        }

        @Override
        public void execSQL(String sql) throws SQLiteGdxException {
            try {
                database.execSQL(sql);
            } catch (RuntimeException e) {
                throw new SQLiteGdxException("Cannot execute " + sql, e);
            }
        }

        @Override
        public DatabaseCursor rawQuery(String sql) throws SQLiteGdxException {
            try {
                final Cursor cursor = database.rawQuery(sql, null);
                return new DatabaseCursor() {
                    @Override
                    public boolean next() {
                        return cursor.moveToNext();
                    }

                    @Override
                    public String getString(int columnIndex) {
                        return cursor.getString(columnIndex);
                    }

                    @Override
                    public int getInt(int columnIndex) {
                        return cursor.getInt(columnIndex);
                    }

                    @Override
                    public void close() {
                        cursor.close();
                    }
                };
            } catch (RuntimeException e) {
                throw new SQLiteGdxException("Cannot query " + sql, e);
            }
        }
    }
}
