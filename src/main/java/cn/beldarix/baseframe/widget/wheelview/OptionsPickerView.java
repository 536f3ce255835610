/*
 * Runs up to three NumberPicker wheels, made by the base class, either linked or independent.
 * Non-null options2 and options3 fields mean linked mode. Wheel 1's change listener then refills
 * wheel 2 through linkFrom1, and wheel 2's listener refills wheel 3 through linkFrom2. setNPicker
 * nulls both fields, so those listeners do nothing and each wheel keeps its own list. onConfirm
 * hands the three current wheel values, plus a fixed 0, to the listener.
 */
package cn.beldarix.baseframe.widget.wheelview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Bottom-sheet picker of up to three wheels. setPicker links them (the second wheel lists
 * options2[first], the third options3[first][second], e.g. province/city/district); setNPicker
 * shows three independent lists. 确定 reports the chosen indexes.
 */
public class OptionsPickerView extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;
    private List<?> options1;
    private List<? extends List<?>> options2;
    private List<? extends List<? extends List<?>>> options3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel3 = addWheel();
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // In setNPicker mode options2 is null, so wheel 2 keeps its independent list.
                if (options2 != null) linkFrom1();
            }
        });
        wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (options3 != null) linkFrom2();
            }
        });
    }

    public void setPicker(List<?> options1) {
        setPicker(options1, null, null);
    }

    /** Linked wheels; options2 and options3 may be null for fewer wheels. */
    public void setPicker(List<?> options1, List<? extends List<?>> options2,
                          List<? extends List<? extends List<?>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        // A third level is kept only when a second exists, so wheel 3 is never shown without wheel
        // 2.
        this.options3 = options2 == null ? null : options3;
        setItems(wheel1, options1);
        wheel2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        wheel3.setVisibility(this.options3 == null ? View.GONE : View.VISIBLE);
        // Fills wheel 2, and through the cascade wheel 3, for whatever wheel 1 currently shows.
        if (options2 != null) linkFrom1();
    }

    /** Three wheels that do not depend on each other. */
    public void setNPicker(List<?> options1, List<?> options2, List<?> options3) {
        this.options1 = options1;
        this.options2 = null;
        this.options3 = null;
        setItems(wheel1, options1);
        setItems(wheel2, options2);
        setItems(wheel3, options3);
        wheel2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        wheel3.setVisibility(options3 == null ? View.GONE : View.VISIBLE);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    /**
     * Order matters: each wheel's list is rebuilt for the new parent index before its value is
     * set. For example, (2, 1, 0) sets wheel 1 to 2, loads options2[2] and picks 1, then loads
     * options3[2][1] and picks 0.
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        wheel1.setValue(option1);
        if (options2 != null) linkFrom1();
        wheel2.setValue(option2);
        if (options3 != null) linkFrom2();
        wheel3.setValue(option3);
    }

    private void linkFrom1() {
        int first = wheel1.getValue();
        // An index past the end of options2 hands wheel 2 null instead of throwing. For example,
        // with 3 lists and wheel 1 at 3.
        setItems(wheel2, first < options2.size() ? options2.get(first) : null);
        // Cascades so wheel 3 matches the list wheel 2 was just given.
        if (options3 != null) linkFrom2();
    }

    private void linkFrom2() {
        int first = wheel1.getValue();
        // Both levels are bounds-checked; either index past its list gives wheel 3 null.
        List<? extends List<?>> second = first < options3.size() ? options3.get(first) : null;
        int index = wheel2.getValue();
        setItems(wheel3, second != null && index < second.size() ? second.get(index) : null);
    }

    @Override
    protected void onConfirm() {
        // With no first-level options there is nothing to report, so the listener is not called.
        if (options1 == null || options1.isEmpty()) return;
        // Hidden wheels still report their getValue; the fourth index is always 0.
        listener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), wheel3.getValue(), 0, contentView);
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, int options4, View v);
    }
}
