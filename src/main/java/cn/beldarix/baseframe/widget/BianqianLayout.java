package cn.beldarix.baseframe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import cn.beldarix.baseframe.R;

/**
 * One topic tag (icon plus text) that ExpandTextView fills in and turns into a bitmap span.
 * Inflates layout_bianqian, with the ids bianqian_layout, biaoqian_img and biaoqian_text.
 */
public class BianqianLayout extends FrameLayout {

    public BianqianLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_bianqian, this);
    }
}
