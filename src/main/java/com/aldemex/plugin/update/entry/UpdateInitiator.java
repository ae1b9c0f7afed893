/*
 * Carries the settings for one update check: server URL, app id, version, environment type,
 * install path and version lock. toJsonString turns the request fields into a JSON body. The class
 * is Parcelable so it can be passed between Android components; the parcel constructor reads the
 * strings in the same order writeToParcel writes them.
 */
package com.aldemex.plugin.update.entry;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class UpdateInitiator implements Parcelable {
    /**
     * 升级检测的服务器地址
     */
    private String serverUrl;
    /**
     * 被升级的应用ID
     */
    private String appId;
    /**
     * 当前应用宿主的版本号
     */
    private String appVersion;
    /**
     * 安装包的环境类型
     */
    private String envType = null;
    /**
     * 解压的本地路径
     */
    private String unzipLocalPath;

    private String versionLock;

    /**
     * Package-private, so callers obtain instances through MCCUpdateBuilder.build() or from a
     * parcel.
     */
    UpdateInitiator(){
    }

    /**
     * The read order must stay in step with writeToParcel, or the fields come back shifted.
     */
    protected UpdateInitiator(Parcel in) {
        serverUrl = in.readString();
        appId = in.readString();
        appVersion = in.readString();
        envType = in.readString();
        unzipLocalPath = in.readString();
        versionLock = in.readString();
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getEnvType() {
        return envType;
    }

    public void setEnvType(String envType) {
        this.envType = envType;
    }

    public String getUnzipLocalPath() {
        return unzipLocalPath;
    }

    public void setUnzipLocalPath(String unzipLocalPath) {
        this.unzipLocalPath = unzipLocalPath;
    }

    public void setVersionLock(String versionLock) {
        this.versionLock = versionLock;
    }

    /**
     * The body always carries platform "ANDROID"; serverUrl and unzipLocalPath are not sent.
     * Android's JSONObject.put drops a key whose value is null, so a null appId, appVersion or
     * envType is left out, while a null versionLock is sent as "". The string is produced through
     * the instrumentation helper.
     */
    public String toJsonString(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platform", "ANDROID");
            jsonObject.put("appId", appId);
            jsonObject.put("appVersion", appVersion);
            jsonObject.put("envType", envType);
            jsonObject.put("versionLock", versionLock == null ? "" : versionLock);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    /**
     * A config is valid only when appId, appVersion, envType and serverUrl are all non-empty;
     * unzipLocalPath and versionLock are not checked.
     */
    public boolean configIsValid(){
        return !(TextUtils.isEmpty(appId)||TextUtils.isEmpty(appVersion)||TextUtils.isEmpty(envType)||TextUtils.isEmpty(serverUrl));
    }

    /**
     * The Parcelable framework uses this factory to rebuild instances and arrays from a parcel.
     */
    public static final Creator<UpdateInitiator> CREATOR = new Creator<UpdateInitiator>() {
        @Override
        public UpdateInitiator createFromParcel(Parcel in) {
            return new UpdateInitiator(in);
        }

        @Override
        public UpdateInitiator[] newArray(int size) {
            return new UpdateInitiator[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes six strings in the order the parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serverUrl);
        dest.writeString(appId);
        dest.writeString(appVersion);
        dest.writeString(envType);
        dest.writeString(unzipLocalPath);
        dest.writeString(versionLock);
    }
}
