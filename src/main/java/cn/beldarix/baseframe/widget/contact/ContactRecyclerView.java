/*
 * Stacks three children in a FrameLayout: the RecyclerView filling it, a 24 dp SideBarView along
 * the end edge, and a hidden 64 dp letter bubble centred above both. The side bar calls back
 * through LetterTouchListener: setLetterVisibility shows or hides the bubble, and setLetter
 * updates the bubble and scrolls. sortData derives each row's letter with letterOf and then sorts
 * the rows. initData keeps its own copy of the rows for setLetter to search, so it must get the
 * same rows, in the same order, as the adapter the owner attaches to getRecycler().
 */
package cn.beldarix.baseframe.widget.contact;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cn.beldarix.baseframe.R;
import cn.beldarix.baseframe.appbean.FriendInfoBean;
import cn.beldarix.baseframe.bean.BaseDataBean;

/**
 * Contact list with an A-Z index bar on the right. Touching a letter shows it large in the middle
 * and scrolls the list to the first contact under that letter. The owner sets the recycler's
 * adapter; sortData turns friends into letter-sorted rows and initData hands those rows to the
 * index (an empty list calls OnEmptyListener).
 */
public class ContactRecyclerView extends FrameLayout implements SideBarView.LetterTouchListener {
    /** GB2312 code where each initial's block of first-level hanzi starts (A..Z, no I/U/V). */
    private static final int[] GB_STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA,
            0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    /**
     * Holds one letter per block. GB_STARTS has one more entry than this string, so entry i+1 is
     * where block i ends.
     */
    private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    private final RecyclerView recycler;
    private final TextView mLetterView;
    private final List<SortModel> mData = new ArrayList<>();
    private OnEmptyListener mOnEmptyListener;

    public ContactRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        recycler = new RecyclerView(context);
        addView(recycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        SideBarView sideBar = new SideBarView(context);
        sideBar.setLetterTouchListener(this);
        // Gravity.END pins the side bar to the end edge, over the list's last 24 dp.
        addView(sideBar, new LayoutParams((int) (24 * density), LayoutParams.MATCH_PARENT, Gravity.END));
        mLetterView = new TextView(context);
        mLetterView.setGravity(Gravity.CENTER);
        mLetterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        mLetterView.setTextColor(getResources().getColor(R.color.white));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(getResources().getColor(R.color.main_color));
        bg.setCornerRadius(8 * density);
        mLetterView.setBackground(bg);
        mLetterView.setVisibility(GONE);
        // The bubble is added last, so it draws above both the list and the side bar.
        addView(mLetterView, new LayoutParams((int) (64 * density), (int) (64 * density), Gravity.CENTER));
    }

    public RecyclerView getRecycler() {
        return recycler;
    }

    /** Friends (FriendInfoBean rows) to contact rows, sorted by their index letter. */
    public List<SortModel> sortData(List<BaseDataBean> list) {
        List<SortModel> result = new ArrayList<>();
        for (BaseDataBean item : list) {
            // Rows of other types are skipped, so the result can be shorter than the input.
            if (!(item instanceof FriendInfoBean)) continue;
            FriendInfoBean friend = (FriendInfoBean) item;
            SortModel model = new SortModel();
            // A null name becomes "", which letterOf maps to "#".
            model.setName(friend.getHisName() == null ? "" : friend.getHisName());
            model.setHeadIcon(friend.getHisHeadUrl());
            model.setVipStatus(friend.getVipStatus());
            model.setUserId(friend.getUserId());
            model.setLetter(letterOf(model.getName()));
            result.add(model);
        }
        Collections.sort(result, new PinyinComparator());
        return result;
    }

    public void initData(List<SortModel> list) {
        // Replaces any earlier rows. The caller's list is copied into mData, so adding to or
        // removing from it later is not seen by setLetter.
        mData.clear();
        mData.addAll(list);
        // onEmpty fires only for an empty list and only if a listener is already set; a non-empty
        // list calls nothing.
        if (mData.isEmpty() && mOnEmptyListener != null) {
            mOnEmptyListener.onEmpty();
        }
    }

    public void setOnEmptyListener(OnEmptyListener listener) {
        mOnEmptyListener = listener;
    }

    @Override
    public void setLetterVisibility(int visibility) {
        mLetterView.setVisibility(visibility);
    }

    @Override
    public void setLetter(String letter) {
        mLetterView.setText(letter);
        // Scans for the first row with this letter and scrolls only to that first match. When no
        // row has the letter, only the bubble text changes.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getLetter().equals(letter)) {
                RecyclerView.LayoutManager manager = recycler.getLayoutManager();
                // A LinearLayoutManager puts the row at the very top (offset 0). Other managers
                // only scroll until the row becomes visible.
                if (manager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) manager).scrollToPositionWithOffset(i, 0);
                } else {
                    recycler.scrollToPosition(i);
                }
                return;
            }
        }
    }

    /** Upper-case initial of a name: its first Latin letter, or a hanzi's pinyin initial, else "#". */
    static String letterOf(String name) {
        // Returns "#" for an empty name before charAt(0) could throw.
        if (name.isEmpty()) return "#";
        char c = name.charAt(0);
        String upper = String.valueOf(c).toUpperCase(Locale.ROOT);
        // Latin letters come back upper-cased, so "wang" gives "W". A digit, as in "1abc", falls
        // through to the checks below.
        if (upper.charAt(0) >= 'A' && upper.charAt(0) <= 'Z') return upper;
        byte[] bytes = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        // Only two-byte GB2312 results are looked up. One-byte results, such as digits, end at
        // "#".
        if (bytes.length == 2) {
            // Joins the two bytes big-endian into one code. Masking with 0xFF stops sign extension
            // of bytes above 0x7F.
            int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
            for (int i = 0; i < GB_LETTERS.length(); i++) {
                // Uses the half-open range from letter i's start up to the next start. Codes below
                // the first start, or at or past the last, return "#".
                if (code >= GB_STARTS[i] && code < GB_STARTS[i + 1]) {
                    return String.valueOf(GB_LETTERS.charAt(i));
                }
            }
        }
        return "#";
    }

    public interface OnEmptyListener {
        void onEmpty();
    }
}
