/*
 * Keeps one row per zip package in table CacheTab02 of cache02.db, holding its length, name, MD5,
 * password and version as text, and maps rows to and from CacheFileInfo. getInstance hands out one
 * shared instance and stores the Context that each later operation uses to build a fresh DBHelper.
 * update runs the password through DESUtils.encrypt before storing it, and both query methods run
 * DESUtils.decrypt on every row they read, while insert writes the password field unchanged. All
 * data methods lock on the instance, so update can call query, delete and insert inside its own
 * lock.
 */
package com.melvitix.framework.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melvitix.framework.entity.CacheFileInfo;
import com.melvitix.framework.util.DESUtils;
import com.melvitix.framework.util.WebLog;

import java.util.ArrayList;
import java.util.List;

public class SqlFileInfoUtil {
	/**
	 * Shared instance, created on the first getInstance call and never replaced afterwards.
	 */
	private static SqlFileInfoUtil util = null;

	/**
	 * Static, so every getInstance call overwrites the context that all later database operations
	 * on the shared instance use.
	 */
	private static Context context;

	private static final String TBL_NAME = "CacheTab02";// 表名
	private static final String DB_NAME = "cache02.db";// 数据库名称

	public static final String DB_KEY_ZIPLENGTH = "ZipLength";// 压缩文件大小
	public static final String DB_KEY_ZIPNAME = "ZipName";// 压缩包名称
	public static final String DB_KEY_ZIPMD5 = "ZipMD5";// 压缩文件md5
	public static final String DB_KEY_ZIPPassword = "ZipPassword";// 文件密码
	public static final String DB_KEY_ZIPVERSION = "ZipVersion";// 文件版本号

	/**
	 * Every column is text, including length and version; no key or uniqueness is declared, so the
	 * same ZipName may appear in several rows.
	 */
	private static String CREATE_TBL = "create table " + TBL_NAME + "("
			+ DB_KEY_ZIPLENGTH + " text," + DB_KEY_ZIPNAME + " text,"
			+ DB_KEY_ZIPMD5 + " text," + DB_KEY_ZIPPassword + " text,"
			+ DB_KEY_ZIPVERSION + " text)";

	private static final String TAG = "WebBridge-SqlFileInfoUtil";

	/**
	 * Reassigned by each operation, so it holds whichever helper the most recent call built.
	 */
	private DBHelper helper = null;

	public static SqlFileInfoUtil getInstance(Context con) {
		context = con;
		if (util == null) {
			util = new SqlFileInfoUtil();
		}
		return util;
	}

	/**
	 * 插入对应数据
	 * 
	 * @param fileInfo
	 */
	public synchronized void insert(CacheFileInfo fileInfo) {
		// The password is stored as given, so a caller must pass it already encrypted for query to
		// decrypt it; update performs that step before calling here.
		helper = new DBHelper(context, DB_NAME, TBL_NAME, CREATE_TBL);
		helper.insert(getFileValues(fileInfo));
		helper.close();
	}

	/**
	 * 删除对应数据
	 * 
	 * @param zipName
	 */
	public synchronized void delete(String zipName) {
		helper = new DBHelper(context, DB_NAME, TBL_NAME, CREATE_TBL);
		// Removes every row whose ZipName equals zipName, not just the first.
		helper.delete(DB_KEY_ZIPNAME, zipName);
	}

