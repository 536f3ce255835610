/*
 * Robolectric test of the shopping cart against a shared local server. It seeds three products
 * into the logged-in user's cart through the API, then drives the cart screen through quantity
 * changes, selection totals, buying and deleting. products reads the shop catalog without a token
 * to map names to ids. cart reads the server's cart back as name to quantity, so the UI's effects
 * are checked on the server. line climbs from a product's name to its row.
 */
package cn.beldarix.playshadow.module.setting;

import android.content.Intent;
import android.view.View;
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

import cn.beldarix.baseframe.appbean.CarListInfoBean;
import cn.beldarix.baseframe.appbean.ShopMainInfoBean;
import cn.beldarix.baseframe.base.API;
import cn.beldarix.baseframe.base.HttpClientTest;
import cn.beldarix.playshadow.AppStart;
import cn.beldarix.playshadow.R;
import cn.beldarix.playshadow.module.mine.DingdanSureActivity;
import cn.beldarix.playshadow.widget.GouwucheLayout;

import static cn.beldarix.playshadow.UiSteps.confirmDialog;
import static cn.beldarix.playshadow.UiSteps.layout;
import static cn.beldarix.playshadow.UiSteps.tap;
import static cn.beldarix.playshadow.UiSteps.textView;
import static cn.beldarix.playshadow.UiSteps.toast;
import static cn.beldarix.playshadow.UiSteps.token;
import static cn.beldarix.playshadow.UiSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shopping cart (GouwucheActivity, opened from 购物车 on the mine tab). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GouwucheTest {

    /**
     * Runs after every test to close screens the test left open.
     */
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

    /** The product ids of the shop's goods, by name. */
    static Map<String, Integer> products() {
        // Only the first 20 products are read. A name that appears twice keeps the last id read.
        Map<String, Integer> ids = new HashMap<>();
        for (ShopMainInfoBean.ProductListBean p : HttpClientTest.api("").mxjpShopList(1, 0, 20, "", 0, -1, -1)
                .toBlocking().single().getData().getList()) {
            ids.put(p.getName(), p.getId());
        }
        return ids;
    }

    /** The cart the server holds for the logged-in user: product name → quantity. */
    static Map<String, Integer> cart() {
        // Rows are grouped by shop, and each group is flattened into one map. Only the first 10
        // groups are read, and a product name repeated across shops keeps the last quantity read.
        Map<String, Integer> out = new HashMap<>();
        API api = HttpClientTest.api(token());
        for (CarListInfoBean.ItemsBean shop : api.carList(1, 10).toBlocking().single().getData().getList()) {
            for (ShopMainInfoBean.ProductListBean p : shop.getShoppingCartList()) out.put(p.getName(), p.getNum());
        }
        return out;
    }

    private static GouwucheLayout line(View screen, String name) {
        // Climbs until it reaches a GouwucheLayout. A name that is not inside a cart row fails the
        // cast once the climb leaves the view tree.
        View view = textView(screen, name);
        while (!(view instanceof GouwucheLayout)) view = (View) view.getParent();
        return (GouwucheLayout) view;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void cartQuantitiesSelectionDeleteAndBuy() throws Exception {
        AppStart.login("13800000003");
        Map<String, Integer> ids = products();
        API api = HttpClientTest.api(token());
        api.addCar(ids.get("手持稳定器"), 1, 1).toBlocking().single();
        api.addCar(ids.get("补光灯"), 1, 1).toBlocking().single();
        api.addCar(ids.get("场记板T恤"), 1, 1).toBlocking().single();

        GouwucheActivity cartScreen = Robolectric.buildActivity(GouwucheActivity.class).setup().get();
        View root = cartScreen.getWindow().getDecorView();
        // Three products appear as two shop groups; the T-shirt's shop turns out to hold only the
        // T-shirt.
        waitFor(() -> { layout(cartScreen); return cartScreen.getMList().size() == 2; });
        layout(cartScreen);
        assertEquals("管理", text(root, R.id.fabiao_text));

        // Nothing selected: the code's toast.
        tap(cartScreen.findViewById(R.id.tijiaodingdan));
        assertEquals("请至少选择一个", toast());

        // Quantity: + raises it on the server; − stops at 1.
        GouwucheLayout light = line(root, "补光灯");
        tap(light.findViewById(R.id.num_jia));
        assertEquals("2", text(light, R.id.num_text));
        waitFor(() -> cart().get("补光灯") == 2);
        tap(light.findViewById(R.id.num_jian));
        waitFor(() -> cart().get("补光灯") == 1);
        // Pressing − at a quantity of 1 must leave it at 1.
        tap(light.findViewById(R.id.num_jian));
        assertEquals("1", text(light, R.id.num_text));
        // The quantity is raised back to 2 so the totals below are computed for two lights.
        tap(light.findViewById(R.id.num_jia));
        waitFor(() -> cart().get("补光灯") == 2);

        // Select one product, then its shop, then all: the total follows price × quantity.
        tap(light.findViewById(R.id.select_tip_img));
        // 398.00 is two lights at 199.00 each.
        assertEquals("398.00", text(root, R.id.money_text_tip2));
        assertEquals("购买（1）", text(root, R.id.tijiaodingdan));
        layout(cartScreen);
        // Two levels above the product row is its shop's block, which holds the shop's select
        // button.
        View tshirtShop = (View) line(root, "场记板T恤").getParent().getParent();
        tap(tshirtShop.findViewById(R.id.select_tip_img_shop));
        // Selecting the T-shirt's shop adds its 89.00: 398 + 89 = 487.
        assertEquals("487.00", text(root, R.id.money_text_tip2));
        assertFalse(cartScreen.findViewById(R.id.quanxuan_text).isSelected());
        tap(cartScreen.findViewById(R.id.quanxuan_text));
        layout(cartScreen);
        assertEquals("购买（3）", text(root, R.id.tijiaodingdan));
        // Unselecting the stabilizer after select-all brings the total back to 487.00.
        tap(line(root, "手持稳定器").findViewById(R.id.select_tip_img));
        assertEquals("487.00", text(root, R.id.money_text_tip2));

        // Buy the selection: the order screen gets the chosen goods with their quantities.
        tap(cartScreen.findViewById(R.id.tijiaodingdan));
        Intent next = shadowOf(cartScreen).getNextStartedActivity();
        assertEquals(DingdanSureActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<ShopMainInfoBean.ProductListBean> chosen =
                (ArrayList<ShopMainInfoBean.ProductListBean>) next.getSerializableExtra("list");
        // Only the two selected products are passed, each with its quantity.
        assertEquals(2, chosen.size());
        List<String> names = new ArrayList<>();
        for (ShopMainInfoBean.ProductListBean p : chosen) names.add(p.getName() + "×" + p.getNum());
        assertTrue(names.contains("补光灯×2"));
        assertTrue(names.contains("场记板T恤×1"));

        // Manage → delete the selected after confirming; the bar goes back to buying.
        tap(cartScreen.findViewById(R.id.fabiao_text));
        assertEquals("完成", text(root, R.id.fabiao_text));
        // The selection made for buying does not carry into manage mode, so deleting straight away
        // gets the nothing-selected toast.
        tap(cartScreen.findViewById(R.id.delete_text));
        assertEquals("请至少选择一个", toast());
        layout(cartScreen);
        tap(line(root, "补光灯").findViewById(R.id.select_tip_img));
        tap(cartScreen.findViewById(R.id.delete_text));
        confirmDialog(cartScreen);
        waitFor(() -> !cart().containsKey("补光灯"));
        waitFor(() -> "管理".equals(text(root, R.id.fabiao_text)));
        // After the delete, the server cart holds the other two products. The bar is back in buy
        // mode, with a zero total and no count in the button.
        assertEquals(2, cart().size());
        assertEquals(View.VISIBLE, cartScreen.findViewById(R.id.goumai_layout).getVisibility());
        assertEquals(View.GONE, cartScreen.findViewById(R.id.delete_text).getVisibility());
        assertEquals("0.00", text(root, R.id.money_text_tip2));
        assertEquals("购买", text(root, R.id.tijiaodingdan));
    }
}
