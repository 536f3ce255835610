package cn.beldarix.playshadow.module.main;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.beldarix.playshadow.AppStart;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** What a user does on the screens of this package: wait, tap, find a text, pull a list. */
final class Ui {

    /** Runs the main looper (and its clock) until cond holds, or about 3 s. */
    static void waitFor(BooleanSupplier cond) {
        waitFor(cond, () -> "waited in vain");
    }

    static void waitFor(BooleanSupplier cond, java.util.function.Supplier<String> what) {
        for (int i = 0; i < 150 && !cond.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(what.get(), cond.getAsBoolean());
    }

    /** Lets 600 ms pass: animations end and the next tap is past the fast-click guards. */
    static void idle() {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    private static long lastTap;

    /** Taps once the fast-click guards (500 ms of real time) let a tap through. */
    static void tap(View v) {
        press(v);
        idle();
    }

    /** The tap alone, without letting the main looper run after it. */
    static void press(View v) {
        long wait = lastTap + 520 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(v.performClick());
        lastTap = System.currentTimeMillis();
    }

    /** Taps the nearest clickable view around the visible text. */
    static void tapText(View root, String text) {
        View v = withText(root, text);
        assertNotNull("no text " + text + " in " + AppStart.texts(root), v);
        while (!v.isClickable()) v = (View) v.getParent();
        tap(v);
    }

    /** The app from its start (AppStart.launch), with the screens it started on the way forgotten. */
    static Activity launch() {
        Activity main = AppStart.launch();
        drain(main);
        return main;
    }

    /** Forgets the screens started so far (a logged-out start asks for a login more than once). */
    static void drain(Activity a) {
        while (org.robolectric.Shadows.shadowOf(a).getNextStartedActivity() != null) {
        }
    }

    /** The tap sent the user to log in: MainActivity again, with the "请先登录" tip. */
    static void assertAskedLogin(Activity a) {
        android.content.Intent i = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", i);
        org.junit.Assert.assertEquals(cn.beldarix.playshadow.MainActivity.class.getName(), i.getComponent().getClassName());
        org.junit.Assert.assertEquals("请先登录", i.getStringExtra("tipMessage"));
    }

    static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list's own rows, not counting the header and footer views HeaderRecyclerView adds. */
    static int items(RecyclerView list) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) >= Integer.MIN_VALUE + 2000) n++;
        }
        return n;
    }

    static String text(View root) {
        return String.join("|", AppStart.texts(root));
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return (T) f;
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    static <T extends Fragment> T find(Activity activity, Class<T> type) {
        return find(((FragmentActivity) activity).getSupportFragmentManager(), type);
    }

    /** The row view at an adapter position, scrolled into view. */
    static View row(Activity activity, RecyclerView list, int position) {
        if (list.getItemAnimator() != null) list.getItemAnimator().endAnimations();
        list.scrollToPosition(position);
        cn.beldarix.playshadow.UiSteps.layout(activity);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** A finger drag from fromY to toY (px, in the view) with a few moves between. */
    static void drag(View v, float fromY, float toY) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, toY, 0));
        idle();
    }

    /** Scrolls the list to its end and pulls up: load more. */
    static void pullUp(Activity activity, View srl, RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        cn.beldarix.playshadow.UiSteps.layout(activity);
        drag(srl, srl.getHeight() * 0.8f, srl.getHeight() * 0.1f);
    }

    static boolean contains(List<String> texts, String part) {
        for (String s : texts) if (s.contains(part)) return true;
        return false;
    }

    private Ui() {
    }
}
