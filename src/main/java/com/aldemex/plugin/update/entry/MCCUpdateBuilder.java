/*
 * Collects update-check settings through chained setters on one process-wide builder, then turns
 * them into an UpdateInitiator. newBuilder creates the instance on its first call and keeps that
 * first context; later calls return the same object, so settings build up across callers. The
 * server and package environment can each be given as an enum or as a string. build() resolves the
 * server domain and maps the environment to "dev", "test" or "prod", checking in that order.
 * serverDomain and envTypeString are static, so one value is shared by the whole process.
 */
package com.aldemex.plugin.update.entry;

import android.content.Context;
import android.text.TextUtils;

import com.aldemex.plugin.update.R;
import com.aldemex.plugin.update.util.PackageEnvType;
import com.aldemex.plugin.update.util.UpdateFileCache;
import com.aldemex.plugin.update.util.UpdateServerType;

/**
 * MCC升级构造器
 */

public class MCCUpdateBuilder {
    /**
     * 服务器类型：测试服务器
     */
    private static final String SERVER_TYPE_TEST = "test";
    /**
     * 服务器类型：预发布服务器
     */
    private static final String SERVER_TYPE_PRE = "prep";
    /**
     * 服务器类型：线上服务器
     */
    private static final String SERVER_TYPE_RELEASE = "prod";
    /**
     * 包环境类型：测试包
     */
    private static final String PACKAGE_ENV_TYPE_TEST = "test";
    /**
     * 包环境类型：发布包
     */
    private static final String PACKAGE_ENV_TYPE_RELEASE = "prod";
    /**
     * 包环境类型：开发包
     */
    private static final String PACKAGE_ENV_TYPE_DEV = "dev";

    /**
     * Written by setPackageEnvType(String) and read by the isPackage checks. Being static, the
     * last value set wins for every reader.
     */
    public static String envTypeString;
    /**
     * 升级服务器的域名地址
     */
    public static String serverDomain;

    /**
     * 应用构造器的构建上下文
     */
    private Context context;

    /**
     * 应用宿主的应用ID号
     */
    private String appId;
    /**
     * 应用宿主的当前应用版本号（起始版本号）
     */
    private String appVersion;
    /**
     * 应用安装包的环境类型(使用程序枚举)
     */
    private PackageEnvType envType;
    /**
     * 当前宿主的升级服务器类型(使用程序枚举)
     */
    private UpdateServerType serverType;
    /**
     * 当前宿主的升级服务器类型（使用字符串）
     */
    private String serverTypeString;

    /**
     * Copied unchanged into the initiator, which sends "" when it is null.
     */
    private String versionLock;

    /**
     * 是否DEBUG模式
     */
    private boolean isDebug;

    /**
     * Only stored and returned; build() does not read it.
     */
    private boolean isDefine;

    /**
     * 解压安装的本地路径
     */
    private String unzipLocalPath;

    /**
     * MCC的升级构造器（Singleton）
     */
    private static MCCUpdateBuilder builder;

    /**
     * 私有化构造器
     */
    private MCCUpdateBuilder() {
    }

    /**
     * 使用指定的上下文来创建/获取一个默认的MCC升级构造器
     *
     * @param context 宿主程序的上下文
     * @return MCC升级构造器
     */
    public static MCCUpdateBuilder newBuilder(Context context) {
        // Not synchronized. A context passed on any later call is ignored, because only the first
        // call stores one.
        if (MCCUpdateBuilder.builder == null) {
            builder = new MCCUpdateBuilder();
            builder.context = context;
        }

        return builder;
    }

    /**
     * Returns null until newBuilder has run.
     */
    public static MCCUpdateBuilder getBuilder() {
        return builder;
    }

