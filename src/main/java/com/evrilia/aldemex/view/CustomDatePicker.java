/*
 * Builds its dialog in code from a system DatePicker and, optionally, a TimePicker: the
 * constructor reads the allowed range, show opens the dialog on a given time, and OK formats the
 * picked date and time in FORMAT for the ResultHandler. showSpecificTime only has an effect when
 * called before show.
 */
package com.evrilia.aldemex.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date (and, with showSpecificTime(true), a time) between a start and an end given as
 * "yyyy-MM-dd HH:mm"; the pick is handed over in the same form.
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final ResultHandler handler;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private boolean specificTime;
    private boolean loop;

    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        // Through parse, an unreadable or null start or end leaves that bound at the time the
        // picker was made.
        parse(startDate, start);
        parse(endDate, end);
    }

    public void showSpecificTime(boolean show) {
        specificTime = show;
    }

    /** Whether the wheels wrap around; the system pickers always do. */
    public void setIsLoop(boolean isLoop) {
        loop = isLoop;
    }

    /** Opens the picker on the given time ("yyyy-MM-dd HH:mm"). */
    public void show(String time) {
        Calendar selected = Calendar.getInstance();
        parse(time, selected);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(context);
        // The range bounds only the date picker; the time picker has no limits.
        datePicker.setMinDate(start.getTimeInMillis());
        datePicker.setMaxDate(end.getTimeInMillis());
        datePicker.updateDate(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH),
                selected.get(Calendar.DAY_OF_MONTH));
        layout.addView(datePicker);
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        // Without specific time the time picker is never added and stays at 00:00, so a picked day
        // is handed over as "yyyy-MM-dd 00:00".
        timePicker.setHour(specificTime ? selected.get(Calendar.HOUR_OF_DAY) : 0);
        timePicker.setMinute(specificTime ? selected.get(Calendar.MINUTE) : 0);
        if (specificTime) {
            layout.addView(timePicker);
        }
        new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar c = Calendar.getInstance();
                        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getHour(), timePicker.getMinute());
                        // Calendar.set leaves seconds and milliseconds as they were, but FORMAT
                        // has no seconds, so they don't show in the result.
                        handler.handle(new SimpleDateFormat(FORMAT, Locale.getDefault()).format(c.getTime()));
                    }
                })
                .show();
    }

    private static void parse(String text, Calendar into) {
        try {
            into.setTime(new SimpleDateFormat(FORMAT, Locale.getDefault()).parse(text));
        } catch (ParseException | NullPointerException e) {
            // an unreadable time keeps the calendar's current value
        }
    }
}
