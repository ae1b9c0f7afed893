/*
 * Checks the app version and web cache packages against a server, then downloads any cache
 * packages the server flags while showing a progress dialog. checkAppUpdate posts the app's
 * version, signature and local cache list, and the reply is stored in the shared result string.
 * The reply then reaches decodeTradeData through handler message 0. After the client update check
 * passes, checkCacheUpdate picks the packages to fetch, optional dialogs ask the user, and
 * downloadZip fetches them one by one on a single worker thread. The worker reports progress or
 * failure back through the handler, which finally calls the CheckUpdateCallBack passed to the
 * latest checkAppUpdate.
 */
package com.melvitix.core.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitix.core.util.Constant;
import com.melvitix.core.util.LogUtil;
import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.framework.callback.onAlertClickListener;
import com.melvitix.framework.entity.CacheFileInfo;
import com.melvitix.framework.entity.UpDateInfo;
import com.melvitix.framework.manager.CacheManager;
import com.melvitix.framework.manager.WidgetManager;
import com.melvitix.framework.util.DeviceUtil;
import com.melvitix.framework.view.ViewUtil;
import com.melvitix.network.okhttp.Request;
import com.melvitix.network.okhttp.callback.ResultStreamCallback;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新工具类，检测版本更新，安装包下载，缓存更新，
 */
@NBSInstrumented
public class UpdateUtil {
    private static final String TAG = "UpdateUtil";

    /**
     * Created lazily by getInstance and then reused, so context and callBack always belong to the
     * most recent checkAppUpdate call.
     */
    private static UpdateUtil updateUtil;
    private Context context;
    private CheckUpdateCallBack callBack;

    /**
     * Static and overwritten by each checkAppUpdate call with the address passed as ip.
     */
    private static String url = "";
    private static JSONObject params; //存储请求参数列表-json格式
    /**
     * Holds the raw reply text, which is parsed again in checkCacheUpdate and passed unchanged to
     * every onSuccess call.
     */
    private static String result = "";  //储存服务器返回报文

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static UpdateUtil getInstance() {
        if (updateUtil == null) {
            updateUtil = new UpdateUtil();
        }
        return updateUtil;
    }

