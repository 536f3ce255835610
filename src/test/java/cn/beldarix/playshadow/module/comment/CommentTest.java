/*
 * Drives the video player's comment features end to end under Robolectric, against a local server
 * that the class starts once and stops after all tests. Each test logs a user in through AppStart,
 * seeds a fresh video with videoWithComments over the HTTP API, and opens VodPlayActivity2 through
 * openPlayer. It then works the views found by row, comments and commentRow, and checks results
 * both on screen and through serverComments. Dialog fragments are found by their class name used
 * as tag. Waits go through waitWithClock, so loads and server calls have finished before each
 * assertion.
 */
package cn.beldarix.playshadow.module.comment;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.beldarix.baseframe.appbean.PinglunListInfoBean;
import cn.beldarix.baseframe.base.API;
import cn.beldarix.baseframe.base.HttpClientTest;
import cn.beldarix.playshadow.module.setting.PublishEvent;
import cn.beldarix.baseframe.util.StringUtil;
import cn.beldarix.playshadow.AppStart;
import cn.beldarix.playshadow.R;
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment;
import cn.beldarix.playshadow.module.video.JubaoActivity;
import cn.beldarix.playshadow.module.vod.VodPlayActivity2;
import cn.beldarix.playshadow.widget.HuifuItemLayout;
import cn.beldarix.playshadow.widget.PinglunListLayout;

