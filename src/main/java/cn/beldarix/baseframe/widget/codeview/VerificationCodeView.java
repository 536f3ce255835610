/*
 * Builds the code row in code: a centred horizontal LinearLayout of bordered TextViews, then a
 * full-size EditText. The EditText is added after the boxes, so it lies on top and takes the taps
 * and keystrokes. Its text is invisible; afterTextChanged copies it into the boxes and compares
 * the new length with mLastLength to choose a listener call. The box count is fixed at
 * construction, while the box width can change later through setEtWidth.
 */
package cn.beldarix.baseframe.widget.codeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.beldarix.baseframe.R;

/**
 * A row of code boxes (6 by default, vcv_et_number; etWidth wide, as high as the view) over one
 * transparent EditText that takes the typing. Each typed character fills the next box and calls
 * inputComplete(); each deletion clears the last box and calls deleteContent(). With vcv_et_pwd
 * the boxes show dots.
 */
public class VerificationCodeView extends RelativeLayout {
    private final EditText mEditText;
    private final TextView[] mTextViews;
    private final boolean mPwd;
    private int mEtWidth;
    private InputCompleteListener mListener;
    private int mLastLength;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeView);
        // The box count also caps the input through the LengthFilter below, so a count of 0 gives
        // no boxes and allows no characters.
        int number = a.getInt(R.styleable.VerificationCodeView_vcv_et_number, 6);
        mPwd = a.getBoolean(R.styleable.VerificationCodeView_vcv_et_pwd, false);
        a.recycle();
        float density = getResources().getDisplayMetrics().density;
        // The default box width is 42 dp (84 px at density 2). The same value is used as the
        // view's minimum height, so at that height the full-height boxes are square.
        mEtWidth = (int) (42 * density);
        setMinimumHeight(mEtWidth);

        LinearLayout boxes = new LinearLayout(context);
        boxes.setOrientation(LinearLayout.HORIZONTAL);
        mTextViews = new TextView[number];
        for (int i = 0; i < number; i++) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            tv.setTextColor(getResources().getColor(R.color.black));
            GradientDrawable bg = new GradientDrawable();
            // Keeps the border at least 1 px on screens whose density is below 1.
            bg.setStroke((int) Math.max(1, density), getResources().getColor(R.color.gray_9));
            bg.setCornerRadius(4 * density);
            tv.setBackground(bg);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mEtWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            // The 6 dp gap goes only between boxes, never before the first one.
            if (i > 0) lp.leftMargin = (int) (6 * density);
            boxes.addView(tv, lp);
            mTextViews[i] = tv;
        }
        LayoutParams boxesLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        boxesLp.addRule(CENTER_HORIZONTAL);
        addView(boxes, boxesLp);

        mEditText = new EditText(context);
        mEditText.setBackground(null);
        // Transparent text, no background and no cursor hide the field, so only the boxes show
        // what was typed.
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setCursorVisible(false);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Allows no more characters than there are boxes, so the loop below never has text longer
        // than the box array.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(number)});
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rewrites every box on each change. Box i gets character i, or a dot in password
                // mode, and boxes past the text length are cleared.
                for (int i = 0; i < mTextViews.length; i++) {
                    String c = i < s.length() ? (mPwd ? "●" : String.valueOf(s.charAt(i))) : "";
                    mTextViews[i].setText(c);
                }
                int length = s.length();
                if (mListener != null) {
                    // Only the direction of the length change picks the call, not its size.
                    // Pasting three digits calls inputComplete once, and a replacement of the same
                    // length calls neither method.
                    if (length > mLastLength) mListener.inputComplete();
                    else if (length < mLastLength) mListener.deleteContent();
                }
                // Updated even when no listener is set, so a listener added later compares against
                // the real previous length.
                mLastLength = length;
            }
        });
    }

    public String getInputContent() {
        return mEditText.getText().toString();
    }

    public EditText getEditText() {
        return mEditText;
    }

    public int getEtWidth() {
        return mEtWidth;
    }

    /**
     * Resizes every box. The new mEtWidth does not change the minimum height set in the
     * constructor.
     */
    public void setEtWidth(int etWidth) {
        mEtWidth = etWidth;
        for (TextView tv : mTextViews) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
            lp.width = etWidth;
            tv.setLayoutParams(lp);
        }
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        mListener = listener;
    }

    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent();
    }
}
