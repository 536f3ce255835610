/*
 * Tests one-to-one chat on the Hyphenate EMClient with three server users: A is the app's user,
 * and B and C send by logging the same client in as themselves and then back in as A. Before each
 * test, users() logs the three in on the local server, logs A into IM, detaches the listeners
 * IMListener holds and deletes every conversation. After each test, closeScreens destroys every
 * activity built through start(). Screens are reached by reading started intents with started()
 * and building them with start(); row, shown and last read the message list that ChatActivity
 * keeps. The tests cover paged history, text and emoji, voice, photos and video, notifications,
 * chat settings, the login check and IMListener's callbacks.
 */
package cn.beldarix.playshadow.module.chat;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.lzy.imagepicker.bean.ImageItem;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import cn.beldarix.baseframe.base.BaseActivity;
import cn.beldarix.baseframe.base.HttpClientTest;
import cn.beldarix.baseframe.base.Constant;
import cn.beldarix.baseframe.bean.TakePhotoEvent;
import cn.beldarix.baseframe.bean.VideoEventBean;
import cn.beldarix.baseframe.util.StringUtil;
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity;
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity;
import cn.beldarix.playshadow.AppStart;
import cn.beldarix.playshadow.MainActivity;
import cn.beldarix.playshadow.R;
import cn.beldarix.playshadow.bean.MessageBean;
import cn.beldarix.playshadow.module.person.UserInfoActivity;
import cn.beldarix.playshadow.module.video.JubaoActivity;
import cn.beldarix.playshadow.module.vod.VideoListActivity;
import cn.beldarix.playshadow.module.vod.VideoPlayActivity;
import cn.beldarix.playshadow.module.vod.VodCameraActivity;

