/*
 * Starts the app's update check and decides whether to show a splash screen. init stores the
 * package name, loads the BuildConfig values through ConstantTools, and creates a Handler for
 * failure toasts. It then starts a background thread that configures UpdateModule, waits ten
 * seconds, and runs the default version check with an InstallCallback. The static fields are
 * shared by that thread, the callback and the Handler, and onStartActivityCreate depends on init
 * having set packageName and the splash flag.
 */
package com.aldemex.ntv.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.ntv.core.utils.ResourceUtils;
import com.aldemex.plugin.update.UpdateModule;
import com.aldemex.plugin.update.impl.MCCInstallCallback;
import com.aldemex.plugin.update.module.UpdateLocalInfo;

import org.json.JSONObject;

@NBSInstrumented
public class NativeCoreManager {
    /**
     * Kept static so that one callback is reused; every terminal event clears it, so the next
     * initUpdate creates a fresh one.
     */
    private static InstallCallback installCallback;
    private static final int WHAT_UPDATE_FAIL = 105;
    /**
     * Built in init with the no-argument Handler constructor, so it binds to the calling thread's
     * Looper. init therefore has to run on a thread that has one, such as the main thread, for
     * failure messages to reach handleMsg.
     */
    private static Handler updateHandler;
    private static String packageName;
    /**
     * When false, initUpdate sends isDefine=true and skips checkVersion, which leaves the check to
     * the caller.
     */
    private static boolean isUseDefaultUpdate = true;

    /**
     * Same as the two-argument init, but first records whether the built-in update flow should
     * run. The two-argument form keeps the earlier value, which is true by default.
     */
    public static void init(final Application application,String value, boolean use) {
        isUseDefaultUpdate = use;
        packageName = value;
        ConstantTools.getInstance(packageName);
        updateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (application != null) {
                    handleMsg(application, msg);
                }
            }
        };

        Thread task = new Thread() {
            @Override
            public void run() {
                // Runs off the calling thread because initUpdate sleeps for ten seconds.
                initUpdate(application.getApplicationContext());
            }
        };
        task.start();
    }

    public static void init(final Application application, String value) {
        packageName = value;
        ConstantTools.getInstance(packageName);
        updateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (application != null) {
                    handleMsg(application, msg);
                }
            }
        };

        Thread task = new Thread() {
            @Override
            public void run() {
                initUpdate(application.getApplicationContext());
            }
        };
        task.start();
    }

    public static void onStartActivityCreate(Activity activity) {
        // The splash opens only if the app's R class defines mipmap bg_splash (id > 0) and the
        // flag parses as "true", ignoring case. A null flag, left when ConstantTools failed,
        // parses as false.
        if (ResourceUtils.getIdByName(activity.getApplicationContext(), packageName,"mipmap", "bg_splash")>0 && Boolean.parseBoolean(ConstantTools.isOpenIconAndSplash)) {
            Intent intent = new Intent(activity, SplashActivity.class);
            intent.putExtra("packageName",packageName);
            activity.startActivity(intent);
        }
    }


    /**
     * Builds the JSON that UpdateModule.initUpdate parses; isDefine is the inverse of
     * isUseDefaultUpdate. Any exception, including an interrupted sleep, is printed and the check
     * is skipped.
     */
    private static void initUpdate(Context context) {
        try {
            JSONObject object = new JSONObject();
            object.put("appId", ConstantTools.mccId);
            object.put("version", getAppVersionName(context));
            object.put("serverType", ConstantTools.updateServerEnv);
            object.put("envType", ConstantTools.packageEnv);
            object.put("versionLock", ConstantTools.versionLock);
            object.put("isDefine", !isUseDefaultUpdate);
            UpdateModule module = new UpdateModule();
            // The Context has to be set before initUpdate, because UpdateModule.getContext would
            // otherwise fall back to a Weex instance that doesn't exist here.
            module.setContext(context);
            if (installCallback == null) {
                installCallback = new InstallCallback();
            }
            module.initUpdate(NBSJSONObjectInstrumentation.toString(object), null);
            // The ten-second delay blocks only this background thread.
            Thread.sleep(10000);
            if (isUseDefaultUpdate) {
                // Because isDefine is false here, checkVersion takes the MCCUpdateManager path and
                // hands it installCallback. The null JSCallback is not used on that path.
                module.checkVersion(null, installCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the default flow's install events. Every event except downloadProgress clears the
     * static field so that a later initUpdate builds a new callback.
     */
    private static class InstallCallback implements MCCInstallCallback {

        @Override
        public void downloadFail(UpdateLocalInfo info) {
            //只有非强制才提醒
            if (!info.isForceUpdate()) {
                // Posts through the Handler so the toast appears on the Handler's thread, whatever
                // thread delivered this event.
                updateHandler.sendEmptyMessage(WHAT_UPDATE_FAIL);
            }
            installCallback = null;
        }

        @Override
        public void downloadProgress(long arg0, long arg1) {


        }

        @Override
        public void installComplete(UpdateLocalInfo arg0) {
            installCallback = null;

        }


        @Override
        public void installNative(UpdateLocalInfo arg0) {
            installCallback = null;
            Log.i("marvin", "安装升级包，关闭当前应用：" + android.os.Process.myPid());
        }

        @Override
        public void stopInstall(UpdateLocalInfo info) {
            installCallback = null;

        }

    }

    /**
     * Only WHAT_UPDATE_FAIL is handled; any other message code is ignored.
     */
    private static void handleMsg(Context context, Message msg) {
        switch (msg.what) {
            case WHAT_UPDATE_FAIL:
                Toast.makeText(context, "下载升级包失败，请稍后重试", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * [获取应用程序版本名称信息]
     *
     * @param context
     * @return 当前应用的版本名称
     */
    private static String getAppVersionName(Context context) {
        // Returns the versionName of the running package, or null if the package name is empty or
        // the package isn't found.
        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, 0
            );
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

}
