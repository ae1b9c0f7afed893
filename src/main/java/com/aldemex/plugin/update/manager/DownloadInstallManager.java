/*
 * Downloads an upgrade package through MccDownloadExecutor, shows its progress in a status-bar
 * notification and in local broadcasts, checks the file's MD5, then passes it on to be installed.
 * downloadAndInstall saves the download status before the transfer starts. Its callback then
 * drives createDownloadNotification and closeNotification, and on success calls downloadComplete.
 * downloadComplete resets the stored update records, saves the finished package and calls
 * installUpgradePackage. The notification manager and notification sit in static fields under one
 * fixed id, so every download writes to the same notification. Installation ends with an
 * ACTION_CLOSE_DIALOG broadcast whether it installs, defers or throws.
 */
package com.aldemex.plugin.update.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.aldemex.plugin.update.R;
import com.aldemex.plugin.update.download.MccDownloadExecutor;
import com.aldemex.plugin.update.impl.MCCInstallCallback;
import com.aldemex.plugin.update.module.UpdateLocalInfo;
import com.aldemex.plugin.update.net.FileCallback;
import com.aldemex.plugin.update.util.MCCUpdateUtils;

import java.io.File;

import okhttp3.Response;

/**
 * @update 软件升级文件下载和升级包安装管理类
 *
 */
@SuppressWarnings ( {"unused", "WeakerAccess"} )
public class DownloadInstallManager {

    // Used both to create the channel and to delete it in closeNotification, so each new download
    // creates the channel again.
    private static final String NOTIFICATION_CHANNEL_ID = "aldemex_update_notification_channel_id";
    private static final String NOTIFICATION_CHANNEL_NAME = "aldemex_update_notification_channel_name";

    // A fixed id means each notify call replaces the previous progress notification, and cancel
    // removes whichever one is showing.
    private static final int NOTIFICATION_ID = 8888;

    // Assigned on the first createDownloadNotification call; until then closeNotification does
    // nothing.
    private static NotificationManager notificationManager;
    private static Notification notification;

