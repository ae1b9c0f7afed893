/*
 * Exposes the update flow to Weex scripts as mcc_updateModule, and also serves native callers that
 * set a Context. initUpdate turns a JSON config into an MCCUpdateBuilder, and the other methods
 * read their settings back through MCCUpdateBuilder.getBuilder(). In define mode, checkVersion
 * only queries the server and stores the result in upgradeInfo; performVersionUpgrade then builds
 * a local download record from it, starts the download and install, and reports progress and
 * outcome to the script. Otherwise checkVersion hands the whole flow to MCCUpdateManager. The
 * version-list methods forward a query and pass the reply back to the script.
 */
package com.aldemex.plugin.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.weex.plugin.annotation.WeexModule;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.aldemex.http.callback.StringCallback;
import com.aldemex.http.model.Response;
import com.aldemex.plugin.update.entry.MCCUpdateBuilder;
import com.aldemex.plugin.update.impl.MCCInstallCallback;
import com.aldemex.plugin.update.impl.MccCheckUpgradeListener;
import com.aldemex.plugin.update.manager.DownloadInstallManager;
import com.aldemex.plugin.update.manager.MCCUpdateManager;
import com.aldemex.plugin.update.manager.UpdateManager;
import com.aldemex.plugin.update.manager.UpdateTools;
import com.aldemex.plugin.update.module.UpdateLocalInfo;
import com.aldemex.plugin.update.module.UpdateServerInfo;
import com.aldemex.plugin.update.util.SharedPreferencesHelper;
import com.aldemex.plugin.update.util.UpdateFileCache;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级插件-MCC
 */
@WeexModule(name = "mcc_updateModule")
@NBSInstrumented
public class UpdateModule extends WXModule {
    /**
     * Result of the last query-only check: null until onCheckUpgrade runs, and null again when a
     * check returns no upgrade. performVersionUpgrade refuses to run while it is null.
     */
    private UpdateServerInfo upgradeInfo;
    private Context context;
    public void setContext(Context context){
        this.context = context;
    }
    public Context getContext() {
        // An explicitly set Context wins; otherwise this falls back to the Weex instance's
        // context, so a native caller has to call setContext first.
        if (context==null){
            return mWXSDKInstance.getContext();
        }
        return context;
    }

