/*
 * Public entry points for the update flow: checking the server for a new version, installing a
 * package left from an earlier download, and posting a version-list query. checkVersion registers
 * the install callback and a prompter on the UpdateManager singleton, then starts the request.
 * When an update is offered, the prompter loads or builds the local record for that version. It
 * then sends the record to a silent download or to the CheckVersionDialog, and also reports the
 * result to an optional listener. The singleton keeps only one callback and one prompter, so each
 * check replaces those set by the one before.
 */
package com.aldemex.plugin.update.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.orhanobut.logger.Logger;
import com.aldemex.http.VKHttp;
import com.aldemex.http.callback.Callback;
import com.aldemex.plugin.update.entry.MCCUpdateBuilder;
import com.aldemex.plugin.update.entry.UpdateInitiator;
import com.aldemex.plugin.update.impl.IUpdatePrompter;
import com.aldemex.plugin.update.impl.MCCInstallCallback;
import com.aldemex.plugin.update.impl.MccCheckUpgradeListener;
import com.aldemex.plugin.update.module.UpdateLocalInfo;
import com.aldemex.plugin.update.module.UpdateServerInfo;
import com.aldemex.plugin.update.ui.CheckVersionDialog;
import com.aldemex.plugin.update.util.UpdateFileCache;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @update 外部操作入口类
 *
 */
@NBSInstrumented
@SuppressWarnings ( {"unused", "WeakerAccess"} )
public class MCCUpdateManager {

    /**
     * 安装上次未安装的文件包
     */
    public static UpdateLocalInfo installUpgradePackage(Context context) {
        // Returns null when no downloaded package is waiting to be installed.
        UpdateLocalInfo upgradePackageInfo = UpdateTools.getLastVersionInstallable(context);
        //检查是否有安装包未安装
        Logger.i("检查安装包是否已安装，是否有未安装的：" + upgradePackageInfo);

        if (upgradePackageInfo == null) {
            return null;
        }

        //安装升级包
        UpdateTools.install(context, upgradePackageInfo, null);
        // Clears the stored records after installing, so the same package is not offered again on
        // the next call.
        UpdateTools.resetUpdateDatabase(context);

        return upgradePackageInfo;
    }

    /**
     * 检查版本更新,默认弹框提示
     *
     * @param context   上下文
     * @param initiator 发起者信息
     * @param callback  升级状态回调
     */
    public static void checkVersion(final Context context, final UpdateInitiator initiator, final MCCInstallCallback callback) {
        // Shows the dialog and passes no result listener.
        checkVersion(context, true, initiator, callback, null);
    }

    /**
     * 检查是否有版本更新,不弹框提示
     *
     * @param context   上下文
     * @param initiator 发起者信息
     * @param listener  检查版本升级结果回调
     */
    public static void onlyCheckVersion(final Context context, final UpdateInitiator initiator, final MccCheckUpgradeListener listener) {
        // No install callback is registered, so a download started elsewhere after this check
        // reports progress to nobody.
        checkVersion(context, false, initiator, null, listener);
    }

    /**
     * 检查是否有版本更新
     *
     * @param context          上下文
     * @param showUpdateDialog 是否弹框提示
     * @param initiator        发起者信息
     * @param callback         升级状态回调
     * @param listener         检查版本升级结果回调
     */
    public static void checkVersion(final Context context, final boolean showUpdateDialog, final UpdateInitiator initiator, final MCCInstallCallback callback, final MccCheckUpgradeListener listener) {
        // An invalid configuration only logs and returns; neither the callback nor the listener is
        // ever invoked.
        if (!initiator.configIsValid()) {
            Logger.e("mccUpdateTag", "！！！！！！！！检查新版本配置错误！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！请检查appId，appVersion,updateServerType，packageEnvType");
            return;
        }

        Logger.i("检查新版本:" + initiator.toJsonString() + "\nURL:" + initiator.getServerUrl());
        UpdateManager.getInstance()
                .setInstallWidgetCallback(callback)
                .setPrompter(new IUpdatePrompter() {
                    @Override
                    public void update(final UpdateServerInfo serverInfo) {
                        // The dialog depends on the flag, but the listener is told about the
                        // server info in both modes.
                        if (showUpdateDialog) {
                            //弹框提示
                            updateCallback(context, serverInfo, initiator);
                        }

                        if (listener != null) {
                            listener.onCheckUpgrade(serverInfo);
                        }
                    }

                    @Override
                    public void ignore() {
                        if (listener != null) {
                            // A null server info tells the listener there is no upgrade.
                            listener.onCheckUpgrade(null);
                        }
                    }
                })
                .check(initiator);
    }

