/*
 * Runs the identity-card step of account opening: it photographs both sides of the card, reads the
 * text from each photo to fill the form, and submits everything. Tapping a photo tile records the
 * side and a fresh output file, then launches the camera, or first asks for camera permission and
 * launches from onRequestPermissionsResult using the stored intent. onActivityResult compresses
 * the saved photo, shows it on the tile, keeps its string form for upload and sends it to
 * recognise. The next button checks the form through chenckInfo, then posts the fields, both
 * images and the token from getGenToken. Success moves on to BankCardCheckFragment with the
 * returned phone number.
 */
package com.action.openacc;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.action.identity.AuthPreFragment;
import com.melvitix.core.util.NetWorkUtil;
import com.evrilia.aldemex.base.DRCFragment;
import com.evrilia.aldemex.listener.OnActionListener;
import com.evrilia.aldemex.network.ActionDo;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.GotoUtils;
import com.evrilia.aldemex.util.ImageCompressUtils;
import com.evrilia.aldemex.util.ToastUtils;
import com.evrilia.aldemex.view.item.CommonItem;
import com.evrilia.aldemex.view.item.CommonItemText;
import com.evrilia.aldemex.view.item.ItemTakePhoto;
import com.vlife.mobile.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：身份证验证页面
 */

public class IDCardCheckFragment extends DRCFragment implements View.OnClickListener {

