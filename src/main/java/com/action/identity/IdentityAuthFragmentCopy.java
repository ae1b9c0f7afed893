/*
 * Lets the user photograph the front and back of an identity document and a photo of themselves
 * holding it, compresses each shot to a Base64 string and posts the images to the server. A tile
 * click sets flag to one of three request codes and reserves a file path under external storage.
 * After the camera permission check, it launches the system camera, which writes to that path.
 * onActivityResult decodes and compresses the file on a worker thread, stores the string in the
 * matching *_data field and hands the bitmap to handler, which shows the preview and may enable
 * the next button. The transaction id passed in the arguments chooses the title and whether a form
 * token is fetched.
 */
package com.action.identity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.melvitix.core.util.LogUtil;
import com.melvitix.core.util.NetWorkUtil;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.base.DRCFragment;
import com.evrilia.aldemex.listener.OnActionListener;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.GotoUtils;
import com.evrilia.aldemex.util.ImageCompressUtils;
import com.evrilia.aldemex.util.ToastUtils;
import com.evrilia.aldemex.view.item.ItemTakePhoto;
import com.vlife.mobile.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class IdentityAuthFragmentCopy extends DRCFragment implements View.OnClickListener
{

    /**
     * Three photo tiles; clicking a tile captures a photo, and clicking its preview opens the
     * saved file.
     */
    private ItemTakePhoto itpFront, itpReverse, itpHold;
    /**
     * Holds the request code of the most recent tile click; takePhoto, the permission callback and
     * handler all branch on it rather than on anything carried with the result.
     */
    private int flag = 0;           // 拍照要用的
    /**
     * These three values are used both as flag values and as startActivityForResult request codes,
     * so they must differ from each other.
     */
    private static final int FRONT = 999;        // 照片正面
    private static final int REVERSR = 888;        // 照片背面面
    private static final int HOLD = 777;        // 拿着证件照

    private Button mNext;
    /**
     * Read from the "params" argument and used both to pick the title and as the request path in
     * doTrans; it stays "" without arguments and becomes null if the bundle lacks the key.
     */
    private String trandeId = "";

    /**
     * Filled by worker threads in onActivityResult; checkNextEnable needs all three to be
     * non-empty.
     */
    private String front_data = "";
    private String reverse_data = "";
    private String hold_data = "";      // 要提交的照片信息

    /**
     * Each is reserved on the first click of its tile and then reused, so retaking a photo
     * overwrites the same file.
     */
    private String front_path = "";
    private String reverse_path = "";
    private String hold_path = "";      // 照片本地路径

    /**
     * Filled asynchronously by getGenToken and sent as _rTokenName in doTrans.
     */
    private String genToken = "";
    /**
     * Copied from the host activity's intent; postPic's success toast only appears when it equals
     * "1".
     */
    private String flagskip ="";

    @Override protected int getLayoutId()
    {
        return R.layout.fragment_identity_auth;
    }

    @Override protected void initCustomViews(View contentView)
    {
        itpFront = (ItemTakePhoto) contentView.findViewById(R.id.identity_idfront);
        itpReverse = (ItemTakePhoto) contentView.findViewById(R.id.identity_idreverse);
        itpHold = (ItemTakePhoto) contentView.findViewById(R.id.identity_idhold);
        mNext = (Button) contentView.findViewById(R.id.identity_next);
        itpFront.setOnClickListener(this);
        itpReverse.setOnClickListener(this);
        itpHold.setOnClickListener(this);
        mNext.setOnClickListener(this);

        Intent intent = getActivity().getIntent();
        // A missing extra gives null, which is not equal to "", so flagskip becomes null; later
        // "1".equals checks just return false.
        if (!"".equals(intent.getStringExtra("flagskip"))){
            flagskip = intent.getStringExtra("flagskip");
        }

        // Opens AuthPreFragment with the stored path under "params"; the path is set at the first
        // tile click, before any photo exists, and an empty path means nothing happens.
        itpFront.setOnIvPreviewlickListener(new ItemTakePhoto.OnIvPreviewlickListener()
        {
            @Override
            public void onIvPreviewlickListener(View view)
            {
                if (!TextUtils.isEmpty(front_path))
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("params", front_path);
                    GotoUtils.getInstance().gotoFragmentByPop(getDRCActivity(), AuthPreFragment.class.getName(), bundle);
                }
            }
        });
        itpReverse.setOnIvPreviewlickListener(new ItemTakePhoto.OnIvPreviewlickListener()
        {
            @Override
            public void onIvPreviewlickListener(View view)
            {
                if (!TextUtils.isEmpty(reverse_path))
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("params", reverse_path);
                    GotoUtils.getInstance().gotoFragmentByPop(getDRCActivity(), AuthPreFragment.class.getName(), bundle);
                }
            }
        });
        itpHold.setOnIvPreviewlickListener(new ItemTakePhoto.OnIvPreviewlickListener()
        {
            @Override
            public void onIvPreviewlickListener(View view)
            {
                if (!TextUtils.isEmpty(hold_path))
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("params", hold_path);
                    GotoUtils.getInstance().gotoFragmentByPop(getDRCActivity(), AuthPreFragment.class.getName(), bundle);
                }
            }
        });
    }

    @Override public void initDatas(Bundle savedInstanceState)
    {
        super.initDatas(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null)
        {
            trandeId = bundle.getString("params");
            if (trandeId != null)
            {
                // Any other id leaves the title as the layout set it.
                switch (trandeId)
                {
                    case "MobilePhoneChange.do":
                        getTitleTv().setText(R.string.auth_phone);
                        break;
                    case "TrsPwdResetUpload.do":
                        getTitleTv().setText(R.string.auth_trs);
                        break;
                    case "GetBackPwdUpload.do":
                        getTitleTv().setText(R.string.auth_back);
                        break;
                }
            }
        }

        // The token is fetched up front only for the phone-change transaction, because only that
        // id makes doTrans add the password and token fields.
        if ("MobilePhoneChange.do".equals(trandeId))
        {
            getGenToken();
        }
    }

    @Override public void onClick(View view)
    {
        // Each tile branch reserves a path if none exists yet; an empty result from getPhotoPath
        // means storage was unavailable, so a toast is shown instead of opening the camera.
        switch (view.getId())
        {
            case R.id.identity_idfront:
                flag = FRONT;
                if (TextUtils.isEmpty(front_path))
                {
                    front_path = getPhotoPath();
                }
                if (TextUtils.isEmpty(front_path))
                {
                    ToastUtils.showCenterToast(activity, R.string.auth_unknown);
                }
                else
                {
                    check();
                }

                break;

            case R.id.identity_idreverse:
                flag = REVERSR;
                if (TextUtils.isEmpty(reverse_path))
                {
                    reverse_path = getPhotoPath();
                }
                if (TextUtils.isEmpty(reverse_path))
                {
                    ToastUtils.showCenterToast(activity, R.string.auth_unknown);
                }
                else
                {
                    check();
                }

                break;

            case R.id.identity_idhold:
                flag = HOLD;
                if (TextUtils.isEmpty(hold_path))
                {
                    hold_path = getPhotoPath();
                }
                if (TextUtils.isEmpty(hold_path))
                {
                    ToastUtils.showCenterToast(activity, R.string.auth_unknown);
                }
                else
                {
                    check();
                }

                break;

            case R.id.identity_next:
                // Sends only the front image through postPic; doTrans is not reached from this
                // button.
                postPic();
                break;
        }
    }

    /**
     * Posts front_data with the session cookie to the recognition endpoint on the PBOP channel; on
     * success it toasts flagskip when that is "1", and on error it shows a short "error" toast.
     */
    private void postPic()
    {
        ToastUtils.showToast(activity,"发送");
        Map<String,String> params = new HashMap<>();
        params.put("Base64Img",front_data);
        params.put("sessionId", DRCApplication.cookie);
        DRCHttp.getInstance().doPost(activity, "GraphicRecognition.do?_ChannelId=PBOP", params,false, new NetWorkUtil.ResultCallBack()
        {
            @Override
            public void onSuccess(Object o)
            {

                if ("1".equals(flagskip)){
                    ToastUtils.showToast(getActivity(),""+flagskip);
                }

            }

            @Override
            public void onError(Object o)
            {
                Toast.makeText(activity,"error",Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Posts all three images to the path held in trandeId. For phone change it also adds the
     * encrypted password and current token. Success fires the plugin callback with an empty string
     * and closes the activity. Failure fetches a new token for phone change, which the next call
     * then sends.
     */
    private void doTrans(String encrypt)
    {
        Map<String, String> params = new HashMap<>();
        params.put("IdentityFront", front_data);
        params.put("IdentityBack", reverse_data);
        params.put("IdentityHold", hold_data);
        if ("MobilePhoneChange.do".equals(trandeId))
        {
            params.put("TrsPassword", encrypt);
            params.put("_rTokenName", genToken);
        }


        DRCHttp.getInstance().doPost(activity, trandeId, params, true, new NetWorkUtil.ResultCallBack()
        {
            @Override public void onSuccess(Object o)
            {
                getDRCActivity().getPluginEntity().getCallback().callback("");
                getDRCActivity().finish();
            }

            @Override public void onError(Object o)
            {
                if ("MobilePhoneChange.do".equals(trandeId))
                {
                    getGenToken();
                }
            }
        });
    }

    /**
     * When permission is missing, the request uses code 1; onRequestPermissionsResult then calls
     * takePhoto, which still sees the flag set by the click.
     */
    private void check()
    {
        if (ContextCompat.checkSelfPermission(getDRCActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            requestPermissions(new String[] { Manifest.permission.CAMERA }, 1);
        }
        else
        {
            takePhoto();
        }
    }

    /**
     * EXTRA_OUTPUT makes the camera write the full-size image to the reserved file instead of
     * returning a thumbnail, and the flag doubles as the request code so onActivityResult knows
     * which tile it was.
     */
    private void takePhoto()
    {
        switch (flag)
        {
            case FRONT:
                Intent intent_front = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent_front.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(front_path)));
                startActivityForResult(intent_front, flag);
                break;

            case REVERSR:
                Intent intent_reverse = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent_reverse.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(reverse_path)));
                startActivityForResult(intent_reverse, flag);
                break;

            case HOLD:
                Intent intent_hold = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent_hold.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(hold_path)));
                startActivityForResult(intent_hold, flag);
                break;
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a cancelled capture leaves the data fields, previews and mask
        // untouched.
        if (resultCode == -1)
        {
            switch (requestCode)
            {
                case FRONT:
                    // The mask dialog stays up until handler finishes the matching branch and
                    // hides it.
                    activity.showMaskDialog();
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The front image goes through pixelCompressbelow100, while the back
                            // and hold images use pixelCompress; all three are encoded with the
                            // argument 100.
                            Bitmap bitmap = ImageCompressUtils.pixelCompressbelow100(BitmapFactory.decodeFile(front_path));
                            front_data = ImageCompressUtils.bitmapToString(bitmap,100);
                            // The bitmap is passed back through a Message because the preview
                            // views must be updated on the thread that owns handler.
                            Message msg = new Message();
                            msg.obj = bitmap;
                            handler.sendMessage(msg);
                        }
                    }).start();
                    break;
                case REVERSR:
                    activity.showMaskDialog();
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                                // The worker writes reverse_data directly; handler reads it only
                                // after this message arrives, so the length it logs is set.
                                Bitmap bitmap = ImageCompressUtils.pixelCompress(BitmapFactory.decodeFile(reverse_path));
                                reverse_data = ImageCompressUtils.bitmapToString(bitmap,100);
                                Message msg = new Message();
                                msg.obj = bitmap;
                                handler.sendMessage(msg);
                        }
                    }).start();
                    break;
                case HOLD:
                    activity.showMaskDialog();
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                                Bitmap bitmap = ImageCompressUtils.pixelCompress(BitmapFactory.decodeFile(hold_path));
                                hold_data = ImageCompressUtils.bitmapToString(bitmap,100);
                                Message msg = new Message();
                                msg.obj = bitmap;
                                handler.sendMessage(msg);

                        }
                    }).start();
                    break;
            }
        }
    }

    /**
     * Created with no Looper argument, so it runs on the thread that builds the fragment. It picks
     * its branch from the current flag, not from the message.
     */
    private Handler handler = new Handler()
    {
        @Override public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (flag)
            {
                case FRONT:
                    Bitmap bitmap1 = (Bitmap) msg.obj;
                    // Only the front branch also toasts the decoded bitmap's byte count.
                    ToastUtils.showToast(activity,""+bitmap1.getByteCount());
                    itpFront.setPreVisibility(true);
                    itpFront.setPreviewBg(new BitmapDrawable(bitmap1));
                    LogUtil.e("front_path",front_data.length()+"");
                    checkNextEnable();
                    activity.hideMaskDialog();
                    break;
                case REVERSR:
                    Bitmap bitmap2 = (Bitmap) msg.obj;
                    itpReverse.setPreVisibility(true);
                    itpReverse.setPreviewBg(new BitmapDrawable(bitmap2));
                    LogUtil.e("reverse_path",reverse_data.length()+"");
                    checkNextEnable();
                    activity.hideMaskDialog();
                    break;
                case HOLD:
                    Bitmap bitmap3 = (Bitmap) msg.obj;
                    itpHold.setPreVisibility(true);
                    itpHold.setPreviewBg(new BitmapDrawable(bitmap3));
                    LogUtil.e("hold_path",hold_data.length()+"");
                    checkNextEnable();
                    activity.hideMaskDialog();
                    break;
            }
        }
    };

    /**
     * Only ever enables the button; no path here disables it again.
     */
    private void checkNextEnable()
    {
        if (!TextUtils.isEmpty(front_data) && !TextUtils.isEmpty(reverse_data) && !TextUtils.isEmpty(hold_data))
        {
            mNext.setEnabled(true);
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        switch (requestCode)
        {
            // An empty grantResults array, as from a cancelled dialog, is treated the same as a
            // denial.
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    takePhoto();
                }
                else
                {
                    ToastUtils.showCenterToast(getDRCActivity(),R.string.auth_no_camera);
                }
                return;
        }
    }

    /**
     * Both callbacks store the returned string, so genToken holds whatever the failure path
     * supplies as well.
     */
    private void getGenToken()
    {
        DRCHttp.getInstance().getGenToken(activity, new OnActionListener()
        {
            @Override public void onActionSucceedListener(String token)
            {
                genToken = token;
            }

            @Override public void onActionFailedListener(String token)
            {
                genToken = token;
            }
        });
    }

    /**
     * Builds a path such as basePath plus the current milliseconds plus ".jpg" inside an auth
     * folder under external storage, creating the folder if needed. The file itself is not
     * created; the camera writes it. It returns "" when storage is not mounted or an exception is
     * thrown.
     */
    private String getPhotoPath()
    {
        File dirFile = null;

        String photoPath;

        String photoName = "";
        String sdcardState = Environment.getExternalStorageState();  //获取SD卡状态

        //检查SD卡是否存在
        if (sdcardState.equals(Environment.MEDIA_MOUNTED))  //已挂载
        {
            try
            {
                //设置图片存放根目录
                String basePath = Environment.getExternalStorageDirectory() + "/evrilia/auth/";
                // The mkdirs result is ignored, so a failure here only shows up later when the
                // camera cannot write the file.
                dirFile = new File(basePath);
                //检查存放目录是否存在，若不存在，则创建
                if (!dirFile.exists())
                {
                    dirFile.mkdirs();
                }

                //生成以当前系统时间为名称的文件
                photoName = System.currentTimeMillis() + ".jpg";

                //将存放目录与文件名称拼接成一个新的文件路径
                photoPath = basePath + photoName;
                return photoPath;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        return "";
    }
}
