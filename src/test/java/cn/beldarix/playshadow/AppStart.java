/*
 * Test helpers shared by the other test classes, plus one test that starts the app and records it.
 * The helpers manage the server's lifecycle, log a seeded user in, launch the app through its
 * start screens, collect visible texts and draw a screenshot. server is a static field, so each
 * class that calls startServer replaces it, and the helpers use whichever server was started last.
 * launch chains the screens by building each one from the intent its predecessor started.
 */
package cn.beldarix.playshadow;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;
import cn.beldarix.playshadow.module.guide.WelcomeActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the API server from stubs/ on loopback, then the app from its launcher
 * screen, WelcomeActivity, through SplashActivity to MainActivity, as a user starts it. Prints the texts
 * MainActivity shows and saves a screenshot to target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    public static ApiServer server;

    @BeforeClass
    public static void startServer() {
        // Port 0 lets the system pick a free port, so the real address comes from baseUrl() and
        // not from a constant.
        server = ApiServer.start(0);
        // Set before any activity is built, so code that reads these properties at startup finds
        // this run's server.
        System.setProperty("playshadow.api", server.baseUrl());
        System.setProperty("playshadow.oss", server.ossEndpoint());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Logs a seeded user in through the app's own API (password 123456) and keeps the token and id where
     * LoginUtil.setLoginInfo keeps them. Returns the user's id.
     */
    public static int login(String phone) {
        cn.beldarix.baseframe.appbean.LoginInfoBean info = cn.beldarix.baseframe.base.HttpClientTest.api("")
                .loginByPwd(phone, "123456", "m", "i").toBlocking().single().getData();
        // Writes the token and id into the same preferences object that ExtendUtilKt's getters
        // read, so an activity launched next starts logged in.
        android.content.SharedPreferences sp = cn.beldarix.baseframe.util.ExtendUtilKt.sharedPreferences(RuntimeEnvironment.getApplication());
        cn.beldarix.baseframe.util.ExtendUtilKt.setToken(sp, info.getToken());
        cn.beldarix.baseframe.util.ExtendUtilKt.setId(sp, info.getUserId());
        return info.getUserId();
    }

    /** Starts the app as its launcher does and returns the screen it settles on. */
    public static Activity launch() {
        // Granted up front so the start screens do not stop at a permission request. Camera and
        // audio are not in this list; MainActivityTest grants them where it needs them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // setup() takes the activity through creation to resumed and visible, and Robolectric
        // records any activity it starts.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The splash screen is built from the intent the welcome screen started, so any extras it
        // set are passed along.
        Activity splash = Robolectric.buildActivity(SplashActivity(), next(welcome)).setup().get();
        // Runs main-looper work due within two seconds, so anything the splash screen posts with a
        // delay up to that runs before its started intent is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return Robolectric.buildActivity(MainActivity.class, next(splash)).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> SplashActivity() {
        // The cast only compiles through Class<?>; it gives buildActivity the SplashActivity class
        // as Class<Activity>.
        return (Class<Activity>) (Class<?>) cn.beldarix.playshadow.module.guide.SplashActivity.class;
    }

    private static Intent next(Activity from) {
        // Removes and returns the next intent this activity started, so a second call gives the
        // following one, or null when none is left.
        return shadowOf(from).getNextStartedActivity();
    }

    /** The texts of the visible text views, in screen order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A hidden or gone view adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) return out;
        // Walks depth first in child order, a parent's text before its children's, and skips empty
        // texts.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // 360×640 dp at xhdpi (×2) is 720×1280 px, the screen the qualifiers configure. Measuring
        // and laying out at that size gives draw its bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the screenshots folder if needed. PNG is lossless, so the quality argument of
        // 100 has no effect.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        Activity main = launch();
        // One more second of main-looper work before the texts are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("Screen: " + main.getClass().getName());
        System.out.println("Texts: " + texts(main.getWindow().getDecorView()));
        File png = new File("target/screenshots/main.png");
        screenshot(main, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