import static cn.beldarix.playshadow.UiSteps.tap;
import static cn.beldarix.playshadow.UiSteps.toast;
import static cn.beldarix.playshadow.UiSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One-to-one chat through the IM stand-in: user A (the app) with B and C, who send through the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatTest {
    /**
     * Ignores every outcome; it is used where nothing waits on the IM answer.
     */
    static final EMCallBack NONE = new EMCallBack() {
        public void onSuccess() { }
        public void onError(int code, String error) { }
        public void onProgress(int progress, String status) { }
    };
    /**
     * User ids filled in by users() before each test; public and static so code outside this class
     * can read them.
     */
    public static int a, b, c;
    /**
     * Each controller built by start() is kept here so tearDown can destroy it.
     */
    static final List<ActivityController<?>> opened = new ArrayList<>();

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
        users();
    }

    /** B and C log in once (for their ids), then A, the app's user, whose conversations start empty. */
    public static void users() {
        b = AppStart.login("13800000002");
        c = AppStart.login("13800000003");
        a = AppStart.login("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        EMClient.getInstance().login(String.valueOf(a), "x", NONE);
        // a fresh app: IMListener's listeners belong to the MainActivity this test starts
        try {
            // Each static listener is removed from whichever EMClient manager matches its
            // interface, and the field is then nulled. A MainActivity from an earlier test
            // therefore stops getting IM events, and the next launch registers new listeners.
            for (String name : new String[]{"connectionListener", "msgListener", "addFriendListener", "mGroupChangeListener"}) {
                java.lang.reflect.Field field = IMListener.class.getDeclaredField(name);
                field.setAccessible(true);
                Object listener = field.get(null);
                if (listener instanceof EMConnectionListener) EMClient.getInstance().removeConnectionListener((EMConnectionListener) listener);
                if (listener instanceof EMMessageListener) EMClient.getInstance().chatManager().removeMessageListener((EMMessageListener) listener);
                if (listener instanceof EMContactListener) EMClient.getInstance().contactManager().removeContactListener((EMContactListener) listener);
                if (listener instanceof EMGroupChangeListener) EMClient.getInstance().groupManager().removeGroupChangeListener((EMGroupChangeListener) listener);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The true flag also deletes each conversation's stored messages, so history from earlier
        // tests is gone.
        for (String id : EMClient.getInstance().chatManager().getAllConversations().keySet()) {
            EMClient.getInstance().chatManager().deleteConversation(id, true);
        }
    }

    /** Screens left open would still hear this test's events. */
    @After
    public void tearDown() {
        closeScreens();
    }

    public static void closeScreens() {
        // Steps through pause, stop and destroy in lifecycle order, then empties the list so the
        // next test does not destroy the same controllers again.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        opened.clear();
    }

    /** The next screen started for the class (others started meanwhile are passed over). */
    public static Intent started(Class<?> cls) throws Exception {
        // Makes at most 100 passes. An intent for another class is thrown away and the next one is
        // read at once. An empty queue sleeps 20 ms and idles the looper before the next pass.
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(cls.getName())) return next;
            if (next == null) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
        }
        throw new AssertionError(cls.getName() + " not started");
    }

    public static <T extends Activity> T start(Class<T> cls) throws Exception {
        // setup() takes the activity through create, start and resume on the intent the app
        // started.
        ActivityController<T> controller = Robolectric.buildActivity(cls, started(cls)).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Another user sends through the stand-in; then the app's user is logged in again. */
    public static void sendAs(int from, int to, Function<String, EMMessage> make) throws Exception {
        Thread.sleep(2);
        // The message is sent while the sender is logged in, so the client marks it as coming from
        // that user.
        EMClient.getInstance().login(String.valueOf(from), "x", NONE);
        EMClient.getInstance().chatManager().sendMessage(make.apply(String.valueOf(to)));
        // the SDK thread runs in order: once this login is answered, the message has been delivered
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        EMClient.getInstance().login(String.valueOf(a), "x", new EMCallBack() {
            public void onSuccess() { done.countDown(); }
            public void onError(int code, String error) { }
            public void onProgress(int progress, String status) { }
        });
        // Fails the test if switching back to A has not been answered within 5 seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
    }

    public static Function<String, EMMessage> text(String text) {
        // Encodes the text with StringUtil; the assertions decode it again before comparing.
        return to -> EMMessage.createTxtSendMessage(StringUtil.INSTANCE.encode(text), to);
    }

    static File file(String name) throws Exception {
        // Makes an empty file in the app's cache dir; the tests use only its path, except for the
        // recorded voice whose file is created later.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    /** Opens the chat as the app does (ChatActivity.newInstance) and waits for its first page. */
    static ChatActivity open(Activity from, int peer) throws Exception {
        ChatActivity.Companion.newInstance((BaseActivity) from, "", String.valueOf(peer), "c_");
        ChatActivity chat = start(ChatActivity.class);
        // Needs at least one message in the conversation already, or this wait fails.
        waitFor(() -> !chat.getMList().isEmpty());
        return chat;
    }

    static View row(ChatActivity chat, int index) throws Exception {
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        waitFor(() -> row(list, index) != null);
        return row(list, index);
    }

    /** The row's view as laid out now (null if the list has no such row on screen). */
    public static View row(RecyclerView list, int index) {
        // Scrolling and idling let the recycler bind the position, because
        // findViewHolderForAdapterPosition gives null for a position that is not laid out.
        list.scrollToPosition(index);
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(index);
        return holder == null ? null : holder.itemView;
    }

    public static String shown(View row, int id) {
        // Gives null for a missing row instead of failing, so it can sit inside a wait condition.
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    static MessageBean last(ChatActivity chat) {
        // Throws on an empty list, so callers use it only after messages are loaded.
        return chat.getMList().get(chat.getMList().size() - 1);
    }

    /**
     * Makes the ActivityManager report a single task whose top activity is the given class.
     */
    static void foreground(Class<?> top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), top);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    @Test
    public void chatShowsPagedHistoryAndSendsTextAndEmoji() throws Exception {
        // Sends 25 texts from B to A, m1 to m25, before the app starts.
        for (int i = 1; i <= 25; i++) sendAs(b, a, text("m" + i));
        Activity main = AppStart.launch();
        // logged in, the IM keeps only each conversation's latest message in memory
        waitFor(() -> EMClient.getInstance().chatManager().getConversation("" + b).getAllMessages().size() == 1);
        ChatActivity chat = open(main, b);
        waitFor(() -> "阿木".equals(((TextView) chat.findViewById(R.id.biaoti_text)).getText().toString()));
        // The first page holds 20 of the 25 texts, the newest ones: 25 - 20 + 1 = 6, so it starts
        // at m6.
        assertEquals(20, chat.getMList().size());
        assertEquals("m6", StringUtil.INSTANCE.decode(chat.getMList().get(0).getLastMessage()));
        assertEquals("阿木", chat.getMList().get(0).getFromName());
        // Opening the chat leaves B's conversation with no unread messages.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation("" + b).getUnreadMsgCount());
        SmartRefreshLayout srl = chat.findViewById(R.id.srl);
        // a message from someone else leaves this chat's older history to pull
        sendAs(c, a, text("from C"));
        ShadowLooper.idleMainLooper();
        // After C's message arrives, this chat can still pull older history, so refresh stays
        // enabled.
        assertTrue(srl.isEnableRefresh());
        srl.autoRefresh(0);
        // Pulling to refresh loads the 5 older texts: 20 + 5 = 25, starting at m1. With nothing
        // older left, refresh is then turned off.
        waitFor(() -> chat.getMList().size() == 25);
        assertEquals("m1", StringUtil.INSTANCE.decode(chat.getMList().get(0).getLastMessage()));
        assertFalse(srl.isEnableRefresh());

        EditText edit = chat.findViewById(R.id.chat_edit);
        tap(chat.findViewById(R.id.fasong_sixin));
        // An empty send shows a toast and adds nothing, so the list stays at 25.
        assertEquals("发送内容不能为空", toast());
        assertEquals(25, chat.getMList().size());

        tap(chat.findViewById(R.id.jianpan_emoji_img));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.flAction).getVisibility());
        RecyclerView emojis = (RecyclerView) ((ViewGroup) ((ViewPager) chat.findViewById(R.id.view_pager_comment)).getChildAt(0)).findViewById(R.id.recycler_view);
        // Waits until the last cell of the first emoji page is bound, since the clicks below need
        // its view holder.
        waitFor(() -> emojis.findViewHolderForAdapterPosition(Constant.INSTANCE.getMListEmoji1().size() - 1) != null);
        edit.setText("hi");
        // Puts the cursor at the end of "hi", so the emoji is inserted there.
        edit.setSelection(2);
        emojis.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("hi" + Constant.INSTANCE.getMListEmoji1().get(0), edit.getText().toString());
        // Tapping the page's last cell deletes backwards: the first tap removes the whole emoji,
        // the second removes "i", which leaves "h".
        emojis.findViewHolderForAdapterPosition(Constant.INSTANCE.getMListEmoji1().size() - 1).itemView.performClick();
        emojis.findViewHolderForAdapterPosition(Constant.INSTANCE.getMListEmoji1().size() - 1).itemView.performClick();
        assertEquals("h", edit.getText().toString());

        edit.setText("你好 B");
        // Sending clears the input and adds the message at once: 25 + 1 = 26, so the new row is at
        // index 25.
        tap(chat.findViewById(R.id.fasong_sixin));
        assertEquals("", edit.getText().toString());
        assertEquals(26, chat.getMList().size());
        waitFor(() -> last(chat).getEmMessage().status() == EMMessage.Status.SUCCESS);
        View mine = row(chat, 25);
        assertEquals("你好 B", shown(mine, R.id.content_text_right));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.right_layout).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.fail_tip_imgbtn_right).getVisibility());

        // Switches to B to read B's side of the conversation and switches back to A before any
        // assert, so a failed assert does not leave B logged in.
        EMClient.getInstance().login("" + b, "x", NONE);
        EMConversation atB = EMClient.getInstance().chatManager().getConversation("" + a);
        EMMessage got = atB.getAllMessages().get(atB.getAllMessages().size() - 1);
        EMClient.getInstance().login("" + a, "x", NONE);
        assertEquals("你好 B", StringUtil.INSTANCE.decode(((EMTextMessageBody) got.getBody()).getMessage()));
        assertEquals("" + a, got.getFrom());
    }

    @Test
    public void chatSendsVoicePhotosVideoAndPlaysThem() throws Exception {
        Activity main = AppStart.launch();
        File clip = file("b_voice.amr");
        sendAs(b, a, to -> EMMessage.createVoiceSendMessage(clip.getPath(), 3, to));
        ChatActivity chat = open(main, b);
        // Tells ShadowMediaPlayer that this path is a 3000 ms clip, so playing B's voice file can
        // go ahead.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));

        // received voice: plays from the sender's copy, tap again pauses
        View heard = row(chat, 0);
        assertEquals("3″", shown(heard, R.id.voice_time_text_left));
        tap(heard.findViewById(R.id.content_voice_layout_left));
        assertTrue(chat.getMFragment().getMediaManager().isPlaying());
        // Playing a received voice marks that message as listened.
        assertTrue(EMClient.getInstance().chatManager().getConversation("" + b).getAllMessages().get(0).isListened());
        tap(heard.findViewById(R.id.content_voice_layout_left));
        assertFalse(chat.getMFragment().getMediaManager().isPlaying());

        // record a voice: the recorder writes no file here, so the send fails; the file is put in place and resent
        tap(chat.findViewById(R.id.yuyin_img));
        View recorder = chat.findViewById(R.id.record_layout);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.voice_temp_layout).getVisibility());
        // The first tap starts recording, the clock moves on 2 seconds, and the second tap stops
        // it. The result is a 2-second voice, and the list goes from 1 to 2.
        tap(recorder);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        tap(recorder);
        assertEquals(2, chat.getMList().size());
        MessageBean voice = last(chat);
        assertEquals(2, voice.getVoiceSeconds());
        // No recorded file exists yet, so the send ends in FAIL and the row shows the retry
        // button.
        waitFor(() -> voice.getEmMessage().status() == EMMessage.Status.FAIL);
        View failed = row(chat, 1);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.fail_tip_imgbtn_right).getVisibility());
        // Creating the file at the message's voice path lets the retry tap below resend it
        // successfully.
        new File(voice.getVoicePath()).createNewFile();
        tap(failed.findViewById(R.id.fail_tip_imgbtn_right));
        waitFor(() -> voice.getEmMessage().status() == EMMessage.Status.SUCCESS);
        assertEquals(View.GONE, row(chat, 1).findViewById(R.id.fail_tip_imgbtn_right).getVisibility());

        // photos from the album picker
        tap(chat.findViewById(R.id.add_img));
        tap(chat.findViewById(R.id.xiangce_img));
        SelectPhotoVideoDialogFragment select = (SelectPhotoVideoDialogFragment) chat.getSupportFragmentManager()
                .findFragmentByTag(SelectPhotoVideoDialogFragment.class.getName());
        tap(select.getView().findViewById(R.id.paishe_message));
        Intent picker = started(MyImageGridActivity.class);
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String name : new String[]{"p1.jpg", "p2.jpg"}) {
            ImageItem item = new ImageItem();
            item.path = file(name).getPath();
            items.add(item);
        }
        // Two picked photos add two messages, 2 + 2 = 4, and the last one is p2.
        shadowOf(chat).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", items));
        assertEquals(4, chat.getMList().size());
        waitFor(() -> last(chat).getEmMessage().status() == EMMessage.Status.SUCCESS);
        assertTrue(last(chat).getImagePath().endsWith("p2.jpg"));
        // Tapping the photo in row 3 starts the image preview screen.
        tap(row(chat, 3).findViewById(R.id.photo_chat_right));
        started(MyImagePreviewActivity.class);

        // a video from the local video list, a photo from the camera
        tap(chat.findViewById(R.id.xiangce_img));
        select = (SelectPhotoVideoDialogFragment) chat.getSupportFragmentManager().findFragmentByTag(SelectPhotoVideoDialogFragment.class.getName());
        tap(select.getView().findViewById(R.id.select_message));
        started(VideoListActivity.class);
        VideoEventBean video = new VideoEventBean();
        video.setPath(file("v1.mp4").getPath());
        video.setThumbPath(file("v1.jpg").getPath());
        video.setDuration(4500);
        // The video list's answer is posted on EventBus. A 4500 ms duration gives a message with 4
        // seconds, and the list grows to 5.
        EventBus.getDefault().post(video);
        assertEquals(5, chat.getMList().size());
        assertEquals(4, last(chat).getVodSeconds());
        tap(chat.findViewById(R.id.paishe_img));
        started(VodCameraActivity.class);
        TakePhotoEvent photo = new TakePhotoEvent();
        photo.setPath(file("cam.jpg").getPath());
        // The camera's answer is posted the same way and adds a sixth message holding the photo
        // path.
        EventBus.getDefault().post(photo);
        assertEquals(6, chat.getMList().size());
        assertTrue(last(chat).getImagePath().endsWith("cam.jpg"));
        waitFor(() -> last(chat).getEmMessage().status() == EMMessage.Status.SUCCESS);
        // Row 4 is the video. It is sent from a local file, so tapping it plays that path.
        tap(row(chat, 4).findViewById(R.id.vod_layout_chat_right));
        assertEquals(video.getPath(), started(VideoPlayActivity.class).getStringExtra("path"));

        // B's video arrives live into the open chat; tapping it downloads, then plays
        foreground(ChatActivity.class);
        File bVideo = file("b_video.mp4");
        String thumb = file("b_video.jpg").getPath();
        sendAs(b, a, to -> EMMessage.createVideoSendMessage(bVideo.getPath(), thumb, 6, to));
        waitFor(() -> chat.getMList().size() == 7);
        MessageBean received = last(chat);
        assertEquals("" + b, received.getFromId());
        // A received video starts with an empty local path; tapping it downloads the file first
        // and then plays B's path.
        assertEquals("", received.getVodPath());
        tap(row(chat, 6).findViewById(R.id.vod_layout_chat_left));
        assertEquals(bVideo.getPath(), started(VideoPlayActivity.class).getStringExtra("path"));
    }

    @Test
    public void liveMessagesNotifyOnlyOutsideTheirOpenChat() throws Exception {
        Activity main = AppStart.launch();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        ChatActivity chat = open(main, b);
        // The chat with B is reported as the top task, so B's message lands in the list and no
        // notification is posted.
        foreground(ChatActivity.class);
        sendAs(b, a, text("are you there"));
        waitFor(() -> "are you there".equals(StringUtil.INSTANCE.decode(last(chat).getLastMessage())));
        assertEquals("阿木", last(chat).getFromName());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        sendAs(c, a, text("from C"));
        // C's message arrives outside its open chat, so it raises a notification whose id is C's
        // id string's hashCode and stays out of the list shown.
        waitFor(() -> shadowOf(nm).getNotification(("" + c).hashCode()) != null);
        assertFalse("from C".equals(StringUtil.INSTANCE.decode(last(chat).getLastMessage())));
        Intent tap = shadowOf(shadowOf(nm).getNotification(("" + c).hashCode()).contentIntent).getSavedIntent();
        // The notification's intent carries C's id, and C's conversation keeps 1 unread message.
        assertEquals("" + c, tap.getStringExtra(MainActivity.KEY_ACTION_MESSAGE));
        assertEquals(1, EMClient.getInstance().chatManager().getConversation("" + c).getUnreadMsgCount());
    }

    @Test
    public void chatSettingsPinReportBlockDelete() throws Exception {
        Activity main = AppStart.launch();
        sendAs(b, a, text("hello"));
        ChatActivity chat = open(main, b);
        tap(chat.findViewById(R.id.more_img));
        ChatSettingActivity setting = start(ChatSettingActivity.class);
        waitFor(() -> "阿木".equals(((TextView) setting.findViewById(R.id.name_person)).getText().toString()));
        tap(setting.findViewById(R.id.person_info_layout));
        started(UserInfoActivity.class);

        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("" + b);
        // Pinning needs no confirmation and sets the conversation's ext field to "isTop".
        // Unpinning asks first, then clears the field and resets the label.
        tap(setting.findViewById(R.id.zhiding_tip_text));
        assertEquals("isTop", conversation.getExtField());
        tap(setting.findViewById(R.id.zhiding_tip_text));
        confirm(setting);
        assertEquals("", conversation.getExtField());
        assertEquals("置顶", ((TextView) setting.findViewById(R.id.zhiding_tip_text)).getText().toString());

        tap(setting.findViewById(R.id.jubao));
        started(JubaoActivity.class);

        tap(setting.findViewById(R.id.lahei));
        confirm(setting);
        waitFor(() -> "拉黑成功".equals(toast()));
        // Blocking B again through the API reports B as already blocked, which shows the server
        // recorded the first block.
        assertEquals("已在黑名单中", HttpClientTest.api(setting.getToken()).laheiPerson(b).toBlocking().single().getMsg());

        tap(setting.findViewById(R.id.delete_conversation));
        confirm(setting);
        // Deleting the conversation removes it from IM and finishes both the settings screen and
        // the chat.
        assertNull(EMClient.getInstance().chatManager().getConversation("" + b));
        assertTrue(setting.isFinishing());
        assertTrue(chat.isFinishing());
    }

    @Test
    public void chatAsksForLoginFirst() throws Exception {
        Activity main = AppStart.launch();
        // With the saved token emptied, newInstance starts MainActivity with a login tip, and no
        // chat screen is started after it.
        cn.beldarix.baseframe.util.ExtendUtilKt.setToken(cn.beldarix.baseframe.util.ExtendUtilKt.sharedPreferences(main), "");
        ChatActivity.Companion.newInstance((BaseActivity) main, "", String.valueOf(b), "c_");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("请先登录", next.getStringExtra("tipMessage"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Fails with an assertion if no tip dialog is showing, before it taps confirm.
     */
    public static void confirm(Activity activity) throws Exception {
        android.support.v4.app.Fragment dialog = ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(cn.beldarix.playshadow.module.dialog.AppTipDialogFragment.class.getName());
        assertNotNull(dialog);
        tap(dialog.getView().findViewById(R.id.confirm_text));
    }

    @Test
    public void imListenerSendsToLoginAndDeletesDestroyedGroup() throws Exception {
        Activity main = AppStart.launch();
        // A sends to id 9000, which creates a conversation that onGroupDestroyed then removes
        // under the same id.
        sendAs(a, 9000, text("to the group"));
        assertNotNull(EMClient.getInstance().chatManager().getConversation("9000"));
        // Calls the listener directly rather than going through the IM client.
        IMListener.INSTANCE.getGroupChangeListener((BaseActivity) main).onGroupDestroyed("9000", "group");
        ShadowLooper.idleMainLooper();
        assertNull(EMClient.getInstance().chatManager().getConversation("9000"));

        // Disconnecting because the account logged in on another device shows a toast and starts
        // MainActivity with that tip and isClearLogin set. It also clears the saved token.
        IMListener.INSTANCE.getConnectionListener((BaseActivity) main).onDisconnected(EMError.USER_LOGIN_ANOTHER_DEVICE);
        ShadowLooper.idleMainLooper();
        assertEquals("帐号在其他设备登录", toast());
        Intent login = started(MainActivity.class);
        assertEquals("帐号在其他设备登录", login.getStringExtra("tipMessage"));
        assertTrue(login.getBooleanExtra("isClearLogin", false));
        assertEquals("", cn.beldarix.baseframe.util.ExtendUtilKt.getToken(
                cn.beldarix.baseframe.util.ExtendUtilKt.sharedPreferences(RuntimeEnvironment.getApplication())));
    }
}
