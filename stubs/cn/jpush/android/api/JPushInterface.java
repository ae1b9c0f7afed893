/*
 * Stand-in for the JPush SDK (push notifications; not served by Maven Central). A login hands the
 * customer number to JPush as the device's alias, so that pushes reach this user; there is no push
 * service here, so the alias is only kept. Only the members the app calls.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /** The alias last set (per sequence number the real SDK echoes in its callback). */
    private static String alias;

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }
}
