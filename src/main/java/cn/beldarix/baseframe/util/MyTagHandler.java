/*
 * Html.fromHtml calls this for tags it does not handle itself. Each closing call scans all the
 * text built so far, so images before the tag are covered too.
 */
package cn.beldarix.baseframe.util;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import org.xml.sax.XMLReader;

import cn.beldarix.baseframe.base.BaseActivity;

/**
 * Html.fromHtml 的标签处理：标签结束时，给其中的图片加上点击查看大图
 */
public class MyTagHandler implements Html.TagHandler {
    private final Context context;
    private final TextView textView;

    public MyTagHandler(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Does nothing unless the context is a BaseActivity, because the click handler casts it to
        // one.
        if (opening || !(context instanceof BaseActivity)) {
            return;
        }
        for (ImageSpan image : output.getSpans(0, output.length(), ImageSpan.class)) {
            int start = output.getSpanStart(image);
            int end = output.getSpanEnd(image);
            // Skipping ranges that already carry a ClickableSpan keeps repeated closing tags from
            // stacking several handlers on one image.
            if (output.getSpans(start, end, ClickableSpan.class).length == 0) {
                // The image source is captured now and passed on click to
                // AppFunUtilKt.clickSinglePhoto along with the TextView.
                final String url = image.getSource();
                output.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        AppFunUtilKt.clickSinglePhoto((BaseActivity) context, textView, url);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
