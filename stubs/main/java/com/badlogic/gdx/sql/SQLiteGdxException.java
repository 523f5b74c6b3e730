/*
 * Stand-in for gdx-sqlite, which no registry serves: the error its database calls throw.
 */
package com.badlogic.gdx.sql;

public class SQLiteGdxException extends Exception {
    public SQLiteGdxException(String message, Throwable cause) {
        super(message, cause);
    }
}
