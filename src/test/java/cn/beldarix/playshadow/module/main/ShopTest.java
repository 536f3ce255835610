/*
 * Exercises the shop screens under Robolectric against a local server started once for the class,
 * and closes the opened screens after every test. Screens are reached in two ways: by tapping a
 * view and reading the next intent the activity shadow recorded, or by starting an activity
 * directly from an intent carrying extras. Lists fill only once server replies arrive. Most
 * assertions therefore poll through waitFor or shows, reading text from a view tree that is laid
 * out again on every poll. Some checks read the same data straight from the API through
 * HttpClientTest, blocking on its single reply. They then compare ids, owner ids and phone numbers
 * with what the screens pass on in their intents.
 */
package cn.beldarix.playshadow.module.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import cn.beldarix.baseframe.appbean.CarListInfoBean;
import cn.beldarix.baseframe.appbean.ShopMainInfoBean;
import cn.beldarix.baseframe.base.HttpClientTest;
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity;
import cn.beldarix.playshadow.AppStart;
import cn.beldarix.playshadow.R;
import cn.beldarix.playshadow.module.chat.ChatActivity;
import cn.beldarix.playshadow.module.mine.DingdanSureActivity;
import cn.beldarix.playshadow.module.mine.SearchShopGoodActivity;
import cn.beldarix.playshadow.module.mine.ShopListActivity;
import cn.beldarix.playshadow.module.mine.VipShopActivity;
import cn.beldarix.playshadow.module.person.UserInfoActivity;
import cn.beldarix.playshadow.module.setting.GouwucheActivity;

