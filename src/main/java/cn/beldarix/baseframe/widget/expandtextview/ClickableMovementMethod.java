/*
 * Adds one check on finger lift to LinkMovementMethod. The touch point is turned into a character
 * offset, and a ClickableImageSpan at that offset gets the tap, which is then consumed. Every
 * other event, and a lift with no image span under it, goes to LinkMovementMethod, so
 * ClickableSpans keep working.
 */
package cn.beldarix.baseframe.widget.expandtextview;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link handling for ExpandTextView: taps on ClickableSpans work as with LinkMovementMethod, and a
 * tap lifted on a ClickableImageSpan calls its onClick.
 */
public class ClickableMovementMethod extends LinkMovementMethod {
    private static ClickableMovementMethod sInstance;

    /**
     * Created lazily and shared by every caller, which works because the class keeps no per-view
     * state.
     */
    public static ClickableMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new ClickableMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Converts view coordinates into layout coordinates by removing the padding and adding
            // the scroll offset.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            // Finds the line under y first, then the character offset nearest x on that line.
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableImageSpan[] images = buffer.getSpans(offset, offset, ClickableImageSpan.class);
            if (images.length != 0) {
                // Only the first image span found at the offset is called.
                images[0].onClick(widget);
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
