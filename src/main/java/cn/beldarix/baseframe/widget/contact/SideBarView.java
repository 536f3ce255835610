/*
 * Draws a vertical index bar of the letters A–Z and # and reports touched letters to a
 * LetterTouchListener. The height is split into equal rows. onDraw highlights the row held in
 * choose with a filled circle, and onTouchEvent maps the touch Y to a row, updates choose and
 * forwards the letter. lastIndex holds a fallback selection that a release outside the rows
 * restores.
 */
package cn.beldarix.baseframe.widget.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.beldarix.baseframe.R;
import cn.beldarix.baseframe.util.StringUtil;

public class SideBarView extends View {
    /**
     * Index of the highlighted row; -1 means none.
     */
    private int choose = -1;// 选中
    private LetterTouchListener mTouchListener;
    private int mWidth, mHeight;
    private boolean mFlag;
    /**
     * Selection restored by ACTION_UP or ACTION_CANCEL when the release falls outside the rows;
     * setCurrentIndex also sets it.
     */
    private int lastIndex;
    private int index;
    /**
     * The letter size is 14 sp, converted with the current display metrics.
     */
    private int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources()
            .getDisplayMetrics());
    private Paint mPaint = new Paint();
    private Paint mPaintBg;
    public static final String letters[] = {"A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public SideBarView(Context context) {
        this(context, null);
    }

    public SideBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextSize(textSize);
        mPaint.setColor(Color.BLACK);
        mPaint.setAntiAlias(true);

        mPaintBg = new Paint();//选中字母的圆形背景
        mPaintBg.setColor(getResources().getColor(R.color.main_color));
        mPaintBg.setAntiAlias(true);
        context.getResources().getDrawable(R.drawable.guji_zhuye_zhanneihaoyou_zuijin);
    }

    private Bitmap mBitmapFirst;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mWidth = getWidth();
        mHeight = getHeight();

        // mHeight / letters.length is integer division done before the cast, so rows are whole
        // pixels; for example, a height of 540 gives 20 px per row.
        float strHeight = (float) (mHeight / letters.length);

        if (mBitmapFirst != null) {
            // The rects are built once and reused. A 12 dp square from the icon's top-left corner
            // is drawn into a 12 dp box centered horizontally, between 12 dp and 24 dp from the
            // top.
            if (srcRect == null && desRect == null) {
                srcRect = new Rect(0, 0, dp2px(getContext(), 12),
                        dp2px(getContext(), 12));
                desRect = new Rect(getWidth() / 2 - dp2px(getContext(), 6),
                        dp2px(getContext(), 12), getWidth() / 2
                        + dp2px(getContext(), 6), 2 * dp2px(getContext(), 12));
            }
            canvas.drawBitmap(mBitmapFirst, srcRect, desRect, mBitmapFirstPaint);// 画首项图标
        }
        for (int i = 0; i < letters.length; i++) {//画每一项
            float x;
            float y;
            x = mWidth / 2 - mPaint.measureText(letters[i]) / 2f;
            // Row i's text baseline is the bottom of the row. With 20 px rows, "C" (i 2) sits at
            // 60 and its circle is centered at 55, a quarter row above.
            y = strHeight * i + strHeight;
            // The selected row gets white text over a main_color circle; other rows get gray_9
            // text over a transparent circle, so every row still draws a circle.
            if (choose == i) {
                mPaint.setColor(getResources().getColor(R.color.white));
                mPaintBg.setColor(getResources().getColor(R.color.main_color));
            } else {
                mPaint.setColor(getResources().getColor(R.color.gray_9));
                mPaintBg.setColor(getResources().getColor(R.color.transparent));
            }
            //绘制圆形背景
            canvas.drawCircle(mWidth / 2, y - strHeight / 4, StringUtil.INSTANCE.dp2px(8), mPaintBg);
            canvas.drawText(letters[i], x, y, mPaint);
        }
        // Calling invalidate here schedules another draw after each one, so the view redraws
        // continuously and picks up changes to choose without other calls.
        invalidate();//不断重绘
    }


    private final Paint mBitmapFirstPaint = new Paint();
    private Rect srcRect;
    private Rect desRect;

    /**
     * 设置当前选中
     */
    public void setCurrentIndex(int index) {
        this.choose = index;
        this.lastIndex = index;
        mFlag = true;
    }

    /**
     * 设置最后选中
     */
    public void setLastIndex(int index) {
        this.lastIndex = index;
    }

    /**
     * 获得最后选择
     */
    public int getLastIndex() {
        return lastIndex;
    }

    /**
     * Converts dp to pixels with the context's display metrics; used for the rects of the
     * first-item icon.
     */
    private int dp2px(Context context, float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }

    /**
     * Touch Y is mapped to a row by proportion: with a height of 540 and y 105, 105/540*27 = 5.25,
     * truncated to 5, which is "F". mTouchListener is dereferenced on every down, up and cancel,
     * so setLetterTouchListener must be called before touches arrive. Returning true consumes the
     * whole gesture, so MOVE and UP reach this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float y = event.getY();
        index = (int) (y / mHeight * letters.length);// 计算点中项目
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mTouchListener.setLetterVisibility(View.VISIBLE);
                mTouchListener.setLetter(letters[index]);
                choose = index;
                mFlag = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchListener.setLetterVisibility(View.GONE);
                // A release inside the rows reports that letter; outside them, choose falls back
                // to lastIndex through setCurrentIndex.
                if (index > -1 && index < letters.length) {
                    mTouchListener.setLetter(letters[index]);
                } else {
                    setCurrentIndex(lastIndex);
                }
                mFlag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (index > -1 && index < letters.length) {
                    mTouchListener.setLetter(letters[index]);
                    choose = index;
                    mFlag = true;
                }
                break;
        }
        return true;
    }

    public void setLetterTouchListener(LetterTouchListener listener) {
        this.mTouchListener = listener;
    }

    /**
     * Callback for the letter under the finger: setLetterVisibility gets VISIBLE on down and GONE
     * on release, and setLetter gets the current letter.
     */
    public interface LetterTouchListener {
        void setLetterVisibility(int visibility);

        void setLetter(String letter);
    }
}
