/*
 * SQLiteOpenHelper for a database with one single-column table of paths. The helper creates the
 * table on first open, and with the version fixed at 1 the empty onUpgrade is not triggered.
 */
package com.cy.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PackageObserverSql extends SQLiteOpenHelper  {

	// 版本号
		private static final int Version = 1;

		// 数据库名称
		public static final String DB_NAME = "packageoberserver.db";

		// 数据表名称
		public static final String table_name = "package_path";

		// 路径列名
		 public static final String path = "Path";

		 public PackageObserverSql(Context context) {
		   super(context, DB_NAME, null, Version);
		 }

		@Override
		public void onCreate(SQLiteDatabase db) {

			// Yields CREATE TABLE package_path (Path VARCHAR); onCreate runs only for a new file.
			String sql = "CREATE TABLE " + table_name + " (" + path + " VARCHAR"	+ ")";

			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			 
		}

}
