/*
 * Exercises the contest tab, the round ranking screen and the activities tab under Robolectric
 * against the AppStart server, mixing taps on screen with direct API calls that set up or check
 * server state. launchAs() logs in through AppStart when given a phone and waits for the stored
 * name. The tests then read results from started intents via next(), tip dialogs via tipShown(),
 * the saved preferences, and the sticky EventBus event the player gets via stickyList(). pick()
 * and findWheel() work the picker dialogs that filter the activities list, and grantRecorder()
 * grants the permissions before the paths that open the recorder.
 */
package cn.beldarix.playshadow.module.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import cn.beldarix.baseframe.appbean.RankBangInfoBean;
import cn.beldarix.baseframe.appbean.VideoInfoBean;
import cn.beldarix.baseframe.base.API;
import cn.beldarix.baseframe.base.HttpClientTest;
import cn.beldarix.baseframe.bean.EventMessage;
import cn.beldarix.baseframe.util.ExtendUtilKt;
import cn.beldarix.baseframe.util.PrefExtUtilKt;
import cn.beldarix.playshadow.AppStart;
import cn.beldarix.playshadow.R;
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment;
import cn.beldarix.playshadow.module.identify.RenzhengSelectActivity;
import cn.beldarix.playshadow.module.mine.DasaiActivity;
import cn.beldarix.playshadow.module.person.UserInfoActivity;
import cn.beldarix.playshadow.module.share.AppShareDialogFragment;
import cn.beldarix.playshadow.module.vod.VodPlayActivity2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contest (大赛), its round rankings, and the activities (活动) with their rankings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContestTest {

    /**
     * Started once per class; accounts registered or verified in one test stay for the tests that
     * follow.
     */
    @BeforeClass
    public static void startServer() {
        AppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    static void grantRecorder() {
        // Camera, microphone and storage permissions are granted up front so that joining goes
        // straight to the recorder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static SharedPreferences prefs() {
        return ExtendUtilKt.sharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Launches as the phone's user and waits until the mine page has stored the verification state. */
    static Activity launchAs(String phone) {
        // A null phone leaves the app without a login.
        if (phone != null) AppStart.login(phone);
        Activity main = Ui.launch();
        if (phone != null) Ui.waitFor(() -> !PrefExtUtilKt.getName(prefs()).isEmpty());
        return main;
    }

    static String tipShown(Activity a) {
        AppTipDialogFragment tip = Ui.find(a, AppTipDialogFragment.class);
        // Returns null when no tip dialog is shown, otherwise the dialog's content text.
        return tip == null ? null : ((TextView) tip.getView().findViewById(R.id.content_text)).getText().toString();
    }

    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Takes the next started intent off the queue and returns its class name, or null when
        // nothing was started.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void contestShowsPeriodRulesRoundsBulletinAndJoins() {
        grantRecorder();
        Activity main = launchAs("13800000004");
        MainTabFragment tab = Ui.find(main, MainTabFragment.class);
        Ui.tapText(tab.getView().findViewById(R.id.tab_layout), "大赛");
        RankFragment2 rank = Ui.find(tab.getChildFragmentManager(), RankFragment2.class);
        View v = rank.getView();
        LinearLayout sections = v.findViewById(R.id.content_item_parent);
        // The contest page is ready when its section container holds three sections.
        Ui.waitFor(() -> sections.getChildCount() == 3);
        assertTrue(((TextView) v.findViewById(R.id.huodong_time)).getText().toString().startsWith("活动期限："));
        cn.beldarix.playshadow.UiSteps.layout(main);
        List<String> texts = AppStart.texts(sections);
        // Rules, awards and round one each appear as a section.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("参赛规则", "作品时长不超过60秒", "奖项设置", "第一轮·海选")));
        // Round two has no videos, so it gets no section.
        assertFalse("a round without videos has no section", texts.contains("第二轮·复赛"));
        // The third section is round one, whose list holds the round's two videos.
        assertEquals("the round's two videos", 2, ((RecyclerView) sections.getChildAt(2).findViewById(R.id.recycler_view_rank)).getAdapter().getItemCount());
        TextSwitcher board = v.findViewById(R.id.gonggao_switch);
        // The switcher alternates between two text views, so either may hold the current bulletin;
        // the test waits until together they show something and accepts either message.
        Ui.waitFor(() -> ((TextView) board.getChildAt(0)).getText().length() + ((TextView) board.getChildAt(1)).getText().length() > 0);
        String shown = ((TextView) board.getChildAt(0)).getText() + "" + ((TextView) board.getChildAt(1)).getText();
        assertTrue(shown, shown.contains("玩影短片大赛海选进行中，发布作品即可参赛") || shown.contains("复赛名单将于海选结束后公布"));

        Ui.tap(v.findViewById(R.id.rank_bang));
        Intent bang = shadowOf(main).getNextStartedActivity();
        // The ranking board receives the names of both rounds in order, including the one without
        // videos.
        assertEquals(Arrays.asList("第一轮·海选", "第二轮·复赛"), bang.getSerializableExtra("listName"));
        Ui.tapText(sections, "第一轮·海选");
        // Tapping round one's section opens the board at position 0; -1 is only the default for a
        // missing extra.
        assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("position", -1));

        // 立即参与 as a verified user saves the current round and opens the recorder.
        RankBangInfoBean info = HttpClientTest.api("").rankInfo(1).toBlocking().single().getData();
        Ui.tap(v.findViewById(R.id.lijicanyu));
        assertEquals(info.getRoundId(), PrefExtUtilKt.getRoundId(prefs()));
        // A verified user is sent straight to the recorder.
        assertEquals("com.aliyun.demo.recorder.activity.AlivcSvideoRecordActivity", next(main));

        // DasaiActivity hosts the same page; a resume rebuilds it without keeping the old sections.
        ActivityController<DasaiActivity> dasai = Robolectric.buildActivity(DasaiActivity.class).setup();
        LinearLayout parent = Ui.find(dasai.get(), RankFragment2.class).getView().findViewById(R.id.content_item_parent);
        Ui.waitFor(() -> parent.getChildCount() == 3);
        View old = parent.getChildAt(0);
        dasai.pause().resume();
        // The resume rebuilt the sections: again three, and the first is a new view, not the old
        // one.
        Ui.waitFor(() -> parent.getChildCount() == 3 && parent.getChildAt(0) != old);
        assertFalse(EventBus.getDefault().isRegistered(old));
        // Section views subscribe to EventBus; the rebuild must unregister the old one and
        // register its replacement.
        assertTrue(EventBus.getDefault().isRegistered(parent.getChildAt(0)));
    }

    /** 立即参与: without a login it asks for one; an unverified user is offered verification. */
    @Test
    public void joinContestNeedsLoginAndVerification() {
        Activity main = launchAs(null);
        MainTabFragment tab = Ui.find(main, MainTabFragment.class);
        RankFragment2 rank = Ui.find(tab.getChildFragmentManager(), RankFragment2.class);
        // The page has drawn at least one section before the tap.
        Ui.waitFor(() -> ((LinearLayout) rank.getView().findViewById(R.id.content_item_parent)).getChildCount() > 0);
        Ui.drain(main);
        Ui.tap(rank.getView().findViewById(R.id.lijicanyu));
        Ui.assertAskedLogin(main);
        // Without a login no round id is saved.
        assertEquals(0, PrefExtUtilKt.getRoundId(prefs()));

        AppStart.login("13800000001");
        Ui.tap(rank.getView().findViewById(R.id.lijicanyu));
        // Logged in but not verified, the join offers verification instead of opening the
        // recorder.
        assertEquals("只有认证用户可以发布作品，你还不是认证用户，是否要去认证？", tipShown(main));
        Ui.tap(Ui.find(main, AppTipDialogFragment.class).getView().findViewById(R.id.confirm_text));
        assertEquals(RenzhengSelectActivity.class.getName(), next(main));
        // Going to verification still saves no round id.
        assertEquals(0, PrefExtUtilKt.getRoundId(prefs()));
    }

    @Test
    public void roundRankingPagesTopThreeAndRowActions() {
        RankBangInfoBean game = HttpClientTest.api("").rankInfo(1).toBlocking().single().getData();
        // The first entry of the game's round list is round one.
        int round = game.getGameRoundList().get(0).getId();
        String token = HttpClientTest.api("").loginByPwd("13800000003", "123456", "m", "i").toBlocking().single().getData().getToken();
        // Another account posts 12 videos into round one, for 14 entries in that round in all.
        for (int i = 1; i <= 12; i++) {
            assertEquals(200, HttpClientTest.api(token).fabuVod("参赛" + i, 0, 0, "", "http://x/r" + i + ".mp4", "参赛作品" + i, "", 0, "", 1, 0, 0,
                    "", "", round, 15000L, "", 0, 0, "").toBlocking().single().getCode());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaihangbangActivity.class)
                .putExtra("position", 0).putExtra("listName", new java.util.ArrayList<>(Arrays.asList("第一轮·海选", "第二轮·复赛")))
                .putExtra("listId", new java.util.ArrayList<>(Arrays.asList(round, game.getGameRoundList().get(1).getId())));
        Activity a = Robolectric.buildActivity(PaihangbangActivity.class, intent).setup().get();
        assertEquals(Arrays.asList("第一轮·海选", "第二轮·复赛"), AppStart.texts(a.findViewById(R.id.tab_layout)));
        ViewPager pager = a.findViewById(R.id.viewpager);
        // The pager's first page is round one, matching position 0 in the intent.
        RankBangFragment page = (RankBangFragment) ((cn.beldarix.baseframe.adapter.FragmentAdapter) pager.getAdapter()).getItem(0);
        RecyclerView rows = page.getView().findViewById(R.id.recycler_view);
        // Three entries fill the top grid; the rest form the list rows.
        Ui.waitFor(() -> page.getMListTop().size() == 3);
        // 14 entries: 3 in the header grid, rows 4..10 on page 1, then 11..14 after a pull.
        assertEquals(7, page.getMList().size());
        // Adapter position 0 is the header holding the count and the top grid, so list rows start
        // at position 1.
        View header = Ui.row(a, rows, 0);
        // The header counts all 14 entries of the round, not just the first page.
        assertEquals("已征集第一轮·海选作品14个", ((TextView) header.findViewById(R.id.vod_num_text_rank)).getText().toString());
        RecyclerView top = header.findViewById(R.id.recycler_view_top);
        assertEquals(3, top.getAdapter().getItemCount());
        cn.beldarix.playshadow.UiSteps.layout(a);
        // The most liked (外滩的夜, 2 likes) stands in the middle, under the 1st badge.
        Ui.tap(top.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_bg_rank));
        Intent play = shadowOf(a).getNextStartedActivity();
        // The player is told it plays a ranking, and objectId carries the round id.
        assertEquals(VodPlayActivity2.Companion.getTYPE_REQUEST_RANK(), play.getIntExtra("requestType", -1));
        assertEquals(round, play.getIntExtra("objectId", -1));
        // The player reads its list from a sticky event; mCurrentPosition points at the tapped
        // video in that list.
        VideoInfoBean first = (VideoInfoBean) stickyList().get(play.getIntExtra("mCurrentPosition", -1));
        assertEquals("外滩的夜", first.getName());

        // Pulling up loads the next page: the list grows from 7 to 11, entries 4 to 14.
        Ui.pullUp(a, page.getView().findViewById(R.id.srl), rows);
        Ui.waitFor(() -> page.getMList().size() == 11);
        View fourth = Ui.row(a, rows, 1);
        assertEquals("4", ((TextView) fourth.findViewById(R.id.position_text)).getText().toString());
        // Row r shows rank r + 3, since three entries sit in the header grid: row 1 is rank 4 and
        // row 11 is rank 14.
        assertEquals("14", ((TextView) Ui.row(a, rows, 11).findViewById(R.id.position_text)).getText().toString());

        // Like without a login: nothing sent, the heart stays; logged in: the heart and the count agree with the server.
        VideoInfoBean liked = (VideoInfoBean) page.getMList().get(0);
        TextView like = Ui.row(a, rows, 1).findViewById(R.id.dianzan_text);
        String count = like.getText().toString();
        Ui.drain(a);
        Ui.tap(like);
        assertFalse(like.isSelected());
        // As a guest the tap neither selects the heart nor changes the count.
        assertEquals(count, like.getText().toString());
        Ui.assertAskedLogin(a);
        AppStart.login("13800000001");
        API lin = HttpClientTest.api(ExtendUtilKt.getToken(prefs()));
        Ui.tap(Ui.row(a, rows, 1).findViewById(R.id.dianzan_text));
        // The server is polled until it records the like for this user.
        Ui.waitFor(() -> lin.vodDetailInfo(liked.getId()).toBlocking().single().getData().getIsPraise() == 1);
        Ui.idle();
        // The row view is looked up again after the update instead of reusing the earlier
        // reference, so the check reads the view now bound at row 1.
        like = Ui.row(a, rows, 1).findViewById(R.id.dianzan_text);
        VideoInfoBean server = lin.vodDetailInfo(liked.getId()).toBlocking().single().getData();
        assertTrue(like.isSelected());
        assertEquals(server.getPraiseNum(), like.getText().toString());

        // Follow toggles 星河影像 on the server, and the button shows the server's answer.
        int cared = lin.vodDetailInfo(liked.getId()).toBlocking().single().getData().getIsCare();
        Ui.tap(Ui.row(a, rows, 1).findViewById(R.id.care_text_person));
        // The follow flag flips on the server: with cared 0 the test waits for 1, with cared 1 for
        // 0.
        Ui.waitFor(() -> lin.vodDetailInfo(liked.getId()).toBlocking().single().getData().getIsCare() == 1 - cared);
        Ui.idle();
        // The button is selected exactly when the user now follows, that is when cared was 0
        // before the tap.
        assertEquals(cared == 0, Ui.row(a, rows, 1).findViewById(R.id.care_text_person).isSelected());
        Ui.tap(Ui.row(a, rows, 1).findViewById(R.id.fenxiang_text));
        assertNotNull(Ui.find(a, AppShareDialogFragment.class));
        Ui.tap(Ui.row(a, rows, 1).findViewById(R.id.dashang_text));
        GiftDialogFragment gift = Ui.find(a, GiftDialogFragment.class);
        // The gift dialog is given the video of the tapped row.
        assertEquals(liked, gift.getInfo());
        gift.dismiss();
        Ui.tap(Ui.row(a, rows, 1).findViewById(R.id.header_icon));
        assertEquals(UserInfoActivity.class.getName(), next(a));
        Ui.tap(Ui.row(a, rows, 1));
        play = shadowOf(a).getNextStartedActivity();
        assertEquals(VodPlayActivity2.Companion.getTYPE_REQUEST_RANK(), play.getIntExtra("requestType", -1));
        // Tapping the row itself opens the player at this row's video in the sticky list.
        assertEquals(liked, stickyList().get(play.getIntExtra("mCurrentPosition", -1)));
    }

    @SuppressWarnings("unchecked")
    static List<Object> stickyList() {
        // Fails with a NullPointerException if no sticky EventMessage was posted; the double cast
        // hands the video list out as plain objects.
        EventMessage<VodPlayActivity2.VodListEvent> e = EventBus.getDefault().getStickyEvent(EventMessage.class);
        return (List<Object>) (List<?>) e.getEventData().getListVod();
    }

    /** Picks the row with the text in the picker the tap opened, and confirms. */
    static void pick(String text) {
        // The dialog is only used once it is showing and its view tree contains a picker wheel.
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findWheel(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        NumberPicker wheel = findWheel(d.getWindow().getDecorView());
        // The wheel's value is the index of the text among its displayed values.
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(text));
        // Confirms with the dialog's 确定 button.
        Ui.tapText(d.getWindow().getDecorView(), "确定");
    }

    /**
     * Searches the view tree depth first, child by child in order, returning the first
     * NumberPicker found, or null when there is none.
     */
    static NumberPicker findWheel(View v) {
        if (v instanceof NumberPicker) return (NumberPicker) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NumberPicker p = findWheel(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    @Test
    public void activitiesFilterDetailSignUpAndRanking() {
        grantRecorder();
        String token = HttpClientTest.api("").loginByPwd("13800000002", "123456", "m", "i").toBlocking().single().getData().getToken();
        // The account submits a verification through the API, which leaves it in review until
        // approved below.
        assertEquals(200, HttpClientTest.api(token).renzhengPerson("阿木", "1", "演员", "2020", "上海", "", "", "舞者", "", "", 0)
                .toBlocking().single().getCode());
        Activity main = launchAs("13800000002");
        MainTabFragment tab = Ui.find(main, MainTabFragment.class);
        Ui.tapText(tab.getView().findViewById(R.id.tab_layout), "活动");
        HuodongFragment huodong = Ui.find(tab.getChildFragmentManager(), HuodongFragment.class);
        View v = huodong.getView();
        RecyclerView rows = v.findViewById(R.id.recycler_view);
        // Unfiltered, the tab lists two activities.
        Ui.waitFor(() -> Ui.items(rows) == 2);
        Ui.tap(v.findViewById(R.id.huodong_layout));
        pick("讲座");
        assertEquals("讲座", ((TextView) v.findViewById(R.id.huodong_text_tip)).getText().toString());
        // Filtering by type 讲座 leaves one activity, the 导演线上分享会 row.
        Ui.waitFor(() -> Ui.items(rows) == 1);
        assertTrue(Ui.text(Ui.row(main, rows, 0)).contains("导演线上分享会"));
        Ui.tap(v.findViewById(R.id.status_layout));
        pick("进行中");
        // Adding the status filter 进行中 on top of 讲座 leaves none.
        Ui.waitFor(() -> Ui.items(rows) == 0);
        Ui.tap(v.findViewById(R.id.huodong_layout));
        pick("全部活动");
        // Resetting the type to all while 进行中 stays set leaves one row, 城市夜景短片大赛.
        Ui.waitFor(() -> Ui.items(rows) == 1);
        View row = Ui.row(main, rows, 0);
        assertTrue(Ui.text(row).contains("城市夜景短片大赛"));
        Ui.tap(row);
        Intent detailIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(HuodongDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(HuodongDetailActivity.class, detailIntent).setup().get();
        Ui.waitFor(() -> ((TextView) detail.findViewById(R.id.content_text)).getText().length() > 0);
        assertEquals("用镜头记录你的城市夜晚，点赞最多的三部作品获奖。", ((TextView) detail.findViewById(R.id.content_text)).getText().toString());
        assertEquals("城市夜景短片大赛", ((TextView) detail.findViewById(R.id.biaoti_text)).getText().toString());
        // The detail's picture pager holds a single page.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getCount());
        // 报名参加 while the verification is in review: a tip, nothing saved.
        Ui.tap(detail.findViewById(R.id.baomingcanjia));
        assertEquals("您的认证正在审核中，审核成功之后即可发布视频", tipShown(detail));
        // While the verification is in review no activity id is saved.
        assertEquals(0, PrefExtUtilKt.getActionId(prefs()));
        // Once approved, the mine page stores the new state on the next start.
        assertTrue(AppStart.server.approveVerification(AppStart.server.userIdOf(token)));
        AppStart.launch();
        Ui.waitFor(() -> PrefExtUtilKt.getRenzheng(prefs()) != 0);
        // The earlier tip is dismissed so tipShown() and the next tap are not shadowed by it.
        Ui.find(detail, AppTipDialogFragment.class).dismiss();
        Ui.tap(detail.findViewById(R.id.baomingcanjia));
        int actionId = detailIntent.getIntExtra("actionId", 0);
        // Signing up saves the id that the detail intent carries.
        assertEquals(actionId, PrefExtUtilKt.getActionId(prefs()));
        assertEquals("com.aliyun.demo.recorder.activity.AlivcSvideoRecordActivity", next(detail));

        // 排行榜: the one entry of this activity stands in the top grid, not a blank page.
        Ui.tap(detail.findViewById(R.id.fabiao_text));
        Intent bangIntent = shadowOf(detail).getNextStartedActivity();
        Activity bang = Robolectric.buildActivity(PaihangbangActiveActivity.class, bangIntent).setup().get();
        assertEquals("排行榜", ((TextView) bang.findViewById(R.id.biaoti_text)).getText().toString());
        HuodongBangFragment ranking = Ui.find(bang, HuodongBangFragment.class);
        RecyclerView list = ranking.getView().findViewById(R.id.recycler_view);
        // As in the round ranking, row 0 holds the header with the top grid.
        RecyclerView top = Ui.row(bang, list, 0).findViewById(R.id.recycler_view_top);
        Ui.waitFor(() -> top.getAdapter().getItemCount() == 1);
        // indexOf returning -1 shows the empty text is absent.
        assertEquals("no empty view", -1, Ui.text(ranking.getView()).indexOf("暂未开始敬请期待"));
        cn.beldarix.playshadow.UiSteps.layout(bang);
        // The sole entry is first: it wears the first-place badge.
        assertSame(bang.getDrawable(R.drawable.diyiming).getConstantState(), ((android.widget.ImageView) top.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.num_tip_img)).getDrawable().getConstantState());
        Ui.tap(top.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_bg_rank));
        Intent play = shadowOf(bang).getNextStartedActivity();
        // The player is told it plays an activity ranking, with the activity id as objectId.
        assertEquals(VodPlayActivity2.Companion.getTYPE_REQUEST_ACTION(), play.getIntExtra("requestType", -1));
        assertEquals(actionId, play.getIntExtra("objectId", -1));
        assertEquals("外滩的夜", ((VideoInfoBean) stickyList().get(0)).getName());

        // An activity without entries shows its empty view.
        int talk = 0;
        for (cn.beldarix.baseframe.appbean.HuodongListInfoBean.ItemsBean item
                : HttpClientTest.api("").huodongList(-1, -1, 1, 10, "").toBlocking().single().getData().getList()) {
            if (item.getTitle().equals("导演线上分享会")) talk = item.getId();
        }
        // Copies the ranking intent and replaces only actionId with the entry-less lecture
        // activity.
        Activity none = Robolectric.buildActivity(PaihangbangActiveActivity.class, new Intent(bangIntent).putExtra("actionId", talk)).setup().get();
        View noneView = Ui.find(none, HuodongBangFragment.class).getView();
        // An activity with no entries shows its empty text.
        Ui.waitFor(() -> Ui.text(noneView).contains("暂未开始敬请期待"));
    }
}
