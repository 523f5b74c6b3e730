/*
 * Stand-in for gdx-sqlite, which no registry serves: a SQLite database that the game opens by file.
 */
package com.badlogic.gdx.sql;

/**
 * Lacks gdx-sqlite's rawQuery overload that takes a cursor to reuse.
 */
public interface Database {
    void setupDatabase();

    void openOrCreateDatabase() throws SQLiteGdxException;

    void closeDatabase() throws SQLiteGdxException;

    void execSQL(String sql) throws SQLiteGdxException;

    DatabaseCursor rawQuery(String sql) throws SQLiteGdxException;
}