    /**
     * 下载并安装升级包
     *
     * @param updateLocalInfo 升级包信息
     */
    public static void downloadAndInstall(final Context context, final UpdateLocalInfo updateLocalInfo) {
        Logger.i("downloadFile " + "下载升级的安装包" + " 升级版本:" + updateLocalInfo.getNewVersion() + " 当前版本：" + updateLocalInfo.getPreVersion() + " 下载状态:" + updateLocalInfo.getDownloadStatus());

        // 1 = 下载中
        updateLocalInfo.setDownloadStatus(1);
        // Saved before the transfer is queued, so the stored record shows status 1 even if no
        // callback ever fires.
        UpdateTools.saveUpdateLocalInfo(context, updateLocalInfo);

        // Queues the transfer from the remote URL to the local path with the expected size; the
        // anonymous FileCallback below handles every stage and captures context and
        // updateLocalInfo.
        MccDownloadExecutor.getInstance().addDownloadFile(
                false,
                updateLocalInfo.getRemotePath(),
                updateLocalInfo.getFileSize(),
                updateLocalInfo.getLocalPath(),
                new FileCallback() {
                    // Last whole percent that was reported; progress updates that round to the
                    // same percent are dropped.
                    int preDownloadApkProgress = 0;

                    @Override
                    public void beforeDownload() {
                        // Shows the notification and broadcasts 0% before any bytes arrive, so
                        // listeners start from a known value.
                        preDownloadApkProgress = 0;
                        DownloadInstallManager.createDownloadNotification(context, updateLocalInfo, preDownloadApkProgress);
                        Intent progressIntent = new Intent("ACTION_DOWNLOAD_PROGRESS");
                        progressIntent.putExtra("KEY_PROGRESS", preDownloadApkProgress);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(progressIntent);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Response response) {
                        // The hash is taken from the file on disk at the local path, not from the
                        // response body.
                        String downloadMd5 = MCCUpdateUtils.getFileMD5(new File(updateLocalInfo.getLocalPath()));
                        Logger.i("downloadFile " + "下载完成 MD5:" + updateLocalInfo.getMd5() + " 本地MD5：" + downloadMd5 + " length：" + new File(updateLocalInfo.getLocalPath()).length());

                        // The check is skipped when the record has no expected MD5. A mismatch
                        // goes through onError, so a corrupt file takes the same path as a network
                        // failure: status -1, broadcasts and the notification closed.
                        if (!TextUtils.isEmpty(updateLocalInfo.getMd5()) && !updateLocalInfo.getMd5().equals(downloadMd5)) {
                            onError(-1, 0, new Exception("下载的安装包不完整"));
                            return;
                        }

                        // Installation starts before the notification is closed, so the
                        // notification stays up while downloadComplete runs.
                        downloadComplete(context, updateLocalInfo);
                        closeNotification();
                    }

                    @Override
                    public boolean onError(int statusCode, int errorCode, Exception e) {
                        Logger.i("downloadFile " + "下载失败:" + e.getMessage());
                        e.printStackTrace();
                        // Carries the error text, or a fixed placeholder when the exception has no
                        // message, so receivers always get a non-null extra.
                        Intent failIntent = new Intent("MCC_DOWNLOAD_TEST_FAIL");
                        failIntent.putExtra("msg", e.getMessage() == null ? "e.getMessage() is null" : e.getMessage());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(failIntent);

                        // -1 = 下载失败
                        updateLocalInfo.setDownloadStatus(-1);
                        // Saving status -1 lets later code tell a failed download apart from one
                        // that is still running (1).
                        UpdateTools.saveUpdateLocalInfo(context, updateLocalInfo);
                        Intent downloadFailIntent = new Intent("ACTION_DOWNLOAD_FAIL");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(downloadFailIntent);

                        // The callback is whatever was last registered through
                        // UpdateManager.setInstallWidgetCallback, so it may be null.
                        MCCInstallCallback callback = UpdateManager.getInstance().getInstallWidgetCallback();
                        Logger.i("更新回调，callback:" + callback);
                        if (callback != null) {
                            callback.downloadFail(updateLocalInfo);
                        }

                        closeNotification();
                        return false;
                    }

                    @Override
                    public void downloadProgress(long current, long total) {
                        Logger.i("downloadProgress currentSize：" + current + " " + total);
                        // Skips division by zero when the total size is unknown.
                        if (total == 0) {
                            return;//避免除以零
                        }
                        // Multiplying before dividing keeps precision in long arithmetic: 512 of
                        // 2048 bytes gives 51200 / 2048 = 25.
                        int progress = (int) ((100 * current) / total);

                        // Rebuilding the notification and broadcasting happen only when the whole
                        // percent changes, at most about 101 times per download.
                        if (preDownloadApkProgress != progress) {
                            MCCInstallCallback callback = UpdateManager.getInstance().getInstallWidgetCallback();
                            if (callback != null) {
                                callback.downloadProgress(current, total);
                            }
                            preDownloadApkProgress = progress;
                            // Rebuilds the whole notification with the new value; it reuses the
                            // same id, so it updates in place.
                            DownloadInstallManager.createDownloadNotification(context, updateLocalInfo, progress);

                            Intent progressIntent = new Intent("ACTION_DOWNLOAD_PROGRESS");
                            progressIntent.putExtra("KEY_PROGRESS", progress);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(progressIntent);
                        }
                    }
                }
        );
    }

