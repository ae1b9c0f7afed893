/*
 * Collects the applicant's fields and keeps the Next button's enabled state in step with them
 * through update(). Once the signed contract page reports back over EventBus, it merges everything
 * into the shared form object. The form object is handed to LoanInfoFragment, which fills it,
 * reports its completeness as event type 20 and sends the protocol link through formHandler. The
 * contract page stays open until the pretrial post is answered, accepted or not, and is closed
 * from onReply or onRefused.
 */
package com.melvitix.aldemex.activity.parkingspaceloan.loanprocess;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.galravo.sdk.common.util.ImageUtil;
import com.melvitix.aldemex.Event.SubmitInfoEvent;
import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.WebviewActivity;
import com.melvitix.aldemex.activity.parkingspaceloan.LoanBaseActivity;
import com.melvitix.aldemex.bean.EventModel;
import com.melvitix.aldemex.data.UserInfo;
import com.melvitix.aldemex.fragment.spaceloan.LoanInfoFragment;
import com.melvitix.aldemex.st.base.activity.SiTuCameraIdCardBackActivity;
import com.melvitix.aldemex.st.base.activity.SiTuCameraIdCardFrontActivity;
import com.melvitix.aldemex.url.AddressUrl;
import com.melvitix.aldemex.view.DialogUtil;

import java.io.File;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Step one of the application: the applicant's name, ID number and ID photos, and the loan
 * (LoanInfoFragment: carport, price, own payment, amount, term). "下一步" confirms, then the
 * transfer contract opens as an H5 page, where it is signed; its "signature next" (SubmitInfoEvent)
 * sends all of it for the information pretrial (InformationPretrial), and prequalification follows.
 */
public class LoanApplyStepOne extends LoanBaseActivity implements View.OnClickListener {
    /**
     * FRONT and BACK serve both as camera request codes and as indexes into photos.
     */
    private static final int FRONT = 1;
    private static final int BACK = 2;

    private EditText tvRealName, tvIdNum;
    private ImageView ivFront, ivBack;
    private View deleteFront, deleteBack, next, protocol;
    /**
     * Indexed directly by FRONT (1) and BACK (2), so slot 0 stays unused; a null slot means there
     * is no photo.
     */
    private final String[] photos = new String[3];
    /**
     * Shared with LoanInfoFragment, which writes the loan fields into it; onSigned adds the rest
     * and posts this same object.
     */
    private final JSONObject form = new JSONObject();
    private LoanInfoFragment loanInfo;
    /**
     * Holds the last completeness reported by the loan form, and stays false until the first
     * type-20 event.
     */
    private boolean loanInfoDone;
    private String protocolUrl;
    /**
     * Set by onSigned before its post; onReply and onRefused finish it, and that post is the only
     * one this screen makes.
     */
    private Activity contractPage;

    @SuppressLint("HandlerLeak")
    private final Handler formHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A message without obj leaves the link hidden and protocolUrl unchanged.
            if (msg.obj != null) {
                protocolUrl = (String) msg.obj;
                protocol.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_loan_apply_step_one;
    }

