/*
 * Reads build settings from the app's generated BuildConfig class by reflection, finding the class
 * by appending ".BuildConfig" to a package name. getInstance copies eleven named fields into
 * static strings, which NativeCoreManager reads after calling it. getFields and getFieldValue find
 * the class from a Context's package name, and printAllParams logs every public field. Any
 * reflection error is printed and swallowed.
 */
package com.aldemex.ntv.core;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

public class ConstantTools {
    /**
     * Each value is String.valueOf of the BuildConfig field, so a boolean true becomes "true" and
     * a null field becomes "null". All of them stay null until getInstance reads them.
     */
    public static String appId;
    public static String appName;
    public static String appVersionName;
    public static String debugRemotePath;
    public static String devDebug;
    public static String isOpenIconAndSplash;
    public static String isOpenPush;
    public static String mccId;
    public static String packageEnv;
    public static String updateServerEnv;
    public static String versionLock;

    /**
     * For "com.example.app" the class loaded is "com.example.app.BuildConfig". Fields are read in
     * order, so if one throws, the fields before it are already set and the rest keep their
     * earlier values. A new instance is returned even on failure.
     */
    public static ConstantTools getInstance(String packageName){
        try {
            Class<?> c = Class.forName(packageName + ".BuildConfig");
            Object obj = c.newInstance();
            appId = String.valueOf(c.getField("appId").get(obj));
            appName = String.valueOf(c.getField("appName").get(obj));
            appVersionName = String.valueOf(c.getField("appVersionName").get(obj));
            debugRemotePath = String.valueOf(c.getField("debugRemotePath").get(obj));
            devDebug = String.valueOf(c.getField("devDebug").get(obj));
            isOpenIconAndSplash = String.valueOf(c.getField("isOpenIconAndSplash").get(obj));
            isOpenPush = String.valueOf(c.getField("isOpenPush").get(obj));
            mccId = String.valueOf(c.getField("mccId").get(obj));
            packageEnv = String.valueOf(c.getField("packageEnv").get(obj));
            updateServerEnv = String.valueOf(c.getField("updateServerEnv").get(obj));
            versionLock = String.valueOf(c.getField("versionLock").get(obj));
        }catch (Exception e){
            e.printStackTrace();
        }
        return new ConstantTools();
    }


    /**
     * Returns the class's public fields, inherited ones included, or null if the BuildConfig class
     * can't be loaded.
     */
    public static Field[] getFields(Context context) {
        Class c;
        try {
            c = Class.forName(context.getPackageName() + ".BuildConfig");
            return c.getFields();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns one field's value as text, or null if the class or field can't be found or read. A
     * field that holds null yields the string "null", not null.
     */
    public static String getFieldValue(Context context,String v) {
        Class c;
        try {
            c = Class.forName(context.getPackageName() + ".BuildConfig");
            Object obj = c.newInstance();
            return String.valueOf(c.getField(v).get(obj));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Logs each public field's name and value at error level under the tag "TAG". The loop ends at
     * the first field that can't be read.
     */
    public static void printAllParams(String packageName) {
        try {
            Class c = Class.forName(packageName + ".BuildConfig");
            Field[] fields2 = c.getFields();
            Object obj = c.newInstance();
            for (Field fd : fields2) {
                Log.e("TAG", "name:   " + fd.getName() + "   \t\tvalue:  " + fd.get(obj));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