    /**
     * 设置应用宿主的应用ID号
     *
     * @param appId 应用宿主的应用ID号
     * @return MCC升级构造器
     */
    public MCCUpdateBuilder setAppId(String appId) {
        // The default install path is derived from appId only while no path is set yet. A path
        // from setInstallPath called earlier is kept, and a later call to it overwrites the
        // default. Calling setAppId again with another id does not recompute the path. A failure
        // is printed and the path stays empty.
        this.appId = appId;
        try {
            if (TextUtils.isEmpty(builder.unzipLocalPath)) {
                builder.unzipLocalPath = UpdateFileCache.getDefaultAppWidgetLocalPath(context, builder.appId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * 设置应用宿主的应用起始版本号
     *
     * @param version 应用宿主的应用起始版本号
     * @return MCC升级构造器
     */
    public MCCUpdateBuilder setVersion(String version) {
        this.appVersion = version;
        return this;
    }

    /**
     * 设置应用宿主的升级服务类型
     *
     * @param serverType 应用宿主的升级服务类型
     * @return MCC升级构造器
     */
    public MCCUpdateBuilder setUpdateServerType(UpdateServerType serverType) {
        this.serverType = serverType;
        return this;
    }

    /**
     * 设置应用宿主的安装包环境类型
     *
     * @param envType 应用宿主的安装包环境类型
     * @return MCC升级构造器
     */
    public MCCUpdateBuilder setPackageEnvType(PackageEnvType envType) {
        this.envType = envType;
        return this;
    }

    /**
     * 设置应用宿主的升级服务类型
     *
     * @param serverTypeString 应用宿主的升级服务类型
     * @return MCC升级构造器
     */
    public MCCUpdateBuilder setUpdateServerType(String serverTypeString) {
        // The domain is resolved right away so the static serverDomain is readable before build().
        // This needs the context stored by newBuilder.
        this.serverTypeString = serverTypeString;
        serverDomain = chooseServerDomain();
        return this;
    }

    /**
     * 设置应用宿主的安装包环境类型
     *
     * @param envTypeString 应用宿主的安装包环境类型
     * @return MCC升级构造器
     */
    public MCCUpdateBuilder setPackageEnvType(String envTypeString) {
        // Writes the static field rather than an instance field.
        MCCUpdateBuilder.envTypeString = envTypeString;
        return this;
    }

    /**
     * 设置应用宿主是否DEBUG模式
     *
     * @param isDebug true: 调试模式, false: 发布模式
     * @return MCC升级构造器
     */
    public MCCUpdateBuilder setDebug(boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }

    /**
     * 设置应用宿主安装的路径
     *
     * @param packagePath 安装的路径
     * @return MCC升级构造器
     */
    public MCCUpdateBuilder setInstallPath(String packagePath) {
        this.unzipLocalPath = packagePath;
        return this;
    }

    public MCCUpdateBuilder setVersionLock(String versionLock) {
        this.versionLock = versionLock;
        return this;
    }

    /**
     * 构建一个新的升级发起器
     *
     * @return UpdateInitiator
     */
    public UpdateInitiator build() {
        // Copies the collected fields into a new initiator and sets the check URL.
        UpdateInitiator result = new UpdateInitiator();
        result.setAppId(this.appId);
        result.setAppVersion(this.appVersion);
        result.setUnzipLocalPath(this.unzipLocalPath);
        result.setVersionLock(this.versionLock);

        serverDomain = chooseServerDomain();
        // The endpoint path is appended to the domain with no separator added.
        result.setServerUrl(serverDomain + "appservice/appVersion/checkUpdate");

        // Dev is checked first, then test, then release. If none matches, envType stays null and
        // configIsValid on the result returns false.
        if(isPackageDev()){
            result.setEnvType(PACKAGE_ENV_TYPE_DEV);
        }else if(isPackageTest()){
            result.setEnvType(PACKAGE_ENV_TYPE_TEST);
        }else if(isPackageRelease()){
            result.setEnvType(PACKAGE_ENV_TYPE_RELEASE);
        }
        return result;
    }

    /**
     * Every branch reads the update_url string resource through the context given to newBuilder.
     * The string and enum tests are checked in the order test, prep, prod.
     */
    private String chooseServerDomain() {
        if (SERVER_TYPE_TEST.equals(this.serverTypeString) ||
                this.serverType == UpdateServerType.MCC_TEST ||
                this.serverType == UpdateServerType.SERVER_TEST) {
            return context.getString(R.string.update_url);
        } else if (SERVER_TYPE_PRE.equals(this.serverTypeString) ||
                this.serverType == UpdateServerType.MCC_PREP ||
                this.serverType == UpdateServerType.SERVER_PREP) {
            return context.getString(R.string.update_url);
        } else if (SERVER_TYPE_RELEASE.equals(this.serverTypeString) ||
                this.serverType == UpdateServerType.MCC_RELEASE ||
                this.serverType == UpdateServerType.SERVER_RELEASE) {
            return context.getString(R.string.update_url);
        } else {
            return context.getString(R.string.update_url);
        }
    }

    public boolean isDefine() {
        return isDefine;
    }

    public MCCUpdateBuilder setDefine(boolean define) {
        isDefine = define;
        return this;
    }

    /**
     * True when either the enum or the string form names the test server.
     */
    private boolean isTestServer() {
        return this.serverType == UpdateServerType.MCC_TEST ||
                this.serverType == UpdateServerType.SERVER_TEST ||
                SERVER_TYPE_TEST.equals(this.serverTypeString);
    }

    private boolean isPreServer() {
        return this.serverType == UpdateServerType.MCC_PREP ||
                this.serverType == UpdateServerType.SERVER_PREP ||
                SERVER_TYPE_PRE.equals(this.serverTypeString);
    }

    private boolean isReleaseServer() {
        return this.serverType == UpdateServerType.MCC_RELEASE ||
                this.serverType == UpdateServerType.SERVER_RELEASE ||
                SERVER_TYPE_RELEASE.equals(this.serverTypeString);
    }

    /**
     * Either enum spelling of dev (ENV_ or PACKAGE_) matches, as does the static string "dev".
     */
    private boolean isPackageDev() {
        return this.envType == PackageEnvType.ENV_DEV ||
                this.envType == PackageEnvType.PACKAGE_DEV ||
                PACKAGE_ENV_TYPE_DEV.equals(envTypeString);
    }

    private boolean isPackageTest() {
        return this.envType == PackageEnvType.ENV_TEST ||
                this.envType == PackageEnvType.PACKAGE_TEST ||
                PACKAGE_ENV_TYPE_TEST.equals(envTypeString);
    }

    private boolean isPackageRelease() {
        return this.envType == PackageEnvType.ENV_RELEASE ||
                this.envType == PackageEnvType.PACKAGE_RELEASE ||
                PACKAGE_ENV_TYPE_RELEASE.equals(envTypeString);
    }

}
