/*
 * Describes one pending or downloaded update package as a mutable bean. It can pass between
 * activities as a Parcelable, as CheckVersionDialog reads it from its intent bundle. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, and CREATOR rebuilds
 * instances from a parcel. The is-methods turn the numeric codes into the questions the update
 * flow asks: forced, silent, patch, or install at next start.
 */
package com.aldemex.plugin.update.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地升级包记录 (one row of MCC_DOWNLOAD).
 * downloadStatus: 0 未下载, 1 下载中, 2 下载完成, -1 下载失败; pkgType: 1 完整包, 2 补丁包.
 * updateType (the server's "method"): 0 提示升级, 1 强制升级, 2 静默升级.
 * installType (the server's "completeTrigger"): 0 下次启动时安装, 1 下载完成后立即安装.
 */
public class UpdateLocalInfo implements Parcelable {
    /**
     * Only the codes the is-methods test are named; any other value of updateType or pkgType makes
     * those tests return false.
     */
    public static final int UPDATE_TYPE_FORCE = 1;
    public static final int UPDATE_TYPE_SILENCE = 2;
    public static final int INSTALL_TYPE_NEXT_START = 0;
    /**
     * This local patch code 2 differs from UpdateServerInfo, where the string "1" marks a patch,
     * so the two encodings do not line up directly.
     */
    public static final int PKG_TYPE_PATCH = 2;

    private String remotePath;
    /**
     * The file the package sits in on the device; UpdateTools.install opens it from here.
     */
    private String localPath;
    /**
     * The directory UpdateTools.install extracts a patch package into.
     */
    private String widgetInstallPath;
    private String updateContent;
    private String newVersion;
    private String preVersion;
    private String md5;
    private long fileSize;
    private long fileDownloadSize;
    /**
     * UpdateTools.resetUpdateDatabase deletes rows whose status is 2.
     */
    private int downloadStatus;
    /**
     * UpdateTools.install sets this after the package was unpacked or handed to the system
     * installer.
     */
    private boolean isInstall;
    private int pkgType;
    private int updateType;
    private int installType;
    private int downloadNetType;

    public UpdateLocalInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes. A new field must go at the same position in
     * both, or every later field is read shifted.
     */
    protected UpdateLocalInfo(Parcel in) {
        remotePath = in.readString();
        localPath = in.readString();
        widgetInstallPath = in.readString();
        updateContent = in.readString();
        newVersion = in.readString();
        preVersion = in.readString();
        md5 = in.readString();
        fileSize = in.readLong();
        fileDownloadSize = in.readLong();
        downloadStatus = in.readInt();
        // Booleans travel as an int with 1 for true, so any other int reads as false.
        isInstall = in.readInt() == 1;
        pkgType = in.readInt();
        updateType = in.readInt();
        installType = in.readInt();
        downloadNetType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(remotePath);
        dest.writeString(localPath);
        dest.writeString(widgetInstallPath);
        dest.writeString(updateContent);
        dest.writeString(newVersion);
        dest.writeString(preVersion);
        dest.writeString(md5);
        dest.writeLong(fileSize);
        dest.writeLong(fileDownloadSize);
        dest.writeInt(downloadStatus);
        dest.writeInt(isInstall ? 1 : 0);
        dest.writeInt(pkgType);
        dest.writeInt(updateType);
        dest.writeInt(installType);
        dest.writeInt(downloadNetType);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Parcelable requires this field; getParcelable uses it to rebuild the object from the bundle.
     */
    public static final Creator<UpdateLocalInfo> CREATOR = new Creator<UpdateLocalInfo>() {
        @Override
        public UpdateLocalInfo createFromParcel(Parcel in) {
            return new UpdateLocalInfo(in);
        }

        @Override
        public UpdateLocalInfo[] newArray(int size) {
            return new UpdateLocalInfo[size];
        }
    };

    /**
     * This is false for a fresh record, since updateType defaults to 0, the prompt type.
     */
    public boolean isForceUpdate() {
        return updateType == UPDATE_TYPE_FORCE;
    }

    public boolean isSilenceUpdate() {
        return updateType == UPDATE_TYPE_SILENCE;
    }

    public boolean isPatch() {
        return pkgType == PKG_TYPE_PATCH;
    }

    /**
     * 0 is also the default of an int field, so a record whose installType was never set counts as
     * install at next start.
     */
    public boolean isInstallNextStart() {
        return installType == INSTALL_TYPE_NEXT_START;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getWidgetInstallPath() {
        return widgetInstallPath;
    }

    public void setWidgetInstallPath(String widgetInstallPath) {
        this.widgetInstallPath = widgetInstallPath;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getPreVersion() {
        return preVersion;
    }

    public void setPreVersion(String preVersion) {
        this.preVersion = preVersion;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileDownloadSize() {
        return fileDownloadSize;
    }

    public void setFileDownloadSize(long fileDownloadSize) {
        this.fileDownloadSize = fileDownloadSize;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public boolean isInstall() {
        return isInstall;
    }

    public void setIsInstall(boolean isInstall) {
        this.isInstall = isInstall;
    }

    public int getPkgType() {
        return pkgType;
    }

    public void setPkgType(int pkgType) {
        this.pkgType = pkgType;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public int getInstallType() {
        return installType;
    }

    public void setInstallType(int installType) {
        this.installType = installType;
    }

    public int getDownloadNetType() {
        return downloadNetType;
    }

    public void setDownloadNetType(int downloadNetType) {
        this.downloadNetType = downloadNetType;
    }
}
