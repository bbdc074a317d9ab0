/*
 * Static wrapper around one private SQLite file holding a per-app usage table of package, name,
 * size, install time, last-open time and open count. init opens the file once and creates the
 * table, and every other method uses that shared static handle, so init must run first. Without
 * it, execSQL throws, while query and getFirst catch the failure and return an empty result. Reads
 * go through query, which turns each row into a Json mapping column name to string value. The
 * helpers build on query and execSQL to list packages, find apps idle for seven days, rank recent
 * opens, and insert, bump or delete rows.
 */
package com.cy.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DbCleanUp {
	private static SQLiteDatabase db;

	public static void init(Context context) {
		// The null check makes later init calls reuse the first handle and ignore their context.
		if (db == null) {
			db = context.openOrCreateDatabase("cy_CleanUp.db", Context.MODE_PRIVATE, null);

			createTables(db);

		}
	}

	private static void createTables(SQLiteDatabase db) {
		// Every column but id is VARCHAR, so times, sizes and counts are stored as text.
		db.execSQL(String
				.format("create table if not exists %s (%s INTEGER primary key autoincrement,%s VARCHAR,%s VARCHAR,%s VARCHAR,%s VARCHAR, %s VARCHAR,%s VARCHAR)",
						"AppOpenLog", "id", "pkgname", "appname", "appsize", "installtime", "lasttime",
						"opencount"));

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

			// A null obj is for SQL with no ? placeholders.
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
			// On failure the error is logged and the rows gathered so far are returned, so callers
			// get an array, possibly empty, never null.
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
		// Stays empty when no row matches or the query fails; only column 0 of the first row is
		// read.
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

	public static List<String> getAllApp() {

		// One entry per row, so duplicate rows for a package give duplicate names.
		String sql = "select pkgname  from AppOpenLog";

		Json[] tempjs = query(sql);

		List<String> result = new ArrayList<String>();
		for (Json jss : tempjs) {
			result.add(jss.getString("pkgname"));
		}

		return result;

	}

	public static Json[] getAppbefore7day(String CurrPkgName) {

		// Packages whose lasttime is older than the cutoff, excluding CurrPkgName, ordered by
		// fewest opens, then earliest install.
		String sql = "select pkgname,appsize,appname  from AppOpenLog where lasttime<? and pkgname <>? ORDER BY opencount asc ,installtime asc ";
		// 7 * 86400 * 1000 = 604,800,000 ms, seven days, which still fits in an int before
		// widening.
		long endtime = 7 * 86400 * 1000;

		Json[] list = query(sql, new String[] { String.valueOf(System.currentTimeMillis() - endtime), CurrPkgName });

		return list;

	}

	public static Json[] getAppCount() {

		// Same seven-day cutoff, but keeps recently opened apps, most opened first.
		String sql = "select pkgname,opencount,lasttime from AppOpenLog where lasttime>? ORDER BY opencount DESC";
		long endtime = 7 * 86400 * 1000;
		Json[] list = query(sql, new String[] { String.valueOf(System.currentTimeMillis() - endtime) });

		return list;

	}

	public static Json getAppInfoByPkgName(String pkgName) {
		String sql = "select pkgname,appsize,appname from AppOpenLog where   pkgname =?";
		Json[] list = query(sql, new String[] { pkgName });

		// An unknown package yields an empty Json rather than null.
		return (list != null && list.length > 0) ? list[0] : new Json();
	}

	public static int GetAppOpencount(String packageName) {
		String LastInfoSql = "select  opencount from AppOpenLog where  pkgname=?";
		Json[] lastinfo = query(LastInfoSql, new String[] { packageName });
		if (lastinfo != null && lastinfo.length > 0) {
			// Only the first matching row is read if a package was inserted twice.
			return lastinfo[0].getInt("opencount");
		} else {
			return 0;
		}
	}

	public static void AddAppInfo(String pkgname, String appname, String istalltime, String appsize, String opencount,
			String lasttime) {
		String sql = "insert into AppOpenLog(pkgname,appname,appsize,installtime,lasttime,opencount) values(?,?,?,?,?,?)";

		// The array order follows the column list, so appsize comes before istalltime even though
		// the parameters list them the other way round.
		execSQL(sql, new String[] { pkgname, appname, appsize, istalltime, lasttime, opencount });
	}

	public static void UpdateAppInfo(String packageName, int opencount) {

		String sql = "update AppOpenLog set  lasttime=?,opencount=?  where pkgname=? ";
		// Stores opencount + 1, so callers pass the current count: a stored 4 read via
		// GetAppOpencount becomes 5, and lasttime becomes the current time in ms.
		execSQL(sql,
				new String[] { String.valueOf(System.currentTimeMillis()), String.valueOf(opencount + 1), packageName });

	}

	public static void DeleteAppInfo(String packageName) {
		String sql = "delete from AppOpenLog where pkgname=? ";
		execSQL(sql, new String[] { packageName });
	}

}
