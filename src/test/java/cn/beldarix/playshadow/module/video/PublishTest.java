/*
 * Drives the app under Robolectric the way a logged-in user would, against one local server
 * started for the whole class, and checks both what the screens show and what the server has
 * stored afterwards. Static helpers act as the user's hands: they type into fields, tap, find
 * views by their text, set picker wheels and open activities by draining the application's queue
 * of started intents. record logs in, launches the main screen and walks from the publish button
 * to PublishActivity, and it keeps the launched main screen in the shared static field main for
 * later steps. Each test replaces the EventBus default instance first, then checks its results
 * through the same API the app uses, with tokens read from the screens.
 */
package cn.beldarix.playshadow.module.video;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import cn.beldarix.baseframe.appbean.LoginInfoBean;
import cn.beldarix.baseframe.appbean.VideoInfoBean;
import cn.beldarix.baseframe.base.API;
import cn.beldarix.baseframe.base.BaseActivity;
import cn.beldarix.baseframe.base.HttpClientTest;
import cn.beldarix.playshadow.AppStart;
import cn.beldarix.playshadow.MainActivity;
import cn.beldarix.playshadow.R;
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment;
import cn.beldarix.playshadow.module.main.FriendListActivity;
import cn.beldarix.playshadow.module.mine.CaogaoxiangActivity;
import cn.beldarix.playshadow.module.vod.VideoPlayActivity;
import com.aliyun.demo.recorder.activity.AlivcSvideoRecordActivity;
import com.aliyun.svideo.base.BusEvent;

import org.greenrobot.eventbus.EventBus;