    private CommonItemText etNum;
    private ItemTakePhoto itpFront, itpReverse;
    private Button btnNext;
    /**
     * imageFront and imageReverse hold the compressed photos as strings and are set only after a
     * photo comes back; frontPath and reversePath are the camera output files, replaced on every
     * tap of their tile; genToken is filled asynchronously by getGenToken.
     */
    private String imageFront, imageReverse, genToken, frontPath, reversePath;
    private CommonItem etName, etDate, etAddress, etcode;
    /**
     * Kept in a field so that onRequestPermissionsResult can start the same capture once
     * permission is granted.
     */
    private Intent intent;
    /** The side being photographed: openacc_front or openacc_reverse. */
    private int side;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_idcard_check;
    }

    @Override
    protected void initCustomViews(View contentView) {
        getTitleTv().setText(R.string.openacc_title);
        itpFront = (ItemTakePhoto) contentView.findViewById(R.id.openacc_front);
        itpReverse = (ItemTakePhoto) contentView.findViewById(R.id.openacc_reverse);
        etNum = (CommonItemText) contentView.findViewById(R.id.openacc_idno);
        etName = (CommonItem) contentView.findViewById(R.id.openacc_idname);
        etDate = (CommonItem) contentView.findViewById(R.id.openacc_indate);
        etAddress = (CommonItem) contentView.findViewById(R.id.openacc_address);
        etcode = (CommonItem) contentView.findViewById(R.id.openacc_recommend);
        btnNext = (Button) contentView.findViewById(R.id.openacc_id_next);

        itpFront.setOnClickListener(this);
        itpReverse.setOnClickListener(this);
        etName.setOnClickListener(this);
        etDate.setOnClickListener(this);
        etAddress.setOnClickListener(this);
        etcode.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        // Tapping a tile's preview opens AuthPreFragment with that side's file path under
        // "params"; the path is null until the tile has been tapped once.
        itpFront.setOnIvPreviewlickListener(new ItemTakePhoto.OnIvPreviewlickListener() {
            @Override
            public void onIvPreviewlickListener(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("params", frontPath);
                GotoUtils.getInstance().gotoFragmentByPop(getDRCActivity(), AuthPreFragment.class.getName(), bundle);
            }
        });
        itpReverse.setOnIvPreviewlickListener(new ItemTakePhoto.OnIvPreviewlickListener() {
            @Override
            public void onIvPreviewlickListener(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("params", reversePath);
                GotoUtils.getInstance().gotoFragmentByPop(getDRCActivity(), AuthPreFragment.class.getName(), bundle);
            }
        });
    }

    @Override
    public void initDatas(Bundle savedInstanceState) {
        super.initDatas(savedInstanceState);
        getGenToken();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 102 is the same request code that onRequestPermissionsResult starts with. A photo taken
        // fills the side's image, and the card is read from it; a cancelled one shows the
        // scan-failure toast.
        if (resultCode == Activity.RESULT_OK && 102 == requestCode) {
            boolean front = side == R.id.openacc_front;
            // The photo is decoded from the file the camera wrote to, which is the path chosen in
            // onClick for the side recorded in side.
            Bitmap photo = ImageCompressUtils.pixelCompress(BitmapFactory.decodeFile(front ? frontPath : reversePath));
            // The string form at quality 100 is both what is uploaded at submit time and what is
            // sent for recognition.
            String image = ImageCompressUtils.bitmapToString(photo, 100);
            ItemTakePhoto tile = front ? itpFront : itpReverse;
            tile.setPreVisibility(true);
            tile.setPreviewBg(new BitmapDrawable(getResources(), photo));
            if (front) {
                imageFront = image;
            } else {
                imageReverse = image;
            }
            // Every accepted photo is recognised, so retaking a side sends it again and refills
            // the fields from the new result.
            recognise(image);
        } else if (resultCode == Activity.RESULT_CANCELED && 102 == requestCode) {
            ToastUtils.showCenterToast(getDRCActivity(), R.string.openacc_scan_fail);
        }
    }

    /**
     * Has the portal read the card's text from the photo (GraphicRecognition): the portrait side
     * gives the number, name and address, the emblem side the validity. Fields it does not give
     * stay as they are.
     */
    private void recognise(String image) {
        Map<String, String> params = new HashMap<>();
        params.put("Base64Img", image);
        DRCHttp.getInstance().doPost(activity, "GraphicRecognition.do?_ChannelId=PBOP", params, true, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject card = new JSONObject(response.toString());
                    // Only the rejection code "000000" counts as success; any other code, or a
                    // response that fails to parse, falls through to the failure toast below.
                    if ("000000".equals(card.optString("_RejCode"))) {
                        etNum.setTextString(card.optString("Idnum"));
                        etName.setEditText(card.optString("Name"));
                        etAddress.setEditText(card.optString("Address"));
                        etDate.setEditText(card.optString("ValidPeriod"));
                        // Returning here is what skips the failure toast after a successful read.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ToastUtils.showCenterToast(activity, R.string.openacc_scan_fail);
            }

            @Override
            public void onError(Object response) {
                ToastUtils.showCenterToast(activity, R.string.openacc_scan_fail);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.openacc_front:
            case R.id.openacc_reverse:
                // The camera writes the photo of this side into a new file.
                side = v.getId();
                // A millisecond timestamp keeps each photo in its own file under the app's
                // external files "auth" folder, so a retake does not reuse the earlier file.
                File photo = new File(activity.getExternalFilesDir(null), "auth/" + System.currentTimeMillis() + ".jpg");
                // The camera app writes into this folder but does not create it, so it is made
                // here first.
                photo.getParentFile().mkdirs();
                if (side == R.id.openacc_front) {
                    frontPath = photo.getPath();
                } else {
                    reversePath = photo.getPath();
                }
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo));
                // Permission request code 1 is the case that onRequestPermissionsResult handles,
                // and 102 is the request code that onActivityResult checks.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(intent, 102);
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                }
                break;
            case R.id.openacc_id_next:
                // Nothing is sent unless chenckInfo passes; it shows its own toast when it fails.
                if (chenckInfo()) {
                    //实名认证
                    Map<String, String> params = new HashMap<>();
                    params.put("IdNo", etNum.getTextString());
                    params.put("CifName", etName.getEditString());
                    params.put("Addr", etAddress.getEditString());
                    params.put("IdValidateDate", etDate.getEditString());
                    params.put("IdentityFront", imageFront);
                    params.put("IdentityBack", imageReverse);
                    params.put("ReferrNo", "");
                    // The token fetched by getGenToken goes with the request under "_rTokenName".
                    params.put("_rTokenName", genToken);
                    DRCHttp.getInstance().doPost(activity, ActionDo.OpenAcctIdCheck,
                            params, true, new NetWorkUtil.ResultCallBack() {
                                @Override
                                public void onSuccess(Object response) {
                                    try {
                                        String phoneNo = new JSONObject(response.toString()).optString("MobilePhone");
                                        Bundle bundle = new Bundle();
                                        bundle.putCharSequence("user_phone", phoneNo);
                                        // The phone number returned by the check is handed to the
                                        // next screen under "user_phone".
                                        GotoUtils.getInstance().gotoFragment(getDRCActivity(), BankCardCheckFragment.class.getName(), bundle);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Object response) {
                                    // A failed submit fetches a new token, so the next attempt
                                    // sends a fresh one.
                                    getGenToken();
                                }
                            });
                }
                break;
        }
    }

    /**
     * 验证相关数据完整性
     */
    private boolean chenckInfo() {
        // Checks run in the order front photo, number, name, back photo, validity, address, and
        // only the first empty one gets a toast; for example, with the front photo taken but the
        // number blank, the result is the idcard_empty toast and false.
        boolean isLeagl = false;
        if (TextUtils.isEmpty(imageFront)) {
            ToastUtils.showCenterToast(activity, R.string.openacc_imgfront_empty);
        } else if (TextUtils.isEmpty(etNum.getTextString())) {
            ToastUtils.showCenterToast(activity, R.string.idcard_empty);
        } else if (TextUtils.isEmpty(etName.getEditString())) {
            ToastUtils.showCenterToast(activity, R.string.openacc_name_empty);
        } else if (TextUtils.isEmpty(imageReverse)) {
            ToastUtils.showCenterToast(activity, R.string.openacc_imgreverse_empty);
        } else if (TextUtils.isEmpty(etDate.getEditString())) {
            ToastUtils.showCenterToast(activity, R.string.openacc_indate_empty);
        } else if (TextUtils.isEmpty(etAddress.getEditString())) {
            ToastUtils.showCenterToast(activity, R.string.openacc_address_empty);
        } else {
            isLeagl = true;
        }
        return isLeagl;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty grantResults, which Android gives when the request is interrupted, is
                // treated as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // This relies on the intent built in onClick before the permission was
                    // requested.
                    startActivityForResult(intent, 102);
                } else {
                    ToastUtils.showCenterToast(getDRCActivity(), R.string.authority_camera_no);
                }
                break;
            // Other request codes are ignored.
            default:
        }
    }

    /**
     * Runs asynchronously; success and failure both store the returned string as the token, and a
     * later call replaces it.
     */
    private void getGenToken() {
        DRCHttp.getInstance().getGenToken(activity, new OnActionListener() {
            @Override
            public void onActionSucceedListener(String responst) {
                genToken = responst;
            }

            @Override
            public void onActionFailedListener(String responst) {
                genToken = responst;
            }
        });
    }
}
