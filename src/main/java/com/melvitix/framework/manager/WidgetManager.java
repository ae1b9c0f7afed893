/*
 * Singleton front for the app's dialogs. Each method builds an alert, action sheet or date picker
 * and passes the caller's listener or callback through to it. Alerts and action sheets are shown
 * straight away, and the date picker is set up through DatePickerDialog.builder.
 */
package com.melvitix.framework.manager;

import android.content.Context;

import com.melvitix.framework.callback.CallBackString;
import com.melvitix.framework.callback.onAlertClickListener;
import com.melvitix.framework.util.WebLog;
import com.melvitix.framework.view.CSIIActionSheetDialog;
import com.melvitix.framework.view.CSIIAlertDialog;
import com.melvitix.framework.widget.datepicker.DatePickerDialog;

/**
 * 弹窗控件
 */
public class WidgetManager {

    private static final String TAG = "WidgetManager";
    private static WidgetManager csiiWidget;

    /**
     * widget管理
     *
     * @return WidgetManager
     */
    public static WidgetManager getInstance() {
        // Created lazily on the first call, with no locking.
        if (csiiWidget == null) {
            csiiWidget = new WidgetManager();

        }
        return csiiWidget;
    }

    /**
     * 生成alert弹窗
     *
     * @param title
     * @param message
     * @param ok_button
     * @param cancel_button
     * @param cancelable  是否可取消，默认可取消
     * @param Listener  点击事件
     * @return void
     */
    public void showAlertDialog(Context context, String title, String message ,String ok_button, String cancel_button, Boolean cancelable,  onAlertClickListener listener) {
        WebLog.d(TAG, "showAlertDialog");
        // Title, message, button labels, cancelable and listener are all handed to CSIIAlertDialog
        // unchanged.
        CSIIAlertDialog alertDialog = CSIIAlertDialog.createAlertDialog(context, title, message, ok_button, cancel_button, cancelable, listener);
        alertDialog.show();
    }

    /**
     * 生成ActionShee弹窗.
     * @param context
     * @param items--String[]
     * @param listener
     */
    public void showListDialog(Context context,String[] items,CSIIActionSheetDialog.ItemsClickListener listener) {
        // Items and listener are attached before show() is called on the result of the chain.
        new CSIIActionSheetDialog(context)
                .addSheetItems(items, listener)
                .show();
    }

    public void showDatePicker(Context context, String date, final CallBackString callback) {
        DatePickerDialog picker = new DatePickerDialog(context);
        // The date string the picker reports is forwarded unchanged to callback.onResult; date is
        // the initial value given to builder.
        picker.builder(date, new DatePickerDialog.DateCallBack() {
            @Override
            public void onDate(String date) {
                callback.onResult(date);
            }
        });
    }
}