    /**
     * Stores context and callBack for the later steps. It sends the request asynchronously, so the
     * outcome arrives through callBack and not as a return value.
     */
    public void checkAppUpdate(Context context, String ip, CheckUpdateCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        url = ip;
        // With no network, onFaild is called and no request is sent, so no handler message
        // follows.
        if (!DeviceUtil.IsNetWork(context)) {
            callBack.onFaild("网络未开启,请检查网络！");
            return;
        }
        Map<String, String> md5Map = DeviceUtil.getAPKMD5Info(context);
        params = new JSONObject();
        try {
            params.put("ClientType", "0");
            params.put("ClientVersionId", DeviceUtil.getVersionCode(context));
            // The signature is read from the map under the APKMD5_FLAG key. If that key is absent,
            // get returns null for this field.
            params.put("ClientSignature", md5Map.get("APKMD5_FLAG"));

            // Each locally cached package becomes one LocalZipList entry, giving its id, size, MD5
            // and version, so the server can decide what needs updating.
            List<CacheFileInfo> cacheFileList = CacheManager.getInstance().getCacheFileList(context);
            JSONArray cacheArray = new JSONArray();
            for (CacheFileInfo c : cacheFileList) {
                JSONObject json = new JSONObject();
                json.put("ZipId", c.getFileName());
                json.put("ZipSize", c.getFileLenth());
                json.put("ZipSignature", c.getFileMD5());
                json.put("ZipVersionId", c.getFileVersion());
                cacheArray.put(json);
            }
            params.put("LocalZipList", cacheArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callbacks end by posting message 0, so decodeTradeData always runs on the handler's
        // thread, whether the request succeeded or failed.
        NetWorkUtil.getInstance(context).requestPost(url, 6, params.toString(), new NetWorkUtil.ResultCallBack() {
            @Override
            public void onError(Object o) {
                if (o != null) {
                    LogUtil.e(TAG, o.toString());
                }
                // An error clears result, so new JSONObject("") in decodeTradeData throws and the
                // caller gets the connection-failure message.
                result = "";
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onSuccess(Object o) {
                if (o != null) {
                    result = o.toString();
                }
                // 报文含缓存包密码，只记录长度
                LogUtil.d(TAG, "版本更新报文：" + result.length());
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Parses result, rejects any reply whose _RejCode is not "000000", copies the client-update
     * fields into an UpDateInfo and hands it to UpdateManager. The cache step runs only if that
     * check calls updatePass.
     */
    public void decodeTradeData() {
        LogUtil.d(TAG, "解析服务器返回报文！");
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
            if (callBack != null) {
                callBack.onFaild("服务器连接失败！");
            }
            return;
        }
        String returnCode = json.optString("_RejCode");
        if (!"000000".equals(returnCode)) {
            if (callBack != null) {
                callBack.onFaild("服务器连接失败！");
            }
            return;
        }
        UpdateManager updateManager = new UpdateManager(context);
        UpDateInfo upDateInfo = new UpDateInfo();
        upDateInfo.setIsUpdate(json.optString("ClientUpdate"));
        upDateInfo.setUpdateHint(json.optString("HintMessage"));
        upDateInfo.setUpdateUrl(json.optString("ClientVersionURL"));
        upDateInfo.setUpdateVersionName(json.optString("ClientVersionName"));
        upDateInfo.setUpdateMode(json.optString("ForceUpdate"));
        upDateInfo.setInterpolatedFlag(json.optString("InterpolatedFlag"));

        //如果需要检测客户端篡改
        if (Constant.isCheckTamper && "1".equals(upDateInfo.getInterpolatedFlag())) {
            LogUtil.e(TAG, "客户端被篡改!");
            if (callBack != null) {
                if (Constant.InterpolatedInfo.equals("")) {
                    callBack.onFaild("客户端安全信息不一致，可能已经被篡改，请重新下载客户端！");
                } else {
                    callBack.onFaild(Constant.InterpolatedInfo);
                }
            }
            return;
        }
        LogUtil.d(TAG, "检测客户端版本更新");
        // Read before the update check and captured for the callback. optJSONArray returns null
        // when ZipList is missing, and checkCacheUpdate treats that as having nothing to download.
        final JSONArray jsonArray = json.optJSONArray("ZipList");
        updateManager.checkUpdate(upDateInfo, new UpdateManager.UpdateCallBack() {
            @Override
            public void updatePass() {
                LogUtil.d(TAG, "版本更新检测通过，检测缓存文件下载列表！");
                checkCacheUpdate(jsonArray, callBack);
            }

            @Override
            public void UpdateFailure() {
                if (callBack != null) {
                    callBack.onFaild("客户端更新失败！");
                }
            }
        });
    }

    /**
     * 检测服务器缓存文件列表
     *
     * @param array 服务器缓存文件列表
     * @param back  无缓存更新时的回调
     */
    public void checkCacheUpdate(JSONArray array, CheckUpdateCallBack back) {
        // Collects only the packages the server marks for download. Both the dialogs and
        // downloadZip work from this list.
        final List<CacheFileInfo> list = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject json = array.getJSONObject(i);
                    String update = json.optString("ZipUpdate");
                    // Only entries whose ZipUpdate is exactly "0" are queued. An entry that cannot
                    // be read as an object is skipped by the catch below instead of aborting the
                    // loop.
                    if ("0".equals(update)) {
                        CacheFileInfo cacheFileInfo = new CacheFileInfo();
                        cacheFileInfo.setFileDownloadUrl(json.optString("ZipVersionURL"));
                        cacheFileInfo.setFileName(json.optString("ZipId"));
                        cacheFileInfo.setFileVersion(json.optString("ZipVersionId"));
                        cacheFileInfo.setFilePassword(json.optString("ZipPassword"));
                        list.add(cacheFileInfo);
                    }
                } catch (JSONException e) {
                    continue;
                }
            }
        }

        // With nothing to fetch, the parameter back receives the raw reply. The dialog and error
        // paths below report through the callBack field instead.
        if (list.size() == 0) {
            LogUtil.d(TAG, "无缓存更新！");
            back.onSuccess(result);
            return;
        }

        try {
            // The reply is parsed again because the dialog flag and description sit at its top
            // level, not inside ZipList.
            JSONObject json = new JSONObject(result);
            String diaFlag = json.optString("ZipDiaFlag");
            String disciption = json.optString("ZipDescription");
            // "00" shows a confirm dialog first. Choosing the negative button reports
            // onFaild("EXIT") and downloads nothing; any other flag goes straight to the download
            // hint.
            if ("00".equals(diaFlag)) {
                WidgetManager.getInstance().showAlertDialog(context, "更新提示", disciption, "更新", "退出", true, new onAlertClickListener() {
                    @Override
                    public void onPositive() {
                        showZipDownloadHintDialog(list);
                    }

                    @Override
                    public void onNegative() {
                        if (callBack != null) {
                            callBack.onFaild("EXIT");
                        }
                    }
                });
            } else {
                showZipDownloadHintDialog(list);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
            if (callBack != null) {
                callBack.onFaild("服务器连接失败！");
            }
        }


    }

    /**
     * 显示缓存包下载提示对话框
     *
     * @param list 缓存下载列表
     */
    public void showZipDownloadHintDialog(final List<CacheFileInfo> list) {
        // When the hint is enabled, cancelling clears every cached package and still reports
        // success. When it is disabled, the download starts at once.
        if (Constant.isShowZipHintDialog) {
            WidgetManager.getInstance().showAlertDialog(context, "更新提示", "是否更新缓存包？", "更新", "取消", true, new onAlertClickListener() {
                @Override
                public void onPositive() {
                    downloadZip(list);
                }

                @Override
                public void onNegative() {
                    CacheManager.getInstance().clearAllCache(context);
                    if (callBack != null) {
                        callBack.onSuccess(result);
                    }
                }
            });
        } else {
            downloadZip(list);
        }
    }

    /**
     * Created in downloadZip and read by the handler when it updates progress or closes the
     * dialog.
     */
    private Dialog downloadDialog;
    private ProgressBar progress;
    private TextView progressTv;


    /**
     * 下载缓存文件
     *
     * @param list
     */
    public void downloadZip(final List<CacheFileInfo> list) {
        // Progress is measured in files, so cacheSize is the count that a finished run must reach.
        cacheSize = list.size();
        downloadDialog = new AlertDialog.Builder(context).create();
        // Not cancelable, so the dialog closes only when the handler dismisses it on message 1, 2
        // or 3.
        downloadDialog.setCancelable(false);
        downloadDialog.show();
        Window window = downloadDialog.getWindow();
        RelativeLayout relativeLayout = new RelativeLayout(context);
        progress = ViewUtil.getProgressBar(context);
        progressTv = new TextView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(10, 0, 10, 10);
        progressTv.setLayoutParams(layoutParams);
        progressTv.setText("0%");
        progressTv.setGravity(Gravity.CENTER_HORIZONTAL);
        relativeLayout.addView(progress);
        window.setContentView(ViewUtil.getDownLoadView(context, "正在更新,请稍候...", relativeLayout, "", null));
        // Files are fetched in list order on the single-thread executor, one after another.
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    // The current file index is stored so the progress callback can add it as an
                    // offset.
                    count = i;
                    // requestStreamSync blocks the worker thread until the stream for this URL is
                    // returned.
                    InputStream inputStream = NetWorkUtil.getInstance(context).requestStreamSync(list.get(i).getFileDownloadUrl(), 4, null, new ResultStreamCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            handler.sendEmptyMessage(2);
                        }

                        @Override
                        public void onResponse(InputStream inputStream) {

                        }

                        @Override
                        public void downloadProgress(float countSize, boolean isLast) {
                            LogUtil.d(context, "缓存文件现在进度：" + countSize);
                            Message msg = new Message();
                            Bundle data = new Bundle();
                            // Overall progress is the file index plus the per-file value. For
                            // example, with three files and the second file (count 1) at 0.5, the
                            // handler receives 1.5, which it shows as 50%.
                            data.putFloat(KEY_COUNT, countSize + count);
                            msg.setData(data);
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    });
                    // A null stream is skipped. Otherwise the stream is handed to CacheManager
                    // along with the package name, password and version.
                    if (inputStream != null) {
                        CacheManager.getInstance().updateWebCache(context, list.get(i).getFileName(),
                                list.get(i).getFilePassword(), list.get(i).getFileVersion(), inputStream);
                    }
                }
            }
        });
    }

    /**
     * Bundle key that carries the progress value from the worker thread to the handler.
     */
    private static final String KEY_COUNT = "key_count";
    private int cacheSize = 0;
    private int count = 0;
    /**
     * 下载
     */
    ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * built the singleton. Code 0 parses the reply, 1 updates progress or finishes, 2 reports a
     * download error, and 3 closes the dialog with success.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    decodeTradeData();
                    break;
                case 1:
                    float countSize = msg.getData().getFloat(KEY_COUNT);
                    if (countSize < cacheSize) {
                        // Rounds to two decimals, for example 1.4567 gives round(145.67) = 146,
                        // which becomes 1.46.
                        float roundedSize = Math.round(countSize * 100) / 100f;
                        String progressText = (roundedSize / (float) cacheSize) * 100 + "";
                        // Float-to-string can give many digits, for example 1.46 of 3 files gives
                        // about 48.6667, so the text is cut to five characters ("48.66").
                        if (progressText.length() > 5) {
                            progressText = progressText.substring(0, 5);
                        }
                        progressTv.setText(progressText + "%");
                        progress.setProgress((int) ((countSize / (float) cacheSize) * 100));
                    } else if (countSize == cacheSize) {
                        progressTv.setText("100%");
                        progress.setProgress((int) ((countSize / (float) cacheSize) * 100));
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        downloadDialog.dismiss();
                        if (callBack != null) {
                            callBack.onSuccess(result);
                        }
                    }
                    break;
                case 2:
                    // Shuts down the executor so it accepts no new tasks, and replaces it so a
                    // later downloadZip has a usable executor.
                    singleThreadExecutor.shutdown();
                    singleThreadExecutor = Executors.newSingleThreadExecutor();
                    downloadDialog.dismiss();
                    callBack.onFaild("通讯异常，请检查网络！");
                    break;
                // Closes the dialog and reports success with the stored reply.
                case 3:
                    downloadDialog.dismiss();
                    if (callBack != null) {
                        callBack.onSuccess(result);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Receives the final result. onSuccess gets the raw server reply, and onFaild gets a
     * user-facing message or "EXIT" when the user quits at the first cache dialog.
     */
    public interface CheckUpdateCallBack {
        void onSuccess(String msg);

        void onFaild(String msg);
    }

}
