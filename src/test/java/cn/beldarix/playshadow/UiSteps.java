package cn.beldarix.playshadow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.internal.InternalRequestOperation;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import cn.beldarix.baseframe.base.App;
import cn.beldarix.baseframe.util.FastClickUtil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps a user takes in the tests: taps, pickers, picked photos, dialogs, and waits for the server. */
public class UiSteps {

    /** A tap, as far apart from the last one as a user's (FastClickUtil ignores taps within 500 ms). */
    public static void tap(View view) {
        try {
            for (Class<?> guard : new Class<?>[]{FastClickUtil.class, com.aliyun.svideo.base.utils.FastClickUtil.class}) {
                java.lang.reflect.Field f = guard.getDeclaredField("lastClickTime");
                f.setAccessible(true);
                f.setLong(null, 0L);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the view and starts the screen it opens. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from, View view) {
        tap(view);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("a screen was started", next != null);
        Class<T> type;
        try {
            type = (Class<T>) Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Taps the view that opens the photo picker and hands back the files as the picker stand-in returns them. */
    public static void pick(Activity screen, View view, File... files) {
        tap(view);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertTrue("the picker was started", request != null);
        ArrayList<ImageItem> items = new ArrayList<>();
        for (File file : files) {
            ImageItem item = new ImageItem();
            item.path = file.getAbsolutePath();
            items.add(item);
        }
        shadowOf(screen).receiveResult(request.intent, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        ShadowLooper.idleMainLooper();
    }

    /** A small file standing for a photo in the phone's gallery. */
    public static File photo(String name) throws IOException {
        File file = File.createTempFile("photo-" + name, ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("photo " + name).getBytes("UTF-8"));
        }
        return file;
    }

    /** On the open wheel picker, turns each wheel to the label given (null keeps it) and taps 确定. */
    public static void choose(String... labels) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), NumberPicker.class, wheels);
        for (int i = 0; i < labels.length; i++) {
            if (labels[i] == null) continue;
            int index = Arrays.asList(wheels.get(i).getDisplayedValues()).indexOf(labels[i]);
            assertTrue(labels[i] + " is on the wheel", index >= 0);
            wheels.get(i).setValue(index);
        }
        tap(textView(dialog.getWindow().getDecorView(), "确定"));
    }

    /** Whether a wheel picker is open. */
    public static boolean pickerShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /** The fields of the user's last verification request, as the server holds them. */
    public static java.util.Map<String, String> verification(int userId) {
        return AppStart.server.verification(userId);
    }

    /** The user's shop application, as the server holds it. */
    public static java.util.Map<String, String> shopApplication(int userId) {
        return AppStart.server.shopApplication(userId);
    }

    /** The user's wallet balance, as the server holds it. */
    public static double balance(int userId) {
        return AppStart.server.balance(userId);
    }

    /** Marks the user's last payment paid, as the payment provider would; false if there is none or it was paid. */
    public static boolean payLast(int userId) {
        String no = AppStart.server.lastPayment(userId);
        return no != null && AppStart.server.markPaid(no);
    }

    /** The seller ships the paid order (done outside the app). */
    public static void ship(String orderId) {
        assertTrue("the order was waiting for shipping", AppStart.server.ship(orderId));
    }

    /**
     * Ends a test's screens: unregisters every EventBus subscriber, so screens left from an earlier test
     * (activities built by Robolectric are never destroyed) do not answer the next test's events.
     */
    public static void closeScreens() {
        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
        try {
            java.lang.reflect.Field f = org.greenrobot.eventbus.EventBus.class.getDeclaredField("typesBySubscriber");
            f.setAccessible(true);
            for (Object subscriber : new ArrayList<>(((java.util.Map<?, ?>) f.get(bus)).keySet())) bus.unregister(subscriber);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the confirm button of the tip dialog (AppTipDialogFragment) on the screen. */
    public static void confirmDialog(FragmentActivity screen) {
        DialogFragment tip = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(
                cn.beldarix.playshadow.module.dialog.AppTipDialogFragment.class.getName());
        tap(tip.getView().findViewById(R.id.confirm_text));
    }

    /** The text of the last toast shown (the app's toasts carry their text in a custom view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        List<String> texts = AppStart.texts(toast.getView());
        return texts.isEmpty() ? null : texts.get(0);
    }

    /** Runs the main looper until the condition holds (answers arrive after the IO thread is done). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, 0);
    }

    /** As waitFor, with the fake clock moving on 20 ms a step too (a player's progress and delayed posts need it). */
    public static void waitWithClock(Callable<Boolean> condition) throws Exception {
        waitFor(condition, 20);
    }

    private static void waitFor(Callable<Boolean> condition, long clockStep) throws Exception {
        boolean done = condition.call();
        for (int i = 0; i < 400 && !done; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(clockStep, java.util.concurrent.TimeUnit.MILLISECONDS);
            done = condition.call();
        }
        assertTrue("waited for the app", done);
    }

    /** Waits until this test's App has made its OSS client (App.onCreate makes it on a background thread). */
    public static void awaitOss() throws Exception {
        waitFor(() -> {
            try {
                Object oss = field(App.Companion.getOssClient(), "mOss");
                Object operation = field(oss, "internalRequestOperation");
                return ((InternalRequestOperation) operation).getApplicationContext() == RuntimeEnvironment.getApplication();
            } catch (RuntimeException notYet) {
                return false;
            }
        });
    }

    private static Object field(Object from, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = from.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(from);
    }

    /** Measures and lays the screen out at phone size, so lists hold their rows. */
    public static void layout(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** The row of a list that shows the text. */
    public static View row(View list, String text) {
        View view = textView(list, text);
        while (view.getParent() != list) view = (View) view.getParent();
        return view;
    }

    /** What the server's object store holds under an uploaded object's name or URL, as text (null if nothing). */
    public static String stored(String nameOrUrl) throws IOException {
        byte[] data = AppStart.server.object(nameOrUrl.startsWith("http") ? nameOrUrl : "/" + nameOrUrl);
        return data == null ? null : new String(data, "UTF-8");
    }

    /** The token the app keeps for the logged-in user. */
    public static String token() {
        return cn.beldarix.baseframe.util.PrefUtilKt.getToken(
                cn.beldarix.baseframe.util.ExtendUtilKt.sharedPreferences(RuntimeEnvironment.getApplication()));
    }

    public static TextView textView(View root, String text) {
        List<TextView> all = new ArrayList<>();
        collect(root, TextView.class, all);
        for (TextView view : all) if (text.contentEquals(view.getText())) return view;
        throw new AssertionError("no view shows " + text);
    }

    private static <V> void collect(View view, Class<V> type, List<V> into) {
        if (type.isInstance(view)) into.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, into);
        }
    }
}