    // Adds appId, platform and envType to the caller's JSON, replacing any keys with those names,
    // and posts it to the version-list endpoint. If jsonParams is not valid JSON, the error is
    // only printed and the callback is never invoked.
    public static void getVersionInfoList(String jsonParams, Callback callback) {
        try {
            JSONObject jo = new JSONObject(jsonParams);
            jo.put("appId", MCCUpdateBuilder.getBuilder().build().getAppId());
            jo.put("platform", "android");
            jo.put("envType", MCCUpdateBuilder.envTypeString);

            String url = MCCUpdateBuilder.serverDomain + "appVersion/getVersionInfoList";
            RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), jo.toString());
            VKHttp.getInstance().post(url).upRequestBody(body).execute(callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 更新回调
     *
     * @param context     上下文
     * @param serverInfo  更新包服务器信息
     * @param initiator   检查更新发起信息
     */
    private static void updateCallback(final Context context, final UpdateServerInfo serverInfo, final UpdateInitiator initiator) {
        String newVersion = serverInfo.getVersion();
        // An existing record for this version is reused as it stands, so its download status and
        // local path carry over between checks.
        UpdateLocalInfo localInfo = UpdateTools.getUpdateLocalInfo(context, newVersion);

        if (localInfo == null) {
            // 生成本地下载路径
            String fileName = serverInfo.getPkgMD5() == null ? String.valueOf(System.currentTimeMillis()) : serverInfo.getPkgMD5();
            StringBuilder targetPath = new StringBuilder();
            targetPath.append(UpdateFileCache.getAppPackageDownloadDir(context)).append(File.separator).append(fileName);
            // An extension is added only for URLs ending in .zip or .apk; any other URL gives a
            // path with no extension.
            if (serverInfo.getAppUrl().endsWith(".zip")) {
                targetPath.append(".zip");
            } else if (serverInfo.getAppUrl().endsWith(".apk")) {
                targetPath.append(".apk");
            }

            Logger.i("升级包本地路径：" + targetPath.toString());

            //保存安装包下载信息
            localInfo = new UpdateLocalInfo();
            localInfo.setRemotePath(serverInfo.getAppUrl());
            localInfo.setLocalPath(targetPath.toString());
            // 0 = 未下载
            localInfo.setDownloadStatus(0);
            localInfo.setUpdateContent(serverInfo.getUpdateHints());
            localInfo.setNewVersion(newVersion);
            localInfo.setPreVersion(initiator.getAppVersion());
            localInfo.setWidgetInstallPath(initiator.getUnzipLocalPath());
            localInfo.setIsInstall(false);
            localInfo.setMd5(serverInfo.getPkgMD5());
            localInfo.setUpdateType(serverInfo.getMethod());
            localInfo.setInstallType(serverInfo.getCompleteTrigger());
            localInfo.setDownloadNetType(serverInfo.getNetworkRequire());

            // The package type is 2 for a patch and 1 for a full update.
            if (serverInfo.isPatch()) {
                // 2 = 补丁包
                localInfo.setPkgType(2);
            } else if (serverInfo.isUpdated()) {
                // 1 = 完整包
                localInfo.setPkgType(1);
            } else {
                // When the server info is neither a patch nor an update, nothing is saved and no
                // download or dialog follows.
                return;
            }

            // Saved with status 0 before any download starts, so the next check for this version
            // finds the record.
            UpdateTools.saveUpdateLocalInfo(context, localInfo);
        }

        //1. 根据信息，是否下载
        if (localInfo.isSilenceUpdate()) {
            //静默升级
            DownloadInstallManager.downloadAndInstall(context, localInfo);
        } else {
            //弹框升级/重启后升级
            showUpdateDialog(context, localInfo);
        }
    }

    /**
     * 弹出更新对话框
     *
     * @param context 上下文
     * @param info    更新信息
     */
    private static void showUpdateDialog(Context context, UpdateLocalInfo info) {
        // FLAG_ACTIVITY_NEW_TASK lets the dialog start from a context that is not an Activity.
        Intent newIntent = new Intent(context, CheckVersionDialog.class);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // The record travels as a Parcelable inside a nested bundle, so the dialog must read this
        // exact key from the bundle under KEY_PARAMS_BUNDLE.
        bundle.putParcelable("KEY_UPGRADE_PACKAGE_INF0", info);
        newIntent.putExtra("KEY_PARAMS_BUNDLE", bundle);
        context.startActivity(newIntent);
    }

}
