/*
 * A text view that folds long text to a line limit, ending it with "..." and a tappable expand
 * label, and unfolds it to the full text with a tappable collapse label. The two label spans call
 * each other's setter, so tapping toggles between the two states. Both states share originText,
 * which setCloseText stores. setExpandText reuses that stored text when it gets no tag list.
 * Optional tags are placed in front of the text as clickable image spans. Lines are measured with
 * StaticLayout at the width passed to initWidth, so initWidth must be called before text is set.
 * Keyword colouring runs after each state change.
 */
package cn.beldarix.baseframe.widget.expandtextview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.beldarix.baseframe.R;
import cn.beldarix.baseframe.bean.BiaoqianBean;
import cn.beldarix.baseframe.util.AppUtil;
import cn.beldarix.baseframe.widget.BianqianLayout;
import cn.beldarix.baseframe.widget.TypeFaceTextView;

import java.util.List;

@SuppressLint("AppCompatCustomView")
public class ExpandTextView extends TypeFaceTextView {

    private Context mContext;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    private boolean isDouyin;

    /**
     * Measuring width for every layout test; it stays 0 until initWidth is called.
     */
    private int initWidth = 0;// 根视图的宽度

    /**
     * A value of -1 turns off truncation in setCloseText.
     */
    private int mMaxLines = 3;// 最大显示行数
    private String[] keywords;

    private Integer[] keywordsId;
    /**
     * SPAN_CLOSE carries the TEXT_EXPAND label and is shown in the folded state; SPAN_EXPAND
     * carries TEXT_CLOSE and is shown when unfolded.
     */
    private SpannableString SPAN_CLOSE = null;// 收起的显示区域
    private SpannableString SPAN_EXPAND = null;// 展开显示区域

    private String TEXT_EXPAND = " 展开";
    private String TEXT_CLOSE = " 收起";

    private String keyword = "";

    private int expandColor;

