/*
 * Static database helpers: getDB returns null and initTables has no body.
 */
package com.cy.common;

import android.database.sqlite.SQLiteDatabase;

public class Sqlite {
    public static SQLiteDatabase getDB() {
        return null;
    }

    public static void initTables() {
    }
}
