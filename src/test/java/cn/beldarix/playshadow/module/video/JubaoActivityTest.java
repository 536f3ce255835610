/*
 * Tests the report screen against the local server. Each case starts it as the app does, through
 * the companion's newInstance from a plain host activity. It then waits for the five reasons to
 * load, picks reasons, types a note and submits. The server's last recorded report is compared
 * field by field: user, reported id, type, picked reason ids and note. The second test checks the
 * note's filters and that submitting without a reason stores nothing.
 */
package cn.beldarix.playshadow.module.video;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import cn.beldarix.baseframe.appbean.FankuiInfoBean;
import cn.beldarix.baseframe.base.HttpClientTest;
import cn.beldarix.playshadow.AppStart;
import cn.beldarix.playshadow.R;

import static cn.beldarix.playshadow.UiSteps.tap;
import static cn.beldarix.playshadow.UiSteps.toast;
import static cn.beldarix.playshadow.UiSteps.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JubaoActivity: reporting a person, a video or a comment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class JubaoActivityTest {

    /**
     * Starts the shared server once, before any test in the class.
     */
    @BeforeClass
    public static void startServer() {
        AppStart.startServer();
    }

    /**
     * Stops the server after the last test.
     */
    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    JubaoActivity open(int reportedId, int type) throws Exception {
        // A bare Activity is only the context that newInstance starts from. The intent it records
        // carries the reported id and the type.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JubaoActivity.Companion.newInstance(host, reportedId, type);
        Intent intent = shadowOf(host).getNextStartedActivity();
        JubaoActivity screen = Robolectric.buildActivity(JubaoActivity.class, intent).setup().get();
        RecyclerView reasons = screen.findViewById(R.id.recycler_view);
        // Waits, with the clock advancing, until exactly five reason rows are laid out; both tests
        // index into these rows.
        waitWithClock(() -> reasons.getChildCount() == 5);
        return screen;
    }

    /** Each kind of report: reasons from the server, some picked, an optional note, sent as picked. */
    @Test
    public void reportPersonVideoComment() throws Exception {
        // me is compared with the userId of each stored report.
        int me = AppStart.login("13800000002");
        // Each pair holds a reported id and the report type it goes with.
        int[][] cases = {{4, JubaoActivity.TYPE_PERSON}, {1, JubaoActivity.TYPE_VOD}, {2, JubaoActivity.TYPE_COMMENT}};
        for (int[] c : cases) {
            JubaoActivity screen = open(c[0], c[1]);
            RecyclerView reasons = screen.findViewById(R.id.recycler_view);
            // Fetches the same reason list that the screen loaded, to know the expected ids.
            java.util.List<FankuiInfoBean> served = HttpClientTest.api("").jubaoList(c[1], 1).toBlocking().single().getData();
            // Picks row 3, then row 1. The ids are sent comma-joined in tap order: the id at index
            // 3, then the id at index 1.
            tap(reasons.getChildAt(3));
            tap(reasons.getChildAt(1));
            ((EditText) screen.findViewById(R.id.jubao_edit)).setText("刷屏广告");
            tap(screen.findViewById(R.id.fabiao_text));
            // A successful report finishes the screen; the toast is read only after that.
            waitWithClock(screen::isFinishing);
            assertEquals("举报成功", toast());
            Map<String, Object> report = AppStart.server.lastReport();
            assertEquals(me, ((Number) report.get("userId")).intValue());
            assertEquals(c[0], ((Number) report.get("reportedId")).intValue());
            assertEquals(c[1], ((Number) report.get("type")).intValue());
            assertEquals(served.get(3).getId() + "," + served.get(1).getId(), report.get("reportReason"));
            assertEquals("刷屏广告", report.get("reason"));
        }
    }

    /** No reason picked: refused with a toast; the note takes no emoji and at most 100 characters. */
    @Test
    public void reasonRequiredAndNoteLimits() throws Exception {
        AppStart.login("13800000002");
        // Keeps the last report from before this test, so the end check can show that nothing new
        // arrived.
        Object before = AppStart.server.lastReport();
        JubaoActivity screen = open(3, JubaoActivity.TYPE_PERSON);
        EditText note = screen.findViewById(R.id.jubao_edit);
        note.setText("吵");
        // Appends a surrogate-pair emoji between two characters. The filter drops it, leaving two
        // characters and a 2/100 counter.
        note.append("\uD83D\uDE00");
        note.append("闹");
        assertEquals("吵闹", note.getText().toString());
        assertEquals("2/100", ((TextView) screen.findViewById(R.id.jubao_num_tip_text)).getText().toString());
        // 120 characters are cut down to 100 by the length limit.
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 120; i++) longText.append('字');
        note.setText(longText);
        assertEquals(100, note.getText().length());

        RecyclerView reasons = screen.findViewById(R.id.recycler_view);
        // Tapping the same reason twice deselects it, so no reason is picked.
        tap(reasons.getChildAt(0));
        tap(reasons.getChildAt(0));
        assertTrue(!reasons.getChildAt(0).findViewById(R.id.select_tip_img).isSelected());
        tap(screen.findViewById(R.id.fabiao_text));
        assertEquals("请至少选择一个举报理由", toast());
        assertTrue(!screen.isFinishing());
        // The last report equals the one kept earlier, so nothing was sent.
        assertEquals(before, AppStart.server.lastReport());
    }
}
