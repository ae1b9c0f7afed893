package com.melvitix.framework.widget.datepicker;

import android.content.Context;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Picks a date, starting at the given "yyyy-MM-dd" (today when it is none), and hands it back in that form. */
public class DatePickerDialog {

	public interface DateCallBack {
		void onDate(String date);
	}

	private final Context context;

	public DatePickerDialog(Context context) {
		this.context = context;
	}

	public void builder(String date, final DateCallBack callBack) {
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		final Calendar calendar = Calendar.getInstance();
		try {
			if (date != null && !date.isEmpty()) {
				calendar.setTime(format.parse(date));
			}
		} catch (ParseException ignored) {
			// not a date: start at today
		}
		new android.app.DatePickerDialog(context, new android.app.DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				calendar.set(year, month, day);
				callBack.onDate(format.format(calendar.getTime()));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
}
