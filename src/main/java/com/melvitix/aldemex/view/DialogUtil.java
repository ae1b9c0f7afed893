/*
 * Static helpers that build the app's pop-ups: confirm dialogs sharing one layout, a loan
 * confirmation dialog, option wheel pickers that write the choice into a TextView, and a date
 * picker that reads and writes yyyy-MM-dd text in a TextView. Each dialog builder inflates its
 * layout, hides any button whose listener is null, makes the other buttons dismiss the dialog
 * around the caller's listener, and centers the window. The notice and date helpers keep the last
 * dialog in a static field and dismiss a still-showing one before creating its replacement.
 * Builders that return a Dialog leave show() to the caller.
 */
package com.melvitix.aldemex.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.login.LoginNewActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DialogUtil {
    /**
     * Last picker created by showDateDialog, kept so that a still-open one can be dismissed before
     * the next is built; it is not cleared afterwards.
     */
    private static DoubleDatePickerDialog datePickerDialog;

    /**
     * Last plain notice from showSingleDialog; it is replaced on each call and dismissed by
     * closeDialog.
     */
    private static Dialog singleDialog;
    /**
     * Last session-timeout notice from showOutTimeDialog; it is replaced on each call and
     * dismissed by closeDialog.
     */
    private static Dialog outTimeDialog;

    /**
     * 通用弹出框
     */
    public static Dialog getCommonDialog(final Activity mContext, String title, String message, final View.OnClickListener clickNegative, final View.OnClickListener posListener) {
        // The caller must call show() on the result. A null message shows as empty text and an
        // empty title keeps the layout's default. Outside touches do not cancel the dialog, so it
        // closes through a button or the back key.
        View view = View.inflate(mContext, R.layout.dialog_common_1, null);
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title_common_dialog);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_content_common_dialog);
        if (TextUtils.isEmpty(message)) {
            message = "";
        }
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        tvMsg.setText(message);
        Button positive = (Button) view.findViewById(R.id.btn_positive_common_dialog);
        Button negative = (Button) view.findViewById(R.id.btn_negative_common_dialog);
        // A null listener hides its button rather than leaving it without an action; if both
        // listeners are null, the dialog has no buttons.
        if (posListener != null) {
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (posListener != null) {
                        posListener.onClick(v);
                    }
                    // The caller's listener runs while the dialog is still showing, and the dialog
                    // is dismissed only after it returns.
                    dialog.dismiss();
                }
            });
        } else {
            positive.setVisibility(View.GONE);
        }
        if (clickNegative != null) {
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickNegative != null) {
                        clickNegative.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            negative.setVisibility(View.GONE);
        }
        //设置弹出框居中
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        return dialog;
    }

    /***
     * 借款确认领款,金额及卡号
     */
    public static Dialog showLoanInforDialog(final Activity mContext, final View.OnClickListener negative, final View.OnClickListener positive) {
        View view = View.inflate(mContext, R.layout.dialog_loan_info_submit, null);
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.setContentView(view);
        // Unlike the common dialogs, a touch outside closes this one without calling either
        // listener.
        dialog.setCanceledOnTouchOutside(true);
        TextView cancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        TextView sureTv = (TextView) view.findViewById(R.id.tv_sure);
        if (positive != null) {
            sureTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This dialog is dismissed before the listener runs, which is the reverse of
                    // the Activity overload of getCommonDialog.
                    dialog.dismiss();
                    if (positive != null) {
                        positive.onClick(v);
                    }
                }
            });
        } else {
            sureTv.setVisibility(View.GONE);
        }
        if (negative != null) {
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (negative != null) {
                        negative.onClick(v);
                    }
                }
            });
        } else {
            cancelTv.setVisibility(View.GONE);
        }
        //设置弹出框居中
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        return dialog;
    }

    public static void showOutTimeDialog(final Activity activity, String message) {
        // A destroyed or finishing activity cannot host a new window, so in that case the call
        // returns without showing anything.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        // Only one timeout notice is on screen at a time; a showing one is closed before its
        // replacement is built.
        if (outTimeDialog != null && outTimeDialog.isShowing()) {
            outTimeDialog.dismiss();
        }
        // Because activity is typed Activity, this resolves to the Activity overload of
        // getCommonDialog. The negative button is hidden, the positive one keeps the layout's
        // label, and a tap opens the login screen and then dismisses the notice.
        outTimeDialog = DialogUtil.getCommonDialog(activity, "温馨提示", message, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到登录界面
                Intent intent = new Intent(activity, LoginNewActivity.class);
                activity.startActivity(intent);
            }
        });
        if (outTimeDialog != null && !outTimeDialog.isShowing() && !activity.isFinishing()) {
            outTimeDialog.show();
        }
    }

    public static void showSingleDialog(final Activity activity, String message) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (singleDialog != null && singleDialog.isShowing()) {
            singleDialog.dismiss();
        }
        // This listener does nothing, but it is non-null so that the positive button stays
        // visible; a tap only dismisses the dialog.
        singleDialog = DialogUtil.getCommonDialog(activity, "温馨提示", message, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //仅关闭弹出框
            }
        });
        if (singleDialog != null && !activity.isFinishing() && !singleDialog.isShowing()) {
            singleDialog.show();
        }
    }

    /**
     * 一个滚轮选择器
     */
    public static void showSingleWheel(Context context, final ArrayList<String> options, final TextView textView) {


        // Only the first index is used, because the picker shows a single level; the string at
        // that index is written to textView.
        OptionsPickerView pickerView = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                textView.setText(options.get(options1));
            }
        }).build();
        pickerView.setPicker(options);
        pickerView.show();
    }

    /**
     * 三个滚轮选择器
     */
    public static void showThreeWheels(Context context, final List<String> firstLevel, final List<List<String>> secondLevel, final List<List<List<String>>> thirdLevel, final TextView textView) {
        OptionsPickerView classPickerView = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                //返回的分别是三个级别的选中位置
                StringBuilder sb = new StringBuilder();
                // The text joins the chosen entries with no separator. For example, a first entry
                // "A", a second entry "B" and an empty third list give "AB".
                if (firstLevel != null) {
                    sb.append(firstLevel.get(option1));
                }
                if (secondLevel != null && secondLevel.get(option1) != null) {
                    sb.append(secondLevel.get(option1).get(option2));
                }
                    // The third level is added only when the list for the chosen first and second
                    // entries exists and is non-empty, so a two-level tree can be passed with
                    // empty third lists.
                    if (thirdLevel != null && thirdLevel.get(option1) != null && thirdLevel.get(option1).get(option2) != null && thirdLevel.get(option1).get(option2).size() > 0) {
                        sb.append(thirdLevel.get(option1).get(option2).get(option3));
                    }
                textView.setText(sb);
            }
        }).build();
        classPickerView.setPicker(firstLevel, secondLevel, thirdLevel);
        classPickerView.show();
    }

    /***
     *展示选择日期
     **/
    public static void showDateDialog(Context context, final TextView textView, int viewType) {
        // Only one date picker is kept open; a showing one is closed before the next is built.
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        }
        String date = textView.getText().toString();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date1= null;
        // The TextView's text sets the starting date. If the text is empty or cannot be parsed as
        // yyyy-MM-dd, the calendar stays at the current date, and a parse failure is only printed.
        if (!TextUtils.isEmpty(date)) {

            try {
                date1 = format.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Calendar calendar = Calendar.getInstance();
        if (date1 != null) {
            calendar.setTime(date1);
        }
        // The picker starts at the chosen year, month (0-based, as both Calendar and DatePicker
        // use) and day. The values 3, true and viewType are passed unchanged to
        // DoubleDatePickerDialog.
        datePickerDialog = new DoubleDatePickerDialog(context, 3, new DoubleDatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth, DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth) {
                // A negative start year skips date formatting and writes the fixed text instead.
                // This listener never reads the end-date values.
                if (startYear < 0) {
                    textView.setText("长期");
                    return;
                }
                // The month gets +1 because DatePicker months are 0-based. %2d pads single digits
                // with a space, so month index 2 becomes " 3". When the parse succeeds,
                // re-formatting writes zero-padded yyyy-MM-dd text; if it throws, the TextView
                // keeps its old text.
                String startTime = String.format("%d-%2d-%2d", startYear, startMonthOfYear + 1, startDayOfMonth);
                try {
                    SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                    Date parse = format1.parse(startTime);
                    textView.setText(format1.format(parse));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), true, viewType);

        datePickerDialog.show();
    }

    /**
     * 通用弹出框
     */
    public static Dialog getCommonDialog(Context context, String title, String message, final View.OnClickListener clickNegative, final View.OnClickListener posListener) {
        // This overload serves a Context not typed as Activity. Calls that pass an Activity pick
        // the earlier overload with the same parameter list.
        View view = View.inflate(context, R.layout.dialog_common_1, null);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title_common_dialog);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_content_common_dialog);
        if (TextUtils.isEmpty(message)) {
            message = "";
        }
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        tvMsg.setText(message);
        Button positive = (Button) view.findViewById(R.id.btn_positive_common_dialog);
        Button negative = (Button) view.findViewById(R.id.btn_negative_common_dialog);
        // Both button labels are fixed here and override the layout's text, whatever title and
        // message are passed.
        positive.setText("立即更新");
        negative.setText("以后再说");
        if (posListener != null) {
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, the reverse of the
                    // Activity overload.
                    dialog.dismiss();
                    if (posListener != null) {
                        posListener.onClick(v);
                    }
                }
            });
        } else {
            positive.setVisibility(View.GONE);
        }
        if (clickNegative != null) {
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (clickNegative != null) {
                        clickNegative.onClick(v);
                    }
                }
            });
        } else {
            negative.setVisibility(View.GONE);
        }
        //设置弹出框居中
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * 通用弹出框，可自定义按钮文字
     */
    public static Dialog getCommonDialog(Activity context, String title, String message, final String negativeBtnStr, final String confirmBtnStr, final View.OnClickListener clickNegative, final View.OnClickListener posListener) {
        // Works like the first Activity overload, except that the caller supplies both button
        // labels.
        View view = View.inflate(context, R.layout.dialog_common_1, null);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title_common_dialog);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_content_common_dialog);
        if (TextUtils.isEmpty(message)) {
            message = "";
        }
        // An empty title keeps the layout's default title text.
        if (TextUtils.isEmpty(title)) {} else {

            tvTitle.setText(title);
        }
        tvMsg.setText(message);
        Button positive = (Button) view.findViewById(R.id.btn_positive_common_dialog);
        Button negative = (Button) view.findViewById(R.id.btn_negative_common_dialog);
        // Labels are set even when the matching listener is null, although that button is then
        // hidden.
        negative.setText(negativeBtnStr);
        positive.setText(confirmBtnStr);
        if (posListener != null) {
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (posListener != null) {
                        posListener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            positive.setVisibility(View.GONE);
        }
        if (clickNegative != null) {
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickNegative != null) {
                        clickNegative.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            negative.setVisibility(View.GONE);
        }
        //设置弹出框居中
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Only the two notice dialogs are dismissed; the date picker is left open. The fields keep
     * their references, which the next showSingleDialog or showOutTimeDialog call checks.
     */
    public static void closeDialog() {
        if (singleDialog != null && singleDialog.isShowing()) {
            singleDialog.dismiss();
        }
        if (outTimeDialog != null && outTimeDialog.isShowing()) {
            outTimeDialog.dismiss();
        }
    }

}
