/*
 * Robolectric tests for the message centre and the lists it opens, run against a server started
 * once for the class. They reuse ChatTest's users a, b and c and its helpers for sending messages,
 * starting screens and reading rows. Each test seeds messages, follows, comments or likes through
 * API clients logged in by phone number, then launches the app and opens MessageActivity. From
 * there it taps into conversations, notice types, @-mentions, likes and comments, checking shown
 * texts and the intents each tap starts. ChatTest.users() runs before each test and
 * ChatTest.closeScreens() after it.
 */
package cn.beldarix.playshadow.module.mine;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.beldarix.baseframe.appbean.AteListInfoBean;
import cn.beldarix.baseframe.appbean.PinglunListInfoBean;
import cn.beldarix.baseframe.appbean.VideoInfoBean;
import cn.beldarix.baseframe.base.API;
import cn.beldarix.baseframe.base.HttpClientTest;
import cn.beldarix.playshadow.AppStart;
import cn.beldarix.playshadow.R;
import cn.beldarix.playshadow.module.care.GuanzhuActivity;
import cn.beldarix.playshadow.module.chat.ChatActivity;
import cn.beldarix.playshadow.module.chat.ChatSettingActivity;
import cn.beldarix.playshadow.module.comment.PinglunDialogFragment;
import cn.beldarix.playshadow.module.vod.VodPlayActivity2;

