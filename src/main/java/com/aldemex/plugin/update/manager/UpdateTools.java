/*
 * Links the update check to local records and installation. parseUpdate turns the server reply
 * into an UpdateServerInfo and chooses the prompter's path. The save and get helpers read and
 * write rows through a fresh UpdateLocalDao on each call. getLastVersionInstallable and
 * resetUpdateDatabase scan those rows. install unpacks or hands off the downloaded file and then
 * marks its row installed.
 */
package com.aldemex.plugin.update.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.aldemex.plugin.update.db.UpdateLocalDao;
import com.aldemex.plugin.update.impl.IUpdatePrompter;
import com.aldemex.plugin.update.impl.MCCInstallCallback;
import com.aldemex.plugin.update.module.UpdateLocalInfo;
import com.aldemex.plugin.update.module.UpdateServerInfo;

import net.lingala.zip4j.core.ZipFile;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * @update 升级信息的解析、本地记录（UpdateLocalDao）与安装
 */
public class UpdateTools {

    public static void saveUpdateLocalInfo(Context context, UpdateLocalInfo info) {
        new UpdateLocalDao(context).insertOrUpdate(info);
    }

    public static UpdateLocalInfo getUpdateLocalInfo(Context context, String version) {
        return new UpdateLocalDao(context).getUpdateModuleByNewVersion(version);
    }

    /**
     * Reads the checkUpdate reply {"ret":0,"data":{..}}: a newer package goes to prompter.update,
     * anything else (a failed request, an error reply, no newer package) to prompter.ignore.
     */
    public static void parseUpdate(boolean success, String body, IUpdatePrompter prompter) {
        UpdateServerInfo info = null;
        // A failed request or a null body skips parsing and leaves info null, so the prompter gets
        // ignore.
        if (success && body != null) {
            try {
                JSONObject json = new JSONObject(body);
                JSONObject data = json.optJSONObject("data");
                // ret defaults to -1 when absent, so a reply without ret counts as an error, just
                // like a non-zero ret or a missing data object.
                if (json.optInt("ret", -1) == 0 && data != null) {
                    info = new Gson().fromJson(data.toString(), UpdateServerInfo.class);
                } else {
                    Logger.e("检查更新失败：" + body);
                }
            } catch (Exception e) {
                Logger.e(e, "检查更新的返回无法解析");
            }
        }
        // Parsing and logging still happen without a prompter; only the notification is skipped.
        if (prompter == null) {
            return;
        }
        // A reply that parses but has updated false and a pkgType other than "1" still goes to
        // ignore.
        if (info != null && (info.isUpdated() || info.isPatch())) {
            prompter.update(info);
        } else {
            prompter.ignore();
        }
    }

    /** The highest downloaded patch kept for installing at the next start, or null. */
    public static UpdateLocalInfo getLastVersionInstallable(Context context) {
        List<UpdateLocalInfo> list = new UpdateLocalDao(context).queryInstallableInfo();
        UpdateLocalInfo last = null;
        for (UpdateLocalInfo info : list) {
            // Strictly greater keeps the first of several equal versions, and an empty list leaves
            // last null.
            if (last == null || compareVersion(info.getNewVersion(), last.getNewVersion()) > 0) {
                last = info;
            }
        }
        return last;
    }

    /** Drops the records of packages that were downloaded or installed. */
    public static void resetUpdateDatabase(Context context) {
        UpdateLocalDao dao = new UpdateLocalDao(context);
        for (UpdateLocalInfo info : dao.queryAll()) {
            // Status 2 means download complete, so a finished download is dropped even when it was
            // never installed.
            if (info.isInstall() || info.getDownloadStatus() == 2) {
                dao.deleteModel(info);
            }
        }
    }

    /**
     * A patch is unpacked into its widget install path; a full package is handed to the system
     * installer.
     */
    public static void install(Context context, UpdateLocalInfo info, MCCInstallCallback callback) {
        File file = new File(info.getLocalPath());
        if (info.isPatch()) {
            try {
                // If extraction fails, downloadFail is reported and the method returns early,
                // leaving the row unmarked.
                new ZipFile(file).extractAll(info.getWidgetInstallPath());
            } catch (Exception e) {
                Logger.e(e, "升级包解压失败");
                if (callback != null) {
                    callback.downloadFail(info);
                }
                return;
            }
        } else {
            // The authority must match a FileProvider declared as packageName.fileprovider. The
            // read grant lets the installer open the content URI.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        }
        // For a full package the row is marked as soon as the installer screen is started, not
        // when the system finishes installing.
        info.setIsInstall(true);
        saveUpdateLocalInfo(context, info);
        if (callback != null) {
            if (info.isPatch()) {
                callback.installComplete(info);
            } else {
                callback.installNative(info);
            }
        }
    }

    /** Compares dotted version numbers part by part ("1.10.0" > "1.9.2"). */
    private static int compareVersion(String a, String b) {
        // Missing parts count as zero, so "1.2" equals "1.2.0". Comparing "2.0" with "2.0.1"
        // reaches the third part, where 0 against 1 gives -1.
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int number(String part) {
        // Non-digits are stripped, so "3-beta" reads as 3 and "rc" reads as 0. A part with more
        // digits than an int holds makes parseInt throw NumberFormatException.
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
