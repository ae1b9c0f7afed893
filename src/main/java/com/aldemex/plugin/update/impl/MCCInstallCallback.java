package com.aldemex.plugin.update.impl;

import com.aldemex.plugin.update.module.UpdateLocalInfo;

/**
 * 升级包下载与安装的状态回调
 */
public interface MCCInstallCallback {

    void downloadFail(UpdateLocalInfo info);

    void downloadProgress(long current, long total);

    /** A widget (patch) package was unpacked into its install path. */
    void installComplete(UpdateLocalInfo info);

    /** A full package was handed to the system installer. */
    void installNative(UpdateLocalInfo info);

    /** A patch set to install at the next start was kept for then. */
    void stopInstall(UpdateLocalInfo info);
}