import static cn.beldarix.playshadow.UiSteps.choose;
import static cn.beldarix.playshadow.UiSteps.layout;
import static cn.beldarix.playshadow.UiSteps.open;
import static cn.beldarix.playshadow.UiSteps.row;
import static cn.beldarix.playshadow.UiSteps.tap;
import static cn.beldarix.playshadow.UiSteps.textView;
import static cn.beldarix.playshadow.UiSteps.toast;
import static cn.beldarix.playshadow.UiSteps.token;
import static cn.beldarix.playshadow.UiSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop: the shop tab, goods lists and search, a product and its shop, 明星精品, rentals, tutors and the VIP page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopTest {

    @org.junit.After
    public void closeScreens() {
        cn.beldarix.playshadow.UiSteps.closeScreens();
    }

    @BeforeClass
    public static void startServer() {
        AppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    /**
     * Maps each product name to its id from one page of the mxjpShopList reply, requested without
     * a token. A duplicate name keeps the later id. A name missing from that page makes get return
     * null, and unboxing it into an int at the call site throws.
     */
    private static Map<String, Integer> products() {
        Map<String, Integer> ids = new HashMap<>();
        for (ShopMainInfoBean.ProductListBean p : HttpClientTest.api("").mxjpShopList(1, 0, 20, "", 0, -1, -1)
                .toBlocking().single().getData().getList()) {
            ids.put(p.getName(), p.getId());
        }
        return ids;
    }

    /**
     * setClass replaces any component on the given intent with the wanted activity while keeping
     * its extras. setup then takes the activity to resumed before the instance is returned.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static List<String> texts(Activity screen) {
        // Laying out first makes RecyclerViews create their rows; without it the collected texts
        // would leave out list contents.
        layout(screen);
        return AppStart.texts(screen.getWindow().getDecorView());
    }

    private static List<String> texts(Fragment fragment) {
        // Lays out the host activity but collects only from the fragment's own view, so another
        // tab's text is not mixed in.
        layout(fragment.getActivity());
        return AppStart.texts(fragment.getView());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String next(Activity from) {
        // Each call removes the returned intent from the shadow's queue, so two calls in a row
        // report two different starts. It returns null when nothing was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static <F extends Fragment> List<F> fragments(FragmentActivity screen, Class<F> type) {
        List<F> out = new ArrayList<>();
        // Keeps the fragment manager's order, so get(0) is the first added fragment of the type.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) out.add(type.cast(f));
        return out;
    }

    private static int highlightStart(View root, String shown) {
        // The cast to Spanned fails on plain text. The method requires exactly one
        // ForegroundColorSpan and returns its start index. For example, a search for 马甲 in 摄影马甲
        // starts at 2, and a search for T恤 in 场记板T恤 starts at 3.
        CharSequence name = textView(root, shown).getText();
        ForegroundColorSpan[] spans = ((Spanned) name).getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        return ((Spanned) name).getSpanStart(spans[0]);
    }

    /** Waits until the screen shows the texts; says what it shows if it never does. */
    private static void shows(java.util.concurrent.Callable<List<String>> texts, String... wanted) throws Exception {
        try {
            // The callable is called anew on each poll, so new rows are seen as they arrive.
            waitFor(() -> texts.call().containsAll(java.util.Arrays.asList(wanted)));
        } catch (AssertionError e) {
            // Replaces waitFor's timeout error with one that lists what is shown and what was
            // wanted. The list in the message comes from one more call, so it can differ from the
            // last list checked.
            throw new AssertionError("shows " + texts.call() + " without " + java.util.Arrays.toString(wanted));
        }
    }

    private static void grant() {
        // Grants the storage and phone-call permissions up front on the application shadow; the
        // tutor page's phone call checked later depends on CALL_PHONE.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
    }

    @Test
    public void productDetailCartBuyAndItsShop() throws Exception {
        AppStart.login("13800000001");
        int gimbal = products().get("手持稳定器");
        // The cart is opened before anything is added and must start empty, with the fabiao_text
        // view gone, so its later reload can only come from the add step.
        GouwucheActivity cart = Robolectric.buildActivity(GouwucheActivity.class).setup().get();
        waitFor(() -> cart.getMList().isEmpty() && cart.findViewById(R.id.fabiao_text).getVisibility() == View.GONE);

        ShopDetailActivity detail = start(ShopDetailActivity.class, new Intent().putExtra("shopId", gimbal));
        waitFor(() -> "手持稳定器".equals(text(detail, R.id.name_text)));
        // Price, sold count and stock are formatted from this product's server data, with two
        // decimals on the price.
        assertEquals("¥599.00", text(detail, R.id.feiyong_text));
        assertEquals("已售出0件", text(detail, R.id.xiaoliang));
        assertEquals("库存50件", text(detail, R.id.kucun));
        waitFor(() -> detail.findViewById(R.id.shop_info_parent_layout).getVisibility() == View.VISIBLE
                && detail.findViewById(R.id.tuijian_parent_layout).getVisibility() == View.VISIBLE);
        // Layout makes both RecyclerViews create rows: the shop's own goods list must include 摄影马甲
        // and not 场记板T恤, while the recommended list has 补光灯 but not 摄影马甲.
        layout(detail);
        List<String> shopGoods = AppStart.texts(detail.findViewById(R.id.recycler_view_shop_good));
        assertTrue(shopGoods.contains("摄影马甲"));
        assertFalse(shopGoods.contains("场记板T恤"));
        List<String> recommended = AppStart.texts(detail.findViewById(R.id.recycler_view_good_tuijian));
        assertTrue(recommended.contains("补光灯"));
        assertFalse(recommended.contains("摄影马甲"));

        // The long images: one per entry of the product's images, laid out at the image's height; a tap opens the viewer.
        LinearLayout images = detail.findViewById(R.id.img_big_layout);
        // One child per long image in the product's data, and this product has a single one.
        assertEquals(1, images.getChildCount());
        SubsamplingScaleImageView longImage = (SubsamplingScaleImageView) images.getChildAt(0);
        // Lays out again on every poll, because the view's height is only known once its source
        // image height has been read; both heights must become positive.
        waitFor(() -> { layout(detail); return longImage.getSHeight() > 0 && longImage.getHeight() > 0; });
        tap(images.getChildAt(0));
        assertEquals(MyImagePreviewActivity.class.getName(), next(detail));

        // Add to cart: the server holds it and the open cart reloads.
        tap(detail.findViewById(R.id.jiaru_gwc));
        waitFor(() -> "加入购物车成功".equals(toast()));
        waitFor(() -> { layout(cart); return AppStart.texts(cart.findViewById(R.id.recycler_view)).contains("手持稳定器"); });
        // Reads the cart with the current token. The first group's first entry must be the gimbal,
        // which holds because the cart started empty.
        CarListInfoBean held = HttpClientTest.api(token()).carList(1, 10).toBlocking().single().getData();
        assertEquals(gimbal, held.getList().get(0).getShoppingCartList().get(0).getId());

        // Buy now: the order screen gets this product.
        tap(detail.findViewById(R.id.lijigoumai));
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals(DingdanSureActivity.class.getName(), buy.getComponent().getClassName());
        // getSerializableExtra returns Serializable, so the list needs an unchecked cast; its
        // first element must carry the gimbal's id.
        @SuppressWarnings("unchecked")
        ArrayList<ShopMainInfoBean.ProductListBean> list = (ArrayList<ShopMainInfoBean.ProductListBean>) buy.getSerializableExtra("list");
        assertEquals(gimbal, list.get(0).getId());

        // The shop: header, goods and new goods with their counts, its notes, search in the shop.
        ShopRealDetailActivity shop = open(detail, detail.findViewById(R.id.shop_info_layout));
        waitFor(() -> "星河器材店".equals(text(shop, R.id.name_text_shop)));
        assertEquals("专业影视器材", text(shop, R.id.description_text_shop));
        // The counts sit in the header texts: 商品3 for goods and 上新2 for new goods.
        shows(() -> texts(shop), "商品3", "上新2");
        List<ShopGoodFragment> tabs = fragments(shop, ShopGoodFragment.class);
        assertEquals(2, tabs.size());
        shows(() -> texts(tabs.get(0)), "摄影马甲");
        shows(() -> texts(tabs.get(1)), "摄影马甲");
        // Both tabs list 摄影马甲, while 补光灯 must appear in exactly one of them; the != of the two
        // contains results checks that.
        assertTrue(texts(tabs.get(0)).contains("补光灯") != texts(tabs.get(1)).contains("补光灯"));
        shows(() -> texts(fragments(shop, ShopShuomingFragment.class).get(0)), "正品保障，七天无理由退换");
        SearchShopGoodActivity inShop = open(shop, shop.findViewById(R.id.search_text_shop));
        ((EditText) inShop.findViewById(R.id.search_person_edit)).setText("马甲");
        tap(inShop.findViewById(R.id.search_img));
        shows(() -> texts(inShop), "摄影马甲");
        assertEquals(2, highlightStart(inShop.getWindow().getDecorView(), "摄影马甲"));
    }

    @Test
    public void shopTabSectionsAndEntries() throws Exception {
        Activity main = AppStart.launch();
        // The faxian radio selects the tab that hosts ShopMainFragment, which is looked up in the
        // main activity's fragment manager.
        tap(main.findViewById(R.id.faxian_radio));
        ShopMainFragment tab = fragments((FragmentActivity) main, ShopMainFragment.class).get(0);
        shows(() -> texts(tab), "服饰", "手持稳定器");
        assertTrue(texts(tab).contains("器材"));

        // 更多 of a section lists that category's goods.
        View wear = row(tab.getView().findViewById(R.id.recycler_view), "服饰");
        // The 服饰 section's gengduo_shop_main view opens ShopListActivity limited to that category,
        // so 手持稳定器 is absent there.
        ShopListActivity list = open(main, wear.findViewById(R.id.gengduo_shop_main));
        shows(() -> texts(list), "场记板T恤");
        assertTrue(texts(list).contains("摄影马甲"));
        assertFalse(texts(list).contains("手持稳定器"));
        ShopDetailActivity fromList = open(list, row(list.findViewById(R.id.recycler_view), "场记板T恤"));
        waitFor(() -> "场记板T恤".equals(text(fromList, R.id.name_text)));

        // A product of a section opens its page; the entries open their screens.
        View gear = row(tab.getView().findViewById(R.id.recycler_view), "器材");
        tap(row(gear.findViewById(R.id.recycler_view_shop_main), "补光灯"));
        assertEquals(ShopDetailActivity.class.getName(), next(main));
        // The tutors' section: a tutor shows no price and opens the tutor page; its 更多 the tutors.
        View tutors = row(tab.getView().findViewById(R.id.recycler_view), "名师指导");
        View tutor = row(tutors.findViewById(R.id.recycler_view_shop_main), "老周导演");
        // A tutor row hides its price view, unlike product rows, and a tap opens
        // MingshiDetailActivity rather than the product page.
        assertEquals(View.GONE, tutor.findViewById(R.id.price_text).getVisibility());
        tap(tutor);
        assertEquals(MingshiDetailActivity.class.getName(), next(main));
        tap(tutors.findViewById(R.id.gengduo_shop_main));
        assertEquals(MingshizhidaoActivity.class.getName(), next(main));
        // Parallel arrays: both rental entries open ZulinActivity, and the search layout opens
        // SearchShopGoodActivity. Each start is read right after its tap, since next consumes it.
        int[] entries = {R.id.yingpengzulin, R.id.sheyingqicai, R.id.mingxingjp, R.id.mingshizhidao, R.id.search_layout};
        Class<?>[] screens = {ZulinActivity.class, ZulinActivity.class, MxjpActivity.class, MingshizhidaoActivity.class, SearchShopGoodActivity.class};
        for (int i = 0; i < entries.length; i++) {
            tap(tab.getView().findViewById(entries[i]));
            assertEquals(screens[i].getName(), next(main));
        }
    }

    @Test
    public void searchGoodsAndShopsAndRecommendedList() throws Exception {
        SearchShopGoodActivity search = start(SearchShopGoodActivity.class, new Intent().putExtra("hintText", "搜索商品/店铺名称"));
        // A search that finds nothing shows the no-data view; the next one's rows replace it.
        ((EditText) search.findViewById(R.id.search_person_edit)).setText("无此物");
        tap(search.findViewById(R.id.search_img));
        // One search fills two fragments, for shops and for goods. Their references are taken once
        // and reused as later searches refill them in place.
        ShopSearchFragment shops = fragments(search, ShopSearchFragment.class).get(0);
        ShopListFragment goods = fragments(search, ShopListFragment.class).get(0);
        shows(() -> texts(shops), "暂无数据");
        shows(() -> texts(goods), "暂无数据");
        ((EditText) search.findViewById(R.id.search_person_edit)).setText("周");
        tap(search.findViewById(R.id.search_img));
        // A term matching a shop's name lists that shop with its goods and leaves out the other
        // shop; the no-data view from the empty search must be gone.
        shows(() -> texts(shops), "老周影视周边");
        assertFalse(texts(shops).contains("暂无数据"));
        assertTrue(texts(shops).contains("场记板T恤"));
        assertFalse(texts(shops).contains("星河器材店"));
        ((EditText) search.findViewById(R.id.search_person_edit)).setText("T恤");
        tap(search.findViewById(R.id.search_img));
        shows(() -> texts(goods), "场记板T恤");
        assertFalse(texts(goods).contains("补光灯"));
        assertFalse(texts(goods).contains("暂无数据"));
        assertEquals(3, highlightStart(goods.getView(), "场记板T恤"));
        ShopDetailActivity found = open(search, row(goods.getView().findViewById(R.id.recycler_view), "场记板T恤"));
        waitFor(() -> "场记板T恤".equals(text(found, R.id.name_text)));

        // The same list screen, started with isTuijian true and categoryId 0, must show 补光灯 and
        // 手持稳定器 but not 摄影马甲.
        ShopListActivity recommended = start(ShopListActivity.class, new Intent()
                .putExtra("categoryName", "商品推荐").putExtra("categoryId", 0).putExtra("isTuijian", true));
        shows(() -> texts(recommended), "补光灯");
        assertTrue(texts(recommended).contains("手持稳定器"));
        assertFalse(texts(recommended).contains("摄影马甲"));
    }

    @Test
    public void starGoodsByCategory() throws Exception {
        MxjpActivity mxjp = start(MxjpActivity.class, new Intent());
        shows(() -> texts(mxjp), "手持稳定器");
        assertFalse(texts(mxjp).contains("摄影马甲"));
        tap(row(mxjp.findViewById(R.id.recycler_view_kind), "服饰"));
        shows(() -> texts(mxjp), "摄影马甲");
        // Waiting for 手持稳定器 to disappear shows that picking 服饰 replaced the first category's rows
        // rather than adding to them.
        waitFor(() -> !texts(mxjp).contains("手持稳定器"));
        MxjpFragment goods = fragments(mxjp, MxjpFragment.class).get(0);
        ShopDetailActivity detail = open(mxjp, row(goods.getView().findViewById(R.id.recycler_view), "摄影马甲"));
        waitFor(() -> "摄影马甲".equals(text(detail, R.id.name_text)));
    }

    @Test
    public void rentalsAndTheirDetail() throws Exception {
        AppStart.login("13800000002");
        grant();
        ZulinActivity zulin = start(ZulinActivity.class, new Intent());
        // The two ZulinFragment tabs are added asynchronously, so the test waits until both exist
        // before reading them.
        waitFor(() -> fragments(zulin, ZulinFragment.class).size() == 2);
        List<ZulinFragment> kinds = fragments(zulin, ZulinFragment.class);
        waitFor(() -> texts(kinds.get(0)).size() + texts(kinds.get(1)).size() > 0
                && (texts(kinds.get(0)).contains("全画幅相机") || texts(kinds.get(1)).contains("全画幅相机")));
        // The tab order is not assumed: whichever fragment shows 全画幅相机 is treated as the camera
        // list, and the other as the lights list.
        ZulinFragment cameras = texts(kinds.get(0)).contains("全画幅相机") ? kinds.get(0) : kinds.get(1);
        ZulinFragment lights = cameras == kinds.get(0) ? kinds.get(1) : kinds.get(0);
        assertFalse(texts(cameras).contains("LED影视灯"));
        shows(() -> texts(lights), "LED影视灯");
        assertTrue(texts(zulin).contains("摄影器材"));

        ZulinDetailActivity detail = open(zulin, row(cameras.getView().findViewById(R.id.recycler_view), "全画幅相机"));
        waitFor(() -> "全画幅相机".equals(text(detail, R.id.name_text)));
        assertEquals("¥150.00/天", text(detail, R.id.feiyong_text));
        assertEquals("¥150.00", text(detail, R.id.zongjia));
        tap(detail.findViewById(R.id.time_select_text_layout));
        choose("3h");
        // Total equals the daily price times the chosen length, so picking 3h gives 150.00 × 3 =
        // 450.00.
        assertEquals("¥450.00", text(detail, R.id.zongjia));

        // The contact fields drop emoji, as the code filters them.
        ((EditText) detail.findViewById(R.id.name_edit)).setText("张三\u2600");
        // The escaped character appended to the name is removed by the field's filter, while the
        // digits of the contact field pass unchanged.
        assertEquals("张三", text(detail, R.id.name_edit));
        ((EditText) detail.findViewById(R.id.lianxi_fangshi)).setText("13900000000");
        assertEquals("13900000000", text(detail, R.id.lianxi_fangshi));

        // Message the owner.
        tap(detail.findViewById(R.id.sixinyuyue));
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The owner id comes from the first rental in the server list, so this check relies on
        // 全画幅相机 being that first rental. The chat intent must carry the id as a string.
        int owner = HttpClientTest.api("").zulinList(1, 0, 0, 10).toBlocking().single().getData().getList().get(0).getUserId();
        assertEquals(String.valueOf(owner), chat.getStringExtra("conversationId"));
    }

    @Test
    public void tutorsByTagAndAreaAndTheTutorPage() throws Exception {
        AppStart.login("13800000001");
        grant();
        MingshizhidaoActivity tutors = start(MingshizhidaoActivity.class, new Intent());
        SignMszdFragment byTag = fragments(tutors, SignMszdFragment.class).get(0);
        AreaMszdFragment byArea = fragments(tutors, AreaMszdFragment.class).get(0);
        shows(() -> texts(byTag), "老周导演");
        // The area list is checked only after its loading view is hidden, so the first tutor's
        // absence is not just an unfinished load.
        waitFor(() -> !byArea.loadingIsVisible());
        cn.beldarix.baseframe.appbean.DaoshiListInfoBean.ItemsBean tutor =
                HttpClientTest.api("").daoShilist(1, 0, "", 10).toBlocking().single().getData().getList().get(0);
        String name = tutor.getName();
        assertFalse(texts(byArea).contains(name));

        // Picking an area reloads the list with that area's tutors.
        tap(((ViewGroup) byArea.getView().findViewById(R.id.root_layout)).getChildAt(0));
        choose("上海市");
        shows(() -> texts(byArea), name);
        assertTrue(texts(byArea).contains("上海市上海市"));

        MingshiDetailActivity page = open(tutors, row(byTag.getView().findViewById(R.id.recycler_view), name));
        waitFor(() -> name.equals(text(page, R.id.name_text_guanzhu)));
        assertEquals("我的团队-周末影像", text(page, R.id.team_name));
        assertEquals("剧情短片、纪录片", text(page, R.id.shanchang_text));
        assertEquals("¥300.00/小时", text(page, R.id.feiyong_text));
        tap(page.findViewById(R.id.time_select_text_layout));
        choose("2h");
        // Hourly rate times two hours: 300.00 × 2 = 600.00.
        assertEquals("¥600.00", text(page, R.id.zongjia));

        // The detail from the API supplies the tutor's user id and phone. These must match the
        // chat conversationId, the tel: data of the ACTION_CALL intent, and the profile's userId
        // extra.
        cn.beldarix.baseframe.appbean.MingshiDetailBean held = HttpClientTest.api("").mingshiDetail(tutor.getId()).toBlocking().single().getData();
        int tutorUser = held.getUserId();
        tap(page.findViewById(R.id.sixinyuyue));
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(tutorUser), chat.getStringExtra("conversationId"));
        tap(page.findViewById(R.id.dianhuayuyue));
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + held.getPhone(), call.getDataString());
        // Lays out the page so the works list has rows. Its first row opens VodPlayActivity2, and
        // the gengduozuopin view opens the tutor's profile.
        layout(page);
        ViewGroup works = page.findViewById(R.id.recycler_view_zuopin);
        assertTrue(works.getChildCount() > 0);
        tap(works.getChildAt(0));
        assertEquals(cn.beldarix.playshadow.module.vod.VodPlayActivity2.class.getName(), next(page));
        tap(page.findViewById(R.id.gengduozuopin));
        Intent profile = shadowOf(page).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(tutorUser, profile.getIntExtra("userId", 0));
    }

    @Test
    public void vipPageLaunchesTheMiniProgramWithoutWechat() throws Exception {
        VipShopActivity vip = start(VipShopActivity.class, new Intent());
        ShopFragment page = fragments(vip, ShopFragment.class).get(0);
        // The tap shows a toast and starts no activity. The last assertion confirms that no WeChat
        // client is installed, which is the condition the test name describes.
        tap(page.getView().findViewById(R.id.lijitiyan));
        assertEquals("即将跳转小程序...", toast());
        assertNull(next(vip));
        assertFalse(com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(vip, "YOUR_WECHAT_APP_ID").isWXAppInstalled());
    }
}