import static cn.beldarix.playshadow.UiSteps.tap;
import static cn.beldarix.playshadow.UiSteps.toast;
import static cn.beldarix.playshadow.UiSteps.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Comments under a video: the inline list, the comment sheet, writing, and the comment menus. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommentTest {

    @BeforeClass
    public static void startServer() {
        AppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    /**
     * Application context, read for system services such as the activity manager and the
     * clipboard.
     */
    Context app;
    /**
     * Bare activity that only serves as the caller of VodPlayActivity2.Companion.newInstance, so
     * the started intent can be read back from its shadow.
     */
    Activity host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Grants both storage permissions on the application's shadow before any screen starts, so
        // permission checks made during a test see them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Fakes the running-task list with one task whose top activity is VodPlayActivity2, so a
        // task query through ActivityManager during the tests reports the player in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, VodPlayActivity2.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    // ---- helpers ----

    static API api(String token) {
        // Every helper call gets a client bound to the given token from HttpClientTest.
        return HttpClientTest.api(token);
    }

    static String token(String phone) {
        // Logs in with the fixed test password and returns the session token; blocking on single()
        // makes the call finish before the token is used.
        return api("").loginByPwd(phone, "123456", "m", "i").toBlocking().single().getData().getToken();
    }

    /** A new video of the given user with comments by another: 12 top-level ones, the newest with 12 replies. */
    static int videoWithComments(String owner, String commenter) {
        // The owner's client publishes the video, then the id of the first entry of the owner's
        // video list is taken as that video.
        API o = api(owner);
        o.fabuVod("评论区", 0, 0, "", "http://v/c.mp4", "评论测试", "", 0, "", 1, 0, 0, "", "", 0, 15000L, "", 0, 0, "").toBlocking().single();
        int vid = o.vodList(0, 1, 1, 0, 0).toBlocking().single().getData().getList().get(0).getId();
        // Eleven plain comments come first and the one that gets replies comes last, so it is the
        // newest and shows first; with its 12 replies the total is 12 + 12 = 24, the count the
        // tests expect in the title.
        for (int i = 0; i < 11; i++) api(commenter).addComment(vid, 0, 0, "评论" + i, "").toBlocking().single();
        // The returned id becomes the parent id of each reply below, and the replies come from the
        // owner, not the commenter.
        int top = api(commenter).addComment(vid, 0, 0, "楼主好", "").toBlocking().single().getData().getId();
        for (int i = 0; i < 12; i++) o.addComment(vid, top, 0, "回复" + i, "").toBlocking().single();
        return vid;
    }

    VodPlayActivity2 openPlayer(int vid) throws Exception {
        // newInstance starts the player from host; the shadow hands back that intent, which then
        // builds a real VodPlayActivity2 through its full lifecycle.
        VodPlayActivity2.Companion.newInstance(host, vid, false, 0, 0, 2, true, "", 0, 0, 0, "");
        Intent intent = shadowOf(host).getNextStartedActivity();
        VodPlayActivity2 player = Robolectric.buildActivity(VodPlayActivity2.class, intent).setup().get();
        // row is checked first so comments is only called once the row exists; the method returns
        // after the first page of comments has arrived.
        waitWithClock(() -> row(player) != null && comments(player).getMList().size() > 0);
        return player;
    }

    static View row(Activity player) {
        // Position 0 of the player's list is the row of the opened video; findViewByPosition
        // returns null while that row is not laid out.
        return ((RecyclerView) player.findViewById(R.id.recycler_view)).getLayoutManager().findViewByPosition(0);
    }

    static PinglunListLayout comments(Activity player) {
        return row(player).findViewById(R.id.pinglun_list_layout);
    }

    static View commentRow(View list, int position) {
        // Works on the inline list and on the sheet alike, since both hold a recycler_view;
        // returns null for a position not currently laid out.
        return ((RecyclerView) list.findViewById(R.id.recycler_view)).getLayoutManager().findViewByPosition(position);
    }

    static ViewGroup replies(View commentRow) {
        return commentRow.findViewById(R.id.pinglun_huifu_parent_layout);
    }

    /**
     * Counts the root and every descendant with the id, depth first; the tests use it to check
     * that rebinding a row leaves only one load-more view in it.
     */
    static int count(View root, int id) {
        int n = root.getId() == id ? 1 : 0;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) n += count(((ViewGroup) root).getChildAt(i), id);
        }
        return n;
    }

    /** Reply rows shown under a comment. */
    static int replyRows(View root) {
        // Counts only HuifuItemLayout views anywhere under root, so other children of a reply
        // container are left out.
        int n = root instanceof HuifuItemLayout ? 1 : 0;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) n += replyRows(((ViewGroup) root).getChildAt(i));
        }
        return n;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View dialogView(Activity a, Class<?> cls) {
        // Finds only dialogs shown under their full class name as tag, and fails the test when
        // none is there.
        Fragment f = ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(cls.getName());
        assertNotNull(cls.getSimpleName() + " shown", f);
        return f.getView();
    }

    /** A finger pulling the content up (load more). */
    static void pullUp(View v) {
        // All events share one down time, as one gesture needs.
        long t = SystemClock.uptimeMillis();
        // The finger starts at the horizontal centre and 90% of the height; on a view 1000 pixels
        // tall it goes from 900 up to 180.
        float x = v.getWidth() / 2f, y = v.getHeight() * 0.9f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twelve moves of 60 pixels each, 16 ms apart, carry the finger 720 pixels up before it
        // lifts at 220 ms.
        for (int i = 1; i <= 12; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y - 720, 0));
    }

    static List<PinglunListInfoBean.ItemsBean> serverComments(String token, int vid) {
        // Reads page 1, with room for 50 top-level comments, straight from the server, to check
        // what was stored independently of the screen.
        return api(token).commentList(vid, 1, 50).toBlocking().single().getData().getList();
    }

    // ---- tests ----

    /** The inline list: pages of comments, replies expanded page by page, likes with their count. */
    @Test
    public void inlineCommentsPageRepliesAndLikes() throws Exception {
        // Logged in as the video owner, with a second user as commenter.
        AppStart.login("13800000001");
        String me = token("13800000001");
        int vid = videoWithComments(me, token("13800000002"));
        VodPlayActivity2 player = openPlayer(vid);
        PinglunListLayout list = comments(player);
        // The first page holds 10 of the 12 top-level comments, while the title counts replies as
        // well: 12 + 12 = 24.
        assertEquals(10, list.getMList().size());
        assertEquals("24条评论", text(list, R.id.pinglun_num_title));

        View first = commentRow(list, 0);
        assertEquals("楼主好", text(first, R.id.pinglun_content_text));
        // The newest comment, which holds the replies, shows 2 of its 12 replies at first.
        assertEquals(2, replies(first).getChildCount());
        // Each tap on the load-more view adds replies: 2 become 10, then all 12, after which the
        // view is hidden.
        tap(first.findViewById(R.id.more_pinglun));
        waitWithClock(() -> replies(commentRow(list, 0)).getChildCount() == 10);
        tap(commentRow(list, 0).findViewById(R.id.more_pinglun));
        waitWithClock(() -> replies(commentRow(list, 0)).getChildCount() == 12);
        assertEquals(View.GONE, commentRow(list, 0).findViewById(R.id.more_pinglun).getVisibility());
        // Rebinding the row after its replies grew, then idling the looper so the rebind runs,
        // checks that the load-more view is not duplicated.
        list.getMAdapter().notifyItemChanged(0);
        ShadowLooper.idleMainLooper();
        assertEquals(1, count(commentRow(list, 0), R.id.more_pinglun));

        // like the comment and one reply: the count shows at once and the server keeps it
        tap(commentRow(list, 0).findViewById(R.id.pinglun_dianzan));
        // The like is awaited on the server, and the row's count must then read 1.
        waitWithClock(() -> "1".equals(serverComments(me, vid).get(0).getPraiseNum()));
        assertEquals("1", text(commentRow(list, 0), R.id.pinglun_dianzan));
        HuifuItemLayout reply = (HuifuItemLayout) replies(commentRow(list, 0)).getChildAt(0);
        // The reply's like updates its count and its selected state, both checked straight after
        // the tap.
        tap(reply.findViewById(R.id.pinglun_dianzan));
        assertEquals("1", text(reply, R.id.pinglun_dianzan));
        assertTrue(reply.findViewById(R.id.pinglun_dianzan).isSelected());

        // next page of comments on pulling up at the end
        NestedScrollView nest = row(player).findViewById(R.id.nest_scroll_view);
        // Scrolls the nested view as far down as it goes before the pull, so the pull starts from
        // the end of the list.
        nest.scrollTo(0, 100000);
        pullUp(row(player).findViewById(R.id.srl));
        // The second page adds the remaining 2 comments: 10 + 2 = 12.
        waitWithClock(() -> list.getMList().size() == 12);
    }

    /** The comment sheet from the player's comment button: the same list, paged as it scrolls. */
    @Test
    public void commentSheetFromPlayerButton() throws Exception {
        // Logged in as a third user, neither owner nor commenter.
        AppStart.login("13800000002");
        int vid = videoWithComments(token("13800000001"), token("13800000003"));
        VodPlayActivity2 player = openPlayer(vid);
        // Tapping the comment count opens PinglunListDialogFragment.
        tap(row(player).findViewById(R.id.pinglun_text_part));
        View sheet = dialogView(player, PinglunListDialogFragment.class);
        RecyclerView rv = sheet.findViewById(R.id.recycler_view);
        waitWithClock(() -> rv.getAdapter().getItemCount() > 10);
        assertEquals("24条评论", text(sheet, R.id.pinglun_num_title));
        View first = rv.getLayoutManager().findViewByPosition(0);
        assertEquals(2, replies(first).getChildCount());
        // For this viewer the more button stays hidden, while the owner uses it in
        // authorMenuDeletesBlocksBlacklists.
        assertEquals(View.GONE, first.findViewById(R.id.pinglun_gengduo).getVisibility());
        tap(first.findViewById(R.id.more_pinglun));
        // Counts reply rows rather than container children, and expects 10 after one tap, as in
        // the inline list.
        waitWithClock(() -> replyRows(replies(rv.getLayoutManager().findViewByPosition(0))) == 10);
        assertEquals(1, count(rv.getLayoutManager().findViewByPosition(0), R.id.more_pinglun));
        // likes on the comment and on a reply show their count
        View top = rv.getLayoutManager().findViewByPosition(0);
        tap(top.findViewById(R.id.pinglun_dianzan));
        assertEquals("1", text(top, R.id.pinglun_dianzan));
        // The like is also checked on the server, where the top comment's count must become 1.
        waitWithClock(() -> "1".equals(serverComments("", vid).get(0).getPraiseNum()));
        View reply = replies(top).findViewById(R.id.pinglun_dianzan);
        tap(reply);
        assertEquals("1", ((TextView) reply).getText().toString());
        // a finger scrolling down the sheet: the next page loads as its end comes into view
        for (int i = 0; i < 80 && rv.getAdapter().getItemCount() < 12; i++) {
            rv.scrollBy(0, 40);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        waitWithClock(() -> rv.getAdapter().getItemCount() >= 12);
    }

    /** Writing: a comment and a reply with an @-mention, sent encoded; the new row and count show at once. */
    @Test
    public void postCommentAndReplyWithMention() throws Exception {
        // login returns the user id, compared later with the author of the sent reply.
        int me = AppStart.login("13800000002");
        String token = token("13800000002");
        int vid = videoWithComments(token("13800000001"), token("13800000003"));
        VodPlayActivity2 player = openPlayer(vid);
        PinglunListLayout list = comments(player);

        tap(row(player).findViewById(R.id.xiepinglun_text));
        View input = dialogView(player, PinglunDialogFragment.class);
        // Tapping emoji_imgbtn sends the text; with the field empty it only shows a toast.
        tap(input.findViewById(R.id.emoji_imgbtn));
        assertEquals("内容不能为空", toast());

        ((EditText) input.findViewById(R.id.pinglun_edit)).setText("第一条😀");
        tap(input.findViewById(R.id.emoji_imgbtn));
        // Contents are stored encoded, so the list item is decoded and the server value compared
        // with StringUtil.INSTANCE's encoding of the same text, emoji included.
        waitWithClock(() -> "第一条😀".equals(StringUtil.INSTANCE.decode(((PinglunListInfoBean.ItemsBean) list.getMList().get(0)).getContent())));
        assertEquals(StringUtil.INSTANCE.encode("第一条😀"), serverComments(token, vid).get(0).getContent());
        // The new comment raises the count from 24 to 25, both in the title and on the player's
        // comment button.
        waitWithClock(() -> "25条评论".equals(text(list, R.id.pinglun_num_title)));
        assertEquals("25", text(row(player), R.id.pinglun_text_part));

        // reply to the newest other comment, mentioning a friend picked in the friend list
        View other = commentRow(list, 1);
        tap(other.findViewById(R.id.pinglun_name));
        View reply = dialogView(player, PinglunDialogFragment.class);
        // Tapping the name opens the input as a reply, with a hint naming that commenter.
        assertEquals("回复 " + text(other, R.id.pinglun_name), ((EditText) reply.findViewById(R.id.pinglun_edit)).getHint().toString());
        tap(reply.findViewById(R.id.ate_imgbtn));
        // The mention button starts the friend list, checked by class name only.
        Intent friends = shadowOf(player).getNextStartedActivity();
        assertEquals("cn.beldarix.playshadow.module.main.FriendListActivity", friends.getComponent().getClassName());
        PublishEvent picked = new PublishEvent();
        picked.setType(6);
        picked.setAteValue("@老周导演 ");
        picked.setAteName("老周导演");
        picked.setAteId(4);
        // Posting the event on the default EventBus puts the mention into the open reply input,
        // before the typed text is appended.
        org.greenrobot.eventbus.EventBus.getDefault().post(picked);
        EditText edit = reply.findViewById(R.id.pinglun_edit);
        edit.append("一起看");
        tap(reply.findViewById(R.id.emoji_imgbtn));
        // The comment showed 2 replies, so the sent reply makes 3.
        waitWithClock(() -> replies(commentRow(list, 1)).getChildCount() == 3);
        // On the server it is the 13th reply, after the 12 seeded ones, hence index 12; it must
        // carry this user's id and the mentioned name.
        PinglunListInfoBean.ItemsBean sent = api(token).replyList(serverComments(token, vid).get(1).getId(), 1, 50)
                .toBlocking().single().getData().getList().get(12);
        assertEquals(me, sent.getUserId());
        assertEquals("老周导演", sent.getAtList().get(0).getUserNameX());
    }

    /** The long-press menu (MoreDialogFragment): delete my comment; report or copy another's. */
    @Test
    public void longPressMenuDeletesReportsCopies() throws Exception {
        AppStart.login("13800000003");
        String me = token("13800000003");
        // The user's own comment is added after seeding, so it is newest and shows first.
        int vid = videoWithComments(token("13800000002"), token("13800000004"));
        api(me).addComment(vid, 0, 0, "我的评论", "").toBlocking().single();
        VodPlayActivity2 player = openPlayer(vid);
        PinglunListLayout list = comments(player);

        commentRow(list, 0).findViewById(R.id.pinglun_text_layout).performLongClick();
        ShadowLooper.idleMainLooper();
        View menu = dialogView(player, MoreDialogFragment.class);
        // On the user's own comment the report entry is hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.jubao_message).getVisibility());
        tap(menu.findViewById(R.id.delete_message));
        // Deleting asks for confirmation in an AppTipDialogFragment first.
        tap(dialogView(player, AppTipDialogFragment.class).findViewById(R.id.confirm_text));
        // The row goes away on screen at once, leaving the seeded newest comment first, and the
        // server is then awaited to match.
        assertEquals("楼主好", ((PinglunListInfoBean.ItemsBean) list.getMList().get(0)).getContent());
        waitWithClock(() -> "楼主好".equals(serverComments(me, vid).get(0).getContent()));

        commentRow(list, 0).findViewById(R.id.pinglun_text_layout).performLongClick();
        ShadowLooper.idleMainLooper();
        menu = dialogView(player, MoreDialogFragment.class);
        // On another user's comment the delete entry is hidden, and pingbi_message puts the
        // comment text on the clipboard.
        assertEquals(View.GONE, menu.findViewById(R.id.delete_message).getVisibility());
        tap(menu.findViewById(R.id.pingbi_message));
        assertEquals("楼主好", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // A fresh long-press opens the menu again for the report entry.
        commentRow(list, 0).findViewById(R.id.pinglun_text_layout).performLongClick();
        ShadowLooper.idleMainLooper();
        tap(dialogView(player, MoreDialogFragment.class).findViewById(R.id.jubao_message));
        Intent report = shadowOf(player).getNextStartedActivity();
        assertEquals(JubaoActivity.class.getName(), report.getComponent().getClassName());
        // The report screen gets type 2 and the comment's server id as extras.
        assertEquals(2, report.getIntExtra("type", -1));
        assertEquals(serverComments(me, vid).get(0).getId(), report.getIntExtra("reportId", -1));
    }

    /** The author's more menu (PinglunMoreDialogFragment) in the sheet: delete, block, blacklist. */
    @Test
    public void authorMenuDeletesBlocksBlacklists() throws Exception {
        AppStart.login("13800000001");
        String me = token("13800000001");
        // The owner views the video, and two more users then comment, so the first three rows are
        // 四号, 三号 and the seeded comment with replies.
        int vid = videoWithComments(me, token("13800000002"));
        api(token("13800000003")).addComment(vid, 0, 0, "三号", "").toBlocking().single();
        api(token("13800000004")).addComment(vid, 0, 0, "四号", "").toBlocking().single();
        VodPlayActivity2 player = openPlayer(vid);
        tap(row(player).findViewById(R.id.pinglun_text_part));
        View sheet = dialogView(player, PinglunListDialogFragment.class);
        RecyclerView rv = sheet.findViewById(R.id.recycler_view);
        waitWithClock(() -> rv.getAdapter().getItemCount() > 10);

        // Each pass works on the current first row: blacklist its author, block it, then delete
        // it, confirming each in the tip dialog.
        String[] rows = {"四号", "三号", "楼主好"};
        int[] items = {R.id.heimingdan_message, R.id.pingbi_message, R.id.delete_message};
        for (int i = 0; i < 3; i++) {
            View first = rv.getLayoutManager().findViewByPosition(0);
            assertEquals(rows[i], text(first, R.id.pinglun_content_text));
            tap(first.findViewById(R.id.pinglun_gengduo));
            tap(dialogView(player, PinglunMoreDialogFragment.class).findViewById(items[i]));
            tap(dialogView(player, AppTipDialogFragment.class).findViewById(R.id.confirm_text));
            // Copies rows[i] to an effectively final local for the lambda; the wait ends once the
            // first row shows other text.
            String gone = rows[i];
            waitWithClock(() -> !gone.equals(text(rv.getLayoutManager().findViewByPosition(0), R.id.pinglun_content_text)));
        }
        List<String> left = new ArrayList<>();
        // Collects what the server still holds, where the blocked and the deleted comment must be
        // gone.
        for (PinglunListInfoBean.ItemsBean c : serverComments(me, vid)) left.add(c.getContent());
        assertFalse(left.contains("三号"));
        assertFalse(left.contains("楼主好"));
        // The blacklisted author is the first entry of the owner's blacklist.
        assertEquals(4, api(me).heimingdanList(1, 10).toBlocking().single().getData().getList().get(0).getUserId());
    }
}
