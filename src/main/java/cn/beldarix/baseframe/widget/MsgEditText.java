package cn.beldarix.baseframe.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import java.util.Arrays;
import java.util.Comparator;

import cn.beldarix.baseframe.R;

/**
 * Text input that holds "@name" mentions. Each mention is a coloured span that remembers the user
 * id; getUserIdString() lists the ids of the mentions still intact in the text, comma separated.
 */
public class MsgEditText extends TypeFaceEditText {

    public MsgEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inserts a mention at the cursor. maskText is the "@" to write before the name; it is empty
     * when the user already typed the "@" that opened the friend list, and that "@" then becomes
     * part of the mention.
     */
    public void addAtSpan(String maskText, String showText, String userId) {
        Editable text = getText();
        String insert = (maskText == null ? "" : maskText) + showText + " ";
        int cursor = Math.max(getSelectionStart(), 0);
        text.insert(cursor, insert);
        int start = cursor;
        if (TextUtils.isEmpty(maskText) && cursor > 0 && text.charAt(cursor - 1) == '@') {
            start = cursor - 1;
        }
        int end = cursor + insert.length() - 1;
        setAtSpan(text, start, end, userId);
        setSelection(end + 1);
    }

    /**
     * Marks every "@name" already in the text (e.g. a restored draft) as a mention of userId.
     */
    public void addAtSpanIndex(String showText, String userId) {
        Editable text = getText();
        int from = text.toString().indexOf(showText);
        while (from >= 0) {
            setAtSpan(text, from, from + showText.length(), userId);
            from = text.toString().indexOf(showText, from + showText.length());
        }
    }

    public String getUserIdString() {
        final Editable text = getText();
        AtSpan[] spans = text.getSpans(0, text.length(), AtSpan.class);
        Arrays.sort(spans, new Comparator<AtSpan>() {
            @Override
            public int compare(AtSpan o1, AtSpan o2) {
                return text.getSpanStart(o1) - text.getSpanStart(o2);
            }
        });
        StringBuilder ids = new StringBuilder();
        for (AtSpan span : spans) {
            CharSequence now = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span));
            if (!span.text.contentEquals(now)) continue;
            if (ids.length() > 0) ids.append(",");
            ids.append(span.userId);
        }
        return ids.toString();
    }

    private void setAtSpan(Editable text, int start, int end, String userId) {
        int color = getResources().getColor(R.color.main_color);
        text.setSpan(new AtSpan(color, userId, text.subSequence(start, end).toString()), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static class AtSpan extends ForegroundColorSpan {
        final String userId;
        final String text;

        AtSpan(int color, String userId, String text) {
            super(color);
            this.userId = userId;
            this.text = text;
        }
    }
}
