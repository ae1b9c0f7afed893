package com.aldemex.plugin.update.util;

import android.content.Context;

import java.io.File;

/**
 * Where update packages are kept: downloads in files/mcc_download, unpacked widget packages in
 * files/mcc_widget/<appId>.
 */
public class UpdateFileCache {

    public static String getAppPackageDownloadDir(Context context) {
        File dir = new File(context.getFilesDir(), "mcc_download");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getDefaultAppWidgetLocalPath(Context context, String appId) {
        return new File(new File(context.getFilesDir(), "mcc_widget"), appId).getAbsolutePath();
    }
}
