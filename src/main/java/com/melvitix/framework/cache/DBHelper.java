/*
 * Holds the SQLite cache database at version 1, creating two tables on first creation: CacheTab01
 * maps file paths to zip names, and CacheTab02 keeps each zip's length, MD5, password and version.
 * Each instance reads and writes only the table named at construction. Every operation routes
 * through NBSSQLiteInstrumentation and closes the database afterwards; the next call reopens it.
 */
package com.melvitix.framework.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.List;

@NBSInstrumented
public class DBHelper extends SQLiteOpenHelper{
	private SQLiteDatabase db;
	private String dbName = "";
	private String tblName = "";
	private String CreateTb = "";
	private static String CREATE_TBL1 ="create table CacheTab01(FilePath text,ZipName text)";
	private static String CREATE_TBL2 ="create table CacheTab02(ZipName text,ZipLength text,ZipMD5 text,ZipPassword text,ZipVersion text)";
	public DBHelper(Context context, String name, String table, String create) {
		// Version is fixed at 1 and onUpgrade does nothing, so an existing database keeps its
		// first schema.
		super(context, name, null, 1);
		dbName = name;
		tblName = table;
		CreateTb = create;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// Kept so delete and Update can reuse this connection while it is still open.
		this.db = db;
		// For any non-null database this test is true, so the instrumentation branch is the one
		// that runs.
		if(!(db instanceof SQLiteDatabase)) {
			db.execSQL(CREATE_TBL1);
		} else {
			NBSSQLiteInstrumentation.execSQL(db, CREATE_TBL1);
		}
		if(!(db instanceof SQLiteDatabase)) {
			db.execSQL(CREATE_TBL2);
		} else {
			NBSSQLiteInstrumentation.execSQL(db, CREATE_TBL2);
		}
	}
	
	 /* insert 数据insert表操作，用于往数据表中加入一条数据
	 * @param values ContentValues格式对象，集合对象里的key对应表的字段名
	 * */  
	public void insert(ContentValues values)
	{
		SQLiteDatabase sd = this.getWritableDatabase();
		String tableName = tblName;
		if(!(sd instanceof SQLiteDatabase)) {
			sd.insert(tableName, null, values);
		} else {
			NBSSQLiteInstrumentation.insert(sd, tableName, null, values);
		}
		// Closed after each insert; the next call reopens it through getWritableDatabase.
		sd.close();	
	}
	

	/**
	 * 插入数据
	 * @param valuesList
	 * 
	 */
	public void insert(List<ContentValues> valuesList)
	{
		SQLiteDatabase sdb = this.getWritableDatabase();
		// Rows are inserted one by one without a transaction, so a failure midway keeps the
		// earlier rows.
		for(int i= 0;i<valuesList.size();i++){
			String tableName = tblName;
			ContentValues cv = valuesList.get(i);
			if(!(sdb instanceof SQLiteDatabase)) {
				sdb.insert(tableName, null, cv);
			} else {
				NBSSQLiteInstrumentation.insert(sdb, tableName, null, cv);
			}
		}
		sdb.close();	
	}
	 /**query查询操作，查询数据表中的所有数据
	 * @return Cursor 查询结果
	 */
	public Cursor query(){
   	 	// Not closed here because the returned Cursor reads from this database.
   	 	SQLiteDatabase sdb=this.getWritableDatabase();
   	 	
   	 	String tableName = tblName;
   	 	if(!(sdb instanceof SQLiteDatabase)) {
   	 		return sdb.query(tableName, null, null, null, null, null, null);
   	 	} else {
   	 		return NBSSQLiteInstrumentation.query(sdb, tableName, null, null, null, null, null, null);
   	 	}
    }
	
	
	/**
	 * 删除数据
	 * @param coloumName
	 * @param fileName
	 * 
	 */
	public void delete(String coloumName,String fileName){
		
		// 已关闭的连接需重新打开
		if (db == null || !db.isOpen()) {
			
			db = this.getWritableDatabase();
		}
		
		String tableName = tblName;
		// e.g. delete("ZipName", "a.zip") removes every row whose ZipName is "a.zip"; the column
		// name is put into the SQL directly.
		String where = coloumName+"=?";
		String[] whereValue = {fileName};
		if(!(db instanceof SQLiteDatabase)) {
			db.delete(tableName, where, whereValue);
		} else {
			NBSSQLiteInstrumentation.delete(db, tableName, where, whereValue);
		}
		 
		// This close is why the next delete or Update must reopen the connection.
		db.close();
	}
	
	/**
	 * 更新数据
	 * @param cv
	 * @param coloumName
	 * @param fileName
	 * 
	 */
	public void Update(ContentValues cv,String coloumName,String fileName){
		// 已关闭的连接需重新打开
		if (db == null || !db.isOpen()) {
			
			db = this.getWritableDatabase();
		}
		
		String tableName = tblName;
		String where = coloumName+"=?";
		String[] whereValue = {fileName};
		if(!(db instanceof SQLiteDatabase)) {
			db.update(tableName, cv, where, whereValue);
		} else {
			NBSSQLiteInstrumentation.update(db, tableName, cv, where, whereValue);
		}
		db.close();
	}
	
		
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