import static cn.beldarix.playshadow.UiSteps.awaitOss;
import static cn.beldarix.playshadow.UiSteps.tap;
import static cn.beldarix.playshadow.UiSteps.toast;
import static cn.beldarix.playshadow.UiSteps.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Recording, publishing and drafts as a verified user runs them from MainActivity's publish button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PublishTest {


    /**
     * Runs once before the first test; the matching stopServer below runs once after the last, so
     * all tests share one server and whatever data earlier tests left on it.
     */
    @BeforeClass
    public static void startServer() {
        AppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    /** Screens of earlier tests stay subscribed to the process-wide bus; each test starts a new one. */
    @Before
    public void newBus() {
        freshEventBus();
    }

    static void freshEventBus() {
        try {
            // Clearing this static field makes the next EventBus.getDefault() build a new bus;
            // activities from earlier tests keep the old instance, so posts made through the new
            // one no longer reach them.
            Field f = EventBus.class.getDeclaredField("defaultInstance");
            // Needed because the field is not public and this class lives in another package.
            f.setAccessible(true);
            // The receiver is null because the field is static.
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed or removed field surfaces here as an unchecked failure that stops the
            // test.
            throw new RuntimeException(e);
        }
    }

    // ---- a user's hands ----

    static void type(Activity a, int id, String text) {
        EditText edit = a.findViewById(id);
        edit.setText(text);
        // Moving the cursor to the end matches what a user leaves behind, so later appends and
        // cursor-based edits land after the typed text.
        edit.setSelection(edit.length());
        // Lets work posted by text listeners run before the next step reads the screen.
        ShadowLooper.idleMainLooper();
    }

    /** The screen the app started last of this class, opened as the system would. */
    static <T extends Activity> T open(Class<T> cls) {
        Intent intent;
        List<String> seen = new ArrayList<>();
        // Each loop pops an intent off the queue, so intents for other screens are thrown away and
        // only kept as names for the failure message; a screen started before the wanted one
        // cannot be opened afterwards.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(cls.getName())) {
                // Building from the captured intent passes its extras to the screen, and setup
                // runs create, start and resume before it is returned.
                return Robolectric.buildActivity(cls, intent).setup().get();
            }
            seen.add(intent.getComponent().getShortClassName());
        }
        fail(cls.getSimpleName() + " not started; started: " + seen);
        // fail throws, so this return is never reached; Java requires it because of the declared
        // return type.
        return null;
    }

    static boolean started(Class<?> cls) {
        Intent intent;
        // Also consumes the queue: it stops at the first match and leaves later intents queued,
        // and on false the queue is left empty.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(cls.getName())) return true;
        }
        return false;
    }

    static String text(Activity a, int id) {
        // Throws if the id is missing from the layout or its view is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first shown text view reading exactly this. */
    static TextView find(View root, String text) {
        // Invisible or gone subtrees are skipped whole, so hidden views holding the same text
        // never match; the search is depth-first in child order.
        if (root.getVisibility() != View.VISIBLE) return null;
        // Buttons and other TextView subclasses match too, which is how tap targets such as
        // confirm buttons are found by their label.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static TextView find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /** The list row holding this text. */
    static View row(Activity a, String text) {
        return row(a.getWindow().getDecorView(), text);
    }

    static View row(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Sets the open picker's wheels and taps 确定. */
    static void pick(int... values) {
        // Works on the most recently shown dialog, so it must be called right after the tap that
        // opens the picker.
        Dialog d = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(d.getWindow().getDecorView(), wheels);
        // Wheels are filled in the depth-first order collect finds them; extra wheels keep their
        // values, and more values than wheels throws IndexOutOfBoundsException.
        for (int i = 0; i < values.length; i++) wheels.get(i).setValue(values[i]);
        tap(find(d.getWindow().getDecorView(), "确定"));
    }

    private static void collect(View v, List<NumberPicker> out) {
        // It does not descend into a NumberPicker, so the picker's inner views are never searched.
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    static LoginInfoBean user(String phone) {
        // Logs in with the shared test password through a blocking call; the empty token is used
        // because no user is logged in yet, and the returned data carries the user id and token.
        return HttpClientTest.api("").loginByPwd(phone, "123456", "m", "i").toBlocking().single().getData();
    }

    /**
     * Set by record and replaced on each call; the drafts test reaches the main screen's drafts
     * entry through it.
     */
    static Activity main;

    /** Logs the verified director in, starts the app and records from the publish button; returns PublishActivity. */
    static PublishActivity record(String phone) throws Exception {
        AppStart.login(phone);
        main = AppStart.launch();
        // Granted before the publish button is tapped, so the camera and microphone permission
        // checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The condition idles the main looper and reports true at once, so startup work runs a
        // single time.
        waitWithClock(() -> { ShadowLooper.idleMainLooper(); return true; });
        tap(main.findViewById(R.id.fabu_layout));
        // The record screen is built with setup; after the idle below, the publish screen must be
        // the next queued start or open fails.
        open(AlivcSvideoRecordActivity.class);
        ShadowLooper.idleMainLooper();
        return open(PublishActivity.class);
    }

    /** The server as this token's user sees it (HttpClient sends the token of the last view it was made for). */
    static API api(String token) {
        return HttpClientTest.api(token);
    }

    static VideoInfoBean mine(String token, int me, String name, int entranceType) {
        // Only the first page of 50 is searched and names are compared exactly, so an empty name
        // matches an untitled video and a match beyond the first page reads as absent; the tests
        // use type 7 for published works, 3 for drafts and 0 with user id 0 for a friend's feed.
        for (VideoInfoBean v : api(token).vodList(entranceType, 1, 50, 0, me).toBlocking().single().getData().getList()) {
            if (name.equals(v.getName())) return v;
        }
        return null;
    }

    // ---- tests ----

    @Test
    public void publishNewRecordingWithEveryField() throws Exception {
        // Logging the three accounts in gives their ids and tokens; the third account is the one
        // record uses afterwards.
        LoginInfoBean lin = user("13800000001"), xing = user("13800000003"), zhou = user("13800000004");
        int linId = lin.getUserId(), xingId = xing.getUserId(), zhouId = zhou.getUserId();
        // 林夏 and 星河影像 become the director's friends; only 星河影像 is verified.
        HttpClientTest.api(lin.getToken()).carePerson(zhouId).toBlocking().single();
        HttpClientTest.api(xing.getToken()).carePerson(zhouId).toBlocking().single();
        HttpClientTest.api(zhou.getToken()).carePerson(xingId).toBlocking().single();

        PublishActivity pub = record("13800000004");
        assertEquals("发布视频", text(pub, R.id.biaoti_text));
        // The category field is filled once the category list has loaded; waiting here keeps the
        // later category pick from racing that load.
        waitWithClock(() -> text(pub, R.id.tianjiafenlei).equals("舞蹈"));

        tap(pub.findViewById(R.id.vod_title_layout));
        VodTitleActivity title = open(VodTitleActivity.class);
        type(title, R.id.name_edit, "外滩夜色");
        // Four characters typed against a limit of 50.
        assertEquals("4/50", text(title, R.id.num_tip_text));
        tap(title.findViewById(R.id.fabiao_text));
        assertTrue(title.isFinishing());
        assertEquals("外滩夜色", text(pub, R.id.vod_title_text));

        // The trailing space is kept so the mention is appended after it; the server's description
        // is later compared against the trimmed text.
        type(pub, R.id.jieshao_video_edit, "和朋友看夜景 ");
        tap(pub.findViewById(R.id.ete_friend));
        FriendListActivity friends = open(FriendListActivity.class);
        waitWithClock(() -> find(friends, "林夏") != null);
        tap(row(friends, "林夏"));
        String description = text(pub, R.id.jieshao_video_edit);
        // startsWith is used because the mention may be followed by further text.
        assertTrue(description, description.startsWith("和朋友看夜景 @林夏"));

        tap(pub.findViewById(R.id.tianjiahuati_layout));
        SearchTopicActivity topics = open(SearchTopicActivity.class);
        waitWithClock(() -> find(topics, "城市夜景") != null && find(topics, "舞蹈挑战") != null);
        type(topics, R.id.search_person_edit, "舞蹈");
        // Typing filters the list; the wait ends when the topic that doesn't match has left the
        // visible rows.
        waitWithClock(() -> find(topics, "城市夜景") == null);
        // The tap target is the layout_topic view inside the row, not the row itself.
        tap(row(topics, "舞蹈挑战").findViewById(R.id.layout_topic));
        assertEquals("舞蹈挑战", text(pub, R.id.tianjiahuati));

        tap(pub.findViewById(R.id.shangpinlianjie_layout));
        GoodUrlActivity link = open(GoodUrlActivity.class);
        type(link, R.id.good_name_edit, "三脚架");
        type(link, R.id.name_edit, "https://shop.example.com/tripod");
        tap(link.findViewById(R.id.fabiao_text));
        assertEquals("三脚架", text(pub, R.id.shangpinlianjie));

        tap(pub.findViewById(R.id.czr_layout));
        AddChuangzuorenActivity makers = open(AddChuangzuorenActivity.class);
        waitWithClock(() -> find(makers, "星河影像") != null);
        assertNull("only verified friends", find(makers, "林夏"));
        tap(row(makers, "星河影像"));
        // The button counts the selected makers: one here.
        assertEquals("完成(1)", text(makers, R.id.fabiao_text));
        tap(makers.findViewById(R.id.fabiao_text));
        assertEquals("已选择1人", text(pub, R.id.czr_text));

        tap(pub.findViewById(R.id.yinsishezhi_layout));
        SelectYinsiActivity privacy = open(SelectYinsiActivity.class);
        tap(privacy.findViewById(R.id.haoyou));
        // The expected label is read from the privacy screen itself rather than written out; the
        // server later reports mode 1 for this choice.
        assertEquals(text(privacy, R.id.haoyou), text(pub, R.id.yinsishezhi));

        tap(pub.findViewById(R.id.xianshiweizhi_layout));
        // Only non-emptiness is checked here; the exact text is compared with the server's stored
        // address at the end.
        pick(1, 0, 0);
        String address = text(pub, R.id.xianshiweizhi);
        assertFalse(address.isEmpty());

        tap(pub.findViewById(R.id.tianjiafenlei_layout));
        pick(2);
        assertEquals("影视", text(pub, R.id.tianjiafenlei));

        tap(pub.findViewById(R.id.dingshi_toggle));
        // Wheels set to one day ahead, hour 10, minute 30, so the field must read tomorrow's date
        // in %tF form followed by 10:30.
        pick(1, 10, 30);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(String.format(Locale.US, "%tF 10:30", tomorrow), text(pub, R.id.dingshifabu));

        awaitOss();
        tap(pub.findViewById(R.id.fabu_text));
        waitWithClock(() -> "发布成功~".equals(toast()));
        assertFalse(pub.loadingIsVisible());
        // Drains the intent queue until it finds the main screen.
        assertTrue(started(MainActivity.class));

        // The director's token, taken from the screen that published.
        String me = ((BaseActivity) pub).getToken();
        // Scheduled for tomorrow: the lists show it only from then on; the video manager has it.
        assertNull("not in my works yet", mine(me, zhouId, "外滩夜色", 7));
        // The first result of a name search in the video manager is taken as the published video.
        VideoInfoBean v = api(me).vodListManager(5, 1, "外滩夜色", 12, 0).toBlocking().single().getData().getList().get(0);
        assertEquals(String.format(Locale.US, "%tF 10:30", tomorrow), v.getDelayTime());
        assertEquals(description.trim(), v.getDescription());
        assertEquals(linId, v.getAtList().get(0).getUserIdX());
        assertEquals("舞蹈挑战", v.getTopicName());
        assertEquals("三脚架", v.getExternalName());
        assertEquals("https://shop.example.com/tripod", v.getExternalUrl());
        assertEquals(xingId, v.getVideoProductList().get(0).getUserId());
        assertEquals(1, v.getVisibilityMode());
        assertEquals(address, v.getAreaAddress());
        // 60000 ms, a sixty-second duration for the recording.
        assertEquals(60000L, v.getDuration());
        assertNotNull("video in the object store", AppStart.server.object(v.getUrl()));
        assertNotNull("cover in the object store", AppStart.server.object(v.getSeal()));
        // User id 0 with type 0 reads the first friend's feed.
        assertNull("not in a friend's feed yet", mine(lin.getToken(), 0, "外滩夜色", 0));
    }

    @Test
    public void draftsAreSavedListedPreviewedDeletedAndPublished() throws Exception {
        PublishActivity pub = record("13800000004");
        String token = ((BaseActivity) pub).getToken();
        int me = AppStart.server.userIdOf(token);
        waitWithClock(() -> text(pub, R.id.tianjiafenlei).equals("舞蹈"));
        tap(pub.findViewById(R.id.tianjiafenlei_layout));
        pick(2);
        type(pub, R.id.jieshao_video_edit, "江边的草稿");
        tap(pub.findViewById(R.id.dingshi_toggle));
        pick(1, 10, 30);
        // Kept to compare with the stored draft and with the field once the draft is reopened.
        String later = text(pub, R.id.dingshifabu);
        awaitOss();
        tap(pub.findViewById(R.id.save_text));
        // startsWith allows text after the save message.
        waitWithClock(() -> toast() != null && toast().startsWith("保存成功"));
        assertTrue(started(MainActivity.class));
        // An empty name matches the draft, which was saved without a title.
        VideoInfoBean draft = mine(token, me, "", 3);
        assertNotNull("saved without a title", draft);
        assertEquals("江边的草稿", draft.getDescription());
        assertEquals(later, draft.getDelayTime());
        assertNull("not published", mine(token, me, "", 7));
        // A second draft, saved earlier through the app's API.
        api(token).fabuVod("旧草稿", 0, 0, draft.getSeal(), draft.getUrl(), "旧的", "", 0, "", 0, 0, 0, "", "", 0, 1000L, "", 0, 0, "")
                .toBlocking().single();

        View drafts = find(main, "草稿箱");
        while (!drafts.hasOnClickListeners()) drafts = (View) drafts.getParent();
        tap(drafts);
        CaogaoxiangActivity box = open(CaogaoxiangActivity.class);
        RecyclerView list = box.findViewById(R.id.recycler_view);
        // Waits for both the screen's model and the laid-out rows, since the taps below need both.
        waitWithClock(() -> box.getMList().size() == 2 && list.getChildCount() >= 2);
        assertEquals(View.VISIBLE, box.findViewById(R.id.fabiao_text).getVisibility());

        // Newest first: the older row is the draft saved from the recording.
        tap(list.getChildAt(1));
        // Tapping a row starts the player directly; the draft's url must appear in the intent's
        // extras.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getExtras().toString().contains(draft.getUrl()));

        tap(box.findViewById(R.id.fabiao_text));
        tap(box.findViewById(R.id.delete_text));
        // Deleting with nothing selected only shows this message.
        assertEquals("请选择要删除的草稿", toast());
        // Row 0 is the newest draft, the one saved through the API.
        tap(list.getChildAt(0));
        tap(box.findViewById(R.id.delete_text));
        // The confirm dialog is found by its class name used as the fragment tag.
        AppTipDialogFragment confirm = (AppTipDialogFragment) box.getSupportFragmentManager().findFragmentByTag(AppTipDialogFragment.class.getName());
        tap(confirm.getView().findViewById(R.id.confirm_text));
        waitWithClock(() -> "删除成功".equals(toast()));
        assertEquals(1, box.getMList().size());
        assertNull(mine(token, me, "旧草稿", 3));
        // The server agrees with the screen: the API draft is gone and the untitled one remains.
        assertNotNull(mine(token, me, "", 3));

        tap(list.getChildAt(0).findViewById(R.id.bianji));
        PublishActivity edit = open(PublishActivity.class);
        assertEquals("江边的草稿", text(edit, R.id.jieshao_video_edit));
        assertEquals("the draft's schedule", later, text(edit, R.id.dingshifabu));
        tap(edit.findViewById(R.id.dingshi_toggle)); // off: published at once
        // Advances the main looper's clock by 500 ms so delayed posts run before waiting on the
        // category list.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        waitWithClock(() -> !edit.getMListKind().isEmpty());
        assertEquals("its own category kept", "影视", text(edit, R.id.tianjiafenlei));
        tap(edit.findViewById(R.id.vod_title_layout));
        VodTitleActivity title = open(VodTitleActivity.class);
        type(title, R.id.name_edit, "江边");
        tap(title.findViewById(R.id.fabiao_text));
        tap(edit.findViewById(R.id.fabu_text));
        waitWithClock(() -> "发布成功~".equals(toast()));
        assertTrue(started(MainActivity.class));
        VideoInfoBean published = mine(token, me, "江边", 7);
        assertNotNull(published);
        // Publishing the draft keeps its id, url and category, so no new video record is created.
        assertEquals(draft.getId(), published.getId());
        assertEquals(draft.getUrl(), published.getUrl());
        assertEquals(draft.getCategoryId(), published.getCategoryId());
        // The drafts query with user id 0 now returns nothing.
        assertTrue(api(token).vodList(3, 1, 10, 0, 0).toBlocking().single().getData().getList().isEmpty());
    }

    @Test
    public void checksOnTitleLinkTopicScheduleDescriptionAndUpload() throws Exception {
        PublishActivity pub = record("13800000004");
        tap(pub.findViewById(R.id.fabu_text));
        // An empty description blocks both publish and save before the title is checked.
        assertEquals("视频介绍不能为空", toast());
        tap(pub.findViewById(R.id.save_text));
        assertEquals("视频介绍不能为空", toast());
        type(pub, R.id.jieshao_video_edit, "只有介绍");
        tap(pub.findViewById(R.id.fabu_text));
        assertEquals("视频标题不能为空", toast());

        tap(pub.findViewById(R.id.vod_title_layout));
        VodTitleActivity title = open(VodTitleActivity.class);
        tap(title.findViewById(R.id.fabiao_text));
        assertEquals("视频标题不能为空", toast());
        StringBuilder sixty = new StringBuilder();
        for (int i = 0; i < 60; i++) sixty.append('字');
        type(title, R.id.name_edit, sixty.toString());
        // Sixty characters typed, but the field keeps only 50.
        assertEquals("50/50", text(title, R.id.num_tip_text));
        type(title, R.id.name_edit, "夜景");
        ((EditText) title.findViewById(R.id.name_edit)).append("\uD83D\uDE00");
        assertEquals("夜景", text(title, R.id.name_edit));

        tap(pub.findViewById(R.id.shangpinlianjie_layout));
        GoodUrlActivity link = open(GoodUrlActivity.class);
        tap(link.findViewById(R.id.fabiao_text));
        assertEquals("商品名称不能为空", toast());
        type(link, R.id.good_name_edit, "三脚架");
        tap(link.findViewById(R.id.fabiao_text));
        assertEquals("商品链接不能为空", toast());
        type(link, R.id.name_edit, "三脚架链接");
        tap(link.findViewById(R.id.fabiao_text));
        // Text that is not a link is rejected and the link screen stays open.
        assertEquals("请输入正确的链接地址", toast());
        assertFalse(link.isFinishing());

        tap(pub.findViewById(R.id.tianjiahuati_layout));
        SearchTopicActivity topics = open(SearchTopicActivity.class);
        type(topics, R.id.search_person_edit, "江边跑步");
        tap(topics.findViewById(R.id.search_img));
        // Searching with the search button uses the typed text as the topic, so the publish screen
        // shows it once the search screen closes.
        waitWithClock(() -> text(pub, R.id.tianjiahuati).equals("江边跑步"));
        assertTrue(topics.isFinishing());
        tap(pub.findViewById(R.id.tianjiahuati_layout));
        SearchTopicActivity none = open(SearchTopicActivity.class);
        tap(none.findViewById(R.id.no_add_topic));
        // no_add_topic clears the chosen topic back to empty text.
        assertEquals("", text(pub, R.id.tianjiahuati));

        tap(pub.findViewById(R.id.dingshi_toggle));
        // Today at 00:00 lies before the current time, so the schedule is refused and the toggle
        // reverts to off.
        pick(0, 0, 0);
        assertEquals("定时时间不能小于当前时间", toast());
        assertFalse(((cn.beldarix.baseframe.widget.ToggleButton) pub.findViewById(R.id.dingshi_toggle)).isChecked());

        // The recorded video is gone: its upload fails and the loading state clears.
        tap(pub.findViewById(R.id.vod_title_layout));
        VodTitleActivity again = open(VodTitleActivity.class);
        type(again, R.id.name_edit, "丢失的视频");
        tap(again.findViewById(R.id.fabiao_text));
        File dir = pub.getExternalFilesDir(android.os.Environment.DIRECTORY_MOVIES);
        // Removes every recording in the app's movies folder; a failed delete fails the test here,
        // and a missing folder makes listFiles return null.
        for (File f : dir.listFiles()) if (f.getName().endsWith(".mp4")) assertTrue(f.delete());
        awaitOss();
        tap(pub.findViewById(R.id.fabu_text));
        waitWithClock(() -> "发布失败".equals(toast()));
        assertFalse(pub.loadingIsVisible());
        // On failure no main screen is started.
        assertFalse(started(MainActivity.class));
    }

    @Test
    public void cameraShowsThePictureAndSavesIt() throws Exception {
        AppStart.login("13800000001");
        // A local main, separate from the static one record sets.
        Activity main = AppStart.launch();
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        BusEvent shot = new BusEvent();
        shot.setType(1009);
        shot.setBitmap(picture);
        // Posted sticky, so the camera screen started afterwards still receives the event when it
        // subscribes; the idle lets the main screen react and start it.
        EventBus.getDefault().postSticky(shot);
        ShadowLooper.idleMainLooper();
        CameraActivity camera = open(CameraActivity.class);
        android.widget.ImageView shown = camera.findViewById(R.id.img_camera);
        // The very bitmap that was posted is what the image view shows.
        assertEquals(picture, ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap());

        // The gallery folder cannot be made (a file stands in its place): nothing saved.
        File gallery = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "playshadow");
        gallery.getParentFile().mkdirs();
        // createNewFile returns false when the path already exists, so a leftover from an earlier
        // run fails here.
        assertTrue(gallery.createNewFile());
        tap(camera.findViewById(R.id.save_text));
        waitWithClock(() -> "保存失败".equals(toast()));
        // A failed save keeps the camera screen open.
        assertFalse(camera.isFinishing());

        assertTrue(gallery.delete());
        tap(camera.findViewById(R.id.save_text));
        waitWithClock(() -> "保存成功".equals(toast()));
        assertTrue(camera.isFinishing());
        // With the folder path free again, the save succeeds, the screen closes and exactly one
        // picture is written.
        assertEquals(1, gallery.listFiles().length);
    }
}
