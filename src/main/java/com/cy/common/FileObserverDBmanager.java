/*
 * Keeps a list of path strings in a table defined by PackageObserverSql, getting writable
 * connections through that helper. Each write method reopens the database, begins a transaction,
 * runs one insert, delete or update, and passes the resulting count to writeDBLog. writeDBLog
 * commits unless the count is -1, then closes the connection. Reads reopen the connection and
 * leave it open.
 */
package com.cy.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class FileObserverDBmanager {

	// sql语句辅助对象
	private PackageObserverSql sqlHelper;

	// 数据库操作
	private SQLiteDatabase db;

	public FileObserverDBmanager(Context context) {
		// 初始化SQL语句帮助类，创建数据库
		sqlHelper = new PackageObserverSql(context);
		// 初始化DB
		db = sqlHelper.getWritableDatabase();

	}

	/**
	 * 增加数据
	 * 
	 * @param entity
	 * @return 是否添加成功

	*/
	public  boolean addData(ContentValues entity){

		// Reopens because writeDBLog closed the connection at the end of the previous write.
		db = sqlHelper.getWritableDatabase();
		db.beginTransaction(); // 开始事务

		long count = 0;

		boolean isSame = false;

		// Reads every stored path inside the open transaction to detect duplicates; the loop keeps
		// going after a match.
		List<String> list = seleteAllData();

		for (int i = 0; i < list.size(); i++) {

			if (list.get(i).equals(entity.getAsString(PackageObserverSql.path))) {
				St.writeLog("\ufffd\u047e\ufffd\ufffd\u0572\ufffd");
				isSame = true;

			}

		}

			// A duplicate leaves count at 0, which writeDBLog treats as success, so true means the
			// path is stored, not that a row was added.
			if(!isSame){
			 count = db.insert(PackageObserverSql.table_name, null, entity);}
		return writeDBLog(count);
	}

	/**
	 * 删除数据
	 * 
	 * @param where
	 * @return 是否删除成功
	 */
	public  boolean deleteData(String... where) {
		db = sqlHelper.getWritableDatabase();
		db.beginTransaction();

		// Each where value is bound to the single placeholder, so one path is expected. No match
		// gives 0 rows, which is still reported as true.
		long count = db.delete(PackageObserverSql.table_name, PackageObserverSql.path + "= ?", where);


		return writeDBLog(count);
	}

	/**
	 * 更新数据
	 * 
	 * @param entity
	 * @param where
	 * @return 是否成功
	 */
	public  boolean updataData(ContentValues entity, String... where) {
		long count;

		db = sqlHelper.getWritableDatabase();
		db.beginTransaction();
		count = db.update(PackageObserverSql.table_name, entity, PackageObserverSql.path + "= ?",
					where);
	

		return writeDBLog(count);
	}

	/**
	 * 查询单个数据
	 * 
	 * @param columns
	 * @return 查询结果

	*/
	public  List<String> seleteData(String columns) {
		// The columns text goes into the SQL as given, and only the first selected column of each
		// row is returned.
		String sql = "SELECT " + columns + " FROM "
				+ PackageObserverSql.table_name;
		db = sqlHelper.getWritableDatabase();
		Cursor c = db.rawQuery(sql, null);
		List<String> list = new ArrayList<String>();
		while (c.moveToNext()) {
			list.add(c.getString(0));
		}
		c.close();
		return list;
	}

	/**
	 * 查询所有条目
	 * 
	 * @return
	 */
	public  List<String> seleteAllData() {

		String sql = "SELECT " + PackageObserverSql.path + " FROM "
				+ PackageObserverSql.table_name;
		db = sqlHelper.getWritableDatabase();
		Cursor c = db.rawQuery(sql, null);
		List<String> list = new ArrayList<String>();
		while (c.moveToNext()) {
			list.add(c.getString(0));

		}
		c.close();
		return list;

	}

	/**
	 * 记录操作成功与否
	 * 
	 * @param count
	 * @return
	 */
	public boolean writeDBLog(long count) {
		boolean flag = false;
		// -1 is what insert returns on failure; the transaction then ends without being marked
		// successful, so it rolls back.
		if (count == -1) {
			db.endTransaction();
			db.close();
			flag = false;
		} else {
			db.setTransactionSuccessful(); // 事务成功，提交
			db.endTransaction(); // 结束事务处理
			db.close(); // 关闭数据库
			flag = true;
		}

		return flag;
	}

	public void closeDB() {
		db.close();
	}
}
