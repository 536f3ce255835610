/*
 * Starts the app through AppStart against a local server, started and stopped once for the class,
 * and checks that launching ends on MainActivity with its tab bar showing.
 */
package cn.beldarix.playshadow.module.guide;

import android.app.Activity;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.beldarix.playshadow.AppStart;
import cn.beldarix.playshadow.MainActivity;
import cn.beldarix.playshadow.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The launcher screen, WelcomeActivity, leads through SplashActivity to MainActivity and its tab bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @BeforeClass
    public static void startServer() {
        AppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    @Test
    public void welcomeReachesMainWithTabs() {
        // AppStart.launch returns the activity the launch ends on, checked by class, by its
        // visible tab bar and by a tab label among the window's texts.
        Activity main = AppStart.launch();
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_radio).getVisibility());
        assertTrue(AppStart.texts(main.getWindow().getDecorView()).contains("推荐"));
    }
}
