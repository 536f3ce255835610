/*
 * Drives the buying flow end to end against the local test server in Robolectric: the order
 * confirm screen, wallet payment and its refusal, recharge, then the order tabs, order detail,
 * receipt, deletion and search. Each test logs in a fresh account and builds server state through
 * the API client before opening screens. It then reads results back both from the views and from
 * the server, through order() and orderIds(). The server starts once per class and is stopped
 * after it. closeScreens runs after each test so that no screen is left open for the next test.
 */
package cn.beldarix.playshadow.module.mine;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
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
import java.util.List;

import cn.beldarix.baseframe.appbean.OrderDetailInfoBean;
import cn.beldarix.baseframe.appbean.ShopMainInfoBean;
import cn.beldarix.baseframe.base.API;
import cn.beldarix.baseframe.base.HttpClientTest;
import cn.beldarix.playshadow.AppStart;
import cn.beldarix.playshadow.R;
import cn.beldarix.playshadow.module.main.DingdanActivity;
import cn.beldarix.playshadow.module.main.DingdanFragment;
import cn.beldarix.playshadow.module.main.ShopRealDetailActivity;
import cn.beldarix.playshadow.module.manager.SearchDingdanActivity;
import cn.beldarix.playshadow.module.pay.ChongzhiDialogFragment;
import cn.beldarix.playshadow.module.pay.PayDialogFragment;
import cn.beldarix.playshadow.module.person.AddressListActivity;
import cn.beldarix.playshadow.widget.DingdanLayout;

import static cn.beldarix.playshadow.UiSteps.balance;
import static cn.beldarix.playshadow.UiSteps.confirmDialog;
import static cn.beldarix.playshadow.UiSteps.layout;
import static cn.beldarix.playshadow.UiSteps.open;
import static cn.beldarix.playshadow.UiSteps.payLast;
import static cn.beldarix.playshadow.UiSteps.row;
import static cn.beldarix.playshadow.UiSteps.ship;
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

