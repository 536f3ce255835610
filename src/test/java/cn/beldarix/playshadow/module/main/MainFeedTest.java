/*
 * Robolectric tests for the home screen's feeds, run against a local server that is started once
 * for the class, so published videos, likes and follows last across tests. publish creates a video
 * through the API and returns its server id. rowWith scrolls a RecyclerView until it finds a row
 * whose texts contain a given part. The tests drive the main activity from Ui.launch,
 * VodAreaActivity, a MainFragment attached by hand, and the channel pager. They compare view state
 * such as visibility, selection and text with what the server reports, and they read the started
 * intents through shadowOf.
 */
package cn.beldarix.playshadow.module.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import cn.beldarix.baseframe.appbean.VideoInfoBean;
import cn.beldarix.baseframe.base.API;
import cn.beldarix.baseframe.base.HttpClientTest;
import cn.beldarix.baseframe.bean.EventMessage;
import cn.beldarix.baseframe.util.EventBusUtil;
import cn.beldarix.playshadow.AppStart;
import cn.beldarix.playshadow.R;
import cn.beldarix.playshadow.module.comment.PinglunDialogFragment;
import cn.beldarix.playshadow.module.mine.DasaiActivity;
import cn.beldarix.playshadow.module.person.TopicDetailActivity;
import cn.beldarix.playshadow.module.person.UserInfoActivity;
import cn.beldarix.playshadow.module.search.SearchActivity;
import cn.beldarix.playshadow.module.share.AppShareDialogFragment;
import cn.beldarix.playshadow.module.vod.VodPlayActivity2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's feeds: tabs, the video feed and its rows, MainFragment, VodAreaActivity, channels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainFeedTest {

    @BeforeClass
    public static void startServer() {
        AppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    /**
     * publish logs in with the fixed password and publishes with an empty round. A non-empty
     * externalUrl also sends the "广告" value beside it. The file path uses the description's
     * hashCode, so distinct descriptions nearly always get distinct paths.
     */
    static int publish(String phone, String description, int categoryId, String externalUrl) {
        String token = HttpClientTest.api("").loginByPwd(phone, "123456", "m", "i").toBlocking().single().getData().getToken();
        API api = HttpClientTest.api(token);
        assertEquals(200, api.fabuVod(description, 0, 0, "", "http://x/" + description.hashCode() + ".mp4", description, "", 0, "", 1, 0,
                categoryId, externalUrl.isEmpty() ? "" : "广告", externalUrl, 0, 15000L, "", 0, 0, "").toBlocking().single().getCode());
        // Only the first 50 entries of vodList(7, ...) are searched. The first entry whose
        // description matches exactly gives the id, and if none matches the test fails with an
        // AssertionError.
        for (VideoInfoBean v : api.vodList(7, 1, 50, 0, 0).toBlocking().single().getData().getList()) {
            if (description.equals(v.getDescription())) return v.getId();
        }
        throw new AssertionError("not published: " + description);
    }

    static RecyclerView list(View fragmentView) {
        return fragmentView.findViewById(R.id.recycler_view);
    }

    /** The row whose texts hold the given part, scrolled into view. */
    static View rowWith(Activity activity, RecyclerView list, String part) {
        // Ui.row brings each position into view so that off-screen rows are bound before their
        // texts are read. The first match wins.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = Ui.row(activity, list, i);
            if (Ui.contains(AppStart.texts(row), part)) return row;
        }
        throw new AssertionError("no row with " + part);
    }

    @Test
    public void mainTabsSearchContestAndBottomTapRefresh() {
        Activity main = Ui.launch();
        MainTabFragment tab = Ui.find(main, MainTabFragment.class);
        assertEquals(Arrays.asList("推荐", "频道", "大赛", "活动"), AppStart.texts(tab.getView().findViewById(R.id.tab_layout)));
        Ui.tap(tab.getView().findViewById(R.id.search_img_btn));
        // getNextStartedActivity takes the intent off the queue, so each assertion sees only the
        // activity its own tap started.
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Ui.tap(tab.getView().findViewById(R.id.dasai));
        assertEquals(DasaiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        MainItemFragment feed = Ui.find(tab.getChildFragmentManager(), MainItemFragment.class);
        RecyclerView rows = list(feed.getView());
        Ui.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        // The video is published after the feed has loaded. It only shows once the bottom tab is
        // tapped and the feed reloads, with the new video at row 0.
        publish("13800000002", "底部点一下就看到我", 0, "");
        Ui.tap(main.findViewById(R.id.main_radio));
        Ui.waitFor(() -> Ui.contains(AppStart.texts(Ui.row(main, rows, 0)), "底部点一下就看到我"));
    }

    @Test
    public void feedPagesAndRowActions() {
        // Nine fillers and one ad are published so the feed holds more than one page. The first
        // load stops at exactly PAGE_SIZE items, and pulling up must append more.
        for (int i = 1; i <= 9; i++) publish("13800000002", "填充视频" + i, 0, "");
        publish("13800000003", "稳定器限时优惠", 0, "http://shop.example/x");
        int me = AppStart.login("13800000001");
        Activity main = Ui.launch();
        MainItemFragment feed = Ui.find(Ui.find(main, MainTabFragment.class).getChildFragmentManager(), MainItemFragment.class);
        RecyclerView rows = list(feed.getView());
        Ui.waitFor(() -> Ui.items(rows) == API.Companion.getPAGE_SIZE());
        Ui.pullUp(main, feed.getView().findViewById(R.id.srl), rows);
        Ui.waitFor(() -> Ui.items(rows) > API.Companion.getPAGE_SIZE());

        // An ad row shows the ad tip and no follow button.
        View ad = rowWith(main, rows, "稳定器限时优惠");
        assertEquals(View.VISIBLE, ad.findViewById(R.id.ad_tip_text).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.care_text_person).getVisibility());
        View mine = rowWith(main, rows, "今晚的外滩灯光太美了");
        List<String> texts = AppStart.texts(mine);
        assertTrue(texts.toString(), texts.contains("林夏") && texts.contains("#城市夜景") && texts.contains("1位创作人")
                && texts.contains("0次播放") && Ui.contains(texts, "@阿木"));
        assertEquals("own video: no follow", View.GONE, mine.findViewById(R.id.care_text_person).getVisibility());

        // 老周导演's video: lin follows, unlikes, comments, shares and opens the topic and the player.
        int pos = rows.getChildAdapterPosition(rowWith(main, rows, "短片拍摄幕后花絮"));
        VideoInfoBean zhou = null;
        // The token is read from the app's shared preferences. vodList(0, ...) is scanned for the
        // video so that its id and the server's state can be checked.
        String token = cn.beldarix.baseframe.util.ExtendUtilKt.getToken(cn.beldarix.baseframe.util.ExtendUtilKt.sharedPreferences(main));
        for (VideoInfoBean v : HttpClientTest.api(token).vodList(0, 1, 50, 0, 0).toBlocking().single().getData().getList()) {
            if (v.getDescription().startsWith("短片拍摄幕后花絮")) zhou = v;
        }
        assertEquals(View.VISIBLE, Ui.row(main, rows, pos).findViewById(R.id.care_text_person).getVisibility());
        API api = HttpClientTest.api(token);
        int id = zhou.getId();
        Ui.tap(Ui.row(main, rows, pos).findViewById(R.id.care_text_person));
        // The follow is confirmed from the server, which answers later than the tap.
        Ui.waitFor(() -> api.vodDetailInfo(id).toBlocking().single().getData().getIsCare() == 1);
        // lin liked it before: the tap takes the like back, and the heart and the count follow the server.
        assertTrue(Ui.row(main, rows, pos).findViewById(R.id.dianzan_text_vod_bot).isSelected());
        Ui.tap(Ui.row(main, rows, pos).findViewById(R.id.dianzan_text_vod_bot));
        Ui.waitFor(() -> api.vodDetailInfo(id).toBlocking().single().getData().getIsPraise() == 0);
        VideoInfoBean after = api.vodDetailInfo(id).toBlocking().single().getData();
        // Ui.idle lets pending updates reach the row before its count and heart are read.
        Ui.idle();
        View row = Ui.row(main, rows, pos);
        assertEquals(after.getPraiseNum(), ((android.widget.TextView) row.findViewById(R.id.dianzan_text_vod_bot)).getText().toString());
        assertFalse(row.findViewById(R.id.dianzan_text_vod_bot).isSelected());
        assertEquals("followed: the button goes", View.GONE, row.findViewById(R.id.care_text_person).getVisibility());

        Ui.tap(row.findViewById(R.id.pinglun_text_vod_bot));
        assertNotNull(Ui.find(main, PinglunDialogFragment.class));
        Ui.tap(Ui.row(main, rows, pos).findViewById(R.id.more_img_person));
        assertNotNull(Ui.find(main, AppShareDialogFragment.class));
        Ui.tap(Ui.row(main, rows, pos).findViewById(R.id.sign_vod_sign_text));
        assertEquals(TopicDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Tapping the row body opens VodPlayActivity2. The intent carries the row position and
        // isLastPage, and the sticky list holds the same video at that position.
        Ui.tap(Ui.row(main, rows, pos));
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VodPlayActivity2.class.getName(), play.getComponent().getClassName());
        assertEquals(pos, play.getIntExtra("mCurrentPosition", -1));
        assertTrue(play.getBooleanExtra("isLastPage", false));
        assertEquals(zhou.getId(), ((VideoInfoBean) ContestTest.stickyList().get(pos)).getId());

        // A publish refreshes the feed.
        publish("13800000004", "刚发布的新片", 0, "");
        // The feed reloads when this event arrives, not when the server publishes. The event's
        // type is the publish screen's class name.
        EventBusUtil.INSTANCE.post(new EventMessage<Object>("cn.beldarix.playshadow.module.video.PublishActivity", ""));
        Ui.waitFor(() -> Ui.contains(AppStart.texts(Ui.row(main, rows, 0)), "刚发布的新片"));
        assertTrue(me > 0);
    }

    /** Without a login, a comment or a like sends nothing and asks the user to log in. */
    @Test
    public void loggedOutRowActionsAskForLogin() {
        Activity main = Ui.launch();
        MainItemFragment feed = Ui.find(Ui.find(main, MainTabFragment.class).getChildFragmentManager(), MainItemFragment.class);
        RecyclerView rows = list(feed.getView());
        Ui.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        View row = Ui.row(main, rows, 0);
        // The like count is recorded before any tap, so the test can show it is unchanged
        // afterwards.
        String before = ((android.widget.TextView) row.findViewById(R.id.dianzan_text_vod_bot)).getText().toString();
        Ui.drain(main);
        Ui.tap(row.findViewById(R.id.pinglun_text_vod_bot));
        Ui.assertAskedLogin(main);
        // With no login, the comment tap opens no comment dialog.
        assertEquals(null, Ui.find(main, PinglunDialogFragment.class));
        Ui.tap(row.findViewById(R.id.dianzan_text_vod_bot));
        assertFalse(row.findViewById(R.id.dianzan_text_vod_bot).isSelected());
        assertEquals(before, ((android.widget.TextView) row.findViewById(R.id.dianzan_text_vod_bot)).getText().toString());
    }

    @Test
    public void mainFragmentAndVodAreaShowFeeds() {
        AppStart.login("13800000001");
        // The "position" extra selects the second tab, which the pager must show on open.
        Activity area = Robolectric.buildActivity(VodAreaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VodAreaActivity.class).putExtra("position", 1)).setup().get();
        ViewPager pager = area.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(AppStart.texts(area.findViewById(R.id.tab_layout)).containsAll(Arrays.asList("全部", "精选")));
        // Page 1 of the pager is a CareFragment, and its list must load rows that show a play
        // count.
        CareFragment picked = (CareFragment) ((cn.beldarix.baseframe.adapter.FragmentAdapter) pager.getAdapter()).getItem(1);
        Ui.waitFor(() -> Ui.items(list(picked.getView())) > 0);
        assertTrue(Ui.contains(AppStart.texts(Ui.row(area, list(picked.getView()), 0)), "次播放"));

        // MainFragment, which nothing hosts, from its newInstance: header with 视频区 and search, then the feed.
        MainFragment home = MainFragment.Companion.newInstance(0);
        ((android.support.v4.app.FragmentActivity) area).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, home).commitNow();
        // commitNow above attaches MainFragment synchronously, so its view and list exist here.
        RecyclerView rows = list(home.getView());
        Ui.waitFor(() -> Ui.items(rows) > 0);
        // Row 0 of this list is the header that holds the video-area and search entries. The
        // videos start at row 1.
        View header = Ui.row(area, rows, 0);
        Ui.tap(header.findViewById(R.id.shipinqu));
        assertEquals(VodAreaActivity.class.getName(), shadowOf(area).getNextStartedActivity().getComponent().getClassName());
        Ui.tap(header.findViewById(R.id.search_layout_main_top));
        assertEquals(SearchActivity.class.getName(), shadowOf(area).getNextStartedActivity().getComponent().getClassName());
        View row = Ui.row(area, rows, 1);
        assertTrue(Ui.text(row), Ui.contains(AppStart.texts(row), "林夏") || Ui.contains(AppStart.texts(row), "阿木")
                || Ui.contains(AppStart.texts(row), "老周导演") || Ui.contains(AppStart.texts(row), "星河影像"));
        Ui.tap(row.findViewById(R.id.circle_img_person));
        assertEquals(UserInfoActivity.class.getName(), shadowOf(area).getNextStartedActivity().getComponent().getClassName());
        Ui.tap(row.findViewById(R.id.dashang_text_vod_bot));
        GiftDialogFragment gift = Ui.find(area, GiftDialogFragment.class);
        // The gift dialog opened from a row carries that row's video, which is shown by its
        // description appearing in the row's text.
        assertTrue("the gift dialog gets the row's video", Ui.text(row).contains(((VideoInfoBean) gift.getInfo()).getDescription()));
        gift.dismiss();
        Ui.tap(row);
        assertEquals(VodPlayActivity2.class.getName(), shadowOf(area).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void channelPickShowsThatChannelsFeed() {
        Activity main = Ui.launch();
        MainTabFragment tab = Ui.find(main, MainTabFragment.class);
        Ui.tapText(tab.getView().findViewById(R.id.tab_layout), "频道");
        PinDaoFragment pindao = Ui.find(tab.getChildFragmentManager(), PinDaoFragment.class);
        RecyclerView grid = pindao.getView().findViewById(R.id.recycler_view);
        // The channel grid must hold four cells, and the activity is laid out before their texts
        // are read in order.
        Ui.waitFor(() -> grid.getAdapter().getItemCount() == 4);
        cn.beldarix.playshadow.UiSteps.layout(main);
        assertEquals(Arrays.asList("舞蹈", "音乐", "影视", "生活"), AppStart.texts(grid));
        Ui.tapText(grid, "影视");
        ViewPager pager = pindao.getView().findViewById(R.id.viewpager);
        // Tapping 影视, the third cell, moves the pager to index 2 and marks that cell selected.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(Ui.withText(grid, "影视").isSelected());
        MainItemFragment film = (MainItemFragment) ((cn.beldarix.baseframe.adapter.FragmentAdapter) pager.getAdapter()).getItem(2);
        RecyclerView rows = list(film.getView());
        // The 影视 feed has exactly three videos. Three particular titles must be among them, and
        // 一分钟街舞挑战 must not be.
        Ui.waitFor(() -> Ui.items(rows) == 3);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < 3; i++) all.append(Ui.text(Ui.row(main, rows, i)));
        assertTrue(all.toString(), all.indexOf("短片拍摄幕后花絮") >= 0 && all.indexOf("稳定器开箱体验") >= 0
                && all.indexOf("今晚的外滩灯光太美了") >= 0 && all.indexOf("一分钟街舞挑战") < 0);
    }
}
