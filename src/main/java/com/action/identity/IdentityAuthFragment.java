/*
 * Collects three ID photos (front, reverse, holding) from the camera and submits them to the
 * transaction named by the "params" argument. A tap on a slot sets flag and makes sure the slot
 * has a file path. check then gets camera permission and takePhoto opens the camera, which writes
 * into that file. onActivityResult decodes and compresses the file on a worker thread and stores a
 * string per slot. The handler shows the preview and enables Next once all three strings exist.
 * Next submits directly, or first asks for the trade password and adds genToken for phone changes.
 */
package com.action.identity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.melvitix.core.util.LogUtil;
import com.melvitix.core.util.NetWorkUtil;
import com.evrilia.aldemex.base.DRCFragment;
import com.evrilia.aldemex.listener.OnActionListener;
import com.evrilia.aldemex.listener.OnPasswordInputFinish;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.GotoUtils;
import com.evrilia.aldemex.util.ImageCompressUtils;
import com.evrilia.aldemex.util.ToastUtils;
import com.evrilia.aldemex.view.dialog.DialogUtils;
import com.evrilia.aldemex.view.item.ItemTakePhoto;
import com.vlife.mobile.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 身份验证
 */
public class IdentityAuthFragment extends DRCFragment implements View.OnClickListener {

    /**
     * These values serve both as flag values and as camera request codes, so onActivityResult can
     * match a result to its slot.
     */
    private static final int FRONT = 999;
    private static final int REVERSR = 888;
    private static final int HOLD = 777;
    private ItemTakePhoto itpFront;
    private ItemTakePhoto itpReverse;
    private ItemTakePhoto itpHold;
    private Button mNext;
    /**
     * Starts at 0, which matches no case, so takePhoto and the handler do nothing until a slot has
     * been tapped.
     */
    private int flag = 0;//标志选择的哪张图片
    /**
     * Picks the title in initDatas and also serves as the endpoint name passed to doPost.
     */
    private String trandeId = "";
    /**
     * Compressed image strings sent as IdentityFront, IdentityBack and IdentityHold. Each stays
     * empty until its photo has been processed.
     */
    private String front_data = "";
    private String reverse_data = "";
    private String hold_data = "";
    /**
     * Camera output files for each slot. Each stays empty until its slot is first tapped.
     */
    private String front_path = "";
    private String reverse_path = "";
    private String hold_path = "";

