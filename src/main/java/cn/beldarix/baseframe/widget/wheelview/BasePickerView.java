/*
 * Builds a bottom dialog with a 取消 / 确定 bar above a row of NumberPicker wheels that subclasses
 * fill. The constructor lays out every view and the dialog once. Subclasses then call addWheel for
 * each column, load values with setItems, and read the wheels in onConfirm. Both buttons end in
 * dismiss(), so a listener given to setOnDismissListener hears about cancel and confirm alike and
 * receives the picker itself.
 */
package cn.beldarix.baseframe.widget.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

import cn.beldarix.baseframe.R;

/**
 * Bottom sheet shared by the pickers: a 取消 / 确定 bar over a row of wheels (NumberPicker).
 * 确定 calls onConfirm() and closes the sheet; either way the dismiss listener is told.
 */
public abstract class BasePickerView {
    protected final Context context;
    protected final LinearLayout contentView;
    private final LinearLayout wheels;
    private final Dialog dialog;

    BasePickerView(Context context) {
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(context.getResources().getColor(R.color.white));
        LinearLayout bar = new LinearLayout(context);
        bar.addView(button("取消", R.color.gray_9, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        // The weighted empty view pushes 确定 to the right edge.
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(button("确定", R.color.main_color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onConfirm runs before dismiss, while the wheels still hold the chosen values.
                onConfirm();
                dismiss();
            }
        }));
        // The button bar is 44 dp tall, and the buttons fill its height.
        contentView.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
        wheels = new LinearLayout(context);
        contentView.addView(wheels);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        // Bottom gravity plus full width and wrap-content height make the dialog sit as a sheet at
        // the bottom of the screen.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView button(String text, int color, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(context.getResources().getColor(color));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, 0, padding, 0);
        button.setOnClickListener(listener);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return button;
    }

    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(context);
        // Blocks focus on the picker's inner text field, so a tap does not bring up a keyboard for
        // typing a value.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        // Zero width with weight 1 gives every wheel an equal share of the row.
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Shows the items' text (toString) on the wheel, keeping the current index where possible. */
    protected static void setItems(NumberPicker wheel, List<?> items) {
        // A null or empty list still gets one blank entry, so the wheel always has at least one
        // value to show.
        int size = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(size, 1)];
        texts[0] = "";
        for (int i = 0; i < size; i++) texts[i] = String.valueOf(items.get(i));
        // Keeps the old index where it still fits; value 4 with 3 new items becomes 2.
        int value = Math.min(wheel.getValue(), texts.length - 1);
        // Displayed values are cleared before the range changes, so the picker never holds a text
        // array that mismatches its range while max is updated. The new texts are set only after
        // that.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(value);
    }

    protected abstract void onConfirm();

    public void setOnDismissListener(final OnDismissListener listener) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Passes the picker itself, not the dialog.
                listener.onDismiss(BasePickerView.this);
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnDismissListener {
        void onDismiss(Object o);
    }
}
