/*
 * Stand-in for gdx-sqlite, which no registry serves: the rows of a query, read one by one.
 */
package com.badlogic.gdx.sql;

/**
 * Has no getCount, getLong, getFloat, getDouble, getShort or getBlob, unlike gdx-sqlite's cursor.
 */
public interface DatabaseCursor {
    /** Moves to the next row; false past the last one. */
    boolean next();

    String getString(int columnIndex);

    int getInt(int columnIndex);

    void close();
}
