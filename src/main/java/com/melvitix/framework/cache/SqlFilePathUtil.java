/*
 * Records which zip package each cached file path came from, storing path and zip-name pairs as
 * text rows in table CacheTab01 of cache01.db. getInstance returns one shared instance and records
 * the Context that every operation uses to build a new DBHelper. Writers add one row per path for
 * a zip, update swaps a zip's rows by deleting then reinserting them, and query maps a path back
 * to its zip name.
 */
package com.melvitix.framework.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melvitix.framework.util.WebLog;

import java.util.ArrayList;
import java.util.List;

public class SqlFilePathUtil {
	private static SqlFilePathUtil util = null;
	/**
	 * Overwritten by each getInstance call and used by all later operations on the shared
	 * instance.
	 */
	private static Context context;

	private static final String TBL_NAME = "CacheTab01";// 表名
	private static final String DB_NAME = "cache01.db";// 数据库名称

	public static final String DB_KEY_FILEPATH = "FilePath";// 文件路径
	public static final String DB_KEY_ZIPNAME = "ZipName";// 文件名称
	private static String CREATE_TBL = "create table " + TBL_NAME + "("
			+ DB_KEY_FILEPATH + " text," + DB_KEY_ZIPNAME + " text)";

	private static final String TAG = "WebBridge-SqlFilePathUtil";

	private DBHelper helper = null;

	public static SqlFilePathUtil getInstance(Context con) {
		context = con;
		if (util == null) {
			util = new SqlFilePathUtil();
		}
		return util;
	}

	/**
	 * 批量插入数据
	 * 
	 * @param list
	 */
	public synchronized void insert(List<ContentValues> list) {
		helper = new DBHelper(context, DB_NAME, TBL_NAME, CREATE_TBL);
		// Accepts rows shaped by getFileValues, or any ContentValues using the two column names.
		helper.insert(list);
		helper.close();
	}

	/**
	 * 插入数据
	 * 
	 * @param list
	 * @param zipName
	 */
	public synchronized void insert(List<String> list, String zipName) {
		helper = new DBHelper(context, DB_NAME, TBL_NAME, CREATE_TBL);
		helper.insert(getFileValues(list, zipName));
		helper.close();
	}

	/**
	 * 删除对应压缩包下数据
	 * 
	 * @param zipName
	 */
	public synchronized void delete(String zipName) {
		helper = new DBHelper(context, DB_NAME, TBL_NAME, CREATE_TBL);
		// Drops every path row belonging to that zip.
		helper.delete(DB_KEY_ZIPNAME, zipName);
	}

	/**
	 * 查询
	 * 
	 * @param path
	 * @return
	 */
	public String query(String path) {
		synchronized (this) {
			helper = new DBHelper(context, DB_NAME, TBL_NAME, CREATE_TBL);
			Cursor cursor = helper.query();
			String zipName;
			String filePath;
			// Returns on the first matching path, closing the cursor and helper before the early
			// return; an empty string means no row matched, and path must be non-null.
			while (cursor.moveToNext()) {
				filePath = getString(cursor, DB_KEY_FILEPATH);
				zipName = getString(cursor, DB_KEY_ZIPNAME);
				if (path.equals(filePath)) {
					WebLog.d(TAG, "query--查找到数据-FilePath:" + filePath + "---ZipName:"
							 + zipName);
					cursor.close();
					helper.close();
					return zipName;
				}
			}
			cursor.close();
			helper.close();
			return "";
		}
	}

	private String getString(Cursor cursor, String key) {
		if (cursor.getColumnIndex(key) != -1)
			return cursor.getString(cursor.getColumnIndex(key));
		else {
			return "";
		}
	}

	/**
	 * 更新
	 * 
	 * @param list
	 * @param zipName
	 */
	public synchronized void update(List<String> list, String zipName) {
		// Both calls take the same lock again, which Java allows, so the delete and reinsert run
		// as one locked step against other callers of this instance.
		delete(zipName);
		insert(list, zipName);
	}

	public List<ContentValues> getFileValues(List<String> fileList,
			String zipName) {

		List<ContentValues> list = new ArrayList<ContentValues>();
		// One row per entry, each tagged with the same zipName; an empty fileList yields an empty
		// list.
		for (int i = 0; i < fileList.size(); i++) {
			ContentValues values = new ContentValues();
			values.put(DB_KEY_FILEPATH, fileList.get(i));
			values.put(DB_KEY_ZIPNAME, zipName);
			list.add(values);
		}
		return list;
	}
}