    /**
     * 初始化插件
     */
    @JSMethod(uiThread = true)
    public void initUpdate(String param, final JSCallback callback) {
        try {
            // optString yields "" for absent keys, but isDefine uses getBoolean, so if isDefine is
            // absent a JSONException is caught below and the builder is not configured at all.
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(param);
            String appId = jsonObject.optString("appId");
            String version = jsonObject.optString("version");
            String serverType = jsonObject.optString("serverType");
            String envType = jsonObject.optString("envType");
            String versionLock = jsonObject.optString("versionLock");
            boolean isDefine = jsonObject.getBoolean("isDefine");
            // With no version given, this falls back to the installed package's versionName. If
            // that also fails, "1.0.0" is used below.
            if (TextUtils.isEmpty(version)) {

                try {
                    PackageManager packageManager = getContext().getApplicationContext().getPackageManager();
                    PackageInfo packInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
                    version = packInfo.versionName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Debug is set to true whatever the input says.
            MCCUpdateBuilder.newBuilder(getContext())
                    .setAppId(appId)
                    .setVersion(TextUtils.isEmpty(version) ? "1.0.0" : version)
                    .setDebug(true)
                    .setVersionLock(versionLock)
                    .setUpdateServerType(serverType)
                    .setPackageEnvType(envType)
                    .setDefine(isDefine);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查升级，默认方式
     */
    @JSMethod(uiThread = true)
    public void checkVersion(JSCallback callback) {
        // Script entry point; it passes a null install callback to the two-argument form.
        checkVersion(callback, null);
    }

    /**
     * 检查升级，默认方式
     */
    public void checkVersion(final JSCallback callback, MCCInstallCallback installCallback) {
        try {
            // In define mode the server is only queried. The result is kept for
            // performVersionUpgrade and, if a JSCallback was given, sent as JSON: a message when
            // there is no upgrade, otherwise the upgrade fields under data. Otherwise
            // MCCUpdateManager.checkVersion receives installCallback, and the JSCallback is not
            // used.
            MCCUpdateBuilder builder = MCCUpdateBuilder.getBuilder();
            if (builder.isDefine()) {
                MCCUpdateManager.onlyCheckVersion(getContext(), builder.build(), new MccCheckUpgradeListener() {
                    @Override
                    public void onCheckUpgrade(UpdateServerInfo info) {
                        // Stored even when callback is null, so performVersionUpgrade also works
                        // after a native check.
                        upgradeInfo = info;
                        try {
                            if (callback != null) {
                                JSResponseInfo jsResponseInfo = new JSResponseInfo();
                                if (info == null) {
                                    jsResponseInfo.msg = "无需升级";
                                } else {
                                    jsResponseInfo.data.put("info", info.getInfo());
                                    jsResponseInfo.data.put("updateHints", info.getUpdateHints());
                                    jsResponseInfo.data.put("version", info.getVersion());
                                    jsResponseInfo.data.put("appUrl", info.getAppUrl());
                                    jsResponseInfo.data.put("pkgMD5", info.getPkgMD5());
                                    jsResponseInfo.data.put("pkgType", info.getPkgType());
                                    jsResponseInfo.data.put("id", info.getId());
                                    jsResponseInfo.data.put("updated", info.isUpdated());
                                    jsResponseInfo.data.put("pkgFileSize", info.getPkgFileSize());
                                    jsResponseInfo.data.put("method", info.getMethod());
                                    jsResponseInfo.data.put("strategyTrigger", info.getStrategyTrigger());
                                    jsResponseInfo.data.put("completeTrigger", info.getCompleteTrigger());
                                    jsResponseInfo.data.put("networkRequire", info.getNetworkRequire());

                                }
                                callback.invoke(jsResponseInfo.toString());
                            }
                        } catch (Exception e) {

                        }

                    }
                });
            } else {
                MCCUpdateManager.checkVersion(getContext(), builder.build(), installCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 获取指定版本区间的升级信息
     */
    @JSMethod(uiThread = true)
    public void getSpecificVersionInfoList(String param, JSCallback callback) {
        // The three script methods share one implementation and pass their param unchanged to
        // getVersionInfoList.
        getVersionInfoList(param, callback);
    }

    /**
     * 获取某区间段的升级记录
     */
    @JSMethod(uiThread = true)
    public void getIntervalVersionInfoList(String param, JSCallback callback) {
        getVersionInfoList(param, callback);
    }

    /**
     * 获取最新升级公告
     */
    @JSMethod(uiThread = true)
    public void getAfterVersionInfoList(String param, JSCallback callback) {
        getVersionInfoList(param, callback);
    }

    /**
     * 获取某区间段的升级记录
     */
    public void getVersionInfoList(String param, final JSCallback callback) {
        try {
            // On success the server body gets code 0 and loses ret and errorCode before reaching
            // the script, e.g. {"ret":0,"errorCode":"","list":[]} becomes {"list":[],"code":0}. If
            // the body isn't valid JSON, the script gets an error with code 1 and the parse
            // message instead.
            MCCUpdateManager.getVersionInfoList(param, new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = NBSJSONObjectInstrumentation.init(response.body());
                        jsonObject.put("code", 0);
                        jsonObject.remove("ret");
                        jsonObject.remove("errorCode");
                        callback.invoke(NBSJSONObjectInstrumentation.toString(jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        JSResponseInfo error = new JSResponseInfo();
                        error.code = 1;
                        error.msg = e.getMessage();
                        callback.invoke(error.toString());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载升级
     */
    @JSMethod(uiThread = true)
    public void performVersionUpgrade(final JSCallback callback) {
        try {
            // Requires a prior query-only checkVersion; without one it logs and returns, and no
            // callback is sent.
            if (upgradeInfo == null) {
                Log.e(UpdateModule.class.getSimpleName(), "请先检查版本，再执行安装");
                return;
            }
            MCCUpdateBuilder builder = MCCUpdateBuilder.getBuilder();
            String pkgMD5 = upgradeInfo.getPkgMD5();
            // 无 MD5 时以时间戳作为本地文件名
            String fileName = TextUtils.isEmpty(pkgMD5) ? String.valueOf(System.currentTimeMillis()) : pkgMD5;

            UpdateLocalInfo info = new UpdateLocalInfo();
            String appUrl = upgradeInfo.getAppUrl();
            info.setRemotePath(appUrl);
            // The local path is the download directory, a separator, fileName, and an extension
            // copied from the URL. MD5 "ab12" with a URL ending in ".apk" gives dir/ab12.apk, and
            // other URLs get no extension.
            StringBuilder localPathBuilder = new StringBuilder();
            localPathBuilder.append(UpdateFileCache.getAppPackageDownloadDir(getContext()));
            localPathBuilder.append(File.separator).append(fileName);

            if (appUrl.endsWith(".zip")) {
                localPathBuilder.append(".zip");
            } else if (appUrl.endsWith(".apk")) {
                localPathBuilder.append(".apk");
            }

            info.setLocalPath(localPathBuilder.toString());
            info.setDownloadStatus(0);
            info.setUpdateContent(upgradeInfo.getUpdateHints());
            info.setNewVersion(upgradeInfo.getVersion());
            // The previous version and the unzip path come from the builder that initUpdate
            // configured.
            info.setPreVersion(builder.build().getAppVersion());
            info.setWidgetInstallPath(builder.build().getUnzipLocalPath());
            info.setIsInstall(false);
            info.setMd5(pkgMD5);
            info.setUpdateType(upgradeInfo.getMethod());
            info.setInstallType(upgradeInfo.getCompleteTrigger());
            info.setDownloadNetType(upgradeInfo.getNetworkRequire());
            // Server pkgType "1" maps to local type 2 and "0" maps to 1. Any other value returns
            // before anything is saved or downloaded, and no callback is sent.
            if ("1".equals(upgradeInfo.getPkgType())) {
                info.setPkgType(2);
            } else if ("0".equals(upgradeInfo.getPkgType())) {
                info.setPkgType(1);
            } else {
                return;
            }
            // Kept as a final local so the progress listener can turn bytes into a percentage; a
            // size of 0 turns off progress reports.
            final long pkgFileSize = upgradeInfo.getPkgFileSize();
            info.setFileSize(pkgFileSize);
            // The record is saved with status 0 before the download starts; downloadFail saves it
            // again with status -1.
            UpdateTools.saveUpdateLocalInfo(getContext(), info);
            // The listener is registered before downloadAndInstall starts so that it receives that
            // download's events. It uses invokeAndKeepAlive so that one JSCallback can get many
            // messages.
            UpdateManager.getInstance().setInstallWidgetCallback(new MCCInstallCallback() {
                // Last percentage sent. It starts at 0, so an initial 0% is not reported.
                int preDownloadApkProgress = 0;

                @Override
                public void installComplete(UpdateLocalInfo arg0) {
                    try {
                        SharedPreferencesHelper.getInstance(getContext());
                        // Saves the new version as the last installed one before reporting success
                        // with code 0.
                        SharedPreferencesHelper.saveLastVersion(getContext(), arg0.getNewVersion());

                        JSResponseInfo success = new JSResponseInfo();
                        success.code = 0;
                        success.msg = "安装成功";
                        callback.invokeAndKeepAlive(success.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void installNative(UpdateLocalInfo arg0) {
                    try {
                        JSResponseInfo success = new JSResponseInfo();
                        success.code = 0;
                        success.msg = "安装成功";
                        callback.invokeAndKeepAlive(success.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void downloadFail(UpdateLocalInfo arg0) {
                    try {
                        // Reports code 1 to the script, then marks the saved record as failed
                        // (status -1).
                        JSResponseInfo jsResponseInfo = new JSResponseInfo();
                        jsResponseInfo.code = 1;
                        jsResponseInfo.msg = "下载或MD5校验失败";
                        callback.invokeAndKeepAlive(jsResponseInfo.toString());
                        arg0.setDownloadStatus(-1);
                        UpdateTools.saveUpdateLocalInfo(getContext(), arg0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void downloadProgress(long arg0, long arg1) {
                    try {
                        if (pkgFileSize == 0) {
                            return;
                        }
                        // The percentage uses pkgFileSize, not the reported total arg1. For
                        // example, 2,500,000 of 10,000,000 bytes gives 25, and a report is sent
                        // only when this whole-number percentage changes.
                        int progress = (int) (arg0 * 100 / pkgFileSize);
                        if (preDownloadApkProgress != progress) {
                            preDownloadApkProgress = progress;

                            JSResponseInfo success = new JSResponseInfo();
                            JSONObject ret = new JSONObject();
                            ret.put("progress", progress);
                            ret.put("completedUnitCount", arg0);
                            ret.put("totalUnitCount", arg1);
                            success.data = ret;
                            callback.invokeAndKeepAlive(success.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void stopInstall(UpdateLocalInfo info) {

                }
            });
            // Starts the download and install; results come back through the listener registered
            // above.
            DownloadInstallManager.downloadAndInstall(getContext(), info);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
