/*
 * Shows a guide screen that offers to turn on fingerprint login for the stored user phone number.
 * Tapping the image starts fingerprint authentication. On success, the enabled state is written to
 * the database record and to shared preferences, the default login type becomes "F", two
 * notifications are posted, and the host activity closes. The skip button closes the activity and
 * posts a "guide_gesture" notification.
 */
package com.action.guide;

import android.content.ContentValues;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.core.control.Controller;
import com.evrilia.aldemex.base.DRCFragment;
import com.evrilia.aldemex.db.DRCDataBase;
import com.evrilia.aldemex.util.CommonWay;
import com.evrilia.aldemex.util.StringUtils;
import com.evrilia.aldemex.util.ToastUtils;
import com.evrilia.aldemex.util.fingerprint.PrintAuthUtils;
import com.evrilia.aldemex.util.fingerprint.PrintFragDialog;
import com.vlife.mobile.R;

public class PrintGuideFragment extends DRCFragment {

    private TextView phone;
    private ImageView print;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_print_guide;
    }

    @Override
    protected void initCustomViews(View contentView) {
        getTitleTv().setText(R.string.guide_print);
        getBackIv().setVisibility(View.GONE);
        getRightTv().setVisibility(View.VISIBLE);
        getRightTv().setText(R.string.splash_skip);
        getRightTv().setTextColor(activity.getResources().getColor(R.color.txtblue));
        getRightTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is finished before the notification is posted, and the notification
                // carries an empty payload.
                getDRCActivity().finish();
                Controller.sendNotification(activity, "guide_gesture", "", null);
            }
        });

        phone = (TextView) contentView.findViewById(R.id.guidep_user_phone);
        print = (ImageView) contentView.findViewById(R.id.guidep_print);
        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fingerprint authentication is only attempted on API level 23 and above. On older
                // devices a tap on the image does nothing.
                if (Build.VERSION.SDK_INT >= 23) {
                    PrintAuthUtils authUtils = new PrintAuthUtils(activity, new PrintFragDialog.OnPrintCheckListener() {
                        @Override
                        public void onPrintCheckSucceedListener() {
                            // The database row keyed by the stored "user_phone" value gets
                            // is_print "1". The preference "is_print" is also set to true, so both
                            // stores record the enabled state.
                            ContentValues values = new ContentValues();
                            values.put("is_print", "1");
                            DRCDataBase.getInstance(activity).update(values, activity.sharedPreUtil.getString("user_phone"));

                            ToastUtils.showCenterToast(activity, R.string.print_open);
                            activity.sharedPreUtil.setState("is_print", true);
                            CommonWay.setDefaultLoginType(activity, "F");
                            Controller.sendNotification(activity, "F", "", null);

                            // Forwards the stored "alter_list" preference value unchanged as the
                            // notification payload.
                            Controller.sendNotification(activity, "alter_list", activity.sharedPreUtil.getString("alter_list"), null);

                            getDRCActivity().finish();
                        }

                        @Override
                        public void onPrintCheckFailedListener() {

                        }
                    });
                    authUtils.startAuth();
                }
            }
        });
    }

    @Override
    public void initDatas(Bundle savedInstanceState) {
        super.initDatas(savedInstanceState);

        String no = activity.sharedPreUtil.getString("user_phone");
        // The stored number is passed through StringUtils.hidePhne4 before display, so the screen
        // shows the masked form and not the raw value.
        phone.setText(StringUtils.hidePhne4(no));
    }
}