	/**
	 * 查询压缩包 主要查找出来文件密码
	 * 
	 * @param zipName
	 * @return
	 */
	public CacheFileInfo query(String zipName) {
		synchronized (this) {
			CacheFileInfo info = null;
			helper = new DBHelper(context, DB_NAME, TBL_NAME, CREATE_TBL);
			Cursor cursor = helper.query();
			String fileLength, fileMD5, fileName, filePassword, fileVersion;
			// Scans the whole table rather than filtering in SQL; because the loop keeps going
			// after a hit, the last matching row wins, and null is returned when no row matches.
			while (cursor.moveToNext()) {
				// cursor.getColumnIndex(key)=-1时,列名不存在
				fileLength = getString(cursor, DB_KEY_ZIPLENGTH);
				fileMD5 = getString(cursor, DB_KEY_ZIPMD5);
				fileName = getString(cursor, DB_KEY_ZIPNAME);
				filePassword = getString(cursor, DB_KEY_ZIPPassword);
				fileVersion = getString(cursor, DB_KEY_ZIPVERSION);

				WebLog.d(TAG, "query--文件名：" + zipName + "--数据："
						 + "FileLength:" + fileLength
						 + "---FileMD5:" + fileMD5 + "---FileName:"
						 + fileName + "---FilePassword:***"
						 + "---FileVersion:" + fileVersion);

				// zipName must be non-null, since equals is called on it.
				if (zipName.equals(fileName)) {
					info = new CacheFileInfo();
					info.setFileLenth(fileLength);
					info.setFileMD5(fileMD5);
					info.setFileName(fileName);
					// Decrypting here pairs with the encrypt step in update; both log lines mask
					// the password with asterisks.
					filePassword = DESUtils.decrypt(filePassword);
					WebLog.d(TAG, "query--查找到数据-FileLength:"
							 + fileLength + "---FileMD5:" + fileMD5
							 + "---FileName:" + fileName
							 + "---FilePassword:***"
							 + "---FileVersion:" + fileVersion);
					info.setFilePassword(filePassword);
					info.setFileVersion(fileVersion);
					
				}
			}
			cursor.close();
			helper.close();
			return info;
		}
	}

	private String getString(Cursor cursor, String key) {
		// A missing column gives an empty string instead of failing; a column that exists but
		// holds SQL NULL still comes back as null from Cursor.getString.
		if (cursor.getColumnIndex(key) != -1)
			return cursor.getString(cursor.getColumnIndex(key));
		else {
			return "";
		}
	}

	/**
	 * 查询全部数据
	 * 
	 * @return
	 */
	public List<CacheFileInfo> query() {
		synchronized (this) {
			List<CacheFileInfo> list = new ArrayList<CacheFileInfo>();
			helper = new DBHelper(context, DB_NAME, TBL_NAME, CREATE_TBL);
			Cursor cursor = helper.query();
			String fileLength, fileMD5, fileName, filePassword, fileVersion;
			while (cursor.moveToNext()) {
				// One CacheFileInfo per row in cursor order; an empty table yields an empty list,
				// never null.
				CacheFileInfo info = new CacheFileInfo();
				fileLength = getString(cursor, DB_KEY_ZIPLENGTH);
				fileMD5 = getString(cursor, DB_KEY_ZIPMD5);
				fileName = getString(cursor, DB_KEY_ZIPNAME);
				filePassword = getString(cursor, DB_KEY_ZIPPassword);
				fileVersion = getString(cursor, DB_KEY_ZIPVERSION);

				info.setFileLenth(fileLength);
				info.setFileMD5(fileMD5);
				info.setFileName(fileName);
				filePassword = DESUtils.decrypt(filePassword);
				info.setFilePassword(filePassword);
				info.setFileVersion(fileVersion);
				list.add(info);
			}
			cursor.close();
			helper.close();
			return list;
		}
	}

	/**
	 * 更新对应数据
	 * 
	 * @param info
	 * @param zipName
	 */
	public synchronized void update(CacheFileInfo info, String zipName) {
		helper = new DBHelper(context, DB_NAME, TBL_NAME, CREATE_TBL);

		// Delete then insert acts as an upsert; delete runs only when query finds a row, and then
		// removes every row with that name.
		if (query(zipName) != null) {
			delete(zipName);
		}
		// Replaces the password on the caller's object with its encrypted form, so info no longer
		// holds the plain password after this call.
		info.setFilePassword(DESUtils.encrypt(info.getFilePassword()));
		insert(info);

	}

	/**
	 * Copies the five fields into their matching columns without conversion; insert stores these
	 * values directly.
	 */
	public ContentValues getFileValues(CacheFileInfo info) {
		ContentValues values = new ContentValues();
		values.put(DB_KEY_ZIPLENGTH, info.getFileLenth());
		values.put(DB_KEY_ZIPNAME, info.getFileName());
		values.put(DB_KEY_ZIPMD5, info.getFileMD5());
		values.put(DB_KEY_ZIPPassword, info.getFilePassword());
		values.put(DB_KEY_ZIPVERSION, info.getFileVersion());
		return values;
	}
}
