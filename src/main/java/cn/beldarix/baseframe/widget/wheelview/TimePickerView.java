/*
 * Offers a date through year, month and day wheels whose values are offsets. The year value is
 * year minus 1900, the month value is Calendar's 0-based month, and the day value is day minus 1.
 * Changing year or month rebuilds the day list through updateDays, so its length follows the
 * month. The constructor opens at today. onConfirm turns the wheels back into a Date at midnight
 * in the default time zone.
 */
package cn.beldarix.baseframe.widget.wheelview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Bottom-sheet date picker with year, month and (for YEAR_MONTH_DAY) day wheels, opened at
 * setDate's day. 确定 reports the chosen date (time of day 00:00).
 */
public class TimePickerView extends BasePickerView {
    public enum Type {YEAR_MONTH_DAY, YEAR_MONTH}

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final OnTimeSelectListener listener;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;

    public TimePickerView(Context context, Type type, OnTimeSelectListener listener) {
        super(context);
        this.listener = listener;
        year = addWheel();
        month = addWheel();
        day = addWheel();
        List<String> years = new ArrayList<>();
        // 201 entries: index 0 is 1900 and index 124 is 2024.
        for (int y = START_YEAR; y <= END_YEAR; y++) years.add(y + "年");
        setItems(year, years);
        List<String> months = new ArrayList<>();
        // Index 0 is January, which matches Calendar.MONTH being 0-based.
        for (int m = 1; m <= 12; m++) months.add(m + "月");
        setItems(month, months);
        // The hidden day wheel is still filled by updateDays.
        day.setVisibility(type == Type.YEAR_MONTH_DAY ? View.VISIBLE : View.GONE);
        NumberPicker.OnValueChangeListener updateDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        year.setOnValueChangedListener(updateDays);
        month.setOnValueChangedListener(updateDays);
        setDate(Calendar.getInstance());
    }

    public void setDate(Calendar date) {
        // For example, 2024 becomes value 124.
        year.setValue(date.get(Calendar.YEAR) - START_YEAR);
        month.setValue(date.get(Calendar.MONTH));
        // The day list is rebuilt before the day is set, so a 31st has an entry to land on.
        updateDays();
        day.setValue(date.get(Calendar.DAY_OF_MONTH) - 1);
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() followed by day 1 makes getActualMaximum reflect exactly that month. For
        // example, February 2024 gives 29 and February 2023 gives 28.
        calendar.set(START_YEAR + year.getValue(), month.getValue(), 1);
        List<String> days = new ArrayList<>();
        for (int d = 1; d <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); d++) days.add(d + "日");
        setItems(day, days);
    }

    @Override
    protected void onConfirm() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Without a visible day wheel the date falls on the first of the month.
        int dayOfMonth = day.getVisibility() == View.VISIBLE ? day.getValue() + 1 : 1;
        calendar.set(START_YEAR + year.getValue(), month.getValue(), dayOfMonth);
        Date date = calendar.getTime();
        listener.onTimeSelect(date, contentView);
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }
}