    /**
     * 下载完成
     *
     * @param packageInfo 升级包信息
     */
    public static void downloadComplete(Context context, UpdateLocalInfo packageInfo) {
        //校验MD5成功，下载状态置为下载完成（2）
        packageInfo.setDownloadStatus(2);
        // The package is downloaded but not yet installed; the install step below is what changes
        // this.
        packageInfo.setIsInstall(false);

        // 1.重置所有下载完成/已安装的（非最新的）的本地配置
        UpdateTools.resetUpdateDatabase(context);
        // 2.设置下载完安装包的最新安装包信息，版本号和下载状态
        UpdateTools.saveUpdateLocalInfo(context, packageInfo);

        //这里还是根据当前的版本，去数据库中检索最后升级到的版本是否是当前最大的升级包，如果有新的，表示是取消的预加载最新的那个
        UpdateTools.getLastVersionInstallable(context);

        // 3.调用安装
        installUpgradePackage(context, packageInfo);
    }

    /**
     * 关闭通知栏
     */
    private static void closeNotification() {
        // When notificationManager is null, no notification was ever created, so there is nothing
        // to cancel.
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels exist only from Android O on. Deleting the channel here is why
                // createDownloadNotification creates it again each time.
                notificationManager.deleteNotificationChannel(NOTIFICATION_CHANNEL_ID);
            }
        }
    }

    /**
     * 创建通知栏
     *
     * @param context 上下文
     * @param info    升级包信息
     */
    private static void createDownloadNotification(Context context, UpdateLocalInfo info, int progress) {
        //修改通知布局
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O on, a notification must belong to a channel, so the channel is created
        // before the builder uses its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);

            //android 8.0及以上
            notification = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setContentTitle("准备下载...")
                    .setContentText("准备下载...")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setAutoCancel(true)
                    .build();

            //避免重复通知下载
            notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
        } else {
            // Before O, the notification is built field by field and is not tied to a channel.
            notification = new Notification();
            notification.icon = context.getApplicationInfo().icon;
            notification.tickerText = "准备下载...";
            notification.when = System.currentTimeMillis();

            //通知不可清除
            notification.flags = Notification.FLAG_NO_CLEAR;
        }

        // The custom layout shows a progress bar with maximum 100, so progress is a percentage
        // from 0 to 100.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.update_notification_download);
        contentView.setImageViewResource(R.id.icon_iv, context.getApplicationInfo().icon);
        contentView.setTextViewText(R.id.title_tv, "正在下载中");
        contentView.setProgressBar(R.id.progress_pb, 100, progress, false);//设置进度
        contentView.setTextViewText(R.id.content_tv, progress + "%");//设置进度百分比
        notification.contentView = contentView;
        // Posting under NOTIFICATION_ID replaces any earlier notification from this class.
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * 安装升级包,安装后，将此更新信息置为最终更新配置
     *
     * @param context 上下文
     * @param info    升级包信息
     */
    public static void installUpgradePackage(Context context, UpdateLocalInfo info) {
        // Uses the callback registered on the UpdateManager singleton, which may be null.
        MCCInstallCallback callback = UpdateManager.getInstance().getInstallWidgetCallback();
        installUpgradePackage(context, info, callback);
    }

    /**
     * 安装升级包
     *
     * @param context  上下文
     * @param info     升级包信息
     * @param callback 安装回调
     */
    public static void installUpgradePackage(Context context, UpdateLocalInfo info, MCCInstallCallback callback) {
        try {
            // A patch marked to install on next start is not installed now. The callback is told
            // installation stopped, and the finally block still closes the dialog.
            if (info.isPatch() && info.isInstallNextStart()) {
                if (callback != null) {
                    callback.stopInstall(info);
                }
                return;
            }

            UpdateTools.install(context, info, callback);
            // Clears the stored update records after the install call returns.
            UpdateTools.resetUpdateDatabase(context);
        } finally {
            // Runs on every exit, including the early return and exceptions, so the update dialog
            // is always told to close.
            Logger.i("发送关闭更新框广播");
            //发送关闭dialog广播
            Intent closeIntent = new Intent("ACTION_CLOSE_DIALOG");
            LocalBroadcastManager.getInstance(context).sendBroadcast(closeIntent);
        }
    }

    private static void createDownloadNotification(UpdateLocalInfo info, int progress) {
    }

}
