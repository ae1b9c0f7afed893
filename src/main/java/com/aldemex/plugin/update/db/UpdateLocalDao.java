/*
 * Stores downloaded update-package records in the MCC_DOWNLOAD table and maps UpdateLocalInfo
 * objects to and from rows with getContentValues and getEntity. Rows are found, updated and
 * deleted by their NEW_VERSION text rather than by the _id key. Every public database method
 * except getEntity and getContentValues takes the mDatabaseSync lock, opens a connection through
 * the helper into the shared db field, and closes it in finally, so each call opens and closes its
 * own connection. insertOrUpdate calls isExist and then either update or a plain insert. Because
 * Java monitors are reentrant, these nested calls and the loop in insertList do not deadlock. Each
 * SQL call on a non-null database goes through NBSSQLiteInstrumentation.
 */
package com.aldemex.plugin.update.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.aldemex.plugin.update.module.UpdateLocalInfo;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class UpdateLocalDao {
    /**
     * Guards the shared db field, so only one method at a time on this instance opens, uses and
     * closes it.
     */
    private final Object mDatabaseSync = new Object();

    /**
     * Non-null only while a locked method is running; closeDB resets it to null.
     */
    private SQLiteDatabase db;

    private static final String TABLE_NAME = "MCC_DOWNLOAD";
    private static final String COLUMN_NAME_ID = "_id";
    private static final String COLUMN_NAME_REMOTE_PATH = "REMOTE_PATH";
    private static final String COLUMN_NAME_LOCAL_PATH = "LOCAL_PATH";
    private static final String COLUMN_NAME_INSTALL_PATH = "INSTALL_PATH";
    private static final String COLUMN_NAME_REMOTE_FILE_SIZE = "REMOTE_SIZE";
    private static final String COLUMN_NAME_FILE_DOWNLOAD_SIZE = "DOWNLOAD_SIZE";
    private static final String COLUMN_NAME_DOWNLOAD_STATUS = "DOWNLOAD_STATUS";
    private static final String COLUMN_NAME_UPDATE_CONTENT = "UPDATE_CONTENT";
    private static final String COLUMN_NAME_NEW_VERSION = "NEW_VERSION";
    private static final String COLUMN_NAME_PRE_VERSION = "PRE_VERSION";
    private static final String COLUMN_NAME_IS_INSTALL = "IS_INSTALL";
    private static final String COLUMN_NAME_PACKAGE_TYPE = "PACKAGE_TYPE";
    private static final String COLUMN_NAME_UPDATE_TYPE = "UPDATE_TYPE";
    private static final String COLUMN_NAME_INSTALL_TYPE = "INSTALL_TYPE";
    private static final String COLUMN_NAME_DOWNLOAD_NET_TYPE = "DOWNLOAD_NET_TYPE";
    private static final String COLUMN_NAME_MD5 = "MD5";
    private static final String COLUMN_NAME_BLANK1 = "BLANK1";
    private static final String COLUMN_NAME_BLANK2 = "BLANK2";
    private static final String COLUMN_NAME_BLANK3 = "BLANK3";
    private static final String COLUMN_NAME_BLANK4 = "BLANK4";
    private static final String COLUMN_NAME_BLANK5 = "BLANK5";
    private MccSQLiteOpenHelper helper;
    private final String tableName;

    /**
     * Building the helper does not open the file; SQLiteOpenHelper opens it on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public UpdateLocalDao(Context context) {
        helper = new MccSQLiteOpenHelper(context);
        tableName = UpdateLocalDao.TABLE_NAME;
    }

    /**
     * Returns the new row id from insert, which the platform reports as -1 on failure, or the
     * number of matching rows from update. For example, one existing row with the same version
     * gives 1. An info with a null version is never found by isExist, so each such call inserts
     * another row.
     */
    public long insertOrUpdate(final UpdateLocalInfo updateLocalInfo) {
        synchronized (mDatabaseSync) {
            try {
                long result = 0;
                // isExist and update each close the connection they open, which is why the insert
                // branch opens a new writable database itself.
                boolean isExist = isExist(updateLocalInfo);
                if (isExist) {
                    result = update(updateLocalInfo);
                } else {
                    db = helper.getWritableDatabase();
                    final ContentValues newValues = getContentValues(updateLocalInfo);
                    if (!(db instanceof SQLiteDatabase)) {
                        result = db.insert(tableName, null, newValues);
                    } else {
                        result = NBSSQLiteInstrumentation.insert(db, tableName, null, newValues);
                    }
                }
                return result;
            } finally {
                // On the update path db is already null here, so this call does nothing.
                closeDB();
            }
        }
    }

    /**
     * Holding the lock across the loop keeps other calls on this instance from running between
     * items. Each item still opens and closes its own connection with no shared transaction, so an
     * exception partway leaves the earlier items stored. A null list throws NullPointerException
     * at size().
     */
    public void insertList(List<UpdateLocalInfo> list) {
        synchronized (mDatabaseSync) {
            for (int i = 0; i < list.size(); i++) {
                insertOrUpdate(list.get(i));
            }
        }
    }

    /**
     * A null where clause deletes every row. The table itself stays, so later inserts still work.
     */
    public void deleteAll() {
        synchronized (mDatabaseSync) {
            try {
                db = helper.getWritableDatabase();
                if (!(db instanceof SQLiteDatabase)) {
                    db.delete(tableName, null, null);
                } else {
                    NBSSQLiteInstrumentation.delete(db, tableName, null, null);
                }
            } finally {
                closeDB();
            }
        }
    }

    /**
     * Removes every row whose NEW_VERSION equals the given info's version, which may be more than
     * one row.
     */
    public void deleteModel(UpdateLocalInfo updateLocalInfo) {
        synchronized (mDatabaseSync) {
            try {
                db = helper.getWritableDatabase();
                if (!(db instanceof SQLiteDatabase)) {
                    db.delete(UpdateLocalDao.TABLE_NAME, UpdateLocalDao.COLUMN_NAME_NEW_VERSION + " = ?", new String[]{updateLocalInfo.getNewVersion()});
                } else {
                    NBSSQLiteInstrumentation.delete(db, UpdateLocalDao.TABLE_NAME, UpdateLocalDao.COLUMN_NAME_NEW_VERSION + " = ?", new String[]{updateLocalInfo.getNewVersion()});
                }
            } finally {
                closeDB();
            }
        }
    }

    /**
     * Overwrites every mapped column of all rows whose NEW_VERSION matches and returns how many
     * rows changed, 0 when none match. The int count is widened to long to match insertOrUpdate.
     */
    public long update(final UpdateLocalInfo updateLocalInfo) {
        synchronized (mDatabaseSync) {
            int result = 0;
            try {
                db = helper.getWritableDatabase();
                ContentValues values = getContentValues(updateLocalInfo);
                if (!(db instanceof SQLiteDatabase)) {
                    result = db.update(UpdateLocalDao.TABLE_NAME, values, UpdateLocalDao.COLUMN_NAME_NEW_VERSION + " = ?", new String[]{updateLocalInfo.getNewVersion()});
                } else {
                    result = NBSSQLiteInstrumentation.update(db, UpdateLocalDao.TABLE_NAME, values, UpdateLocalDao.COLUMN_NAME_NEW_VERSION + " = ?", new String[]{updateLocalInfo.getNewVersion()});
                }

            } finally {
                closeDB();
            }
            return result;
        }
    }

    /**
     * check data exist in database
     *
     * @return true if a row with the same new version exists
     */
    public boolean isExist(UpdateLocalInfo updateLocalInfo) {
        synchronized (mDatabaseSync) {
            // A null info or version returns false without opening the database.
            if (updateLocalInfo == null || updateLocalInfo.getNewVersion() == null) {
                return false;
            }
            Cursor cursor = null;
            try {
                db = helper.getReadableDatabase();
                if (!(db instanceof SQLiteDatabase)) {
                    // Only _id is fetched because the answer depends on the row count alone.
                    cursor = db.query(TABLE_NAME,
                            new String[]{COLUMN_NAME_ID},
                            COLUMN_NAME_NEW_VERSION + " = ?",
                            new String[]{updateLocalInfo.getNewVersion()}, null, null, null);
                } else {
                    cursor = NBSSQLiteInstrumentation.query(db, TABLE_NAME,
                            new String[]{COLUMN_NAME_ID},
                            COLUMN_NAME_NEW_VERSION + " = ?",
                            new String[]{updateLocalInfo.getNewVersion()}, null, null, null);

                }
                return (cursor.getCount() > 0);
            } catch (Exception e) {
                e.printStackTrace();
                // The stack trace is printed, and the exception still reaches the caller after the
                // cursor and connection are closed.
                throw e;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                closeDB();
            }
        }
    }

    /**
     * Returns the first row the query yields for that version, or null when no row matches. With
     * no ORDER BY, SQLite picks which of several duplicates comes first. A null version returns
     * before the lock is taken.
     */
    public UpdateLocalInfo getUpdateModuleByNewVersion(String version) {
        Cursor cursor = null;
        if (version == null) {
            return null;
        }
        synchronized (mDatabaseSync) {
            try {
                db = helper.getReadableDatabase();
                if (!(db instanceof SQLiteDatabase)) {
                    // A null projection fetches all columns, which getEntity needs because it
                    // looks up each column by name.
                    cursor = db.query(UpdateLocalDao.TABLE_NAME, null, COLUMN_NAME_NEW_VERSION + " = ?", new String[]{version}, null, null, null);
                } else {
                    cursor = NBSSQLiteInstrumentation.query(db, UpdateLocalDao.TABLE_NAME, null, COLUMN_NAME_NEW_VERSION + " = ?", new String[]{version}, null, null, null);
                }
                if (cursor.moveToNext()) {
                    return getEntity(cursor);
                }
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                closeDB();
            }
        }
    }

    public List<UpdateLocalInfo> query(int moduleType) {
        return null;
    }

    /**
     * Returns every row in the table as a new list, which is empty but not null when the table has
     * no rows.
     */
    public List<UpdateLocalInfo> queryAll() {
        synchronized (mDatabaseSync) {
            Cursor cursor = null;
            try {
                db = helper.getReadableDatabase();
                if (!(db instanceof SQLiteDatabase)) {
                    cursor = db.query(UpdateLocalDao.TABLE_NAME, null, null, null, null, null, null);
                } else {
                    cursor = NBSSQLiteInstrumentation.query(db, UpdateLocalDao.TABLE_NAME, null, null, null, null, null, null);
                }
                List<UpdateLocalInfo> list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    UpdateLocalInfo info = getEntity(cursor);
                    if (info != null) {
                        list.add(info);
                    }
                }
                return list;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                closeDB();
            }
        }
    }

    /**
     * 获取可安装的信息列表
     *
     * @return List<UpdateLocalInfo>
     */
    public List<UpdateLocalInfo> queryInstallableInfo() {
        // Matches rows where DOWNLOAD_STATUS is 2, IS_INSTALL is 0, INSTALL_TYPE is 0 and
        // PACKAGE_TYPE is 2.
        synchronized (mDatabaseSync) {
            Cursor cursor = null;
            try {
                db = helper.getReadableDatabase();
                StringBuilder selection = new StringBuilder();
                selection.append(COLUMN_NAME_DOWNLOAD_STATUS).append(" = ? and ");
                selection.append(COLUMN_NAME_IS_INSTALL).append(" = ? and ");
                selection.append(COLUMN_NAME_INSTALL_TYPE).append(" = ? and ");
                selection.append(COLUMN_NAME_PACKAGE_TYPE).append(" = ?");
                // The arguments are bound as text. SQLite applies the INTEGER affinity of these
                // columns to the bound text, so the text 2 still equals a stored integer 2.
                String[] selectionArgs = {
                        String.valueOf(2),
                        "0",
                        String.valueOf(0),
                        String.valueOf(2)};

                if (!(db instanceof SQLiteDatabase)) {
                    cursor = db.query(TABLE_NAME, null, selection.toString(), selectionArgs,
                            null, null, null);
                } else {
                    cursor = NBSSQLiteInstrumentation.query(db, TABLE_NAME, null, selection.toString(), selectionArgs,
                            null, null, null);
                }
                List<UpdateLocalInfo> infoList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    UpdateLocalInfo info = getEntity(cursor);
                    if (info != null) {
                        infoList.add(info);
                    }
                }
                return infoList;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                closeDB();
            }
        }
    }

    /**
     * Reads only the row at the cursor's current position, so the caller must move the cursor
     * first. The cursor must hold every named column; it is not closed here.
     */
    public UpdateLocalInfo getEntity(Cursor cursor) {
        UpdateLocalInfo updateLocalInfo = new UpdateLocalInfo();
        updateLocalInfo.setRemotePath(cursor.getString(cursor
                .getColumnIndex(UpdateLocalDao.COLUMN_NAME_REMOTE_PATH)));
        updateLocalInfo.setLocalPath(cursor.getString(cursor
                .getColumnIndex(UpdateLocalDao.COLUMN_NAME_LOCAL_PATH)));
        updateLocalInfo.setWidgetInstallPath(cursor.getString(cursor.getColumnIndex(UpdateLocalDao.COLUMN_NAME_INSTALL_PATH)));
        // Sizes are stored as TEXT. Null or empty text leaves the info's default. A value of
        // "1048576" parses to 1048576L, and text that is not a number throws
        // NumberFormatException.
        String size = cursor.getString(cursor.getColumnIndex(UpdateLocalDao.COLUMN_NAME_REMOTE_FILE_SIZE));
        if (!TextUtils.isEmpty(size)) {
            updateLocalInfo.setFileSize(Long.parseLong(size));
        }
        String downloadSize = cursor.getString(cursor.getColumnIndex(UpdateLocalDao.COLUMN_NAME_FILE_DOWNLOAD_SIZE));
        if (!TextUtils.isEmpty(downloadSize)) {
            updateLocalInfo.setFileDownloadSize(Long.parseLong(downloadSize));
        }
        // getInt returns 0 for a NULL column value.
        updateLocalInfo.setDownloadStatus(cursor.getInt(cursor
                .getColumnIndex(UpdateLocalDao.COLUMN_NAME_DOWNLOAD_STATUS)));
        updateLocalInfo.setUpdateContent(cursor.getString(cursor
                .getColumnIndex(UpdateLocalDao.COLUMN_NAME_UPDATE_CONTENT)));
        updateLocalInfo.setNewVersion(cursor.getString(cursor
                .getColumnIndex(UpdateLocalDao.COLUMN_NAME_NEW_VERSION)));
        updateLocalInfo.setPreVersion(cursor.getString(cursor
                .getColumnIndex(UpdateLocalDao.COLUMN_NAME_PRE_VERSION)));
        // Only a stored 1 becomes true; 0 and any other value become false.
        updateLocalInfo.setIsInstall(cursor.getInt(cursor
                .getColumnIndex(UpdateLocalDao.COLUMN_NAME_IS_INSTALL)) == 1);
        updateLocalInfo.setPkgType(cursor.getInt(cursor
                .getColumnIndex(UpdateLocalDao.COLUMN_NAME_PACKAGE_TYPE)));
        updateLocalInfo.setUpdateType(cursor.getInt(cursor
                .getColumnIndex(UpdateLocalDao.COLUMN_NAME_UPDATE_TYPE)));
        updateLocalInfo.setInstallType(cursor.getInt(cursor
                .getColumnIndex(UpdateLocalDao.COLUMN_NAME_INSTALL_TYPE)));
        updateLocalInfo.setDownloadNetType(cursor.getInt(cursor.getColumnIndex(UpdateLocalDao.COLUMN_NAME_DOWNLOAD_NET_TYPE)));
        updateLocalInfo.setMd5(cursor.getString(cursor.getColumnIndex(UpdateLocalDao.COLUMN_NAME_MD5)));
        return updateLocalInfo;
    }

    /**
     * _id is left out, so insert lets SQLite assign the autoincrement key and update leaves the
     * existing key unchanged.
     */
    public ContentValues getContentValues(UpdateLocalInfo updateLocalInfo) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_REMOTE_PATH, updateLocalInfo.getRemotePath());
        values.put(COLUMN_NAME_LOCAL_PATH, updateLocalInfo.getLocalPath());
        values.put(COLUMN_NAME_INSTALL_PATH, updateLocalInfo.getWidgetInstallPath());
        // Sizes are written as decimal text, for example 2048 becomes "2048", matching the TEXT
        // columns and the Long.parseLong in getEntity.
        values.put(COLUMN_NAME_REMOTE_FILE_SIZE, String.valueOf(updateLocalInfo.getFileSize()));
        values.put(COLUMN_NAME_FILE_DOWNLOAD_SIZE, String.valueOf(updateLocalInfo.getFileDownloadSize()));
        values.put(COLUMN_NAME_DOWNLOAD_STATUS, updateLocalInfo.getDownloadStatus());
        values.put(COLUMN_NAME_UPDATE_CONTENT, updateLocalInfo.getUpdateContent());
        values.put(COLUMN_NAME_NEW_VERSION, updateLocalInfo.getNewVersion());
        values.put(COLUMN_NAME_PRE_VERSION, updateLocalInfo.getPreVersion());
        // The boolean is stored as 1 or 0, which getEntity reads back by comparing with 1.
        values.put(COLUMN_NAME_IS_INSTALL, updateLocalInfo.isInstall() ? 1 : 0);
        values.put(COLUMN_NAME_PACKAGE_TYPE, updateLocalInfo.getPkgType());
        values.put(COLUMN_NAME_UPDATE_TYPE, updateLocalInfo.getUpdateType());
        values.put(COLUMN_NAME_INSTALL_TYPE, updateLocalInfo.getInstallType());
        values.put(COLUMN_NAME_DOWNLOAD_NET_TYPE, updateLocalInfo.getDownloadNetType());
        values.put(COLUMN_NAME_MD5, updateLocalInfo.getMd5());
        return values;
    }

    /**
     * 关闭数据库连接
     */
    private void closeDB() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /**
     * Builds the CREATE TABLE IF NOT EXISTS statement that MccSQLiteOpenHelper.onCreate runs.
     * Output begins "CREATE TABLE IF NOT EXISTS MCC_DOWNLOAD (_id INTEGER PRIMARY KEY
     * AUTOINCREMENT,REMOTE_PATH TEXT," and so on, with no space after the commas. IF NOT EXISTS
     * keeps it from failing when the table is already present.
     */
    public static String createTableSQL() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(TABLE_NAME);
        sb.append(" (");
        append(sb, COLUMN_NAME_ID, "INTEGER PRIMARY KEY AUTOINCREMENT", false);
        append(sb, COLUMN_NAME_REMOTE_PATH, "TEXT", false);
        append(sb, COLUMN_NAME_LOCAL_PATH, "TEXT", false);
        append(sb, COLUMN_NAME_INSTALL_PATH, "TEXT", false);
        // Both size columns are TEXT, so getContentValues and getEntity convert the long sizes to
        // and from strings.
        append(sb, COLUMN_NAME_REMOTE_FILE_SIZE, "TEXT", false);
        append(sb, COLUMN_NAME_FILE_DOWNLOAD_SIZE, "TEXT", false);
        append(sb, COLUMN_NAME_DOWNLOAD_STATUS, "INTEGER", false);
        append(sb, COLUMN_NAME_UPDATE_CONTENT, "TEXT", false);
        append(sb, COLUMN_NAME_NEW_VERSION, "TEXT", false);
        append(sb, COLUMN_NAME_PRE_VERSION, "TEXT", false);
        append(sb, COLUMN_NAME_IS_INSTALL, "INTEGER", false);
        append(sb, COLUMN_NAME_PACKAGE_TYPE, "INTEGER", false);
        append(sb, COLUMN_NAME_UPDATE_TYPE, "INTEGER", false);
        append(sb, COLUMN_NAME_INSTALL_TYPE, "INTEGER", false);
        append(sb, COLUMN_NAME_DOWNLOAD_NET_TYPE, "INTEGER", false);
        append(sb, COLUMN_NAME_MD5, "TEXT", false);
        append(sb, COLUMN_NAME_BLANK1, "TEXT", false);
        append(sb, COLUMN_NAME_BLANK2, "TEXT", false);
        append(sb, COLUMN_NAME_BLANK3, "TEXT", false);
        append(sb, COLUMN_NAME_BLANK4, "TEXT", false);
        // Passing true for the last column leaves out the trailing comma, which SQLite would
        // reject before the closing parenthesis.
        append(sb, COLUMN_NAME_BLANK5, "TEXT", true);
        sb.append(");");
        return sb.toString();
    }

    /**
     * Appends the column name, a space and its type, followed by a comma unless last is true.
     */
    private static void append(StringBuilder sb, String column, String type, boolean last) {
        sb.append(column);
        sb.append(" ");
        sb.append(type);
        if (!last) {
            sb.append(",");
        }
    }
}