    /**
     * Sent as _rTokenName only for "MobilePhoneChange.do", and fetched again after a failed
     * submit.
     */
    private String genToken = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_identity_auth;
    }

    @Override
    protected void initCustomViews(View contentView) {
        itpFront = (ItemTakePhoto) contentView.findViewById(R.id.identity_idfront);
        itpReverse = (ItemTakePhoto) contentView.findViewById(R.id.identity_idreverse);
        itpHold = (ItemTakePhoto) contentView.findViewById(R.id.identity_idhold);
        mNext = (Button) contentView.findViewById(R.id.identity_next);

        itpFront.setOnClickListener(this);
        itpReverse.setOnClickListener(this);
        itpHold.setOnClickListener(this);
        mNext.setOnClickListener(this);

        // Only checkNextEnable turns the button on, and no code here turns it off again.
        mNext.setEnabled(false);

        itpFront.setOnIvPreviewlickListener(new ItemTakePhoto.OnIvPreviewlickListener() {
            @Override
            public void onIvPreviewlickListener(View view) {
                // The preview opens only when a path has been assigned. The path is passed on to
                // AuthPreFragment as its "params" argument.
                if (!TextUtils.isEmpty(front_path)) {
                    Bundle b = new Bundle();
                    b.putString("params", front_path);
                    GotoUtils.getInstance().gotoFragmentByPop(getDRCActivity(), AuthPreFragment.class.getName(), b);
                }
            }
        });
        itpReverse.setOnIvPreviewlickListener(new ItemTakePhoto.OnIvPreviewlickListener() {
            @Override
            public void onIvPreviewlickListener(View view) {
                if (!TextUtils.isEmpty(reverse_path)) {
                    Bundle b = new Bundle();
                    b.putString("params", reverse_path);
                    GotoUtils.getInstance().gotoFragmentByPop(getDRCActivity(), AuthPreFragment.class.getName(), b);
                }
            }
        });
        itpHold.setOnIvPreviewlickListener(new ItemTakePhoto.OnIvPreviewlickListener() {
            @Override
            public void onIvPreviewlickListener(View view) {
                if (!TextUtils.isEmpty(hold_path)) {
                    Bundle b = new Bundle();
                    b.putString("params", hold_path);
                    GotoUtils.getInstance().gotoFragmentByPop(getDRCActivity(), AuthPreFragment.class.getName(), b);
                }
            }
        });
    }

    @Override
    public void initDatas(Bundle savedInstanceState) {
        super.initDatas(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            trandeId = bundle.getString("params");
            // An unrecognised value leaves the title unchanged. The Next switch has no default
            // either, so such a value never submits.
            if (trandeId != null) {
                switch (trandeId) {
                    case ("MobilePhoneChange.do"):
                        getTitleTv().setText(R.string.auth_phone);
                        break;
                    case ("TrsPwdResetUpload.do"):
                        getTitleTv().setText(R.string.auth_trs);
                        break;
                    case ("GetBackPwdUpload.do"):
                        getTitleTv().setText(R.string.auth_back);
                        break;
                }
            }
        }

        // Only the phone-change flow needs a token, so it is fetched up front here.
        if ("MobilePhoneChange.do".equals(trandeId)) {
            getGenToken();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.identity_idfront:
                flag = FRONT;
                // A new timestamped path is generated only when the slot has none, so retaking a
                // photo overwrites the old file and a cancelled retake leaves it in place.
                if (TextUtils.isEmpty(front_path)) front_path = getPhotoPath();
                // getPhotoPath returns "" when storage is unavailable. The toast is then shown,
                // the camera is not opened, and the next tap tries again.
                if (TextUtils.isEmpty(front_path)) {
                    ToastUtils.showCenterToast(activity, R.string.auth_unknown);
                } else {
                    check();
                }
                break;
            case R.id.identity_idreverse:
                flag = REVERSR;
                if (TextUtils.isEmpty(reverse_path)) reverse_path = getPhotoPath();
                if (TextUtils.isEmpty(reverse_path)) {
                    ToastUtils.showCenterToast(activity, R.string.auth_unknown);
                } else {
                    check();
                }
                break;
            case R.id.identity_idhold:
                flag = HOLD;
                if (TextUtils.isEmpty(hold_path)) hold_path = getPhotoPath();
                if (TextUtils.isEmpty(hold_path)) {
                    ToastUtils.showCenterToast(activity, R.string.auth_unknown);
                } else {
                    check();
                }
                break;
            case R.id.identity_next:
                if (trandeId != null) {
                    switch (trandeId) {
                        case ("MobilePhoneChange.do"):
                            // The password entered in the dialog becomes TrsPassword. The other
                            // two flows send an empty password, which doTrans does not add to the
                            // request.
                            DialogUtils.getPWDialog(activity, getString(R.string.openacc_trade_code_empty), new OnPasswordInputFinish() {
                                @Override
                                public void onPasswordInputFinish(String passwordStr) {
                                    doTrans(passwordStr);
                                }
                            });
                            break;
                        case ("TrsPwdResetUpload.do"):
                            doTrans("");
                            break;
                        case ("GetBackPwdUpload.do"):
                            doTrans("");
                            break;
                    }
                }
                break;
        }
    }

    /**
     * 提交
     */
    private void doTrans(String pwd) {
        // All three image strings are always sent. The Next button only becomes enabled once each
        // of them is non-empty.
        Map<String, String> params = new HashMap<>();
        params.put("IdentityFront", front_data);
        params.put("IdentityBack", reverse_data);
        params.put("IdentityHold", hold_data);

        if ("MobilePhoneChange.do".equals(trandeId)) {
            params.put("TrsPassword", pwd);
            params.put("_rTokenName", genToken);
        }

        DRCHttp.getInstance().doPost(activity, trandeId, params, true, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                // On success the plugin callback is invoked with an empty string before the
                // activity closes.
                getDRCActivity().getPluginEntity().getCallback().callback("");
                getDRCActivity().finish();
            }

            @Override
            public void onError(Object o) {
                // Refreshes the token so the next submit sends the newly fetched value in place of
                // the old one.
                if ("MobilePhoneChange.do".equals(trandeId)) {
                    getGenToken();
                }
            }
        });
    }

    private void check() {
        // When permission is missing, the camera is opened from onRequestPermissionsResult under
        // request code 1. flag keeps the slot chosen at tap time, so the right file is used there.
        if (ContextCompat.checkSelfPermission(getDRCActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            takePhoto();
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // The camera writes the full image straight into the slot's file through the
        // "<package>.fileprovider" authority. The request code is the flag, and onActivityResult
        // reads the file rather than the result intent.
        switch (flag) {
            case FRONT:
                Intent inFront = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                inFront.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(front_path)));
                startActivityForResult(inFront, flag);
                break;
            case HOLD:
                Intent inHold = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                inHold.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(hold_path)));
                startActivityForResult(inHold, flag);
                break;
            case REVERSR:
                Intent inReverse = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                inReverse.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(reverse_path)));
                startActivityForResult(inReverse, flag);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //成功
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FRONT:
                    activity.showMaskDialog();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Decoding and compression run off the main thread. Only the
                            // compressed bitmap is posted, and it becomes the preview.
                            Bitmap photo = BitmapFactory.decodeFile(front_path);

                            // 压缩图片并转为字符串
                            Bitmap temp = ImageCompressUtils.pixelCompress(photo);
                            front_data = ImageCompressUtils.bitmapToString(temp, 100);

                            Message message = new Message();
                            message.obj = temp;
                            handler.sendMessage(message);
                        }
                    }).start();
                    break;
                case REVERSR:
                    activity.showMaskDialog();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap photo = BitmapFactory.decodeFile(reverse_path);

                            // 压缩图片并转为字符串
                            Bitmap temp = ImageCompressUtils.pixelCompress(photo);
                            reverse_data = ImageCompressUtils.bitmapToString(temp, 100);

                            Message message = new Message();
                            message.obj = temp;
                            handler.sendMessage(message);
                        }
                    }).start();
                    break;
                case HOLD:
                    activity.showMaskDialog();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap photo = BitmapFactory.decodeFile(hold_path);

                            // 压缩图片并转为字符串
                            Bitmap temp = ImageCompressUtils.pixelCompress(photo);
                            hold_data = ImageCompressUtils.bitmapToString(temp, 100);

                            Message message = new Message();
                            message.obj = temp;
                            handler.sendMessage(message);
                        }
                    }).start();
                    break;
            }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The slot is chosen by the current flag rather than by the message. Each branch shows
            // the preview, logs the string length, re-checks Next and hides the mask dialog.
            switch (flag) {
                case FRONT:
                    Bitmap front_photo = (Bitmap) msg.obj;
                    itpFront.setPreVisibility(true);
                    itpFront.setPreviewBg(new BitmapDrawable(front_photo));

                    LogUtil.e("front_path", front_data.length() + "");

                    checkNextEnable();
                    activity.hideMaskDialog();
                    break;
                case REVERSR:
                    Bitmap reverse_photo = (Bitmap) msg.obj;
                    itpReverse.setPreVisibility(true);
                    itpReverse.setPreviewBg(new BitmapDrawable(reverse_photo));

                    LogUtil.e("reverse_path", reverse_data.length() + "");

                    checkNextEnable();
                    activity.hideMaskDialog();
                    break;
                case HOLD:
                    Bitmap hold_photo = (Bitmap) msg.obj;
                    itpHold.setPreVisibility(true);
                    itpHold.setPreviewBg(new BitmapDrawable(hold_photo));

                    LogUtil.e("hold_path", hold_data.length() + "");

                    checkNextEnable();
                    activity.hideMaskDialog();
                    break;
            }
        }
    };

    private void checkNextEnable() {
        // Next needs all three strings. For example, after front and reverse are processed but not
        // hold, the button stays disabled.
        if (!TextUtils.isEmpty(front_data) && !TextUtils.isEmpty(reverse_data) && !TextUtils.isEmpty(hold_data)) {
            mNext.setEnabled(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // grantResults can be empty when the request is interrupted. That case is treated
                // like a denial and shows the no-camera toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    ToastUtils.showCenterToast(getDRCActivity(), R.string.auth_no_camera);
                }
                break;
        }
    }

    private void getGenToken() {
        // The request is asynchronous, and genToken keeps its previous value until a callback
        // arrives. The failure callback also writes its description into genToken.
        DRCHttp.getInstance().getGenToken(activity, new OnActionListener() {
            @Override
            public void onActionSucceedListener(String token) {
                genToken = token;
            }

            @Override
            public void onActionFailedListener(String desc) {
                genToken = desc;
            }
        });
    }

    /**
     * 获取照片 path
     */
    private String getPhotoPath() {
        // Builds "<app external files dir>/auth/<current millis>.jpg" and creates the auth
        // directory if needed. It returns "" if storage is not mounted, the directory is null, or
        // an exception is thrown.
        String state = Environment.getExternalStorageState();
        String fileName = "";
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            try {
                File baseDir = activity.getExternalFilesDir(null);
                if (baseDir != null) {
                    String sdCardDir = baseDir.getAbsolutePath() + "/auth/";
                    File dirFile = new File(sdCardDir);  //目录转化成文件夹
                    if (!dirFile.exists()) {              //如果不存在，那就建立这个文件夹
                        dirFile.mkdirs();
                    }
                    fileName = sdCardDir + System.currentTimeMillis() + ".jpg";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileName;
    }
}
