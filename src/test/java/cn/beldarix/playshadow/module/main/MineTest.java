/*
 * Drives the mine tab, its side-menu dialog and the preference picker under Robolectric, against a
 * local server started once for the class and stopped after it. Each navigation check taps a view
 * and compares the next intent the activity shadow recorded with the expected screen. The first
 * test logs in, waits for the profile request to store name and verification in shared
 * preferences, and checks every cell and menu entry. It then clears the token to see which entries
 * switch to the login route. The second test picks preferences, saves them, and reopens the picker
 * to see the same cells selected again.
 */
package cn.beldarix.playshadow.module.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import org.robolectric.shadows.ShadowLooper;

import cn.beldarix.baseframe.util.ExtendUtilKt;
import cn.beldarix.baseframe.util.PrefUtilKt;
import cn.beldarix.playshadow.AppStart;
import cn.beldarix.playshadow.R;
import cn.beldarix.playshadow.module.dialog.MineDialogFragment;
import cn.beldarix.playshadow.module.manager.DingdanManagerActivity;
import cn.beldarix.playshadow.module.mine.CaogaoxiangActivity;
import cn.beldarix.playshadow.module.mine.MessageActivity;
import cn.beldarix.playshadow.module.mine.MyQianbaoActivity;
import cn.beldarix.playshadow.module.mine.UpdateSelectActivity;
import cn.beldarix.playshadow.module.mine.WanyingShopActivity;
import cn.beldarix.playshadow.module.setting.SettingActivity;

