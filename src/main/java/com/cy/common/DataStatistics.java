/*
 * Records usage events as text rows in a local SQLite table and forwards activity start and stop
 * to Google Analytics and Flurry. init opens the static db connection once and creates the
 * single-column onevent table in fileobserver.db. The onEvent overloads call init themselves,
 * while onActivityStart, onActivityStop, execSQL and query use db as it already stands. Rows are
 * read back as Json objects through query, and goActivity opens the screen that shows them.
 */
package com.cy.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cy.cleanup.R;
import com.cy.garbagecleanup.OnEventActivity;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Map;

public class DataStatistics {


	public static  boolean TEST_SWITCH=false;

	// test ,to showout the data
	public static void onEvent(Context context, String onEvent) {
		init(context);
		String sql="INSERT INTO onevent VALUES(?)";
		execSQL(sql, new Object[] { "点击" + onEvent });
			
	}


	// test ,to showout the data
	public static void onEvent(Context context, String a_label,String a_act_name, String l_label,
							   Long lValue) {
			// Joins only the non-empty parts with no separator, so "Home", "Open", null and 3
			// store the fixed prefix followed by "HomeOpen3". A null, zero or negative lValue is
			// left out.
			String event_name = "";

			if (a_label != null) {
				if (a_label.length() > 0) {
					event_name += a_label;
				}
			}
			if (a_act_name != null) {
				if (a_act_name.length() > 0) {
					event_name += a_act_name;
				}
			}
			if (l_label != null) {
				if (l_label.length() > 0) {
					event_name += l_label;
				}
			}
			if (lValue != null) {
				if (lValue > 0) {
					event_name += lValue;
				}
			}
			init(context);
			String sql="INSERT INTO onevent VALUES(?)";
			execSQL(sql, new Object[] { "点击" + event_name });

	}

	// test ,to showout the data
	public static void onEvent(Context context, Map<String, String> map) {
		init(context);
		// A null map stores nothing, though init has still run.
		if (map != null) {
			St.writeLog("datastaticstics onevent de map" + map.toString());

			String sql="INSERT INTO onevent VALUES(?)";
			execSQL(sql, new Object[] { "点击" + map.toString() });
		
		}
	}

	public static void goActivity(Context context){


		Intent intent=new   Intent(context, OnEventActivity.class);

		context.startActivity(intent);


	}



	public static void onActivityStart(Activity context) {
		if (context != null) {
			EasyTracker.getInstance(context).activityStart(context);
			 
			// The Flurry key is read from the app's string resources.
			FlurryAgent.onStartSession(context, context.getResources().getString(R.string.flurry_id));
			

			// Stores the activity's class name, relative to the package, plus a fixed suffix; the
			// stop hook uses a different suffix.
			String sql="INSERT INTO onevent VALUES('"+  context.getLocalClassName()+"开启"+"')";
			execSQL(sql);			
			
		}
	}

	public static void onActivityStop(Activity context) {
		if (context != null) {
			
			EasyTracker.getInstance(context).activityStop(context);
			FlurryAgent.onEndSession(context);
			String sql="INSERT INTO onevent VALUES('"+  context.getLocalClassName()+"关闭"+"')";
			execSQL(sql);			
		}
	}
	

	
	 public static   Json[] getAllOnEvent() {
	 	// Every event inserts a new row, so DISTINCT folds repeated texts into one result.
	 	String	sql = "SELECT DISTINCT* from onevent";
		return query(sql);

	}
	
	
	private static SQLiteDatabase db;
	

	 /**
	  * Only the first call opens the database; later calls keep the existing connection and ignore
	  * their context.
	  */
	 public  static void init(Context context) {
			if (db == null) {
				db = context.openOrCreateDatabase(
						"fileobserver.db", // datebase name
						Context.MODE_PRIVATE, null);
				createTables(db);
			}
		}
	  private static void createTables(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS onevent (path VARCHAR)";
		db.execSQL(sql);
	}
	  
	/**
	 * Runs whatever statement it is given on the passed database, not on the static one.
	 */
	public static void createTables(SQLiteDatabase db, String createSql) {
		db.execSQL(createSql);
	}
	
	// look the func of exeSQL in SQLiteDatabase
	public static void execSQL(String sql) {
		// db must already be opened by init, since it starts out null.
		db.execSQL(sql);
	}

	//look the func of exeSQL in SQLiteDatabase
	public static void execSQL(String sql, Object[] obj) {
		db.execSQL(sql, obj);
	}

	 
	 
	//look the func of query in SQLiteDatabase
	public static Json[] query(String sql, Object[] obj) {
		Cursor cursor = null;
		ArrayList<Json> arrayJson = new ArrayList<Json>();

		try {
			cursor = db.rawQuery(sql, null);

		} catch (Exception e) {

		}

		if (cursor != null) cursor.close();
		cursor = db.rawQuery(sql, null);
		// Each row becomes a Json keyed by column name, so onevent rows come out as {"path":
		// text}. An empty table gives an empty array.
		while (cursor.moveToNext()) {
			Json jsonitem = new Json();
		 
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				jsonitem.setString(cursor.getColumnName(i), cursor.getString(i));
				 
			}
			arrayJson.add(jsonitem);
		}
		cursor.close();

		Json[] jsonResult = new Json[arrayJson.size()];

		for (int i = 0; i < jsonResult.length; i++) {
			jsonResult[i] = arrayJson.get(i);
		}

		return jsonResult;
	 
	}

	
	
	
	//look the func of query in SQLiteDatabase
	public static Json[] query(String sql) {
		return query(sql, null);
	}

}