import static cn.beldarix.playshadow.UiSteps.tap;
import static cn.beldarix.playshadow.UiSteps.toast;
import static cn.beldarix.playshadow.UiSteps.waitFor;
import static cn.beldarix.playshadow.module.chat.ChatTest.a;
import static cn.beldarix.playshadow.module.chat.ChatTest.b;
import static cn.beldarix.playshadow.module.chat.ChatTest.c;
import static cn.beldarix.playshadow.module.chat.ChatTest.confirm;
import static cn.beldarix.playshadow.module.chat.ChatTest.row;
import static cn.beldarix.playshadow.module.chat.ChatTest.sendAs;
import static cn.beldarix.playshadow.module.chat.ChatTest.shown;
import static cn.beldarix.playshadow.module.chat.ChatTest.start;
import static cn.beldarix.playshadow.module.chat.ChatTest.started;
import static cn.beldarix.playshadow.module.chat.ChatTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The message centre (MessageActivity): conversations, notices, @me, likes and comments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessageTest {

    @BeforeClass
    public static void startServer() {
        AppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    @Before
    public void setUp() {
        cn.beldarix.playshadow.module.chat.ChatTest.users();
    }

    @After
    public void tearDown() {
        cn.beldarix.playshadow.module.chat.ChatTest.closeScreens();
    }

    static API api(String phone) {
        // An anonymous client logs in with the shared password, and a second client is built from
        // the returned token, so each call acts as that phone's user.
        return HttpClientTest.api(HttpClientTest.api("").loginByPwd(phone, "123456", "m", "i").toBlocking().single().getData().getToken());
    }

    /** The message centre as MineFragment2's 消息 button opens it. */
    static MessageActivity openMessages(Activity main) throws Exception {
        // newInstance starts the screen from main; ChatTest.start then gives back that
        // MessageActivity.
        MessageActivity.Companion.newInstance(main, 0);
        return start(MessageActivity.class);
    }

    /** Taps the view showing the text, or its nearest clickable parent (the layouts' android:onClick). */
    static void tapText(View root, String text) throws Exception {
        // Unlike Ui.withText, find does not check visibility, so a hidden view with the text also
        // matches.
        View view = find(root, text);
        assertNotNull(text, view);
        while (!view.isClickable()) view = (View) view.getParent();
        tap(view);
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static int count(Activity activity) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
        // Returns 0 while no adapter is set, so waitFor can poll a list that has not loaded yet.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** A user's swipe up at the end of the list (load more). */
    static void pullUp(Activity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Scrolling to the last row and idling lays it out before the drag, so the refresh layout
        // sees the list at its end.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        SmartRefreshLayout srl = activity.findViewById(R.id.srl);
        long t = SystemClock.uptimeMillis();
        float x = srl.getWidth() / 2f, y = srl.getHeight() * 0.8f;
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 7% of the height each. With a height of 1000 px, the finger goes down
            // at 800, moves to 730, 660 and so on up to 100, and is lifted at 100. Unlike Ui.drag,
            // nothing is idled afterwards, so callers wait for the load themselves.
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * srl.getHeight() * 0.07f, 0));
        }
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - srl.getHeight() * 0.7f, 0));
    }

    @Test
    public void conversationsPinnedFirstWithUnreadCountsAndRefresh() throws Exception {
        Activity main = AppStart.launch();
        // b sends two messages and c sends one after them. c's conversation is therefore listed
        // first with badge "1", and b's second with badge "2".
        sendAs(b, a, text("b1"));
        sendAs(b, a, text("b2"));
        sendAs(c, a, text("周导，样片今晚能出吗"));
        MessageActivity messages = openMessages(main);
        RecyclerView list = messages.findViewById(R.id.recycler_view);
        waitFor(() -> "星河影像".equals(shown(row(list, 0), R.id.name_message)) && "阿木".equals(shown(row(list, 1), R.id.name_message)));
        assertEquals("周导，样片今晚能出吗", shown(row(list, 0), R.id.content_message));
        assertEquals("1", shown(row(list, 0), R.id.circle_red_message));
        assertEquals("b2", shown(row(list, 1), R.id.content_message));
        assertEquals("2", shown(row(list, 1), R.id.circle_red_message));

        ChatSettingActivity.Companion.newInstance(messages, "" + b);
        // Pinning b's conversation in its chat settings moves 阿木 to the top, above the newer
        // conversation.
        tap(start(ChatSettingActivity.class).findViewById(R.id.zhiding_tip_text));
        waitFor(() -> "阿木".equals(shown(row(list, 0), R.id.name_message)));

        // A new message from c leaves c in row 1 below the pinned row; its unread count rises to
        // 2.
        sendAs(c, a, text("c2"));
        waitFor(() -> "c2".equals(shown(row(list, 1), R.id.content_message)) && "2".equals(shown(row(list, 1), R.id.circle_red_message)));

        // Opening the chat and waiting for its messages marks them read, which hides row 1's
        // badge.
        tap(row(list, 1).findViewById(R.id.message_root_layout));
        ChatActivity chat = start(ChatActivity.class);
        waitFor(() -> !chat.getMList().isEmpty());
        waitFor(() -> row(list, 1).findViewById(R.id.circle_red_message).getVisibility() == View.GONE);
        assertEquals("星河影像", shown(row(list, 1), R.id.name_message));
    }

    @Test
    public void noticeTypesThenPagedNoticesAndMessageList() throws Exception {
        API him = api("13800000002");
        // 22 follows from the same user feed the fan notices that the first type row counts.
        for (int i = 0; i < 22; i++) him.carePerson(a).toBlocking().single();
        Activity main = AppStart.launch();
        MessageActivity messages = openMessages(main);
        tap(messages.findViewById(R.id.notify_layout));
        NotifyTypeActivity types = start(NotifyTypeActivity.class);
        RecyclerView typeList = types.findViewById(R.id.recycler_view);
        waitFor(() -> count(types) == 3);
        View fans = row(typeList, 0);
        assertEquals("玩影助手", shown(fans, R.id.name_message));
        assertEquals("阿木关注了你", shown(fans, R.id.content_message));
        assertEquals("11", shown(fans, R.id.circle_red_message));
        assertEquals("系统通知", shown(row(typeList, 1), R.id.name_message));

        tap(row(typeList, 0).findViewById(R.id.message_root_layout));
        NotifyTypeDetailActivity detail = start(NotifyTypeDetailActivity.class);
        assertEquals("玩影助手", ((TextView) detail.findViewById(R.id.biaoti_text)).getText().toString());
        // The first page of notice details holds 10 rows; the pull up must load at least 2 more.
        waitFor(() -> count(detail) == 10);
        assertEquals("阿木关注了你", shown(row((RecyclerView) detail.findViewById(R.id.recycler_view), 0), R.id.content_message));
        pullUp(detail);
        waitFor(() -> count(detail) >= 12);
        // onResume is called by hand so the type list reloads after the details were read, and its
        // badge can be checked again.
        types.onResume();
        waitFor(() -> row(typeList, 0).findViewById(R.id.circle_red_message).getVisibility() == View.GONE);

        tapText(messages.findViewById(R.id.top_layout), "消息");
        MessageListActivity list = start(MessageListActivity.class);
        assertEquals(9, count(list));
        tap(list.findViewById(R.id.shezhi_yidu));
        assertTrue(list.findViewById(R.id.shezhi_yidu).isSelected());
        tap(list.findViewById(R.id.clear_message));
        // Clearing needs the confirm; afterwards the list is empty and message_temp_layout is
        // hidden.
        confirm(list);
        assertEquals(0, count(list));
        assertEquals(View.GONE, list.findViewById(R.id.message_temp_layout).getVisibility());
    }

    @Test
    public void mentionsLikesCommentsPagedOpenTheVideoAndReply() throws Exception {
        API me = api("13800000001");
        // Seed media paths come from the playshadow.oss system property.
        String seed = System.getProperty("playshadow.oss") + "/playshadow/seed/";
        me.fabuVod("A clip", 0, 0, seed + "cover1.png", seed + "video1.mp4", "mine", "", 0, "", 1, 0, 0, "", "", 0, 15000L, "", 0, 0, "").toBlocking().single();
        // video stays 0 if "A clip" is not in the first 50 of the list.
        int video = 0;
        for (VideoInfoBean v : me.vodList(0, 1, 50, 0, 0).toBlocking().single().getData().getList()) {
            if ("A clip".equals(v.getName())) video = v.getId();
        }
        API him = api("13800000002");
        // Twelve comments, look1 to look12, each mentioning a. The newest, look12, heads the
        // mention and comment lists.
        for (int i = 1; i <= 12; i++) him.addComment(video, 0, 0, "look" + i, "" + a).toBlocking().single();
        him.likeContent(0, video).toBlocking().single();
        Activity main = AppStart.launch();
        MessageActivity messages = openMessages(main);

        tapText(messages.findViewById(R.id.top_layout), "@我的");
        AteMyListActivity ate = start(AteMyListActivity.class);
        waitFor(() -> count(ate) == 10);
        View first = row((RecyclerView) ate.findViewById(R.id.recycler_view), 0);
        assertEquals("阿木", shown(first, R.id.name_text_person));
        assertEquals("look12", shown(first, R.id.expand_text_item_ate));
        pullUp(ate);
        waitFor(() -> count(ate) >= 12);
        // Tapping mention row 1 opens the player at position 1 of that list, with the mention
        // request type.
        tap(row((RecyclerView) ate.findViewById(R.id.recycler_view), 1));
        android.content.Intent player = started(VodPlayActivity2.class);
        assertEquals(1, player.getIntExtra("mCurrentPosition", -1));
        assertEquals(VodPlayActivity2.Companion.getTYPE_REQUEST_ATE(), player.getIntExtra("requestType", -1));

        tapText(messages.findViewById(R.id.top_layout), "赞");
        DianzanListActivity likes = start(DianzanListActivity.class);
        waitFor(() -> count(likes) >= 1);
        int byHim = 0;
        while (!"阿木".equals(shown(row((RecyclerView) likes.findViewById(R.id.recycler_view), byHim), R.id.name_text_dianzan))) byHim++;
        View like = row((RecyclerView) likes.findViewById(R.id.recycler_view), byHim);
        assertEquals("点赞了你的作品", shown(like, R.id.dianzan_tip));
        tap(like);
        player = started(VodPlayActivity2.class);
        assertEquals(byHim, player.getIntExtra("mCurrentPosition", -1));
        assertEquals(VodPlayActivity2.Companion.getTYPE_REQUEST_LIKE(), player.getIntExtra("requestType", -1));

        tapText(messages.findViewById(R.id.top_layout), "评论");
        PinglunListActivity comments = start(PinglunListActivity.class);
        waitFor(() -> count(comments) >= 10);
        View comment = row((RecyclerView) comments.findViewById(R.id.recycler_view), 0);
        assertEquals("look12", shown(comment, R.id.content_text_pinglun));
        assertEquals("评论了你的作品", shown(comment, R.id.tip_text_pinglun));
        tap(comment.findViewById(R.id.huifu_pinglun));
        Fragment dialog = comments.getSupportFragmentManager().findFragmentByTag(PinglunDialogFragment.class.getName());
        ((EditText) dialog.getView().findViewById(R.id.pinglun_edit)).setText("thanks");
        tap(dialog.getView().findViewById(R.id.emoji_imgbtn));
        // The reply is sent from the dialog's emoji_imgbtn; the "回复成功~" toast marks its success.
        waitFor(() -> "回复成功~".equals(toast()));
        boolean replied = false;
        // The comment's id is looked up by its text, and the replies are decoded before comparing,
        // because the server returns them encoded.
        for (PinglunListInfoBean.ItemsBean reply : api("13800000001").replyList(commentIdOf(api("13800000001"), "look12"), 1, 10).toBlocking().single().getData().getList()) {
            replied |= "thanks".equals(cn.beldarix.baseframe.util.StringUtil.INSTANCE.decode(reply.getContent()));
        }
        assertTrue(replied);
        tap(comment);
        assertEquals(VodPlayActivity2.Companion.getTYPE_REQUEST_COMMENT(), started(VodPlayActivity2.class).getIntExtra("requestType", -1));

        tapText(messages.findViewById(R.id.top_layout), "粉丝");
        // The default of true means the check only passes if the fan screen was started with
        // "isGuanzhu" set to false.
        assertFalse(started(GuanzhuActivity.class).getBooleanExtra("isGuanzhu", true));
    }

    static int commentIdOf(API api, String content) {
        // Only the first 20 of my comments are searched; an AssertionError naming the text is
        // thrown when it is not among them.
        for (Object item : api.pinglunMyList(1, 20).toBlocking().single().getData().getList()) {
            AteListInfoBean.ItemsBean row = (AteListInfoBean.ItemsBean) item;
            if (content.equals(row.getAtContent())) return row.getCommentId();
        }
        throw new AssertionError(content);
    }
}