import static cn.beldarix.playshadow.UiSteps.tap;
import static cn.beldarix.playshadow.UiSteps.textView;
import static cn.beldarix.playshadow.UiSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab, its side menu, and the preference screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MineTest {

    /**
     * Runs once before any test so that login, launch and the profile request have a server to
     * reach; the AfterClass method below stops it.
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
     * Reads the app's shared preferences through the base framework helper on the Robolectric
     * application, the same store that holds name, verification, token and picked preferences.
     */
    static SharedPreferences prefs() {
        return ExtendUtilKt.sharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A cell of the mine grid (MineItemLayout) by its text. */
    static View cell(View tab, String text) {
        // The loop climbs from the label up through its parents to the enclosing MineItemLayout,
        // so the tap lands on the cell itself rather than on its text view.
        View view = textView(tab, text);
        while (!(view instanceof cn.beldarix.playshadow.widget.MineItemLayout)) view = (View) view.getParent();
        return view;
    }

    /**
     * When the tap started nothing, the expected name is compared with null, so the assertion
     * fails instead of throwing a NullPointerException.
     */
    static void opens(Activity from, View view, Class<?> screen) {
        tap(view);
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // check must come straight after its own tap.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void mineTabShowsMyProfileAndItsEntriesAndSideMenu() throws Exception {
        AppStart.login("13800000003");
        Activity main = AppStart.launch();
        // Selecting the mine radio adds MineFragment2 to the support fragment manager; the loop
        // keeps the last fragment of that type it meets.
        tap(main.findViewById(R.id.mine_radio));
        MineFragment2 mine = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof MineFragment2) mine = (MineFragment2) f;
        View tab = mine.getView();
        // The tab's showing (and each resume) asks for my profile and keeps name and verification.
        waitFor(() -> "星河影像".equals(PrefUtilKt.getName(prefs())) && PrefUtilKt.getRenzheng(prefs()) == 2);
        // Calls onResume directly so that the tab's resume path runs once more before the entries
        // are tapped.
        mine.onResume();

        opens(main, tab.findViewById(R.id.more_mine), MessageActivity.class);
        opens(main, tab.findViewById(R.id.setting_img), SettingActivity.class);
        opens(main, cell(tab, "钱包"), MyQianbaoActivity.class);
        opens(main, cell(tab, "我的订单"), DingdanManagerActivity.class);
        opens(main, cell(tab, "草稿箱"), CaogaoxiangActivity.class);
        opens(main, cell(tab, "玩影商城"), WanyingShopActivity.class);

        // The side menu: each entry opens its screen.
        int[] entries = {R.id.wodeqianbao, R.id.wodedingdan, R.id.weishangcheng, R.id.zulinzhuanqu, R.id.mingshizhidao,
                R.id.wodepianhao, R.id.caogaoxiang, R.id.shezhi};
        // Parallel arrays: entries[i] is a menu view id and screens[i] the activity it must open,
        // so the two must keep the same order and length.
        Class<?>[] screens = {MyQianbaoActivity.class, DingdanManagerActivity.class, cn.beldarix.playshadow.base.WebViewActivity.class,
                ZulinActivity.class, MingshizhidaoActivity.class, UpdateSelectActivity.class, CaogaoxiangActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // A new dialog is shown on every pass, so each tap reaches a view of a dialog that is
            // currently shown.
            MineDialogFragment menu = MineDialogFragment.Companion.newInstance(true);
            menu.show(((FragmentActivity) main).getSupportFragmentManager(), MineDialogFragment.class.getName());
            // Running the main looper's pending tasks commits the show transaction; without it
            // menu.getView() is still null.
            ShadowLooper.idleMainLooper();
            opens(main, menu.getView().findViewById(entries[i]), screens[i]);
        }

        // Logged out: the wallet asks for a login (MainActivity's login route), the shop and settings still open.
        ExtendUtilKt.setToken(prefs(), "");
        opens(main, cell(tab, "钱包"), cn.beldarix.playshadow.MainActivity.class); // back to MainActivity to log in
        opens(main, cell(tab, "玩影商城"), WanyingShopActivity.class);
        MineDialogFragment menu = MineDialogFragment.Companion.newInstance(true);
        menu.show(((FragmentActivity) main).getSupportFragmentManager(), MineDialogFragment.class.getName());
        ShadowLooper.idleMainLooper();
        opens(main, menu.getView().findViewById(R.id.wodeqianbao), cn.beldarix.playshadow.MainActivity.class);
        opens(main, menu.getView().findViewById(R.id.shezhi), SettingActivity.class);
    }

    @Test
    public void preferencesPickedAreKeptForRegisterAndShownAgain() {
        UpdateSelectActivity select = Robolectric.buildActivity(UpdateSelectActivity.class).setup().get();
        RecyclerView grid = select.findViewById(R.id.recycler_view);
        // The grid creates its child views only after a measure and layout pass; without it
        // getChildAt returns null.
        layout(select);
        // Cell 6 is tapped twice, so it ends unselected. The saved values are the picked positions
        // plus one: index 1 is stored as 2, index 4 as 5, and the unused third slot as 0.
        tap(grid.getChildAt(1));
        tap(grid.getChildAt(4));
        tap(grid.getChildAt(6));
        tap(grid.getChildAt(6));
        tap(select.findViewById(R.id.complete));
        assertTrue(select.isFinishing());
        assertEquals(2, PrefUtilKt.getPianhao1(prefs()));
        assertEquals(5, PrefUtilKt.getPianhao2(prefs()));
        assertEquals(0, PrefUtilKt.getPianhao3(prefs()));

        // A second picker is created from the saved preferences. The loop expects the select mark
        // on cells 1 and 4 only, and its message names any cell that fails.
        UpdateSelectActivity again = Robolectric.buildActivity(UpdateSelectActivity.class).setup().get();
        RecyclerView grid2 = again.findViewById(R.id.recycler_view);
        layout(again);
        for (int i = 0; i < 10; i++)
            assertEquals("cell " + i, i == 1 || i == 4, grid2.getChildAt(i).findViewById(R.id.img_select_tip).isSelected());
    }

    /**
     * Exact measure specs force the decor view to 720 by 6000 pixels whatever its content. The
     * tall height gives room for the rows read later by index.
     */
    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 6000);
    }
}