    @Override
    protected void initCustomViews(View view) {
        setmTitle("贷款申请");
        tvRealName = view.findViewById(R.id.tv_real_name);
        tvIdNum = view.findViewById(R.id.tv_id_num);
        ivFront = view.findViewById(R.id.iv_front);
        ivBack = view.findViewById(R.id.iv_back);
        deleteFront = view.findViewById(R.id.iv_delete_front);
        deleteBack = view.findViewById(R.id.iv_delete_back);
        next = view.findViewById(R.id.btn_next);
        protocol = view.findViewById(R.id.tv_protocol);
        ivFront.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        next.setOnClickListener(this);
        protocol.setOnClickListener(this);
        ButterKnife.bind(this);
        // Registering here lets the loan form's type-20 reports reach onFormChanged; the
        // registration is removed in onDestroy.
        EventBus.getDefault().register(this);
        loanInfo = new LoanInfoFragment();
        loanInfo.setData(form, formHandler);
        // setData runs before the add, so the fragment already holds the form and the handler when
        // it is attached.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_loan_info, loanInfo).commit();
        // Sets the starting state: delete icons hidden and Next disabled, since no photo or field
        // is filled yet.
        update();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == ivFront) {
            takePhoto(SiTuCameraIdCardFrontActivity.class, FRONT);
        } else if (v == ivBack) {
            takePhoto(SiTuCameraIdCardBackActivity.class, BACK);
        } else if (v == protocol) {
            startActivity(new Intent(this, WebviewActivity.class).putExtra("url", protocolUrl));
        } else if (v == next && next.isEnabled()) {
            // "取消" only closes the dialog (this screen's onClick ignores it)
            DialogUtil.showLoanInforDialog(this, this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming opens the contract page at loanInfo.url1; its signing later
                    // raises the SubmitInfoEvent handled by onSigned.
                    startActivity(new Intent(LoanApplyStepOne.this, WebviewActivity.class).putExtra("url", loanInfo.url1));
                }
            }).show();
        }
    }

    private void takePhoto(Class<? extends Activity> camera, int side) {
        // Uses one fixed cache file per side, for example loan_id_1.jpg for the front, so retaking
        // a side overwrites the earlier photo.
        File file = new File(getCacheDir(), "loan_id_" + side + ".jpg");
        startActivityForResult(new Intent(this, camera).putExtra("photoPath", file.getAbsolutePath()), side);
    }

    /** The camera hands the photo's path back (with RESULT_CANCELED also on confirm). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = data == null ? null : data.getStringExtra("photoPath");
        // A missing or zero-length file counts as no photo, so a camera that returns without
        // writing leaves the old state; requestCode indexes photos directly.
        if ((requestCode == FRONT || requestCode == BACK) && path != null && new File(path).length() > 0) {
            photos[requestCode] = path;
            (requestCode == FRONT ? ivFront : ivBack).setImageBitmap(ImageUtil.imagePath2Bitmap(path));
            update();
        }
    }

    void deleteFront() {
        deletePhoto(FRONT, ivFront);
    }

    void deleteBack() {
        deletePhoto(BACK, ivBack);
    }

    private void deletePhoto(int side, ImageView view) {
        // Clearing the slot disables Next again through update(); the cached file itself is not
        // deleted.
        photos[side] = null;
        view.setImageResource(R.drawable.loan_id_photo);
        update();
    }

    /**
     * Re-runs update() on a change of the name; the change arguments are not used.
     */
    void nameChange(CharSequence s, int start, int before, int count) {
        update();
    }

    void idCardChange(CharSequence s, int start, int before, int count) {
        update();
    }

    /** The loan form reports whether all its fields are filled (type 20). */
    @Subscribe
    public void onFormChanged(EventModel<String> event) {
        // Other event types on the same bus are ignored here, and any data other than "true"
        // counts as incomplete.
        if (event.getType() == 20) {
            loanInfoDone = "true".equals(event.getData());
            update();
        }
    }

    private void update() {
        deleteFront.setVisibility(photos[FRONT] == null ? View.GONE : View.VISIBLE);
        deleteBack.setVisibility(photos[BACK] == null ? View.GONE : View.VISIBLE);
        // Next needs all five: the loan form complete, both photos, and a name and ID number that
        // are non-blank after trimming, so spaces alone do not count.
        next.setEnabled(loanInfoDone && photos[FRONT] != null && photos[BACK] != null
                && !TextUtils.isEmpty(tvRealName.getText().toString().trim())
                && !TextUtils.isEmpty(tvIdNum.getText().toString().trim()));
    }

    /** The contract page was signed: the application goes to the information pretrial. */
    @Subscribe
    public void onSigned(SubmitInfoEvent event) {
        contractPage = event.getActivity();
        try {
            // Copies every field from the contract page into form first, so the fixed fields put
            // after it win when names collide.
            for (Iterator<String> keys = event.getJsonObject().keys(); keys.hasNext(); ) {
                String key = keys.next();
                form.put(key, event.getJsonObject().get(key));
            }
            form.put("BatchId", UserInfo.getUserInfo().getBatchId());
            form.put("ProjectId", UserInfo.getUserInfo().getProjectId());
            // The house fields come from the statics set by CheckOwnerActivity; they stay "" if no
            // house was committed.
            form.put("HouseBuilding", LoanApplyStepTwo.HouseBuilding);
            form.put("HouseRoomNo", LoanApplyStepTwo.HouseRoomNo);
            form.put("CifName", tvRealName.getText().toString().trim());
            form.put("IdNo", tvIdNum.getText().toString().trim());
            // Both photos are sent as Base64 text of the compressed images stored at their cache
            // paths.
            form.put("IdentityFront", ImageUtil.compressImage2Base64(photos[FRONT], false));
            form.put("IdentityBack", ImageUtil.compressImage2Base64(photos[BACK], false));
        } catch (JSONException e) {
            // A JSON error aborts here with an exception instead of posting a partly filled form.
            throw new IllegalStateException(e);
        }
        post(AddressUrl.LOAN_INFO_PRETRIAL, form, 0);
    }

    /** The contract page waits (its loading dialog) until the application is answered. */
    @Override
    protected void onRefused(int what) {
        // On refusal the contract page is closed too, and this screen stays open with its inputs.
        contractPage.finish();
    }

    @Override
    protected void onReply(int what, JSONObject reply) {
        contractPage.finish();
        // The reply's LoanJnlNo, LoanId and OrderId go to UserInfo; step two sends LoanJnlNo, and
        // step three sends LoanJnlNo together with OrderId.
        UserInfo.getUserInfo().setLoanJnlNo(reply.optString("LoanJnlNo"));
        UserInfo.getUserInfo().setLoanId(reply.optString("LoanId"));
        UserInfo.getUserInfo().setInterviewOrderId(reply.optString("OrderId"));
        startActivity(new Intent(this, PrequlitificationActivity.class));
        finish();
    }
}