    /**
     * Full text including tag spans, kept so either state can be rebuilt from it.
     */
    private CharSequence originText;

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandTextView);
        // The colour is read before initCloseEnd so the label span is built with it.
        expandColor = typedArray.getColor(R.styleable.ExpandTextView_expandColor, getResources().getColor(R.color.main_color));
        typedArray.recycle();
        mContext = context;
        // Only the folded-state label is built here; the other is built lazily on first unfold.
        initCloseEnd();
    }

    /**
     * 设置最大显示行数
     */
    @Override
    public void setMaxLines(int maxLines) {
        // Kept so a collapse tap can restore the limit after setExpandText has raised it to
        // Integer.MAX_VALUE.
        mMaxLines = maxLines;
        super.setMaxLines(maxLines);
    }

    private OnButtonClickListener mButtonClickListener;

    public void setmButtonClickListener(OnButtonClickListener buttonClickListener) {
        this.mButtonClickListener = buttonClickListener;
    }

    /**
     * 当状态为展开的时候 会改变某些属性 所以需要用户传入初始化View的宽度 否则收起按钮会显示在第一行...展开
     * 这个问题
     */
    public void initWidth(int width) {
        this.initWidth = width;
    }

    private void initCloseEnd() {
        String end = TEXT_EXPAND;
        SPAN_CLOSE = new SpannableString(end);
        ButtonSpan span = new ButtonSpan(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mButtonClickListener != null) {
                    mButtonClickListener.onButtonClick(true);
                }
                // A null list keeps originText as stored, with its tag spans already inside.
                setExpandText(originText,null);
            }
        }, expandColor);
        SPAN_CLOSE.setSpan(span, 0, end.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private void setKeywordColor() {
        if (!TextUtils.isEmpty(keyword)) {
            // Runs on the text already displayed, so it sees the truncated text with "..." and the
            // label appended.
            setText(AppUtil.putStr(getContext(), keyword, getText()));
        }
        setKeywordsColor();
    }

    public void setKeywords(String[] keywords) {
        this.keywords = keywords;
    }

    public void setKeywordsId(Integer[] keywords) {
        this.keywordsId = keywords;
    }

    private void setKeywordsColor() {
        if (null != keywords && keywords.length > 0) {
            setText(AppUtil.putStrMulti(this, getContext(), keywords, keywordsId, getText()));
        }
    }

    private void initExpandEnd() {
        String end = TEXT_CLOSE;
        SPAN_EXPAND = new SpannableString(end);
        ButtonSpan span = new ButtonSpan(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mButtonClickListener != null) {
                    mButtonClickListener.onButtonClick(false);
                }
                // The limit is restored before refolding, because the unfolded state lifted it.
                ExpandTextView.super.setMaxLines(mMaxLines);
                setCloseText(originText,null);
            }
        }, expandColor);
        SPAN_EXPAND.setSpan(span, 0, end.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * 设置展开的文本
     */
    public void setExpandText(String str) {
        // The label span is rebuilt because the span holds the old text.
        this.TEXT_EXPAND = str;
        initCloseEnd();
    }


    /**
     * 设置收起的文本
     */
    public void setCloseText(String str) {
        this.TEXT_CLOSE = str;
        initExpandEnd();
    }

    /**
     * 设置需要展示焦点的文本
     */
    public void setCloseText(CharSequence text, List<BiaoqianBean> list) {
        if (SPAN_CLOSE == null) {
            initCloseEnd();
        }
        SpannableString msp;
        if (list != null) {
            msp = setContentAndTag(text, list);
        } else {
            msp = new SpannableString(text);
        }
        boolean isSetExpand = false;

        originText = msp;
        // If the text fits within mMaxLines, copy stays the whole text and no label is added.
        CharSequence copy = originText;
        if (mMaxLines != -1) {
            Layout layout = createWorkingLayout(copy);
            if (layout.getLineCount() > mMaxLines) {
                // Example: with mMaxLines 3 and the third line ending at character 120, the first
                // 114 characters are kept, leaving six characters of room for "..." and the label.
                copy = originText.subSequence(0,
                        Math.max(0, layout.getLineEnd(mMaxLines - 1) - 6));
                // The + concatenation produces a plain String, so this measurement drops spans and
                // counts tag images by their raw text.
                CharSequence cs = originText.subSequence(0,
                        Math.max(0, layout.getLineEnd(mMaxLines - 1) - 6))
                        + "..." + SPAN_CLOSE;

                layout = createWorkingLayout(cs);
                while (layout.getLineCount() > mMaxLines) {
                    int lastSpace = copy.length() - 1;
                    // lastSpace is -1 only when copy is empty; breaking stops the loop there.
                    if (lastSpace == -1) {
                        break;
                    }
                    // Removes one trailing character per pass until copy, "..." and the label fit
                    // in mMaxLines lines.
                    copy = copy.subSequence(0, lastSpace);
                    layout = createWorkingLayout(copy + "..." + SPAN_CLOSE);
                }
                isSetExpand = true;
            }
        }
        setText(copy);
        if (isSetExpand) {
            append(new SpannableString("..."));
            append(SPAN_CLOSE);
            setMovementMethod(ClickableMovementMethod.getInstance());
        }
        setKeywordColor();
    }

    /**
     * 设置需要展示的文本
     */
    public void setExpandText(CharSequence text, List<BiaoqianBean> list) {
        // Lifts the line cap so the full text shows.
        super.setMaxLines(Integer.MAX_VALUE);
        if (SPAN_EXPAND == null) {
            initExpandEnd();
        }
        // With no list, originText from an earlier setCloseText is reused.
        if (list != null) {
            originText = setContentAndTag(text, list);
        }
        Layout layout1 = createWorkingLayout(originText);
        Layout layout2=createWorkingLayout(TextUtils.concat(originText, TEXT_CLOSE));
        if (layout2.getLineCount() > layout1.getLineCount()) {
            setText(originText);
            append("\n");
        } else {
            setText(originText);
        }
        append(SPAN_EXPAND);
        setMovementMethod(ClickableMovementMethod.getInstance());
        setKeywordColor();
    }

    private android.text.Layout createWorkingLayout(CharSequence workingText) {
        // Text width is the view width minus horizontal padding; includePad is false.
        return new StaticLayout(workingText, getPaint(), initWidth
                - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);
    }

    public void setIsDouyin(boolean isDouyin) {
        this.isDouyin = isDouyin;
    }

    public interface OnButtonClickListener {
        void onButtonClick(boolean isExpand);

        void onClickTag(int topic_id, String url);
    }

    /**
     * Tag texts go first in list order, then the text; each tag's character range is covered by an
     * image of its chip. Example: tags "ab" and "cde" before "xyz" give "abcdexyz", with spans
     * over [0,2) and [2,5).
     */
    private SpannableString setContentAndTag(CharSequence text, final List<BiaoqianBean> list) {
        StringBuffer content_buffer = new StringBuffer();
        for (BiaoqianBean item : list)
            content_buffer.append(item.getText());
        content_buffer.append(text);
        SpannableString spannableString = new SpannableString(content_buffer);

        for (int i = 0; i < list.size(); i++) {
            final BiaoqianBean bean = list.get(i);
            final String item = bean.getText();
            int imgResource = bean.getImgResource();
            View view = new BianqianLayout(mContext, null);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.bianqian_layout);
            TextView tv_tag = (TextView) view.findViewById(R.id.biaoqian_text);
            ImageView iv_tag = (ImageView) view.findViewById(R.id.biaoqian_img);
            // The isDouyin flag switches the chip's background and text colour.
            if (isDouyin) {
                linearLayout.setBackgroundResource(R.drawable.corner_big_black_alpha80);
                tv_tag.setTextColor(getResources().getColor(R.color.white));
            }
            iv_tag.setBackgroundResource(imgResource);
            tv_tag.setText(item);
            Bitmap bitmap = convertViewToBitmap(view);

            Drawable d = new BitmapDrawable(bitmap);
            // getWidth and getHeight are valid here because convertViewToBitmap has already laid
            // the view out.
            d.setBounds(0, 0, view.getWidth(), view.getHeight());

            ClickableImageSpan span = new ClickableImageSpan(d) {
                @Override
                public void onClick(View widget) {
                    if (mButtonClickListener != null) {
                        mButtonClickListener.onClickTag(bean.getTopicId(), bean.getUrl());
                    }
                }
            };
            // Each tag starts at the summed length of the tags before it.
            int start = getLastLength(list, i);
            int end = start + item.length();
            Log.e("tag", "the start is" + start + "the end is" + end + "============" + i);
            spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        setMovementMethod(ClickableMovementMethod.getInstance());
        return spannableString;
    }

    private Bitmap convertViewToBitmap(View view) {
        // Unspecified specs let the chip take its natural size, and the layout call gives the
        // drawing cache that size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * The length parameter is a count of leading items, not a string length.
     */
    private int getLastLength(List<BiaoqianBean> list, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += list.get(i).getText().length();
        }
        return sum;
    }
}
