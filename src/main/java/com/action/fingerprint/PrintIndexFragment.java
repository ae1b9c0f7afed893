/*
 * Shows a single switch row that turns fingerprint login on or off. Checking it starts an
 * authentication prompt, but only on API 23 and above. On success, is_print "1" is written to the
 * database row for the stored user phone, the shared flag is set, F becomes the default login type
 * and "F" is broadcast; on failure the switch is unchecked. Unchecking writes "0", clears the
 * flag, removes F as default login type and broadcasts "F", while a touch listener blocks the
 * switch when no fingerprint is enrolled.
 */
package com.action.fingerprint;

import android.content.ContentValues;
import android.os.Build;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.callback.ObserverCallback;
import com.melvitix.core.control.Controller;
import com.evrilia.aldemex.base.DRCFragment;
import com.evrilia.aldemex.db.DRCDataBase;
import com.evrilia.aldemex.util.CommonWay;
import com.evrilia.aldemex.util.ToastUtils;
import com.evrilia.aldemex.util.fingerprint.PrintAuthUtils;
import com.evrilia.aldemex.util.fingerprint.PrintFragDialog;
import com.evrilia.aldemex.view.item.CommonItemText;
import com.vlife.mobile.R;

public class PrintIndexFragment extends DRCFragment {

    private CommonItemText item;
    private Switch aSwitch;
    private FingerprintManagerCompat compat;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_print_index;
    }

    @Override
    protected void initCustomViews(View contentView) {
        getTitleTv().setText(R.string.print_title);

        // Used only to check, on each touch, whether the device has any fingerprint enrolled.
        compat = FingerprintManagerCompat.from(activity);

        item = (CommonItemText) contentView.findViewById(R.id.print_switch);
        item.getItem().setBackgroundResource(R.color.bgWhite);
        // Inflated on its own and attached as the row's extra view.
        aSwitch = (Switch) LayoutInflater.from(activity).inflate(R.layout.common_switch, null);
        item.addExtra(aSwitch);
        // Shows the stored state; set before the listeners, so it starts no check.
        aSwitch.setChecked(activity.sharedPreUtil.getState("is_print"));

        aSwitch.setOnTouchListener(new View.OnTouchListener() {

            // Returning true consumes the touch, so the switch can't toggle while no fingerprint
            // is enrolled and a toast explains why; returning false lets the switch handle the
            // touch normally.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean isNoFinger = false;

                //判断系统是否录入指纹
                if (!compat.hasEnrolledFingerprints()) {
                    isNoFinger = true;
                    ToastUtils.showCenterToast(activity, R.string.print_lib_empty);
                }

                return isNoFinger;
            }

        });
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Below API 23 checking calls nothing, so the switch shows on with no stored
                // change.
                if (isChecked) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        start();
                    }
                } else {
                    // This branch also runs when a failed check unchecks the switch, so a failed
                    // attempt writes the off state to the database and preferences as well.
                    ContentValues values = new ContentValues();
                    values.put("is_print", "0");

                    DRCDataBase.getInstance(activity).update(values, activity.sharedPreUtil.getString("user_phone"));

                    activity.sharedPreUtil.setState("is_print", false);
                    CommonWay.closeDefaultLoginType(activity, "F");

                    Controller.sendNotification(activity, "F", "", null);
                }
            }

        });
    }

    /**
     * 指纹使用前的准备
     */
    private void start() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The listener decides the outcome: success stores and broadcasts the on state, and
            // failure unchecks the switch, which triggers the off branch above.
            PrintAuthUtils utils = new PrintAuthUtils(activity, new PrintFragDialog.OnPrintCheckListener() {

                @Override
                public void onPrintCheckSucceedListener() {
                    ContentValues values = new ContentValues();
                    values.put("is_print", "1");

                    DRCDataBase.getInstance(activity).update(values, activity.sharedPreUtil.getString("user_phone"));

                    ToastUtils.showCenterToast(activity, R.string.print_open);
                    activity.sharedPreUtil.setState("is_print", true);
                    CommonWay.setDefaultLoginType(activity, "F");

                    //通知指纹状态切换
                    Controller.sendNotification(activity, "F", "", null);
                }

                @Override
                public void onPrintCheckFailedListener() {
                    aSwitch.setChecked(false);
                }

            });
            // Results come back later through the listener passed above, not from this call.
            utils.startAuth();
        }
    }

    @Override
    public void onBackStackChanged(String currentFragmentTag) {
        super.onBackStackChanged(currentFragmentTag);
    }

    @Override
    public void noticeReceiver(BaseActivity baseActivity, String notifyName, String param, ObserverCallback callback) {
        super.noticeReceiver(baseActivity, notifyName, param, callback);

        switch (notifyName) {
            //指纹切换
            case "F":

                break;

            default:
                break;
        }
    }

}
