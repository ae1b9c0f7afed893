/*
 * Gives the app one shared access point to a user table in an SQLite database, with rows picked by
 * their phone column. getInstance creates the object on first use, and its constructor opens the
 * database through DRCDBHelper with the name and version from DRCDBConstants. Each operation asks
 * the helper for a writable database, then inserts, deletes, updates or queries rows whose phone
 * equals the given value. Both query methods read only the is_print column: one counts the
 * matches, the other checks the first match.
 */
package com.evrilia.aldemex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DRCDataBase {

    /**
     * The one shared instance, created by the first getInstance call and reused afterwards.
     */
    private static DRCDataBase drcDataBase;

    private DRCDBHelper helper;

    /**
     * 获取当前实例
     * @param context
     * @return drcDataBase
     */
    public static DRCDataBase getInstance(Context context) {
        // Only the first caller's Context reaches the helper; later calls return the existing
        // instance and ignore their context argument.
        if (drcDataBase == null)
            drcDataBase = new DRCDataBase(context);

        return drcDataBase;
    }

    private DRCDataBase(Context context) {
        helper = new DRCDBHelper(context, DRCDBConstants.DB_NAME, null, DRCDBConstants.VERSION);
    }

    /**
     * 插入数据
     * @param values
     */
    public void insert(ContentValues values){
        SQLiteDatabase database = helper.getWritableDatabase();
        database.insert(DRCDBConstants.USER_TABLE, null, values);
    }

    /**
     * 删除
     * @param phone
     */
    public void delete(String phone) {
        SQLiteDatabase database = helper.getWritableDatabase();
        // The phone is bound to the ? placeholder, so it is matched as a value; every row with
        // that phone is removed, not just one.
        database.delete(DRCDBConstants.USER_TABLE, "phone = ?", new String[]{phone});
    }

    /**
     * 更新
     * @param values
     * @param phone
     */
    public void update(ContentValues values, String phone) {
        SQLiteDatabase database = helper.getWritableDatabase();
        database.update(DRCDBConstants.USER_TABLE, values, "phone = ?", new String[]{phone});
    }

    /**
     * 查询某项数据是否存在
     * @param phone 用户手机号码
     */
    public boolean queryIsExist(String phone) {
        SQLiteDatabase db = helper.getWritableDatabase();
        //查询获得游标
        Cursor cursor = db.query(DRCDBConstants.USER_TABLE, new String[]{"is_print"},
                "phone = ?", new String[]{phone}, null, null, null);
        // Any count above zero means the phone is present, so duplicate rows still give true.
        int no = cursor.getCount();
        cursor.close();
        if(no > 0)
            return true;
        else
            return false;
    }

    /**
     * 根据用户手机号码查询is_print是否为"1"
     * @param phone
     * @return
     */
    public boolean queryIsPrint(String phone) {
        SQLiteDatabase db = helper.getWritableDatabase();
        //查询获得游标
        Cursor cursor = db.query(DRCDBConstants.USER_TABLE, new String[]{"is_print"},
                "phone = ?", new String[]{phone}, null, null, null);
        //判断游标是否为空
        boolean result = false;
        // With no matching row moveToFirst is false, so an unknown phone yields false, the same as
        // a stored value other than "1".
        if (cursor.moveToFirst()) {
            //只读取第一条记录
            String isPrint = cursor.getString(cursor.getColumnIndex("is_print"));
            // The match is exact text: "1" gives true, while null, "01" or " 1" give false.
            if("1".equals(isPrint))
                result = true;
            else
                result = false;
        }
        cursor.close();
        return result;
    }

}
