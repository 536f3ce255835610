/*
 * Drives the video player, the local video screen, the video picker and the camera under
 * Robolectric against an API server started once for the class. Each test asks a screen's
 * newInstance to start from a plain host activity, then open() or buildActivity reads that queued
 * intent back, so newInstance must come first. inFront marks which screen the activity manager
 * reports in front, and waits poll the UI or the server until a condition holds. EventBus
 * subscribers (FeedList, Picked) collect what the screens report; each is registered before the
 * screen opens and unregistered in a finally block. The Media provider serves files from the
 * static videos list and from files created on insert.
 */
package cn.beldarix.playshadow.module.vod;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.beldarix.baseframe.bean.VideoEventBean;
import cn.beldarix.baseframe.appbean.VideoInfoBean;
import cn.beldarix.baseframe.base.API;
import cn.beldarix.baseframe.base.HttpClientTest;
import cn.beldarix.baseframe.bean.BaseDataBean;
import cn.beldarix.playshadow.AppStart;
import cn.beldarix.playshadow.R;
import cn.beldarix.playshadow.util.AliyunVodPlayerManager;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

import static cn.beldarix.playshadow.UiSteps.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video player (VodPlayActivity2) and the local video screens, with the API server on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VodPlayTest {

    /**
     * Runs once before any test, paired with stopServer after the last, so every test talks to the
     * same server.
     */
    @BeforeClass
    public static void startServer() {
        AppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    /**
     * The application context, read fresh in each setUp.
     */
    Context app;
    /**
     * A bare activity whose started intents the tests read back to open the real screens.
     */
    Activity host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Grants storage, camera and audio up front, so permission checks by the screens under
        // test find them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Built anew for each test, so getNextStartedActivity only sees intents started during
        // that test.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // ---- helpers ----

    /** A tap half a second after the last: the player tells two taps from a double tap (a like) by real time. */
    static void tap(View v) throws Exception {
        // 520 ms of real time is just over the half second that separates two taps from a double
        // tap. The looper is then idled so the click's posted work has run before the caller
        // asserts.
        Thread.sleep(520);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    static API api(String token) {
        // An empty token is used for calls made without a login.
        return HttpClientTest.api(token);
    }

    static String token(String phone) {
        // Logs in with the shared test password and blocks for the single response; the token it
        // returns goes to api(token) for calls as that account.
        return api("").loginByPwd(phone, "123456", "m", "i").toBlocking().single().getData().getToken();
    }

    /** The system reports the player as the screen in front (the player releases itself otherwise). */
    void inFront(Class<?> cls) {
        // The shadow's task list is replaced by this one task, so passing Activity.class reports
        // the player as no longer in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, cls);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    ActivityController<VodPlayActivity2> open() {
        // Pops the oldest intent the host started; with none queued, intent is null and the next
        // line throws.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(VodPlayActivity2.class.getName(), intent.getComponent().getClassName());
        // Set before setup, so the lifecycle callbacks that setup runs already see the player in
        // front.
        inFront(VodPlayActivity2.class);
        return Robolectric.buildActivity(VodPlayActivity2.class, intent).setup();
    }

    static RecyclerView pager(Activity a) {
        return a.findViewById(R.id.recycler_view);
    }

    static View row(Activity a, int position) {
        // findViewByPosition returns null for a row that is not laid out, which is why the waits
        // check for null before reading a row.
        return pager(a).getLayoutManager().findViewByPosition(position);
    }

    static IAliyunVodPlayer.PlayerState playerState(Context c) {
        // Reads the player held by the manager's singleton, not one owned by the given activity.
        return AliyunVodPlayerManager.getInstance(c).getAliyunVodPlayer().getPlayerState();
    }

    static int playNum(int videoId) {
        // Asks the server each time, so waits on it poll until the count changes.
        return api("").vodDetailInfo(videoId).toBlocking().single().getData().getPlayNum();
    }

    static ArrayList<BaseDataBean> list(List<? extends BaseDataBean> items) {
        // Copies into an ArrayList of BaseDataBean, the element type the list-taking newInstance
        // receives.
        return new ArrayList<>(items);
    }

    // ---- tests ----

    /** One video by id: it plays, counts one play, pauses, resumes, seeks, goes full screen and back, and is released. */
    @Test
    public void openByIdPlaysPausesSeeksFullScreenAndReleases() throws Exception {
        // An accelerometer is added so the player has a sensor to listen on; the tilt sent later
        // reaches listeners registered on it.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // The first video of the first feed page of ten.
        VideoInfoBean video = api("").vodList(0, 1, 10, 0, 0).toBlocking().single().getData().getList().get(0);
        // Taken before opening, so the checks can expect exactly one more play after opening and
        // two after coming back.
        int plays = playNum(video.getId());

        // Only the host and the video id matter to the assertions; the other arguments are passed
        // as they are.
        VodPlayActivity2.Companion.newInstance(host, video.getId(), false, 0, 0, 2, true, "", 0, 0, 0, "");
        ActivityController<VodPlayActivity2> c = open();
        VodPlayActivity2 player = c.get();
        // The overlay view being selected is what the test takes as playing; it is checked again
        // after stopping and coming back.
        waitWithClock(() -> row(player, 0) != null && row(player, 0).findViewById(R.id.view_temp_douyin).isSelected());
        View row = row(player, 0);
        assertEquals(video.getName(), ((TextView) row.findViewById(R.id.title_text)).getText().toString());
        waitWithClock(() -> playNum(video.getId()) == plays + 1);

        // The first tap pauses and the second resumes; tap's sleep keeps the pair from counting as
        // a like.
        tap(row.findViewById(R.id.view_temp_douyin));
        assertEquals(IAliyunVodPlayer.PlayerState.Paused, playerState(player));
        assertEquals(View.VISIBLE, row.findViewById(R.id.player_pause_img).getVisibility());
        tap(row.findViewById(R.id.view_temp_douyin));
        assertEquals(IAliyunVodPlayer.PlayerState.Started, playerState(player));
        assertEquals(View.GONE, row.findViewById(R.id.player_pause_img).getVisibility());

        SeekBar seek = row.findViewById(R.id.seek_bar);
        // Calls the listener directly with fromUser true, as a drag would; the wait then passes
        // once the bottom bar's progress reaches 9000.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 9000, true);
        waitWithClock(() -> ((SeekBar) row.findViewById(R.id.seek_bar_bottom)).getProgress() >= 9000);
        assertEquals(IAliyunVodPlayer.PlayerState.Started, playerState(player));

        // Turning the phone: full screen; back returns to the small player without leaving
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{9.8f, 0f, 0f}).setTimestamp(1).build());
        // Gravity of 9.8 along x means the phone lies on its side, so the player asks for
        // landscape. Robolectric does not rotate by itself, so the qualifiers are set and the
        // configuration change is pushed by hand.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange(app.getResources().getConfiguration());
        assertTrue(row.findViewById(R.id.full_img_btn).isSelected());
        // In full screen, back leaves full screen; the player must not finish.
        player.onBackPressed();
        assertFalse(player.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        c.configurationChange(app.getResources().getConfiguration());
        assertFalse(row.findViewById(R.id.full_img_btn).isSelected());

        // Leaving the screen stops play; coming back plays again (a new play); closing releases the player
        inFront(Activity.class);
        // With another activity reported in front, pause and stop must stop play.
        c.pause().stop();
        waitWithClock(() -> !row(player, 0).findViewById(R.id.view_temp_douyin).isSelected());
        inFront(VodPlayActivity2.class);
        // The player is reported in front again before restart, so resume starts play anew.
        c.restart().resume();
        waitWithClock(() -> row(player, 0).findViewById(R.id.view_temp_douyin).isSelected());
        // Coming back counts as a second play, hence plays plus two.
        waitWithClock(() -> playNum(video.getId()) == plays + 2);
        // The row captured before leaving is checked after destroy, showing the released player
        // left it unselected.
        c.pause().stop().destroy();
        assertFalse(row.findViewById(R.id.view_temp_douyin).isSelected());
    }

    /** A list handed from a feed: swiping to its end loads the next page, for every kind of list. */
    @Test
    public void swipeToEndLoadsNextPageForEachRequestType() throws Exception {
        // login gives the account's user id and token() a token for it; the second account writes
        // the comments and likes.
        int me = AppStart.login("13800000003");
        String mine = token("13800000003");
        String other = token("13800000004");
        // Thirteen posts give this account more works than fit a page of ten, and their shared
        // title prefix is the keyword the search list uses.
        for (int i = 0; i < 13; i++) {
            api(mine).fabuVod("翻页 " + i, 0, 0, "", "http://v/" + i + ".mp4", "第" + i + "条", "", 0, "", 1, 0, 0, "", "", 0, 15000L, "", 0, 0, "")
                    .toBlocking().single();
        }
        // A page size of 50 fetches all of the account's works in one call.
        List<VideoInfoBean> works = api(mine).vodList(7, 1, 50, 0, me).toBlocking().single().getData().getList();
        for (VideoInfoBean v : works) {
            // One comment and one like per work from the other account fill this account's
            // mention, comment and like lists past one page; the last argument carries this
            // account's id as text.
            api(other).addComment(v.getId(), 0, 0, "好看", String.valueOf(me)).toBlocking().single();
            api(other).likeContent(0, v.getId()).toBlocking().single();
        }

        // feed
        swipeToEnd(list(api(mine).vodList(0, 1, 10, 0, 0).toBlocking().single().getData().getList()), 0, 0, "");
        // user works
        swipeToEnd(list(api(mine).vodList(7, 1, 10, 0, me).toBlocking().single().getData().getList()), 0, me, "");
        // search
        swipeToEnd(list(api(mine).searchAll("翻页", 1, 4, 10).toBlocking().single().getData().getPageVideo().getList()),
                VodPlayActivity2.Companion.getTYPE_REQUEST_SEARCH_VOD(), 0, "翻页");
        // manager
        swipeToEnd(list(api(mine).vodListManager(5, 1, "", 12, 0).toBlocking().single().getData().getList()),
                VodPlayActivity2.Companion.getTYPE_REQUEST_MANAGER(), 0, "");
        // @me, my comments, likes
        swipeToEnd(list(api(mine).ateList(1, 10).toBlocking().single().getData().getList()),
                VodPlayActivity2.Companion.getTYPE_REQUEST_ATE(), 0, "");
        swipeToEnd(list(api(mine).pinglunMyList(1, 10).toBlocking().single().getData().getList()),
                VodPlayActivity2.Companion.getTYPE_REQUEST_COMMENT(), 0, "");
        // Only the like list also takes the user id, both in the API call and in the player.
        swipeToEnd(list(api(mine).dianzanMyList(me, 1, 10).toBlocking().single().getData().getList()),
                VodPlayActivity2.Companion.getTYPE_REQUEST_LIKE(), me, "");
    }

    private void swipeToEnd(ArrayList<BaseDataBean> page1, int requestType, int userId, String keyword) throws Exception {
        int n = page1.size();
        // At least ten items are needed so there is a row to start on and one after it.
        assertTrue(n >= 10);
        // Opens on the second-to-last item; passes 7, the type used for the user-works list, when
        // a user id is given, else 0. For n = 10 the player starts at 8.
        VodPlayActivity2.Companion.newInstance(host, page1, n - 2, userId == 0 ? 0 : 7, 2, false, "feed", 0, requestType, userId, keyword, 5);
        ActivityController<VodPlayActivity2> c = open();
        RecyclerView pager = pager(c.get());
        // Waits for the starting row to lay out before scrolling.
        waitWithClock(() -> row(c.get(), n - 2) != null);
        pager.smoothScrollToPosition(n - 1);
        // Scrolling to the last item (9 for n = 10) passes only if the adapter grows past n, that
        // is, once a next page has been appended.
        waitWithClock(() -> pager.getAdapter().getItemCount() > n);
        // The player is destroyed so the next call opens a new one.
        c.pause().stop().destroy();
    }

    /** What the player tells the list that opened it. */
    public static class FeedList {
        /**
         * Events kept in arrival order; last() throws on an empty list, so it is called only after
         * an action has been confirmed on the server.
         */
        final List<cn.beldarix.baseframe.appbean.OperateEvent> events = new ArrayList<>();

        @Subscribe
        public void on(cn.beldarix.baseframe.bean.EventMessage<cn.beldarix.baseframe.appbean.OperateEvent> m) {
            // Only events tagged "feed" are kept, the tag the tests pass to newInstance as the
            // opening list.
            if ("feed".equals(m.getEventType())) events.add(m.getEventData());
        }

        cn.beldarix.baseframe.appbean.OperateEvent last() {
            return events.get(events.size() - 1);
        }
    }

    /** The player page's actions; each change reaches the list the player was opened from. */
    @Test
    public void playerPageActionsKeepOpeningListInStep() throws Exception {
        AppStart.login("13800000004");
        String me = token("13800000004");
        String author = token("13800000002");
        int topicId = api(author).topicList("", 1, 60).toBlocking().single().getData().getList().get(0).getId();
        StringBuilder text = new StringBuilder();
        // Forty repetitions make the intro long; the test later taps the full-text control on this
        // video.
        for (int i = 0; i < 40; i++) text.append("一段很长的介绍文字");
        api(author).fabuVod("合拍", 0, topicId, "", "http://v/t.mp4", text.toString(), "", 0, "", 1, 0, 0, "", "", 1, 15000L, "3", 0, 0, "")
                .toBlocking().single();
        // This post carries a link title and URL, which the test later follows to the web screen.
        api(author).fabuVod("带链接", 0, 0, "", "http://v/l.mp4", "看链接", "", 0, "", 1, 0, 0, "官网", "http://example.com/", 0, 15000L, "", 0, 0, "")
                .toBlocking().single();
        ArrayList<BaseDataBean> feed = list(api(me).vodList(0, 1, 10, 0, 0).toBlocking().single().getData().getList());
        VideoInfoBean video = (VideoInfoBean) feed.get(1);
        // The assert pins the first post at index 1, which leaves the linked post at index 0 for
        // the later steps.
        assertEquals("合拍", video.getName());
        FeedList opener = new FeedList();
        // Registered before the player opens so no event is missed; unregistered in the finally
        // block so a failed assertion leaves nothing subscribed for later tests.
        EventBus.getDefault().register(opener);
        try {
            VodPlayActivity2.Companion.newInstance(host, feed, 1, 0, 2, false, "feed", 0, 0, 0, "", 5);
            ActivityController<VodPlayActivity2> c = open();
            VodPlayActivity2 player = c.get();
            // Waits until row 1 exists and its works strip has children, since later steps tap
            // into it.
            waitWithClock(() -> row(player, 1) != null && ((RecyclerView) row(player, 1).findViewById(R.id.recycler_view_zuopin)).getChildCount() > 0);
            View row = row(player, 1);

            // like, unlike
            TextView like = row.findViewById(R.id.dianzan_text_part);
            tap(like);
            // The server's praise count decides when the like has gone through; only then are the
            // label and the event checked.
            waitWithClock(() -> "1".equals(api(me).vodDetailInfo(video.getId()).toBlocking().single().getData().getPraiseNum()));
            assertEquals("1", like.getText().toString());
            // Position 1 is the index the player was opened at, so the opening list knows which
            // item to update.
            assertEquals(1, opener.last().getPosition());
            assertEquals("1", opener.last().getPraiseNum());
            // A second tap over half a second later is an unlike, not a double tap.
            tap(like);
            waitWithClock(() -> "0".equals(api(me).vodDetailInfo(video.getId()).toBlocking().single().getData().getPraiseNum()));
            assertEquals("0", opener.last().getPraiseNum());

            // follow the author and the co-creator; the author's follow reaches the list, with no index error
            RecyclerView people = row.findViewById(R.id.recycler_view_person);
            // The row must list exactly two people, author first.
            assertEquals(2, people.getChildCount());
            tap(people.getChildAt(0).findViewById(R.id.care_text_person));
            tap(people.getChildAt(1).findViewById(R.id.care_text_person));
            waitWithClock(() -> api(me).vodDetailInfo(video.getId()).toBlocking().single().getData().getIsCare() == 1);
            assertEquals(1, opener.last().getIsCare());
            assertEquals(1, opener.last().getPosition());
            // Checked on the test's own bean, so the change must reach that object and not only
            // the server.
            assertEquals(1, video.getIsCare());
            waitWithClock(() -> api(me).getPersonInfo(3).toBlocking().single().getData().getIsCare() == 1);

            // profile, the author's other works, topic, full text
            tap(people.getChildAt(0));
            // Each getNextStartedActivity pops one intent, so each check must follow its own tap
            // in order.
            Intent profile = shadowOf(player).getNextStartedActivity();
            assertEquals(cn.beldarix.playshadow.module.person.UserInfoActivity.class.getName(), profile.getComponent().getClassName());
            assertEquals(video.getUserId(), profile.getIntExtra("userId", 0));
            tap(((RecyclerView) row.findViewById(R.id.recycler_view_zuopin)).getChildAt(0));
            // Tapping one of the author's other works opens another player screen.
            assertEquals(VodPlayActivity2.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
            tap(row.findViewById(R.id.topic_time_text));
            Intent topic = shadowOf(player).getNextStartedActivity();
            assertEquals(cn.beldarix.playshadow.module.person.TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
            assertEquals(topicId, topic.getIntExtra("topicId", 0));
            tap(row.findViewById(R.id.yuedu_quanwen));
            assertEquals(cn.beldarix.playshadow.module.setting.YueduquanwenActivity.class.getName(),
                    shadowOf(player).getNextStartedActivity().getComponent().getClassName());

            // share / more menu and gift open with this video
            tap(row.findViewById(R.id.fenxiang_text_part));
            // The dialog is found by its class name as tag; its shareId argument must be this
            // video's id.
            assertEquals(video.getId(), player.getSupportFragmentManager()
                    .findFragmentByTag(cn.beldarix.playshadow.module.share.AppShareDialogFragment.class.getName()).getArguments().getInt("shareId"));
            assertEquals(View.VISIBLE, row.findViewById(R.id.dashang_text_part).getVisibility());
            tap(row.findViewById(R.id.dashang_text_part));
            assertNotNull(player.getSupportFragmentManager().findFragmentByTag(cn.beldarix.playshadow.module.main.GiftDialogFragment.class.getName()));

            // the other video's external link
            pager(player).smoothScrollToPosition(0);
            // Waits for row 0 to lay out with its link tip shown, since the scroll is smooth.
            waitWithClock(() -> row(player, 0) != null && row(player, 0).findViewById(R.id.ad_tip_text).getVisibility() == View.VISIBLE);
            tap(row(player, 0).findViewById(R.id.ad_tip_text));
            Intent web = shadowOf(player).getNextStartedActivity();
            assertEquals(cn.beldarix.playshadow.base.WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("http://example.com/", web.getStringExtra("url"));

            // a like the server refuses (the video is gone) goes back to how it was
            TextView gone = row(player, 0).findViewById(R.id.dianzan_text_part);
            // The label before the tap, to compare after the refused like.
            String count = gone.getText().toString();
            api(author).deleteVod(String.valueOf(((VideoInfoBean) feed.get(0)).getId())).toBlocking().single();
            tap(gone);
            // Waiting for the control to be enabled again means the request has finished; then it
            // must be unselected with its old count.
            waitWithClock(() -> gone.isEnabled());
            assertFalse(gone.isSelected());
            assertEquals(count, gone.getText().toString());
            // Destroyed inside the try, so the finally block only unregisters.
            c.pause().stop().destroy();
        } finally {
            EventBus.getDefault().unregister(opener);
        }
    }

    /** VideoPlayActivity plays a video by its path; a tap pauses, another resumes; coming back plays again. */
    @Test
    public void localVideoPlaysPausesAndResumes() throws Exception {
        // No file is created here; the player is only handed the path.
        VideoPlayActivity.Companion.newInstance(host, "", new File(app.getCacheDir(), "chat.mp4").getAbsolutePath());
        Intent intent = shadowOf(host).getNextStartedActivity();
        inFront(VideoPlayActivity.class);
        // Built straight from the intent, since open() only accepts the other player.
        ActivityController<VideoPlayActivity> c = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        View tip = c.get().findViewById(R.id.view_temp_douyin);
        waitWithClock(tip::isSelected);
        tap(tip);
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.player_pause_img).getVisibility());
        assertEquals(IAliyunVodPlayer.PlayerState.Paused, playerState(c.get()));
        tap(tip);
        assertEquals(IAliyunVodPlayer.PlayerState.Started, playerState(c.get()));
        // Coming back starts a new player; the surface keeps one callback, the new player's.
        c.pause().resume();
        waitWithClock(tip::isSelected);
        assertEquals(1, shadowOf((android.view.SurfaceView) c.get().findViewById(R.id.surface_view)).getFakeSurfaceHolder().getCallbacks().size());
        c.pause().stop().destroy();
    }

    /** The phone's media store, as far as the video picker and the camera use it. */
    public static class Media extends ContentProvider {
        /**
         * Static, so a test fills it before Robolectric creates the provider; images belong to
         * each provider instance.
         */
        static final List<File> videos = new ArrayList<>();
        final List<File> images = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Rows are filled by position: path, a fixed 8000, then file length. The caller's
            // projection must list its columns in that order, since names are not checked.
            MatrixCursor out = new MatrixCursor(projection);
            boolean video = uri.getPath().contains("/video/");
            // A last segment without digits is a listing: videos give one row per file, images
            // none. A numeric one picks one file by index, so the video URI ending in /0 gives the
            // first video.
            if (!uri.getLastPathSegment().matches("\\d+")) {
                if (video) for (File f : videos) out.addRow(new Object[]{f.getAbsolutePath(), 8000, f.length()});
            } else {
                out.addRow(new Object[]{(video ? videos : images).get(Integer.parseInt(uri.getLastPathSegment())).getAbsolutePath()});
            }
            return out;
        }

        /** A new picture: its bytes go to a file of the store. */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Named by count: the first insert makes image0.jpg and returns a URI ending in /0, so
            // a query on that URI finds the same file.
            File f = new File(getContext().getCacheDir(), "image" + images.size() + ".jpg");
            images.add(f);
            Uri item = Uri.withAppendedPath(uri, String.valueOf(images.size() - 1));
            // Opening an output stream on the returned URI writes into that file.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
                try {
                    return new java.io.FileOutputStream(f);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            return item;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            // Reports one row updated without changing anything.
            return 1;
        }
    }

    /** What the picker and the camera hand back. */
    public static class Picked {
        /**
         * Kept in arrival order; the tests read them by index.
         */
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onVideo(VideoEventBean e) {
            events.add(e);
        }

        @Subscribe
        public void onPhoto(cn.beldarix.baseframe.bean.TakePhotoEvent e) {
            events.add(e);
        }
    }

    /** VideoListActivity lists the phone's videos and hands back the one tapped, or the system camera's clip. */
    @Test
    public void videoListHandsBackPickedOrShotVideo() throws Exception {
        File a = new File(app.getCacheDir(), "a.mp4");
        File b = new File(app.getCacheDir(), "b.mp4");
        // Both files exist but are empty.
        assertTrue(a.createNewFile() && b.createNewFile());
        // The static list outlives each test, so it is reset before use.
        Media.videos.clear();
        Media.videos.add(a);
        Media.videos.add(b);
        // Registered under the authority media, the same as the content URIs the screens use.
        Robolectric.setupContentProvider(Media.class, "media");
        Picked picked = new Picked();
        EventBus.getDefault().register(picked);
        try {
            // The pickers start from hostBase; the numbers are passed as they are.
            VideoListActivity.Companion.newInstance(hostBase(), 9, 10, false);
            Intent intent = shadowOf(hostBase()).getNextStartedActivity();
            ActivityController<VideoListActivity> c = Robolectric.buildActivity(VideoListActivity.class, intent).setup();
            RecyclerView grid = c.get().findViewById(R.id.recycler_view);
            // Waits for both videos in the adapter and on screen before tapping the second.
            waitWithClock(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
            tap(grid.getChildAt(1));
            // The second cell is b, the second file added to the store.
            assertEquals(b.getAbsolutePath(), ((VideoEventBean) picked.events.get(0)).getPath());
            assertTrue(c.get().isFinishing());

            // The same intent opens a fresh picker for the camera path.
            ActivityController<VideoListActivity> c2 = Robolectric.buildActivity(VideoListActivity.class, intent).setup();
            tap(c2.get().findViewById(R.id.fabiao_text));
            Intent capture = shadowOf(c2.get()).getNextStartedActivity();
            assertEquals(android.provider.MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
            // The returned URI ends in /0, which the provider resolves to a.
            shadowOf(c2.get()).receiveResult(capture, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/video/media/0")));
            assertEquals(a.getAbsolutePath(), ((VideoEventBean) picked.events.get(1)).getPath());
            assertTrue(c2.get().isFinishing());
        } finally {
            EventBus.getDefault().unregister(picked);
        }
    }

    /**
     * Built once per test instance; JUnit makes a new instance for each test.
     */
    private cn.beldarix.baseframe.base.BaseActivity hostBase;

    /** A screen of the app to start the pickers from (they ask for their permissions first). */
    private cn.beldarix.baseframe.base.BaseActivity hostBase() {
        if (hostBase == null) {
            // Any BaseActivity of the app would serve as the starter; this one is set up lazily on
            // first use.
            hostBase = Robolectric.buildActivity(cn.beldarix.playshadow.module.video.JubaoActivity.class).setup().get();
        }
        return hostBase;
    }

    /** VodCameraActivity: a tap takes a photo (TakePhotoEvent), a long press records (VideoEventBean). */
    @Test
    public void cameraHandsBackPhotoAndRecording() throws Exception {
        // Set up again so this test has its own provider to store the photo.
        Robolectric.setupContentProvider(Media.class, "media");
        Picked picked = new Picked();
        EventBus.getDefault().register(picked);
        try {
            VodCameraActivity.Companion.newInstance(hostBase(), 259, 10000);
            Intent intent = shadowOf(hostBase()).getNextStartedActivity();
            ActivityController<VodCameraActivity> c = Robolectric.buildActivity(VodCameraActivity.class, intent).setup();
            c.get().findViewById(R.id.cameraView).performClick();
            // Idling the looper runs the capture, so the photo event is expected straight after.
            ShadowLooper.idleMainLooper();
            assertTrue(picked.events.get(0) instanceof cn.beldarix.baseframe.bean.TakePhotoEvent);
            assertNotNull(((cn.beldarix.baseframe.bean.TakePhotoEvent) picked.events.get(0)).getPath());
            // A non-empty file shows bytes were written to the path reported.
            assertTrue(new File(((cn.beldarix.baseframe.bean.TakePhotoEvent) picked.events.get(0)).getPath()).length() > 0);
            assertTrue(c.get().isFinishing());

            ActivityController<VodCameraActivity> c2 = Robolectric.buildActivity(VodCameraActivity.class, intent).setup();
            // A long press starts recording; the event arrives later, hence the wait for the
            // second event.
            c2.get().findViewById(R.id.cameraView).performLongClick();
            waitWithClock(() -> picked.events.size() == 2);
            assertTrue(((VideoEventBean) picked.events.get(1)).getPath().endsWith(".mp4"));
        } finally {
            EventBus.getDefault().unregister(picked);
        }
    }
}
