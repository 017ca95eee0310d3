/*
 * Stand-in for the persian date picker library's dialog, which no registry serves: written from
 * this app's calls alone. Three wheels (year, month, day) on the Jalali calendar; OK hands the
 * chosen date to the listener, with a zero-based month.
 */
package com.mohamadamin.persianmaterialdatetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    private OnDateSetListener listener;
    private int year, month, day;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This stub builds a plain AlertDialog of three NumberPicker wheels, with years fixed to
        // 1300 through 1500, unlike the library's own dialog, which shows a material-style
        // calendar of the month with a separate year list.
        final NumberPicker years = new NumberPicker(getActivity());
        years.setMinValue(1300);
        years.setMaxValue(1500);
        years.setValue(year);
        final NumberPicker months = new NumberPicker(getActivity());
        months.setMinValue(0);
        months.setMaxValue(11);
        months.setDisplayedValues(MONTHS);
        months.setValue(month);
        final NumberPicker days = new NumberPicker(getActivity());
        days.setMinValue(1);
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int m = months.getValue();
                days.setMaxValue(m < 6 ? 31 : m < 11 || PersianCalendar.isPersianLeapYear(years.getValue()) ? 30 : 29);
            }
        };
        monthLength.onValueChange(months, month, month);
        days.setValue(day);
        years.setOnValueChangedListener(monthLength);
        months.setOnValueChangedListener(monthLength);

        LinearLayout wheels = new LinearLayout(getActivity());
        wheels.addView(days);
        wheels.addView(months);
        wheels.addView(years);
        return new AlertDialog.Builder(getActivity())
                .setView(wheels)
                .setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDateSet(DatePickerDialog.this, years.getValue(), months.getValue(), days.getValue());
                    }
                })
                .setNegativeButton("انصراف", null)
                .create();
    }
}
