/*
 * Robolectric tests that drive the back-office screens (video review, goods and orders) against a
 * server started once for the class. They seed data through API clients and check the results both
 * on screen and on the server. Each test first logs in a seeded phone number, because the API
 * clients are built from whatever token() returns at that moment. The static helpers find a tab or
 * page fragment by its bundle argument, wait until its page number is past 1, and only then read
 * its texts or rows, so assertions never run against an empty, still-loading list.
 */
package cn.beldarix.playshadow.module.manager;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import cn.beldarix.baseframe.base.API;
import cn.beldarix.baseframe.base.HttpClientTest;
import cn.beldarix.playshadow.AppStart;
import cn.beldarix.playshadow.R;
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment;

import static cn.beldarix.playshadow.UiSteps.layout;
import static cn.beldarix.playshadow.UiSteps.row;
import static cn.beldarix.playshadow.UiSteps.tap;
import static cn.beldarix.playshadow.UiSteps.toast;
import static cn.beldarix.playshadow.UiSteps.token;
import static cn.beldarix.playshadow.UiSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The back office and its video, goods and order managers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ManagerTest {

    /**
     * One server serves every test in the class; each test logs in and seeds what it needs on it.
     */
    @BeforeClass
    public static void startServer() {
        AppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    /** The video manager's page of one review status (5 all, 0 in review, 1 passed, 2 failed). */
    static VodManagerFragment tab(FragmentActivity screen, int status) {
        // Only the activity's top-level fragments are searched, unlike goodPages. Throwing here
        // makes a missing tab fail at the lookup rather than later as a null.
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (f instanceof VodManagerFragment && f.getArguments().getInt("status") == status) return (VodManagerFragment) f;
        throw new AssertionError("no tab of status " + status);
    }

    /** The video names a tab shows, once its list has loaded. */
    static List<String> names(FragmentActivity screen, int status) throws Exception {
        VodManagerFragment page = tab(screen, status);
        // A page number past 1 is taken as the sign that the first page has come back; reading
        // getMList before that could see an empty list.
        waitFor(() -> page.getPageNum() > 1);
        List<String> names = new java.util.ArrayList<>();
        for (Object o : page.getMList()) names.add(((cn.beldarix.baseframe.appbean.VideoInfoBean) o).getName());
        // Sorting gives the assertions a fixed order, independent of the server's. It is plain
        // String order, which is why "[练习一, 练习三, 练习二, 街舞挑战]" does not follow the order the videos
        // were posted.
        java.util.Collections.sort(names);
        return names;
    }

    static void confirm(VodManagerFragment page) {
        // The confirm dialog lives in the page's child fragment manager under its class name as
        // tag; if no dialog is up, the lookup gives null and the test fails here.
        DialogFragment tip = (DialogFragment) page.getChildFragmentManager().findFragmentByTag(AppTipDialogFragment.class.getName());
        tap(tip.getView().findViewById(R.id.confirm_text));
    }

    @Test
    public void videoManagerReviewsAndDeletesByStatus() throws Exception {
        AppStart.login("13800000002");
        // The client is built after the login so it acts as the same user as the screens.
        API api = HttpClientTest.api(token());
        // Three videos are posted through the API. With the seeded "街舞挑战" this makes the four
        // expected in the status-0 tab, and none yet in status 1.
        for (String name : new String[]{"练习一", "练习二", "练习三"})
            api.fabuVod(name, 0, 0, "", "http://127.0.0.1/v.mp4", name, "", 0, "", 1, 0, 0, "", "", 0, 10L, "", 0, 0, "").toBlocking().single();

        FragmentActivity screen = Robolectric.buildActivity(VodManagerActivity.class).setup().get();
        assertEquals("[练习一, 练习三, 练习二, 街舞挑战]", names(screen, 0).toString());
        assertEquals(4, names(screen, 5).size());
        assertEquals("[]", names(screen, 1).toString());
        VodManagerFragment review = tab(screen, 0);
        View list = review.getView().findViewById(R.id.recycler_view);
        layout(screen);
        // A row shows its poster's 玩影号 and its review state.
        List<String> first = AppStart.texts(row(list, "练习一"));
        // The poster's ID text and the review state are both read from the same row's texts.
        assertTrue(first.toString(), first.contains("ID:10000002") && first.contains("审核中"));

        // Each row's own actions: pass, fail, delete.
        tap(row(list, "练习一").findViewById(R.id.tonguo));
        // Each row action removes its row from the status-0 page: 4 rows become 3 after the pass,
        // 2 after the fail and 1 after the delete. Re-laying out before the next row lookup lets
        // the remaining rows be found at their new places.
        waitFor(() -> review.getMList().size() == 3);
        layout(screen);
        tap(row(list, "练习二").findViewById(R.id.butongguo));
        waitFor(() -> review.getMList().size() == 2);
        layout(screen);
        tap(row(list, "练习三").findViewById(R.id.delete));
        // The wait also polls the server's all-status list, which drops from 4 to 3 once "练习三" is
        // deleted, so the UI change is not the only evidence.
        waitFor(() -> review.getMList().size() == 1
                && api.vodListManager(5, 1, "", 12, 0).toBlocking().single().getData().getList().size() == 3);

        // Batch: nothing chosen is refused; the chosen row passes after the confirm.
        tap(review.getView().findViewById(R.id.guanli_text));
        tap(review.getView().findViewById(R.id.tongguo_text));
        assertEquals("请至少选择一个", toast());
        layout(screen);
        // In batch mode, a tap on the row chooses it instead of running a row action.
        tap(row(list, "街舞挑战"));
        tap(review.getView().findViewById(R.id.tongguo_text));
        confirm(review);
        waitFor(() -> review.getMList().isEmpty());

        // A reload agrees.
        FragmentActivity again = Robolectric.buildActivity(VodManagerActivity.class).setup().get();
        // A fresh activity reloads every tab from the server. Passed now holds 练习一 and 街舞挑战,
        // failed holds 练习二, in review is empty, and all holds 3.
        assertEquals("[练习一, 街舞挑战]", names(again, 1).toString());
        assertEquals("[练习二]", names(again, 2).toString());
        assertEquals("[]", names(again, 0).toString());
        assertEquals(3, names(again, 5).size());
        layout(again);
        View all = tab(again, 5).getView().findViewById(R.id.recycler_view);
        // The all-status tab shows each video's outcome in its row text.
        assertTrue(AppStart.texts(row(all, "练习一")).contains("已审核 - 通过"));
        assertTrue(AppStart.texts(row(all, "练习二")).contains("已审核 - 未通过"));
    }

    @Test
    public void backOfficeFromSettingsOpensGoodsOrdersAndVideos() throws Exception {
        AppStart.login("13800000003"); // the seeded shop owner, marked special
        Activity main = AppStart.launch();
        tap(main.findViewById(R.id.mine_radio));
        // Opening settings waits until the manager flag in shared preferences reads 1, after the
        // tap on the mine tab.
        waitFor(() -> cn.beldarix.baseframe.util.ExtendUtilKt.getIsManager(
                cn.beldarix.baseframe.util.ExtendUtilKt.sharedPreferences(main)) == 1);
        Activity settings = cn.beldarix.playshadow.UiSteps.open(main, main.findViewById(R.id.setting_img));
        FragmentActivity office = cn.beldarix.playshadow.UiSteps.open(settings, settings.findViewById(R.id.houtaiguanli));
        assertTrue(office instanceof HoutaiManagerActivity);
        layout(office);
        View list = office.findViewById(R.id.recycler_view);
        String[] rows = {"商品管理", "订单管理", "视频管理"};
        Class<?>[] screens = {GoodManagerActivity.class, DingdanManagerActivity.class, VodManagerActivity.class};
        // rows and screens are parallel arrays. Each tap must start exactly one activity, because
        // getNextStartedActivity consumes the intents in order.
        for (int i = 0; i < rows.length; i++) {
            tap(row(list, rows[i]));
            android.content.Intent next = org.robolectric.Shadows.shadowOf(office).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    /** The texts an order page shows once it has loaded. */
    static List<String> orders(FragmentActivity screen, int type) throws Exception {
        // Keeps the last fragment whose "type" argument matches.
        Fragment page = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (f instanceof cn.beldarix.playshadow.module.main.DingdanFragment && f.getArguments().getInt("type") == type) page = f;
        // Copied into a local that is never reassigned, so the lambda below can capture it.
        Fragment shown = page;
        waitFor(() -> ((cn.beldarix.playshadow.module.main.DingdanFragment) shown).getPageNum() > 1);
        layout(screen);
        return AppStart.texts(shown.getView());
    }

    @Test
    public void shopOrdersByStatusAndSearched() throws Exception {
        AppStart.login("13800000001");
        API buyer = HttpClientTest.api(token());
        // The buyer needs an address id before placing orders. Each order is built as the good's
        // id, a colon and 1.
        int addr = buyer.createAddress("林夏", "13800000001", "上海市", "外滩1号").toBlocking().single().getData().getId();
        for (String name : new String[]{"补光灯", "手持稳定器"}) {
            // Each good is found by name in the first shop-list page, and its first hit is
            // ordered.
            int id = buyer.mxjpShopList(1, 0, 10, name, 0, -1, -1).toBlocking().single().getData().getList().get(0).getId();
            buyer.createDingdan(id + ":1", addr, "", 0, 0, 0, 0).toBlocking().single();
        }
        // Switching to the shop owner also switches what later token() calls return.
        AppStart.login("13800000003");
        FragmentActivity screen = Robolectric.buildActivity(DingdanManagerActivity.class).setup().get();
        List<String> all = orders(screen, 5);
        assertTrue(all.toString(), all.contains("补光灯") && all.contains("手持稳定器"));
        assertTrue(orders(screen, 0).contains("补光灯"));
        // Order type 1 must not list the new 补光灯 order, while types 5 and 0 do.
        assertTrue(!orders(screen, 1).contains("补光灯"));

        FragmentActivity search = cn.beldarix.playshadow.UiSteps.open(screen, screen.findViewById(R.id.search_vod));
        ((android.widget.EditText) search.findViewById(R.id.search_person_edit)).setText("补光");
        tap(search.findViewById(R.id.search_img));
        List<String> found = orders(search, 5);
        assertTrue(found.toString(), found.contains("补光灯") && !found.contains("手持稳定器"));
    }

    static void goodPages(android.support.v4.app.FragmentManager fm, List<GoodManagerFragment> into) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof GoodManagerFragment) into.add((GoodManagerFragment) f);
            // The walk goes down into child fragment managers only for fragments that are added.
            if (f.isAdded()) goodPages(f.getChildFragmentManager(), into);
        }
    }

    /** The goods manager's page of a kind, once it has loaded. */
    static GoodManagerFragment kindPage(FragmentActivity screen, int kindId) throws Exception {
        List<GoodManagerFragment> pages = new java.util.ArrayList<>();
        // The walk is repeated until at least three goods pages exist. Clearing the list first
        // keeps pages from earlier rounds from being counted twice.
        waitFor(() -> {
            pages.clear();
            goodPages(screen.getSupportFragmentManager(), pages);
            return pages.size() >= 3;
        });
        GoodManagerFragment page = null;
        // The page whose "kindId" argument matches wins; if several match, the last one does.
        for (GoodManagerFragment p : pages) if (p.getArguments().getInt("kindId") == kindId) page = p;
        GoodManagerFragment shown = page;
        waitFor(() -> shown.getPageNum() > 1);
        layout(screen);
        return shown;
    }

    /** The id of the server's goods kind of this name. */
    static int kind(API api, String name) {
        // Gives 0 when no kind has that name, and the last match when names repeat.
        int id = 0;
        for (cn.beldarix.baseframe.appbean.KindInfoBean k : api.kindList(6).toBlocking().single().getData())
            if (k.getName().equals(name)) id = k.getId();
        return id;
    }

    /** My shop's good of this name in a kind's first page (kind 0: all), or null. */
    static cn.beldarix.baseframe.appbean.OrderListInfoBean.ItemsBean myGood(API api, int kind, String name) {
        // Only the first page of ten goods is searched, so a good beyond it reads as absent.
        for (Object o : api.goodManagerList(kind, 1, 10).toBlocking().single().getData().getList())
            if (name.equals(((cn.beldarix.baseframe.appbean.OrderListInfoBean.ItemsBean) o).getName()))
                return (cn.beldarix.baseframe.appbean.OrderListInfoBean.ItemsBean) o;
        return null;
    }

    @Test
    public void goodsManagerListsMyShopsGoodsByKind() throws Exception {
        AppStart.login("13800000003");
        int gear = kind(HttpClientTest.api(token()), "器材");
        FragmentActivity screen = Robolectric.buildActivity(GoodManagerActivity.class).setup().get();
        GoodManagerFragment gearPage = kindPage(screen, gear);
        List<String> shown = AppStart.texts(gearPage.getView());
        // The 器材 page must hold both gear goods and neither of the other two names.
        assertTrue(shown.toString(), shown.contains("手持稳定器") && shown.contains("补光灯") && !shown.contains("摄影马甲")
                && !shown.contains("场记板T恤"));
    }

    @Test
    public void addAGoodWithItsPhotosSavesItInMyShop() throws Exception {
        // Photo uploads go to the object store, so it must be ready before any photo is picked.
        cn.beldarix.playshadow.UiSteps.awaitOss();
        AppStart.login("13800000003");
        API api = HttpClientTest.api(token());
        FragmentActivity goods = Robolectric.buildActivity(GoodManagerActivity.class).setup().get();
        Activity add = cn.beldarix.playshadow.UiSteps.open(goods, goods.findViewById(R.id.add_good));
        // Validation runs in a fixed order, one toast per tap: display photos, then phone, then
        // detail photo. The form is filled step by step to reach each check in turn.
        tap(add.findViewById(R.id.fabiao_text));
        assertEquals("商品展示图不能为空", toast());
        cn.beldarix.playshadow.UiSteps.pick(add, add.findViewById(R.id.add_photo),
                cn.beldarix.playshadow.UiSteps.photo("front"), cn.beldarix.playshadow.UiSteps.photo("side"));
        ((android.widget.EditText) add.findViewById(R.id.title_edit)).setText("三脚架");
        ((android.widget.EditText) add.findViewById(R.id.kucun_edit)).setText("7");
        ((android.widget.EditText) add.findViewById(R.id.price_edit)).setText("88");
        ((android.widget.EditText) add.findViewById(R.id.phone_edit)).setText("138");
        tap(add.findViewById(R.id.fabiao_text));
        assertEquals("请填写正确的手机号", toast());
        ((android.widget.EditText) add.findViewById(R.id.phone_edit)).setText("13800000003");
        // The kind is handed in through the event bus, the same way the kind picker would return
        // it, so the picker screen is skipped.
        UploadGoodManagerActivity.KindEvent kind = new UploadGoodManagerActivity.KindEvent();
        kind.setKindStr("器材"); // as KindListManagerActivity hands back the picked kind
        cn.beldarix.baseframe.util.EventBusUtil.INSTANCE.post(kind);
        tap(add.findViewById(R.id.fabiao_text));
        assertEquals("商品详情介绍图不能为空", toast());
        cn.beldarix.playshadow.UiSteps.pick(add, add.findViewById(R.id.add_photo_big), cn.beldarix.playshadow.UiSteps.photo("detail"));
        tap(add.findViewById(R.id.fabiao_text));
        // Finishing the form activity is the sign that the save went through.
        waitFor(add::isFinishing);
        assertEquals("保存成功", toast());

        int gear = kind(api, "器材");
        cn.beldarix.baseframe.appbean.OrderListInfoBean.ItemsBean saved = myGood(api, gear, "三脚架");
        // A delta of 0 makes the price check exact.
        assertEquals(88, saved.getPriceTotal(), 0);
        // The stored url is a comma-joined list that keeps the order the photos were picked in.
        String[] photos = saved.getUrl().split(",");
        assertEquals("photo front", cn.beldarix.playshadow.UiSteps.stored(photos[0]));
        assertEquals("photo side", cn.beldarix.playshadow.UiSteps.stored(photos[1]));

        // Its row's 编辑 opens it filled.
        FragmentActivity list = Robolectric.buildActivity(GoodManagerActivity.class).setup().get();
        GoodManagerFragment page = kindPage(list, gear);
        // The 编辑 button of the saved row opens the filled form.
        Activity edit = cn.beldarix.playshadow.UiSteps.open(list,
                row(page.getView().findViewById(R.id.recycler_view), "三脚架").findViewById(R.id.bianji));
        waitFor(() -> "三脚架".equals(((android.widget.TextView) edit.findViewById(R.id.title_edit)).getText().toString()));
        assertEquals("7", ((android.widget.TextView) edit.findViewById(R.id.kucun_edit)).getText().toString());
        assertEquals("88", ((android.widget.TextView) edit.findViewById(R.id.price_edit)).getText().toString());
        // Two display photos out of a limit of six.
        assertEquals("2/6", ((android.widget.TextView) edit.findViewById(R.id.photo_num_tip_text)).getText().toString());
        assertEquals("器材", ((android.widget.TextView) edit.findViewById(R.id.fenlei_text)).getText().toString());
        assertEquals("13800000003", ((android.widget.TextView) edit.findViewById(R.id.phone_edit)).getText().toString());
        // Saved again with a new price, it stays in its kind.
        ((android.widget.EditText) edit.findViewById(R.id.price_edit)).setText("99");
        tap(edit.findViewById(R.id.fabiao_text));
        waitFor(edit::isFinishing);
        // The server is polled until the new price shows, since the save finishes asynchronously.
        waitFor(() -> myGood(api, gear, "三脚架").getPriceTotal() == 99);

        // Its row's 删除 deletes it on the server.
        tap(row(page.getView().findViewById(R.id.recycler_view), "三脚架").findViewById(R.id.delete));
        waitFor(() -> myGood(api, gear, "三脚架") == null);
    }

    /** Drags a row of a horizontal photo list onto another place, as a long press and a finger's move do. */
    static void drag(Activity screen, android.support.v7.widget.RecyclerView list, int from, int to) {
        // getChildAt counts laid-out children, so from and to are only the same as adapter
        // positions while the list starts at its first row.
        View row = list.getChildAt(from);
        float y = row.getTop() + row.getHeight() / 2f, x = row.getLeft() + row.getWidth() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The long click right after ACTION_DOWN is what lets the following moves drag the row.
        row.performLongClick();
        // Example: from 2 to 0 gives step -1. The loop then runs for i = 1 and i = 0, moving x one
        // row width left each time, plus a quarter width beyond that for each move.
        int step = from < to ? 1 : -1;
        for (int i = from + step; i != to + step; i += step) {
            x += step * row.getWidth();
            // a little past the next row's edge, so it gives way
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, x + step * row.getWidth() / 4f, y, 0));
            layout(screen);
        }
        // The finger is lifted at the last row's centre, without the extra quarter width.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Idling the looper lets the drop and its animation finish before the final layout.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        layout(screen);
    }

    @Test
    public void goodFormReordersAndDeletesPhotosPicksAKindAndDeletesTheGood() throws Exception {
        cn.beldarix.playshadow.UiSteps.awaitOss();
        AppStart.login("13800000003");
        FragmentActivity goods = Robolectric.buildActivity(GoodManagerActivity.class).setup().get();
        FragmentActivity add = cn.beldarix.playshadow.UiSteps.open(goods, goods.findViewById(R.id.add_good));
        cn.beldarix.playshadow.UiSteps.pick(add, add.findViewById(R.id.add_photo), cn.beldarix.playshadow.UiSteps.photo("a"),
                cn.beldarix.playshadow.UiSteps.photo("b"), cn.beldarix.playshadow.UiSteps.photo("c"));
        layout(add);
        android.support.v7.widget.RecyclerView photos = add.findViewById(R.id.recycler_view);
        // Picked as a, b, c; dragging the third onto the first gives c, a, b.
        drag(add, photos, 2, 0); // c, a, b
        // Child 2 is now b, and its delete only takes effect once the dialog is confirmed. That
        // leaves two photos, so "2/6".
        tap(photos.getChildAt(2).findViewById(R.id.delete_tip_text)); // b
        cn.beldarix.playshadow.UiSteps.confirmDialog(add);
        assertEquals("2/6", ((android.widget.TextView) add.findViewById(R.id.photo_num_tip_text)).getText().toString());

        Activity kinds = cn.beldarix.playshadow.UiSteps.open(add, add.findViewById(R.id.fenlei_text));
        // Each poll re-lays out the kind list, because rows only appear after a layout.
        waitFor(() -> { layout(kinds); return AppStart.texts(kinds.findViewById(R.id.recycler_view)).contains("服饰"); });
        View tag = cn.beldarix.playshadow.UiSteps.textView(row(kinds.findViewById(R.id.recycler_view), "服饰"), "分类3");
        while (!(tag instanceof cn.beldarix.playshadow.widget.RemenLayout)) tag = (View) tag.getParent();
        tap(tag);
        assertTrue(kinds.isFinishing());
        // Choosing the tag closes the kind screen and writes "kind/tag" into the form, here
        // "服饰/分类3".
        assertEquals("服饰/分类3", ((android.widget.TextView) add.findViewById(R.id.fenlei_text)).getText().toString());

        ((android.widget.EditText) add.findViewById(R.id.title_edit)).setText("反光板");
        ((android.widget.EditText) add.findViewById(R.id.kucun_edit)).setText("3");
        ((android.widget.EditText) add.findViewById(R.id.price_edit)).setText("25");
        ((android.widget.EditText) add.findViewById(R.id.phone_edit)).setText("13800000003");
        cn.beldarix.playshadow.UiSteps.pick(add, add.findViewById(R.id.add_photo_big), cn.beldarix.playshadow.UiSteps.photo("detail"));
        tap(add.findViewById(R.id.fabiao_text));
        waitFor(add::isFinishing);

        API api = HttpClientTest.api(token());
        cn.beldarix.baseframe.appbean.OrderListInfoBean.ItemsBean saved = myGood(api, kind(api, "服饰"), "反光板");
        String[] urls = saved.getUrl().split(",");
        // Only the two kept photos are stored, in the dragged order: c first, then a.
        assertEquals(2, urls.length);
        assertEquals("photo c", cn.beldarix.playshadow.UiSteps.stored(urls[0]));
        assertEquals("photo a", cn.beldarix.playshadow.UiSteps.stored(urls[1]));

        // The form of a saved good (as its row's 编辑 opens it): 删除商品 deletes it on the server.
        FragmentActivity edit = Robolectric.buildActivity(UploadGoodManagerActivity.class,
                new android.content.Intent().putExtra("goodId", saved.getId())).setup().get();
        tap(edit.findViewById(R.id.delete_good));
        cn.beldarix.playshadow.UiSteps.confirmDialog(edit);
        waitFor(edit::isFinishing);
        // Kind 0 searches all kinds, so the good must be gone from the whole shop, not just from
        // one kind.
        assertNull(myGood(HttpClientTest.api(token()), 0, "反光板"));
    }
}
