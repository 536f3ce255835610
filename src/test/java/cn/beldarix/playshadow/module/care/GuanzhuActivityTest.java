/*
 * Starts the app's local server once for the class and opens GuanzhuActivity straight from an
 * intent carrying userId and isGuanzhu. The one test checks the follows list and the strip of
 * recommended authors, then follows and unfollows through the row buttons and confirms each change
 * by reading the server's follow total over the HTTP API. It then opens the same screen with
 * isGuanzhu false and checks the fans title, count and list. Views fill in after background
 * answers arrive, so every check goes through UiSteps.waitFor, which idles the main looper between
 * polls.
 */
package cn.beldarix.playshadow.module.care;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.beldarix.baseframe.base.HttpClientTest;
import cn.beldarix.playshadow.AppStart;
import cn.beldarix.playshadow.R;
import cn.beldarix.playshadow.UiSteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** GuanzhuActivity: my follows with the total and the recommended authors; follow and unfollow reach the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GuanzhuActivityTest {

    @BeforeClass
    public static void startServer() {
        AppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    /**
     * Builds and resumes the screen directly rather than by tapping into it; the test expects
     * isGuanzhu false to show the fans title.
     */
    static GuanzhuActivity open(int userId, boolean isGuanzhu) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuanzhuActivity.class)
                .putExtra("userId", userId).putExtra("isGuanzhu", isGuanzhu);
        return Robolectric.buildActivity(GuanzhuActivity.class, intent).setup().get();
    }

    /** The row (or strip cell) of a recycler whose texts name the user. */
    static View row(ViewGroup recycler, String name) {
        // Looks only at children attached right now, so a row scrolled out or not yet bound gives
        // null rather than an exception.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (AppStart.texts(recycler.getChildAt(i)).contains(name)) return recycler.getChildAt(i);
        }
        return null;
    }

    static int careCount(String token, int userId) {
        // Makes a blocking request for page 1 of 10 and reads getTotalNum, the server's total, so
        // the result does not depend on how many rows that page holds.
        return HttpClientTest.api(token).careList(userId, 1, 10).toBlocking().single().getData().getTotalNum();
    }

    @Test
    public void followsFansAndRecommendations() throws Exception {
        int me = AppStart.login("13800000001");
        String token = UiSteps.token();
        GuanzhuActivity follows = open(me, true);
        // Waits for both the "(2)" count and the recommended name, so the list and the strip are
        // loaded before the asserts below.
        UiSteps.waitFor(() -> AppStart.texts(follows.findViewById(R.id.article_num_text)).contains("(2)")
                && AppStart.texts(follows.getWindow().getDecorView()).contains("老周导演"));
        ViewGroup list = follows.findViewById(R.id.recycler_view);
        assertTrue(AppStart.texts(list).contains("阿木"));
        assertTrue(AppStart.texts(list).contains("星河影像"));

        // follow the recommended author from the strip
        ViewGroup strip = list.findViewById(R.id.recycler_view_tuijian);
        View zhou = row(strip, "老周导演");
        // A direct performClick does not idle the looper; the waitFor that follows does that work
        // while it polls.
        zhou.findViewById(R.id.guanzhu_text_tuijian).performClick();
        // Two follows at the start plus the one just added give 3.
        UiSteps.waitFor(() -> careCount(token, me) == 3);

        // unfollow a row: the server drops it and the row stays unfollowed when it is drawn again
        View mu = row(list, "阿木");
        mu.findViewById(R.id.guanzhu_text_guanzhu).performClick();
        // Looks up the row again on every poll, because the recycler may rebind it to a different
        // view in the meantime.
        UiSteps.waitFor(() -> careCount(token, me) == 2 && row(list, "阿木").findViewById(R.id.guanzhu_text_guanzhu).isEnabled());
        ((android.support.v7.widget.RecyclerView) list).getAdapter().notifyDataSetChanged();
        UiSteps.waitFor(() -> !row(list, "阿木").findViewById(R.id.guanzhu_text_guanzhu).isSelected());

        // my fans: 阿木 and 老周导演 follow me
        GuanzhuActivity fans = open(me, false);
        UiSteps.waitFor(() -> AppStart.texts(fans.findViewById(R.id.article_num_text)).contains("(2)"));
        assertEquals("我的粉丝", AppStart.texts(fans.findViewById(R.id.biaoti_text)).get(0));
        assertFalse(AppStart.texts(fans.getWindow().getDecorView()).contains("星河影像"));
    }
}
