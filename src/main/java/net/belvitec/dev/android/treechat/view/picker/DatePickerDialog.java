package net.belvitec.dev.android.treechat.view.picker;

import android.content.Context;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The birthday picker of the profile form: the system date picker dialog, opening on today.
 * Confirming reports the date as "yyyy-MM-dd" and as the milliseconds of that day's start in the
 * default time zone, the zone the form formats the stored birthday in.
 */
public class DatePickerDialog {

    public interface OnDateSelectListener {
        void onDateSelected(String date_str, long timeMs);
    }

    public static void show(Context context, final OnDateSelectListener listener) {
        Calendar today = Calendar.getInstance();
        new android.app.DatePickerDialog(context, new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar date = Calendar.getInstance();
                date.clear();
                date.set(year, month, dayOfMonth);
                if (listener != null) {
                    listener.onDateSelected(new SimpleDateFormat("yyyy-MM-dd").format(date.getTime()),
                            date.getTimeInMillis());
                }
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }
}
