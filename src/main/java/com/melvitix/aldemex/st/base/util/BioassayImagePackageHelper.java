/*
 * Sends one captured image package to a remote liveness check and reports the verdict through a
 * BioassayImagePackageListener. detection validates its input on the calling thread, then runs the
 * network call on a pool thread. That thread posts START, COMPLETION or FAILURE messages to
 * BioassayHandler, which turns them back into listener callbacks on the thread whose looper it was
 * created on. onCompletion reads the boolean flags under query_image_package_result to report
 * either a success with a saved face photo or one of several rejection reasons. Set the listener
 * with addListener before calling detection; with no listener every outcome is dropped silently.
 */
package com.melvitix.aldemex.st.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.melvitix.aldemex.st.BiFileManager;
import com.melvitix.aldemex.st.sample.libsaasclient.client.SaasClient;
import com.melvitix.aldemex.st.sample.libsaasclient.datatype.AccessInfo;
import com.melvitix.aldemex.st.sample.libsaasclient.datatype.UserInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galravo.sdk.common.util.FileManager;
import com.galravo.sdk.common.util.NetManager;
import com.galravo.sdk.common.util.ThreadPoolUtil;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class BioassayImagePackageHelper {

    private static final String RESULT = "query_image_package_result";
    private Context mContext;
    private String name;
    private String idCard;

    private BioassayImagePackageListener mBioassayImagePackageListener;
    private BioassayHandler mHandler;


    private BioassayImagePackageHelper(Context context, String name, String idCard) {
        this.mContext = context;
        this.name = name;
        this.idCard = idCard;
        // The handler binds to the looper of the thread that calls config, so config must run on a
        // thread with a looper, usually the main thread, and callbacks are delivered there.
        mHandler = new BioassayHandler(context, this);
    }

    public static BioassayImagePackageHelper config(Context context, String name, String idCard) {
        return new BioassayImagePackageHelper(context, name, idCard);
    }

    public BioassayImagePackageHelper addListener(BioassayImagePackageListener listener) {
        this.mBioassayImagePackageListener = listener;
        return this;
    }


    /**
     * Fails fast with code 9001 when offline and 9005 for null or empty data, without sending
     * START. Otherwise START is posted before the background work begins, so onStart comes before
     * the final callback.
     */
    public void detection(final byte[] data) {
        if (!NetManager.isNetworkAvailable(mContext)) {
            if (mBioassayImagePackageListener != null) {
                mBioassayImagePackageListener.onFailure(9001, "无网络，请检查后重试");
            }
            return;
        }
        if (data == null || data.length <= 0) {
            if (mBioassayImagePackageListener != null) {
                mBioassayImagePackageListener.onFailure(9005, "检测失败");
            }
            return;
        }
        mHandler.obtainMessage(BioassayHandler.START).sendToTarget();
        ThreadPoolUtil.getInstance().execute(() -> {
            SaasClient client = new SaasClient(
                    new UserInfo("testId", name, idCard,
                            AccessInfo.getInstance().setAccessInfo(
                                    "YOUR_ACCESS_ID",
                                    "YOUR_ACCESS_SECRET")
                    )
            );
            try {
                JSONObject imgSet = client.checkImagePackage(data,null);
                // Only a non-empty response whose rtn field is 0 counts as a completed check; a
                // missing rtn throws JSONException and lands in the catch as a failure.
                if (imgSet != null && NBSJSONObjectInstrumentation.toString(imgSet).length() != 0 && imgSet.getInt("rtn") == 0) {
                    mHandler.obtainMessage(BioassayHandler.COMPLETION, imgSet).sendToTarget();
                } else {
                    mHandler.obtainMessage(BioassayHandler.FAILURE).sendToTarget();
                }

            } catch (Exception e) {
                e.printStackTrace();
                mHandler.obtainMessage(BioassayHandler.FAILURE).sendToTarget();
            }
        });
    }

    private void onStart() {
        if (mBioassayImagePackageListener != null) {
            mBioassayImagePackageListener.onStart();
        }
    }


    /**
     * All seven flags true means success. Otherwise the pairs are tested in the order hole,
     * picture, screen, and the first pair that fails names the rejection; if all three pairs pass,
     * is_same_person must have been false. For example, hole passed and valid with picture passed
     * but not valid gives the picture attack message whatever the screen flags say.
     */
    private void onCompletion(JSONObject jsonObject) {
        if (mBioassayImagePackageListener != null) {
            try {
                if (jsonObject.getJSONObject(RESULT).getBoolean("is_anti_hole_check_passed")
                        && jsonObject.getJSONObject(RESULT).getBoolean("is_anti_hole_check_valid")
                        && jsonObject.getJSONObject(RESULT).getBoolean("is_anti_picture_check_passed")
                        && jsonObject.getJSONObject(RESULT).getBoolean("is_anti_picture_check_valid")
                        && jsonObject.getJSONObject(RESULT).getBoolean("is_anti_screen_check_passed")
                        && jsonObject.getJSONObject(RESULT).getBoolean("is_anti_screen_check_valid")
                        && jsonObject.getJSONObject(RESULT).getBoolean("is_same_person")) {
                    // facePhoto can be null when the image list has fewer than two entries or the
                    // file cannot be written, and onTrue still fires with it.
                    String facePhoto = getFacePhotoFromJson(NBSJSONObjectInstrumentation.toString(jsonObject));
                    mBioassayImagePackageListener.onTrue(facePhoto);
                } else {
                    if (jsonObject.getJSONObject(RESULT).getBoolean("is_anti_hole_check_passed")
                            && jsonObject.getJSONObject(RESULT).getBoolean("is_anti_hole_check_valid")) {
                        if (jsonObject.getJSONObject(RESULT).getBoolean("is_anti_picture_check_passed")
                                && jsonObject.getJSONObject(RESULT).getBoolean("is_anti_picture_check_valid")) {
                            if (jsonObject.getJSONObject(RESULT).getBoolean("is_anti_screen_check_passed")
                                    && jsonObject.getJSONObject(RESULT).getBoolean("is_anti_screen_check_valid")) {
                                mBioassayImagePackageListener.onFake("三个动作不为同一人");
                            } else {
                                mBioassayImagePackageListener.onFake("视频攻击");
                            }
                        } else {
                            mBioassayImagePackageListener.onFake("图片攻击");
                        }
                    } else {
                        mBioassayImagePackageListener.onFake("孔洞未通过");
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
                // A missing flag posts FAILURE, which reaches the listener as onFailure with a
                // network code even though a response arrived.
                mHandler.obtainMessage(BioassayHandler.FAILURE).sendToTarget();
            }
        }
    }


    /**
     * Chooses the code by checking connectivity now: still online reads as timeout 9004, offline
     * as 9001.
     */
    private void onFailure() {
        if (mBioassayImagePackageListener != null) {
            if (NetManager.isNetworkAvailable(mContext)) {
                mBioassayImagePackageListener.onFailure(9004, "网络超时");
            } else {
                mBioassayImagePackageListener.onFailure(9001, "无网络，请检查后重试");
            }
        }
    }

    /**
     * 从json获取sdcard中人脸照片路径
     *
     * @param json 保真识别结果
     * @return 人脸照路径
     */
    private String getFacePhotoFromJson(String json) {


        try {
            JSONArray jsonImageArray = NBSJSONObjectInstrumentation.init(json).getJSONObject("query_image_package_result").getJSONArray("query_image_contents");
            // Requires at least two entries but decodes only the first as the face photo; with
            // fewer entries, or a file that cannot be created, the method returns null.
            if (jsonImageArray.length() >= 2) {
                byte[] imgBytes = Base64.decode((String) jsonImageArray.get(0), Base64.NO_WRAP);
                File facePhotoFile = BiFileManager.getInstance().getPicFileByName("bioassayFacePhoto.jpg");
                if (facePhotoFile != null) {
                    File file = FileManager.getInstance().byte2PicFile(imgBytes, facePhotoFile.getAbsolutePath());
                    if (file != null) {
                        return file.getAbsolutePath();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    private static class BioassayHandler extends Handler {
        private static final int START = 1;
        private static final int FAILURE = 4;
        private static final int COMPLETION = 5;

        /**
         * The context is held weakly; once it has been collected, handleMessage drops every
         * message and no callback reaches the listener.
         */
        private WeakReference<Context> reference;
        private BioassayImagePackageHelper mBioassayImagePackageHelper;

        private BioassayHandler(Context context, BioassayImagePackageHelper bioassayImagePackageHelper) {
            reference = new WeakReference<>(context);
            mBioassayImagePackageHelper = bioassayImagePackageHelper;
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = reference.get();
            if (context == null) {
                return;
            }
            switch (msg.what) {
                case START:
                    mBioassayImagePackageHelper.onStart();
                    break;
                case FAILURE:
                    mBioassayImagePackageHelper.onFailure();
                    break;
                case COMPLETION:
                    mBioassayImagePackageHelper.onCompletion((JSONObject) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
