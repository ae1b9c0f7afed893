/*
 * Creates or opens the local SQLite file mcc_update.db at schema version 1, and on first creation
 * builds its one table from the statement that UpdateLocalDao.createTableSQL assembles.
 */
package com.aldemex.plugin.update.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class MccSQLiteOpenHelper extends SQLiteOpenHelper {
    /** 数据库版本 */
    private static final int DATABASE_VERSION = 1;
    /** 数据库文件名 */
    public static final String DATABASE_NAME = "mcc_update.db";
    private static final int DATABASE_VERSION_INIT = 1;

    public MccSQLiteOpenHelper(Context context) {
        // A null cursor factory selects the platform's default cursors, and version 1 means
        // onCreate runs only when the file has no schema version yet.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTableSQL = UpdateLocalDao.createTableSQL();
        // The instanceof test is false only for a null db, so any real database runs the CREATE
        // statement through the NBSSQLiteInstrumentation wrapper.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(createTableSQL);
        } else {
            NBSSQLiteInstrumentation.execSQL(db, createTableSQL);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
