/*
 * Exercises the wallet screen against the local test server: recharge held unpaid until the server
 * marks it paid, withdrawal rules and the resulting balance, and the bill and gift lists with
 * their paging. Balances are read straight from the server object and compared with what the
 * screens show. Wallet screens are paused and resumed to make them show a changed balance. The
 * helpers lay a screen out tall before collecting its texts, so long lists bind every row. pullUp
 * fakes the drag that loads the next page.
 */
package cn.beldarix.playshadow.module.mine;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import cn.beldarix.baseframe.base.API;
import cn.beldarix.baseframe.base.HttpClientTest;
import cn.beldarix.playshadow.AppStart;
import cn.beldarix.playshadow.R;
import cn.beldarix.playshadow.module.pay.ChongzhiDialogFragment;

import static cn.beldarix.playshadow.UiSteps.confirmDialog;
import static cn.beldarix.playshadow.UiSteps.open;
import static cn.beldarix.playshadow.UiSteps.tap;
import static cn.beldarix.playshadow.UiSteps.toast;
import static cn.beldarix.playshadow.UiSteps.token;
import static cn.beldarix.playshadow.UiSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet, recharge (answered unpaid), withdraw and the bill and gift lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WalletTest {

    @BeforeClass
    public static void startServer() {
        AppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    /**
     * Assumes the id is an EditText on the given activity.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of the screen laid out tall enough to hold every row. */
    static List<String> texts(Activity a) {
        // 720 px is the configured 360dp width at xhdpi (2x); the 6000 px height is enough that
        // every loaded row is laid out and visible to AppStart.texts.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 6000);
        return AppStart.texts(root);
    }

    /**
     * Counts exact matches only, so a text that merely contains the target is not counted.
     */
    static int count(List<String> texts, String text) {
        int n = 0;
        for (String t : texts) if (t.equals(text)) n++;
        return n;
    }

    /** Pulls the list up past its end, as a user asks for the next page. */
    static void pullUp(Activity a) {
        View srl = a.findViewById(R.id.srl);
        // Lays the screen out first so the list has its full size before the touches arrive.
        texts(a);
        long t = android.os.SystemClock.uptimeMillis();
        srl.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 360, 5500, 0));
        // Moves in 100 px steps from 5400 up to 100, 54 moves, with event times rising along the
        // drag.
        for (int y = 5400; y >= 100; y -= 100) {
            srl.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 5500 - y, android.view.MotionEvent.ACTION_MOVE, 360, y, 0));
        }
        srl.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 5500, android.view.MotionEvent.ACTION_UP, 360, 100, 0));
        // Runs the main looper's pending work so that the page request started by the drag is
        // processed.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rechargeIsUnpaidUntilPaidThenWithdrawTakesFromTheBalance() throws Exception {
        int me = AppStart.login("13800000001");
        ActivityController<MyQianbaoActivity> wallet = Robolectric.buildActivity(MyQianbaoActivity.class).setup();
        MyQianbaoActivity w = wallet.get();
        // The balance is loaded asynchronously; "0" is the fresh account's value.
        waitFor(() -> "0".equals(text(w, R.id.qianbao_yue)));
        tap(w.findViewById(R.id.tixian));
        assertEquals("提现金额不足", toast());
        // With nothing to withdraw, no withdraw screen is started.
        assertNull(shadowOf(w).getNextStartedActivity());

        // Recharge: an empty amount is refused; 12.5 goes to the billing stand-in, which answers unpaid.
        FragmentActivity recharge = open(w, w.findViewById(R.id.chongzhi));
        tap(recharge.findViewById(R.id.chongzhi));
        assertEquals("充值金额不能为空", toast());
        type(recharge, R.id.chongzhi_edit, "12.5");
        tap(recharge.findViewById(R.id.chongzhi));
        DialogFragment dialog = (DialogFragment) recharge.getSupportFragmentManager()
                .findFragmentByTag(ChongzhiDialogFragment.class.getName());
        // The dialog repeats the typed amount before anything is sent.
        assertEquals("¥ 12.5", ((TextView) dialog.getView().findViewById(R.id.price_text)).getText().toString());
        tap(dialog.getView().findViewById(R.id.confirm_text));
        waitFor(() -> "等待支付".equals(toast()));
        // The recharge stays unpaid, so the server balance is still 0.
        assertEquals(0, AppStart.server.balance(me), 0);
        Activity records = Robolectric.buildActivity(ChongzhiQianbaoActivity.class).setup().get();
        waitFor(() -> texts(records).contains("余额充值（待支付）"));
        // Pause and resume make the wallet reload, and the shown balance stays 0.
        wallet.pause().resume();
        waitFor(() -> "0".equals(text(w, R.id.qianbao_yue)));

        // The payment is made: the balance shows its cents, and withdrawal is offered whole yuan only.
        assertTrue(AppStart.server.markPaid(AppStart.server.lastPayment(me)));
        wallet.pause().resume();
        // The balance shows its fraction as 12.5.
        waitFor(() -> "12.5".equals(text(w, R.id.qianbao_yue)));
        Activity out = open(w, w.findViewById(R.id.tixian));
        tap(out.findViewById(R.id.tixian));
        assertEquals("账号不能为空", toast());
        type(out, R.id.zhanghao_edit, "lin@alipay.test");
        tap(out.findViewById(R.id.tixian));
        assertEquals("真实姓名不能为空", toast());
        type(out, R.id.name_edit, "林夏");
        tap(out.findViewById(R.id.tixian));
        assertEquals("提现金额不能为空", toast());
        type(out, R.id.edit_yue, "13");
        tap(out.findViewById(R.id.tixian));
        // The limit is the balance rounded down to whole yuan: 12.5 allows 12, so 13 is refused.
        assertEquals("最多提现12元", toast());
        type(out, R.id.edit_yue, "123456789012"); // the field keeps a money amount's length
        tap(out.findViewById(R.id.tixian));
        assertEquals("最多提现12元", toast());
        type(out, R.id.edit_yue, "0");
        tap(out.findViewById(R.id.tixian));
        assertEquals("提现金额须大于0", toast());
        // The withdraw-all button fills in 12, the whole-yuan part of 12.5.
        tap(out.findViewById(R.id.quanbu_tixian));
        assertEquals("12", text(out, R.id.edit_yue));
        // None of the refused attempts changed the server balance.
        assertEquals(12.5, AppStart.server.balance(me), 0);

        type(out, R.id.edit_yue, "10");
        tap(out.findViewById(R.id.tixian));
        // 12.5 - 10 = 2.5, and the success tip dialog must be shown before it can be confirmed.
        waitFor(() -> AppStart.server.balance(me) == 2.5 && ((FragmentActivity) out).getSupportFragmentManager()
                .findFragmentByTag(cn.beldarix.playshadow.module.dialog.AppTipDialogFragment.class.getName()) != null);
        confirmDialog((FragmentActivity) out);
        assertTrue(out.isFinishing());
        wallet.pause().resume();
        waitFor(() -> "2.5".equals(text(w, R.id.qianbao_yue)));

        // The bill list: the paid recharge and the withdrawal.
        Activity bills = open(w, w.findViewById(R.id.qianbao_mingxi));
        // The withdrawal row appears last, so waiting for "-10" means the list has loaded.
        waitFor(() -> texts(bills).contains("-10"));
        List<String> shown = texts(bills);
        // The collected texts serve as the failure message, to show what the list held.
        assertTrue(shown.toString(), shown.contains("账单明细") && shown.contains("余额充值") && shown.contains("+12.5")
                && shown.contains("提现到支付宝 lin@alipay.test"));
    }

    @Test
    public void giftsSentAndReceivedArePaged() throws Exception {
        // 阿木 sends eleven roses (1 coin each) to 林夏's video, paid from a recharge the payment marks paid.
        int lin = AppStart.login("13800000001");
        int mu = AppStart.login("13800000002");
        API api = HttpClientTest.api(token());
        // The account that logged in last recharges exactly 11, marked paid, to cover eleven
        // roses.
        assertTrue(AppStart.server.markPaid(api.chongzhiYue("11", ChongzhiDialogFragment.PAY_ZHIFUBAO).toBlocking().single().getData()));
        int rose = api.giftListAll().toBlocking().single().getData().get(0).getId();
        // Takes the first video in the list queried with the other account's id.
        int video = api.vodList(7, 1, 10, 0, lin).toBlocking().single().getData().getList().get(0).getId();
        for (int i = 0; i < 11; i++) api.sendGift(video, rose, 1, 0).toBlocking().single();
        // Eleven gifts at 1 each use up the recharge of 11.
        assertEquals(0, AppStart.server.balance(mu), 0);

        MyQianbaoActivity w = Robolectric.buildActivity(MyQianbaoActivity.class).setup().get();
        Activity sent = open(w, w.findViewById(R.id.songchuliwu));
        // The first page holds 10 rows; the eleventh only arrives after pullUp.
        waitFor(() -> count(texts(sent), "玫瑰") == 10);
        pullUp(sent);
        waitFor(() -> count(texts(sent), "玫瑰") == 11);
        assertTrue(texts(sent).contains("送出礼物") && count(texts(sent), "-1") == 11);

        // Logs the receiving account in again so that the next wallet screen shows its gifts.
        AppStart.login("13800000001");
        MyQianbaoActivity linWallet = Robolectric.buildActivity(MyQianbaoActivity.class).setup().get();
        // The received count matches the eleven gifts sent.
        waitFor(() -> "11".equals(text(linWallet, R.id.gift_num)));
        Activity received = open(linWallet, linWallet.findViewById(R.id.shoudao_liwu));
        // Again 10 rows on the first page and the eleventh after pulling up.
        waitFor(() -> count(texts(received), "+1") == 10);
        pullUp(received);
        waitFor(() -> count(texts(received), "+1") == 11);
        assertTrue(texts(received).contains("收到礼物"));
    }
}