/** Buying: the order confirm screen, paying from the wallet, recharging, and my orders with their details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderTest {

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
     * Searches the first page the shop list returns for an exact name match; a missing product
     * fails the test with its name as the message instead of yielding null.
     */
    private static ShopMainInfoBean.ProductListBean product(String name) {
        for (ShopMainInfoBean.ProductListBean p : HttpClientTest.api("").mxjpShopList(1, 0, 20, "", 0, -1, -1)
                .toBlocking().single().getData().getList()) {
            if (p.getName().equals(name)) return p;
        }
        throw new AssertionError(name);
    }

    /**
     * The products go into an ArrayList because the screen reads them from the "list" extra;
     * setup() drives the activity through creation to resumed, so its loading starts before the
     * caller waits.
     */
    private static DingdanSureActivity confirmScreen(ShopMainInfoBean.ProductListBean... goods) {
        ArrayList<ShopMainInfoBean.ProductListBean> list = new ArrayList<>();
        for (ShopMainInfoBean.ProductListBean p : goods) list.add(p);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DingdanSureActivity.class).putExtra("list", list);
        return Robolectric.buildActivity(DingdanSureActivity.class, intent).setup().get();
    }

    /**
     * Fails with the server's message unless the reply code is 200, so callers only ever see a
     * successful detail.
     */
    private static OrderDetailInfoBean order(String orderId) {
        cn.beldarix.baseframe.base.BaseResponse<OrderDetailInfoBean> answer = HttpClientTest.api(token()).orderDetail(orderId).toBlocking().single();
        assertEquals(answer.getMsg(), 200, answer.getCode());
        return answer.getData();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns null while the dialog is not yet added or has no view, which lets waitFor poll this
     * until the dialog appears.
     */
    private static View dialogButton(FragmentActivity screen, Class<?> dialog, int id) {
        Fragment f = screen.getSupportFragmentManager().findFragmentByTag(dialog.getName());
        return f == null || f.getView() == null ? null : f.getView().findViewById(id);
    }

    /** The user's orders as the server lists them (all statuses), newest first. */
    private static List<String> orderIds(int status) {
        // Flattens the nested reply: each outer entry carries its own order item list, and ids are
        // kept in the server's order, so index 0 is the newest.
        List<String> ids = new ArrayList<>();
        for (cn.beldarix.baseframe.appbean.OrderListInfoBean.ItemsBean shop : HttpClientTest.api(token())
                .orderList(0, status, 1, 10, "").toBlocking().single().getData().getList()) {
            for (cn.beldarix.baseframe.appbean.OrderListInfoBean.ItemsBean item : shop.getOrderItemList()) ids.add(item.getOrderId());
        }
        return ids;
    }

    @Test
    public void confirmOrderThenPayFromTheWallet() throws Exception {
        // The login's return value identifies the account for the balance checks and for payLast.
        int me = AppStart.login("13800000002");
        ShopMainInfoBean.ProductListBean light = product("补光灯");
        light.setNum(2);

        // No address yet: the code's toast.
        DingdanSureActivity noAddress = confirmScreen(light);
        // The tip view only becomes visible once the screen has found that the account has no
        // address, so submitting before that would not show the toast.
        waitFor(() -> noAddress.findViewById(R.id.address_tip_text).getVisibility() == View.VISIBLE);
        tap(noAddress.findViewById(R.id.tijiaodingdan));
        assertEquals("请选择收货地址", toast());

        API api = HttpClientTest.api(token());
        api.createAddress("王小明", "13900000001", "北京市朝阳区", "建国路1号").toBlocking().single();
        api.createAddress("李华", "13900000002", "上海市浦东新区", "世纪大道2号").toBlocking().single();

        DingdanSureActivity sure = confirmScreen(light);
        View root = sure.getWindow().getDecorView();
        // The screen preselects an address by itself; the test waits for the second one created to
        // appear.
        waitFor(() -> "李华".equals(text(root, R.id.name_text)));
        assertEquals("数量：2", text(root, R.id.num_text));
        // Two lamps at ¥199 each give ¥398.00, the total the later balance check depends on.
        assertEquals("¥398.00", text(root, R.id.money_text_tip));

        // Another address, picked on the address list.
        AddressListActivity addresses = open(sure, sure.findViewById(R.id.address_layout));
        // layout() runs on every poll because the RecyclerView only creates its rows during
        // layout; without it the row text never appears.
        waitFor(() -> { layout(addresses); return addresses.findViewById(R.id.recycler_view) != null
                && AppStart.texts(addresses.findViewById(R.id.recycler_view)).contains("王小明"); });
        // Picking a row returns the choice to the confirm screen, which updates its address fields
        // at once, so no wait is needed.
        tap(row(addresses.findViewById(R.id.recycler_view), "王小明"));
        assertEquals("王小明", text(root, R.id.name_text));
        assertEquals("北京市朝阳区建国路1号", text(root, R.id.address_text));

        ((EditText) sure.findViewById(R.id.beizhu_edit)).setText("周末前送到");
        tap(sure.findViewById(R.id.tijiaodingdan));
        // On timeout the toast is reported, since that is where the screen puts the server's
        // refusal.
        try {
            waitFor(() -> dialogButton(sure, PayDialogFragment.class, R.id.confirm_text) != null);
        } catch (AssertionError e) {
            throw new AssertionError("no pay dialog; toast " + toast());
        }
        String orderId = orderIds(0).get(0);
        OrderDetailInfoBean made = order(orderId);
        // The total equals the quantity of 2, not the price.
        assertEquals(2, made.getOrderTotalAmount());
        assertEquals("周末前送到", made.getRemark());
        assertEquals("王小明", made.getOrderReceiverAddr().getLinkman());

        // The wallet is empty: the server refuses and the order stays unpaid.
        tap(dialogButton(sure, PayDialogFragment.class, R.id.confirm_text));
        waitFor(() -> "余额不足，请先充值".equals(toast()));
        // Status 0 is unpaid; the refused payment left it unchanged.
        assertEquals(0, order(orderId).getStatus());

        // A recharge goes to the payment stand-in, which answers unpaid: the balance stays.
        ChongzhiQianbaoActivity recharge = Robolectric.buildActivity(ChongzhiQianbaoActivity.class).setup().get();
        tap(recharge.findViewById(R.id.chongzhi));
        assertEquals("充值金额不能为空", toast());
        ((EditText) recharge.findViewById(R.id.chongzhi_edit)).setText("500");
        tap(recharge.findViewById(R.id.chongzhi));
        tap(dialogButton(recharge, ChongzhiDialogFragment.class, R.id.confirm_text));
        waitFor(() -> "等待支付".equals(toast()));
        assertEquals(0.0, balance(me), 0.001);

        // Once the provider reports that recharge paid, paying the order spends the balance.
        assertTrue(payLast(me));
        assertEquals(500.0, balance(me), 0.001);
        // The same confirm screen is still open after the refusal, so submitting again brings the
        // pay dialog back.
        tap(sure.findViewById(R.id.tijiaodingdan));
        tap(dialogButton(sure, PayDialogFragment.class, R.id.confirm_text));
        waitFor(() -> "支付成功".equals(toast()));
        // 500 minus the 398 order leaves 102.
        assertEquals(102.0, balance(me), 0.001);
        assertEquals(1, order(orderId).getStatus());
        // A successful payment closes the confirm screen.
        assertTrue(sure.isFinishing());
    }

    @Test
    public void myOrdersByStatusSearchAndDetail() throws Exception {
        // Products are fetched before login because product() calls the API with an empty token.
        ShopMainInfoBean.ProductListBean vest = product("摄影马甲");
        ShopMainInfoBean.ProductListBean tshirt = product("场记板T恤");
        int me = AppStart.login("13800000004");
        API api = HttpClientTest.api(token());
        int addr = api.createAddress("赵六", "13900000004", "广州市天河区", "体育西路4号").toBlocking().single().getData().getId();
        // The first argument is the product id joined with the quantity after a colon, so the
        // unpaid order below holds three T-shirts.
        String paid = api.createDingdan(vest.getId() + ":1", addr, "", 0, 0, 0, 0).toBlocking().single().getData();
        String unpaid = api.createDingdan(tshirt.getId() + ":3", addr, "", 0, 0, 0, 0).toBlocking().single().getData();
        String cancelled = api.createDingdan(tshirt.getId() + ":1", addr, "", 0, 0, 0, 0).toBlocking().single().getData();
        api.chongzhiYue("500", 1).toBlocking().single();
        // The 500 recharge is credited before the first order is paid, so only the other two
        // orders remain unpaid.
        assertTrue(payLast(me));
        api.payOrder(paid, 0).toBlocking().single();

        // My orders (DingdanActivity, from its intent): each tab lists its status.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DingdanActivity.class).putExtra("position", 1);
        // The "position" extra selects the tab the screen opens on.
        DingdanActivity orders = Robolectric.buildActivity(DingdanActivity.class, intent).setup().get();
        // The tabs by the status each lists: 5 all, 0 to pay, 1 to ship, 2 to receive, 3 to review.
        DingdanFragment[] byStatus = new DingdanFragment[6];
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            // Each fragment's "type" argument is its status, used as the array index; slot 4 has
            // no tab in this list.
            if (f instanceof DingdanFragment) byStatus[f.getArguments().getInt("type")] = (DingdanFragment) f;
        }
        List<DingdanFragment> tabs = java.util.Arrays.asList(byStatus[5], byStatus[0], byStatus[1], byStatus[2], byStatus[3]);
        // Every listed tab must exist, or the index-based reads below would throw.
        for (DingdanFragment tab : tabs) assertTrue(tab != null);
        // tabs.get(1) is the status 0 tab; "数量：3" appears only once the unpaid three-shirt order
        // has been bound.
        waitFor(() -> { layout(orders); return AppStart.texts(tabs.get(1).getView()).contains("数量：3"); });
        List<String> toPay = AppStart.texts(tabs.get(1).getView());
        // Three shirts at ¥89 give ¥267.00.
        assertTrue(toPay.contains("¥267.00"));
        assertTrue(toPay.contains("等待付款"));
        assertFalse(toPay.contains("摄影马甲"));
        List<String> toShip = AppStart.texts(tabs.get(2).getView());
        assertTrue(toShip.contains("摄影马甲"));
        assertTrue(toShip.contains("等待发货"));

        // The detail of the unpaid order: pay it from the balance.
        View line = textView(tabs.get(1).getView(), "¥267.00");
        while (!(line instanceof DingdanLayout)) line = (View) line.getParent();
        // open() is given the DingdanLayout row around the price text, because the row is what
        // handles the tap.
        DingdanDetailActivity detail = open(orders, line);
        View root = detail.getWindow().getDecorView();
        waitFor(() -> "去付款".equals(text(root, R.id.tijiaodingdan)));
        assertEquals(unpaid, text(root, R.id.dingdan_num));
        assertEquals("数量：3", text(root, R.id.num_text));
        assertEquals("赵六", text(root, R.id.name_text));
        // The address is added after the detail loaded, so it only shows up because the address
        // list fetches its data when it opens.
        api.createAddress("钱七", "13900000005", "深圳市南山区", "科技园5号").toBlocking().single();
        AddressListActivity addresses = open(detail, detail.findViewById(R.id.address_content_layout));
        waitFor(() -> { layout(addresses); return AppStart.texts(addresses.findViewById(R.id.recycler_view)).contains("钱七"); });
        tap(row(addresses.findViewById(R.id.recycler_view), "钱七"));
        assertEquals("深圳市南山区科技园5号", text(root, R.id.address_text));
        // The new address reaches the server asynchronously, so the test polls the detail until
        // the change arrives.
        waitFor(() -> "钱七".equals(order(unpaid).getOrderReceiverAddr().getLinkman()));
        tap(detail.findViewById(R.id.name_text_shop));
        // Tapping the shop name only starts the shop detail screen; the test checks which screen
        // is next.
        assertEquals(ShopRealDetailActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        tap(detail.findViewById(R.id.tijiaodingdan));
        tap(dialogButton(detail, PayDialogFragment.class, R.id.confirm_text));
        waitFor(() -> "待发货".equals(text(root, R.id.tijiaodingdan)));
        assertEquals(1, order(unpaid).getStatus());
        // The paid vest cost 129 and the shirts 267, so 500 - 129 - 267 = 104 remains.
        assertEquals(500 - 129 - 267, balance(me), 0.001);

        // The paid order ships; confirming receipt completes it.
        ship(paid);
        Intent shipped = new Intent(RuntimeEnvironment.getApplication(), DingdanDetailActivity.class).putExtra("orderId", paid);
        DingdanDetailActivity receive = Robolectric.buildActivity(DingdanDetailActivity.class, shipped).setup().get();
        waitFor(() -> "确认收货".equals(text(receive.getWindow().getDecorView(), R.id.tijiaodingdan)));
        tap(receive.findViewById(R.id.tijiaodingdan));
        try {
            waitFor(() -> "交易完成".equals(text(receive.getWindow().getDecorView(), R.id.tijiaodingdan)));
        } catch (AssertionError e) {
            throw new AssertionError("not received; toast " + toast());
        }
        assertEquals(3, order(paid).getStatus());

        // An unpaid order is cancelled after confirming; a paid one is refused with the server's message.
        Intent toCancel = new Intent(RuntimeEnvironment.getApplication(), DingdanDetailActivity.class).putExtra("orderId", cancelled);
        DingdanDetailActivity cancel = Robolectric.buildActivity(DingdanDetailActivity.class, toCancel).setup().get();
        waitFor(() -> "去付款".equals(text(cancel.getWindow().getDecorView(), R.id.tijiaodingdan)));
        // Deletion needs the confirm dialog before the request is sent; on success the screen
        // finishes.
        tap(cancel.findViewById(R.id.shanchudingdan));
        confirmDialog(cancel);
        waitFor(cancel::isFinishing);
        // Status 5 lists every status, so the order is gone entirely, not merely moved to another
        // tab.
        assertFalse(orderIds(5).contains(cancelled));
        // By now this order has been paid, so deleting it is expected to fail.
        Intent again = new Intent(RuntimeEnvironment.getApplication(), DingdanDetailActivity.class).putExtra("orderId", unpaid);
        DingdanDetailActivity refused = Robolectric.buildActivity(DingdanDetailActivity.class, again).setup().get();
        waitFor(() -> "待发货".equals(text(refused.getWindow().getDecorView(), R.id.tijiaodingdan)));
        tap(refused.findViewById(R.id.shanchudingdan));
        confirmDialog(refused);
        waitFor(() -> "订单已付款，暂不能删除".equals(toast()));
        // The refused order still appears in the all-status list.
        assertTrue(orderIds(5).contains(unpaid));

        // Search my orders: the keyword is highlighted in the names found.
        SearchDingdanActivity search = Robolectric.buildActivity(SearchDingdanActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_person_edit)).setText("无此物");
        tap(search.findViewById(R.id.search_img));
        // The placeholder text stands for an empty search result.
        waitFor(() -> { layout(search); return AppStart.texts(search.getWindow().getDecorView()).contains("暂无数据"); });
        ((EditText) search.findViewById(R.id.search_person_edit)).setText("马甲");
        tap(search.findViewById(R.id.search_img));
        waitFor(() -> { layout(search); return AppStart.texts(search.getWindow().getDecorView()).contains("摄影马甲"); });
        assertFalse(AppStart.texts(search.getWindow().getDecorView()).contains("暂无数据"));
        // Only the matching order is listed; the shirt order is filtered out.
        assertFalse(AppStart.texts(search.getWindow().getDecorView()).contains("场记板T恤"));
        CharSequence name = textView(search.getWindow().getDecorView(), "摄影马甲").getText();
        assertTrue(name instanceof Spanned);
        ForegroundColorSpan[] spans = ((Spanned) name).getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // The single highlight span starts where the keyword begins, after the two leading
        // characters of the product name.
        assertEquals(2, ((Spanned) name).getSpanStart(spans[0]));
    }
}
