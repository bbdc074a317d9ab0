/*
 * Opens a separate private SQLite error-log file with one table of error type, content, time and a
 * column named invalid, held in one static handle. init must run before execSQL, which otherwise
 * throws. query and getFirst catch any failure, log it and return an empty array or empty string.
 */
package com.cy.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DbErrorLog {
	private static SQLiteDatabase db;

	public static void init(Context context) {
		if (db == null) {
			// Repeated init calls keep the first handle.
			db = context.openOrCreateDatabase("cy_errorlog.db", Context.MODE_PRIVATE, null);

			createTables(db);

		}
	}

	private static void createTables(SQLiteDatabase db) {
		// error_content is TEXT and the other fields VARCHAR, all holding strings.
		db.execSQL(String.format(
				"create table if not exists %s (%s INTEGER primary key autoincrement,%s VARCHAR,%s TEXT,%s VARCHAR, %s VARCHAR)",
				"cy_errorlog", "id", "errortype", "error_content", "error_time", "invalid"));

	}

	// look the func of exeSQL in SQLiteDatabase
	public static void execSQL(String sql) {
		db.execSQL(sql);
	}

	// look the func of exeSQL in SQLiteDatabase
	public static void execSQL(String sql, Object[] obj) {
		db.execSQL(sql, obj);
	}

	// look the func of query in SQLiteDatabase
	public static Json[] query(String sql, String[] obj) {
		Cursor cursor = null;
		ArrayList<Json> arrayJson = new ArrayList<Json>();

		try {

			cursor = db.rawQuery(sql, obj);
			while (cursor.moveToNext()) {
				Json jsonitem = new Json();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					jsonitem.setString(cursor.getColumnName(i), cursor.getString(i));
				}
				arrayJson.add(jsonitem);
			}
			cursor.close();
		} catch (Exception e) {
			// Failures go to St.writeLog, not into this table.
			St.writeLog(e.toString());
		}

		Json[] jsonResult = new Json[arrayJson.size()];

		for (int i = 0; i < jsonResult.length; i++) {
			jsonResult[i] = arrayJson.get(i);
		}

		return jsonResult;
	}

	// look the func of query in SQLiteDatabase
	public static Json[] query(String sql) {
		return query(sql, null);
	}

	// look the func of query in SQLiteDatabase
	public static String getFirst(String sql, String[] obj) {
		Cursor cursor = null;
		// Empty string when there is no row or the query fails.
		String result = "";
		try {

			cursor = db.rawQuery(sql, obj);
			while (cursor.moveToNext()) {
				result = cursor.getString(0);
				break;
			}
			cursor.close();
		} catch (Exception e) {
			St.writeLog(e.toString());
		}

		return result;
	}

	public static String getFirst(String sql) {

		return getFirst(sql, null);
	}

}
