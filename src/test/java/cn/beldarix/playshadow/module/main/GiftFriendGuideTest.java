/*
 * Robolectric tests that drive real screens against a local server and check both the views and
 * the server's records. startServer runs before any test and stopServer after all of them, so
 * videos, follows and coin balances that one test creates stay visible to the others. The gift
 * test publishes two videos into a round, opens PaihangbangActivity on it, and takes
 * GiftDialogFragment from no selection through a refused send to an accepted one, catching bus
 * events with Seen. The friend test sets up follows through the API, then uses FriendListActivity
 * in its @ mode and in its plain mode. The guide test opens XinshouActivity from the mine page and
 * steps its pager to the end.
 */
package cn.beldarix.playshadow.module.main;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.beldarix.baseframe.appbean.OperateEvent;
import cn.beldarix.baseframe.appbean.VideoInfoBean;
import cn.beldarix.baseframe.base.API;
import cn.beldarix.baseframe.base.HttpClientTest;
import cn.beldarix.baseframe.bean.EventMessage;
import cn.beldarix.baseframe.widget.contact.ContactRecyclerView;
import cn.beldarix.baseframe.widget.contact.SideBarView;
import cn.beldarix.playshadow.AppStart;
import cn.beldarix.playshadow.R;
import cn.beldarix.playshadow.module.mine.XinshouActivity;
import cn.beldarix.playshadow.module.person.UserInfoActivity;
import cn.beldarix.playshadow.module.setting.PublishEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gifts to a video, the friend list (and its @ pick), and the new user's guide. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GiftFriendGuideTest {

    @BeforeClass
    public static void startServer() {
        AppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    /** What the screens post on the event bus. */
    public static class Seen {
        /**
         * Events are kept in arrival order, and the tests scan the whole list and keep the last
         * match.
         */
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void on(EventMessage<Object> e) {
            events.add(e);
        }

        @Subscribe
        public void on(PublishEvent e) {
            events.add(e);
        }
    }

    /** The API as the phone's user (use at once: HttpClient sends the token of the API made last). */
    static API api(String phone) {
        // The inner API has an empty token and is used only for loginByPwd with the fixed
        // password; the blocking single reply supplies the token that the returned API carries.
        return HttpClientTest.api(HttpClientTest.api("").loginByPwd(phone, "123456", "m", "i").toBlocking().single().getData().getToken());
    }

    static GiftDialogFragment openGift(Activity a, View button) {
        // Pressing the button only queues the dialog's fragment transaction.
        // executePendingTransactions attaches it, so Ui.find can see it.
        Ui.press(button);
        ((FragmentActivity) a).getSupportFragmentManager().executePendingTransactions();
        GiftDialogFragment gift = Ui.find(a, GiftDialogFragment.class);
        assertNotNull(gift);
        return gift;
    }

    static void layout(GiftDialogFragment gift) {
        // The decor view is measured 720 px wide and at most 1280 px tall, which is 360dp by 640dp
        // at xhdpi's factor of 2, matching the class's Config. It is then laid out at its measured
        // height, so the pages' cells have real bounds before tapText hits them.
        View root = gift.getDialog().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 720, root.getMeasuredHeight());
    }

    @Test
    public void giftsInPagesOneSelectedSentAndCounted() {
        // The round id comes from the first game round of rankInfo(1), asked with an empty token.
        // Both videos are published into it, and the same id is passed to PaihangbangActivity as
        // listId.
        int round = HttpClientTest.api("").rankInfo(1).toBlocking().single().getData().getGameRoundList().get(0).getId();
        API xing = api("13800000003");
        for (int i = 1; i <= 2; i++) {
            xing.fabuVod("器材" + i, 0, 0, "", "http://x/g" + i + ".mp4", "器材实拍" + i, "", 0, "", 1, 0, 0, "", "", round, 15000L, "", 0, 0, "")
                    .toBlocking().single();
        }
        // The app is logged in as this user, and the returned id is used later to read the coin
        // balance from the server.
        int me = AppStart.login("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaihangbangActivity.class)
                .putExtra("listName", new ArrayList<>(Arrays.asList("第一轮·海选"))).putExtra("listId", new ArrayList<>(Arrays.asList(round)));
        Activity a = Robolectric.buildActivity(PaihangbangActivity.class, intent).setup().get();
        RankBangFragment page = Ui.find(a, RankBangFragment.class);
        RecyclerView rows = page.getView().findViewById(R.id.recycler_view);
        Ui.waitFor(() -> page.getMList().size() == 1);
        View row = Ui.row(a, rows, 1);
        VideoInfoBean video = (VideoInfoBean) page.getMList().get(0);
        Seen seen = new Seen();
        // Seen is registered before any gift is sent, so the event the successful send posts is
        // captured.
        EventBus.getDefault().register(seen);

        // 赠送 before the gifts have come: nothing is selected.
        GiftDialogFragment gift = openGift(a, row.findViewById(R.id.dashang_text));
        // At this point the gift list has not loaded yet, so the press finds no selection.
        Ui.press(gift.getView().findViewById(R.id.zengsong_gift));
        assertEquals("请先选择礼物", cn.beldarix.playshadow.UiSteps.toast());
        // Both pages and the balance text arrive asynchronously, so the test waits for the two
        // page items before reading "0".
        Ui.waitFor(() -> gift.getMList().size() == 2);
        assertEquals("0", ((TextView) gift.getView().findViewById(R.id.current_jinbi)).getText().toString());
        // 9 gifts: a page of 8 and a page of 1, the first gift picked.
        assertEquals(2, ((ViewPager) gift.getView().findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(2, ((LinearLayout) gift.getView().findViewById(R.id.point_layout)).getChildCount());
        assertEquals("玫瑰", gift.getMList().get(0).getInfoBean().getName());
        // The first gift is selected but the balance is 0, and the server's refusal arrives later,
        // so the toast is awaited.
        Ui.tap(gift.getView().findViewById(R.id.zengsong_gift));
        Ui.waitFor(() -> "余额不足，请先充值".equals(cn.beldarix.playshadow.UiSteps.toast()));
        gift.dismiss();

        // With 20 coins (a recharge the payment marks paid): the dialog shows them; 城堡 (200) is refused.
        API mine = HttpClientTest.api(cn.beldarix.baseframe.util.ExtendUtilKt.getToken(ContestTest.prefs()));
        // mine is built from the token the app saved in its preferences. It recharges "20", and
        // the server is told to mark the returned order paid; markPaid must accept it.
        assertTrue(AppStart.server.markPaid(mine.chongzhiYue("20", 0).toBlocking().single().getData()));
        // A fresh dialog reloads the balance. The row is fetched again because the list may have
        // rebound it.
        GiftDialogFragment again = openGift(a, Ui.row(a, rows, 1).findViewById(R.id.dashang_text));
        Ui.waitFor(() -> again.getMList().size() == 2 && "20".equals(((TextView) again.getView().findViewById(R.id.current_jinbi)).getText().toString()));
        layout(again);
        // Picking on page 2 clears page 1's selection, so across both pages at most one gift is
        // selected.
        Ui.tapText(again.getMList().get(1).getView(), "城堡");
        assertNull(again.getMList().get(0).getInfoBean());
        assertEquals("城堡", again.getMList().get(1).getInfoBean().getName());
        Ui.tap(again.getView().findViewById(R.id.zengsong_gift));
        Ui.waitFor(() -> "余额不足，请先充值".equals(cn.beldarix.playshadow.UiSteps.toast()));
        // The refused send leaves the balance untouched at 20.
        assertEquals(20.0, AppStart.server.balance(me), 0.001);

        Ui.tapText(again.getMList().get(0).getView(), "咖啡");
        assertNull(again.getMList().get(1).getInfoBean());
        Ui.tap(again.getView().findViewById(R.id.zengsong_gift));
        Ui.waitFor(() -> "赠送礼物咖啡成功".equals(cn.beldarix.playshadow.UiSteps.toast()));
        // The balance goes from 20 to 17, so 咖啡 costs 3 coins. The list's own VideoInfoBean now
        // shows one reward without any reload.
        assertEquals(17.0, AppStart.server.balance(me), 0.001);
        assertEquals("1", video.getGiveRewardNum());
        OperateEvent posted = null;
        for (Object e : seen.events) {
            // Only the EventMessage whose type equals the ranking adapter's item hash counts,
            // since that is the message addressed to this list. Its data is the OperateEvent that
            // is checked next.
            if (e instanceof EventMessage && page.getMAdapter().getItemHash().equals(((EventMessage<?>) e).getEventType())) {
                posted = (OperateEvent) ((EventMessage<?>) e).getEventData();
            }
        }
        assertNotNull("the list was told", posted);
        assertEquals(5, posted.getOperateType());
        assertEquals("1", posted.getGiftNum());
        // The server's record of the video agrees with the bean that was updated locally.
        assertEquals("1", mine.vodDetailInfo(video.getId()).toBlocking().single().getData().getGiveRewardNum());
        EventBus.getDefault().unregister(seen);
    }

    @Test
    public void friendsSortedByLetterAndPicked() {
        // zhou is the server's user id for 13800000004, found from that user's fresh login token.
        int zhou = AppStart.server.userIdOf(HttpClientTest.api("").loginByPwd("13800000004", "123456", "m", "i").toBlocking().single().getData().getToken());
        int linId = AppStart.login("13800000001");
        // The app user follows zhou, and 13800000003 follows the app user; both replies must read
        // 关注成功.
        assertEquals("关注成功", HttpClientTest.api(cn.beldarix.baseframe.util.ExtendUtilKt.getToken(ContestTest.prefs())).carePerson(zhou).toBlocking().single().getMsg());
        assertEquals("关注成功", api("13800000003").carePerson(linId).toBlocking().single().getMsg());

        // @-mode, as the comment and publish screens open it.
        Intent ate = new Intent(RuntimeEnvironment.getApplication(), FriendListActivity.class).putExtra("ate", "@").putExtra("isAte", true);
        Activity a = Robolectric.buildActivity(FriendListActivity.class, ate).setup().get();
        assertEquals("好友列表", ((TextView) a.findViewById(R.id.biaoti_text)).getText().toString());
        ContactRecyclerView contacts = a.findViewById(R.id.contact_recycler_view);
        RecyclerView rows = contacts.getRecycler();
        // The second lambda builds the failure message from the contact texts and the item count.
        Ui.waitFor(() -> rows.getAdapter().getItemCount() == 3, () -> Ui.text(contacts) + " " + rows.getAdapter().getItemCount());
        // The activity is laid out so that rows and the side bar have sizes before their text is
        // read and the bar is drawn.
        cn.beldarix.playshadow.UiSteps.layout(a);
        String all = Ui.text(rows);
        assertTrue(all, all.indexOf("阿木") < all.indexOf("老周导演") && all.indexOf("老周导演") < all.indexOf("星河影像"));
        SideBarView side = findSideBar(contacts);
        side.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(side.getWidth(), side.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        // Each letter has a band of height/length, so this y is the middle of band length-4, the
        // fourth from the bottom. For example, height 1000 and 10 letters give y = 650, inside
        // band 6 (600 to 700). The next assertion expects that band to be X.
        float y = side.getHeight() * (SideBarView.letters.length - 3.5f) / SideBarView.letters.length;
        side.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        // While the finger is down, the contact view shows the touched letter.
        assertNotNull("the index shows the letter", Ui.withText(contacts, "X"));
        side.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));

        Seen seen = new Seen();
        EventBus.getDefault().register(seen);
        // Given the sorted order checked above, row 1 is 老周导演.
        Ui.tap(Ui.row(a, rows, 1));
        EventBus.getDefault().unregister(seen);
        PublishEvent picked = null;
        for (Object e : seen.events) if (e instanceof PublishEvent) picked = (PublishEvent) e;
        assertNotNull(picked);
        assertEquals(6, picked.getType());
        assertEquals("老周导演", picked.getAteName());
        assertEquals(zhou, picked.getAteId());
        assertEquals("@", picked.getAteValue());
        // In @ mode the pick is handed back through the PublishEvent and the list closes.
        assertTrue(a.isFinishing());

        // Otherwise a tap opens the friend's profile.
        Activity list = Robolectric.buildActivity(FriendListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FriendListActivity.class).putExtra("ate", "").putExtra("isAte", false)).setup().get();
        RecyclerView rows2 = ((ContactRecyclerView) list.findViewById(R.id.contact_recycler_view)).getRecycler();
        Ui.waitFor(() -> rows2.getAdapter().getItemCount() == 3);
        // Without @ mode the same kind of tap starts UserInfoActivity and the list stays open.
        Ui.tap(Ui.row(list, rows2, 0));
        Intent profile = shadowOf(list).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertFalse(list.isFinishing());
    }

    /**
     * Only direct children of g are searched. The first SideBarView found is returned; if there is
     * none, the test fails with an AssertionError.
     */
    static SideBarView findSideBar(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) if (g.getChildAt(i) instanceof SideBarView) return (SideBarView) g.getChildAt(i);
        throw new AssertionError("no side bar");
    }

    @Test
    public void guideFromMinePageStepsToTheEnd() {
        Activity main = Ui.launch();
        MineFragment2 mine = Ui.find(main, MineFragment2.class);
        Ui.tapText(mine.getView(), "新手攻略");
        // The intent the mine page started is reused to build the guide, so it carries whatever
        // extras the page put on it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(XinshouActivity.class.getName(), intent.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(XinshouActivity.class, intent).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // These are the next buttons on pages 0 to 2. The check at the top of the loop proves that
        // each tap moves the pager on by exactly one.
        int[] next = {R.id.xinshouyidao, R.id.xiayibu_diyiye, R.id.xiayibu_dierye};
        for (int i = 0; i < next.length; i++) {
            assertEquals(i, pager.getCurrentItem());
            // The page fragment is taken from the FragmentAdapter by index, so the tap hits the
            // current page's button.
            XinshouFragment page = (XinshouFragment) ((cn.beldarix.baseframe.adapter.FragmentAdapter) pager.getAdapter()).getItem(i);
            Ui.tap(page.getView().findViewById(next[i]));
        }
        assertEquals(3, pager.getCurrentItem());
        XinshouFragment last = (XinshouFragment) ((cn.beldarix.baseframe.adapter.FragmentAdapter) pager.getAdapter()).getItem(3);
        // wancheng on the fourth page closes the guide.
        Ui.tap(last.getView().findViewById(R.id.wancheng));
        assertTrue(guide.isFinishing());
    }
}
