/*
 * Builds an alert dialog that stacks two date pickers, both starting at the same given date, and
 * sends the button taps to one OnDateSetListener. The positive button reads both pickers when
 * tapped. The neutral button sends -1 for every field. The negative button only closes the dialog.
 */
package com.melvitix.aldemex.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;

/**
 * A dialog with a start and an end date picker; "确定" hands both dates to the listener and
 * "长期" (long-term) hands on a start year of -1.
 */
public class DoubleDatePickerDialog extends AlertDialog {

    /**
     * Months come as DatePicker gives them, counting from 0. A start year of -1 marks the
     * long-term choice, and every other field is then -1 too.
     */
    public interface OnDateSetListener {
        void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth,
                       DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth);
    }

    public DoubleDatePickerDialog(Context context, int theme, final OnDateSetListener callBack, int year, int monthOfYear,
                                  int dayOfMonth, boolean isDayVisible, int viewType) {
        super(context, theme);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker start = picker(context, year, monthOfYear, dayOfMonth);
        final DatePicker end = picker(context, year, monthOfYear, dayOfMonth);
        // The start picker is added first, so it sits above the end picker in the vertical layout.
        layout.addView(start);
        layout.addView(end);
        setView(layout);
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Values are read at tap time, so they are the ones the user last set, not the
                // opening date.
                callBack.onDateSet(start, start.getYear(), start.getMonth(), start.getDayOfMonth(),
                        end, end.getYear(), end.getMonth(), end.getDayOfMonth());
            }
        });
        setButton(BUTTON_NEUTRAL, "长期", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callBack.onDateSet(start, -1, -1, -1, end, -1, -1, -1);
            }
        });
        // A null listener only closes the dialog; the cast picks the
        // DialogInterface.OnClickListener overload.
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }

    private static DatePicker picker(Context context, int year, int month, int day) {
        DatePicker picker = new DatePicker(context);
        picker.setCalendarViewShown(false);
        picker.init(year, month, day, null);
        return picker;
    }
}
