/*
 * Drives the settings, account-safety, privacy, blacklist, general-settings, help and feedback
 * screens under Robolectric against the local server that AppStart starts once for the class. Each
 * test either logs in or stays logged out, then opens screens by tapping entries. It follows the
 * intent that each tap records, types into fields, and waits for toasts or list rows. It then
 * checks both the UI and what the server holds, through an API client built from the token in the
 * application's preferences. The static helpers wrap the recurring steps: typing and idling the
 * main looper, taking the next started intent, building an activity from it, and finding list rows
 * by text.
 */
package cn.beldarix.playshadow.module.setting;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

import cn.beldarix.baseframe.base.API;
import cn.beldarix.baseframe.base.HttpClientTest;
import cn.beldarix.baseframe.util.ExtendUtilKt;
import cn.beldarix.baseframe.widget.ToggleButton;
import cn.beldarix.baseframe.widget.codeview.VerificationCodeView;
import cn.beldarix.playshadow.AppStart;
import cn.beldarix.playshadow.MainActivity;
import cn.beldarix.playshadow.R;
import cn.beldarix.playshadow.UiSteps;
import cn.beldarix.playshadow.module.person.UserInfoActivity;

import static cn.beldarix.playshadow.UiSteps.confirmDialog;
import static cn.beldarix.playshadow.UiSteps.tap;
import static cn.beldarix.playshadow.UiSteps.toast;
import static cn.beldarix.playshadow.UiSteps.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, account safety, privacy, blacklist, general settings, help and feedback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingTest {

    /**
     * Runs once before any test in the class, so every test talks to the same server started by
     * AppStart.
     */
    @BeforeClass
    public static void startServer() {
        AppStart.startServer();
    }

    /**
     * Pairs with startServer and runs once after the last test of the class.
     */
    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    // ---- helpers ----

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        // Idles the main looper so that text watchers and anything posted because of setText run
        // before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    static void untilToast(String text) throws Exception {
        // Polls through waitFor until the current toast equals the expected text. The comparison
        // is written as text.equals(toast()), so a null toast simply counts as "not yet".
        waitFor(() -> text.equals(toast()));
    }

    static String text(Activity a, int id) {
        // The cast to TextView also reads EditText contents. An id missing from the layout ends in
        // a NullPointerException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent next(Activity a) {
        // Robolectric records each startActivity call, and getNextStartedActivity takes the oldest
        // unread one. Calling next twice therefore reads two different starts, and an intent
        // already read is gone.
        Intent i = shadowOf(a).getNextStartedActivity();
        // A tap that started nothing fails here with a message, rather than later with a
        // NullPointerException.
        assertNotNull("a screen was started", i);
        return i;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
        // The class is loaded from the intent's component name, so the caller's T is unchecked. A
        // wrong T surfaces only later, as a ClassCastException at the caller.
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible. The idle
        // afterwards runs whatever those callbacks posted to the main looper before the caller
        // looks at the screen.
        ActivityController<T> ctl = Robolectric.buildActivity(c, intent).setup();
        ShadowLooper.idleMainLooper();
        return ctl;
    }

    /** Taps an entry and opens the screen it starts. */
    static <T extends Activity> T openFrom(Activity from, int id, Class<T> expected) throws Exception {
        // The entry must start exactly the expected class, checked by name before the intent is
        // built into an activity. expected.cast then guards the returned type.
        tap(from.findViewById(id));
        Intent i = next(from);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return expected.cast(open(i).get());
    }

    /** The list row (a child of the RecyclerView) that shows this text, or null. */
    static View row(RecyclerView rv, String text) {
        // Lays the list out at a fixed 720 by 1280 pixels so that RecyclerView creates its
        // children even if the window has not laid it out yet. The size matches the 360dp by 640dp
        // xhdpi qualifier, because 360 times a density of 2 gives 720.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        // Only children that are currently attached are searched, so a row beyond the 1280-pixel
        // height is not found. Matching is a substring test on every text AppStart.texts collects,
        // so an empty search text matches the first row that has any text at all.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (AppStart.texts(rv.getChildAt(i)).stream().anyMatch(s -> s.contains(text))) return rv.getChildAt(i);
        }
        // Returning null rather than throwing lets callers wait either for a row to appear or for
        // it to disappear.
        return null;
    }

    static SharedPreferences prefs() {
        // This is the preferences store that the ExtendUtilKt token and account helpers read, so
        // the UI and the checks here see the same values.
        return ExtendUtilKt.sharedPreferences(RuntimeEnvironment.getApplication());
    }

    static String token() {
        // Yields the empty string when nothing is stored under the token key.
        return prefs().getString("token", "");
    }

    static API api() {
        // The token is read on every call, so the client acts as whoever is logged in at that
        // moment. Calls made before login carry the empty token.
        return HttpClientTest.api(ExtendUtilKt.getToken(prefs()));
    }

    static SettingActivity settings() throws Exception {
        // Opens settings directly, without going through the main screen's tab.
        return (SettingActivity) open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).get();
    }

    static void codeView(Activity a, String digits) {
        ((VerificationCodeView) a.findViewById(R.id.code_view)).getEditText().setText(digits);
        // Writes into the code view's inner EditText rather than the view itself, then idles the
        // looper before any assertion.
        ShadowLooper.idleMainLooper();
    }

    // ---- settings ----

    @Test
    public void settingsFromMineTabOpenEntriesCallClearCacheAndLogOut() throws Exception {
        // Logs in before launch, so the main screen starts with a stored token.
        AppStart.login("13800000001");
        // The call intent checked at the contact entry is expected without any permission prompt,
        // so the permission is granted to the application first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity main = AppStart.launch();
        tap(main.findViewById(R.id.mine_radio));
        // The mine tab loads the account number asynchronously into preferences. Settings is
        // opened only after that value exists, because the account-number assertion depends on it.
        waitFor(() -> !ExtendUtilKt.getWanYingHao(prefs()).isEmpty());
        SettingActivity s = openFrom(main, R.id.setting_img, SettingActivity.class);
        assertEquals("10000001", text(s, R.id.gujihao_text));
        // For this non-manager account, the houtaiguanli entry stays hidden.
        assertEquals(View.GONE, s.findViewById(R.id.houtaiguanli).getVisibility()); // not a manager

        // These entries are checked only by the class each one starts; those screens are not
        // built.
        tap(s.findViewById(R.id.tongyongshezhi));
        assertEquals(TongyongshezhiActivity.class.getName(), next(s).getComponent().getClassName());
        tap(s.findViewById(R.id.about_us));
        assertEquals(AboutUsActivity.class.getName(), next(s).getComponent().getClassName());
        tap(s.findViewById(R.id.lianxikefu));
        Intent call = next(s);
        // The contact entry must start an intent whose data is the fixed tel URI.
        assertEquals(Uri.parse("tel:021-12345678"), call.getData());

        // Seeds a 4096-byte file in the image disk-cache folder under the cache directory, so the
        // size shown is not zero.
        File glide = new File(s.getCacheDir(), "image_manager_disk_cache");
        glide.mkdirs();
        Files.write(new File(glide, "a.0").toPath(), new byte[4096]);
        // A fresh settings screen is opened so that the size it shows includes the file just
        // written.
        s = settings();
        assertFalse(text(s, R.id.cache_text).startsWith("0"));
        // Clearing asks for confirmation first. After confirming, both the label and the folder
        // contents must be empty.
        tap(s.findViewById(R.id.cache_layout));
        confirmDialog(s);
        assertEquals("0KB", text(s, R.id.cache_text));
        // listFiles returns null when the folder no longer exists, so this line also requires the
        // folder itself to survive the clear.
        assertEquals(0, glide.listFiles().length);

        // Logging out goes through a confirmation. It clears the stored token, starts the main
        // screen and finishes settings.
        tap(s.findViewById(R.id.logout_text));
        confirmDialog(s);
        assertEquals("", ExtendUtilKt.getToken(prefs()));
        assertEquals(MainActivity.class.getName(), next(s).getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    @Test
    public void settingsLoggedOutShowsNoAccountAndAsksLogin() throws Exception {
        // Robolectric gives each test a fresh application, so no token is stored here.
        SettingActivity s = settings();
        assertEquals("未登录", text(s, R.id.gujihao_text));
        assertEquals(View.GONE, s.findViewById(R.id.logout_text).getVisibility());
        // While logged out, the account-safety entry does not open account safety. It starts the
        // main screen with the isClearLogin extra set to true instead.
        tap(s.findViewById(R.id.zhanghao_safe));
        Intent i = next(s);
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra("isClearLogin", false));
        // The about-us entry stays reachable without an account.
        tap(s.findViewById(R.id.about_us));
        assertEquals(AboutUsActivity.class.getName(), next(s).getComponent().getClassName());
    }

    // ---- about us ----

    @Test
    public void aboutUsShowsVersionAndChecksUpdate() throws Exception {
        SettingActivity s = settings();
        AboutUsActivity about = openFrom(s, R.id.about_us, AboutUsActivity.class);
        // The expected label is built from the same package manager the screen can read: V
        // followed by versionName.
        android.content.pm.PackageInfo pi = about.getPackageManager().getPackageInfo(about.getPackageName(), 0);
        assertEquals("V" + pi.versionName, text(about, R.id.dangqianbanben));
        // Publishing the installed versionCode means the server has nothing newer, so the check
        // must end in the up-to-date toast.
        AppStart.server.publishVersion(pi.versionCode, "same", "", false, "");
        tap(about.findViewById(R.id.benben_gengxin));
        untilToast("当前已是最新版本");
        // A versionCode one higher counts as newer. The dialog must then show the published name
        // "9.9" from the second argument.
        AppStart.server.publishVersion(pi.versionCode + 1, "9.9", AppStart.server.ossEndpoint() + "/app.apk", false, "修复问题");
        tap(about.findViewById(R.id.benben_gengxin));
        // The dialog appears only after the check returns, so the wait needs both a latest dialog
        // and that dialog to be showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本 9.9"));
    }

    // ---- agreements ----

    @Test
    public void xieyiShowsEachAgreement() throws Exception {
        // The type extra picks the agreement, from 0 to 2, and starts[type] is the heading that
        // its text must begin with. The title extra is arbitrary.
        String[] starts = {"玩影用户协议", "玩影隐私政策", "玩影认证协议"};
        for (int type = 0; type < 3; type++) {
            Activity x = open(new Intent(RuntimeEnvironment.getApplication(), XieyiActivity.class)
                    .putExtra("title", "t" + type).putExtra("type", type)).get();
            // The agreement text arrives asynchronously; the wait ends as soon as any text is set.
            waitFor(() -> text(x, R.id.xieyi_text).length() > 0);
            assertTrue(text(x, R.id.xieyi_text).startsWith(starts[type]));
        }
    }

    // ---- phone binding ----

    @Test
    public void phoneBindingBindsThenShowsBoundPhone() throws Exception {
        // Creates an account through a third-party login that has no phone, so the binding screen
        // opens in its bind mode. The returned token is then stored as if the user had signed in.
        String t = HttpClientTest.api("").thirdLogin(2, "wx-no-phone", "无手机", "", 0, 0, 0, "m", "i").toBlocking().single().getData().getToken();
        ExtendUtilKt.setToken(prefs(), t);
        // clickAndKeep taps and hands back the same activity, so next reads the intent from that
        // tap. The controller is kept for the pause and resume further down.
        ActivityController<ZhanghaoSafeActivity> ctl = open(next(clickAndKeep(settings(), R.id.zhanghao_safe)));
        ZhanghaoSafeActivity safe = ctl.get();
        BangdingPhoneActivity bind = openFrom(safe, R.id.shoujibangding_layout, BangdingPhoneActivity.class);
        assertEquals("确认绑定", text(bind, R.id.tijiao_text));
        type(bind, R.id.shoujihao_edit, "13911110001");
        tap(bind.findViewById(R.id.get_code_text));
        untilToast("验证码已发送");
        // Types the code the server last issued for this number, so the test does not depend on
        // how codes are made.
        type(bind, R.id.yanzhengma_edit, AppStart.server.lastCode("13911110001"));
        tap(bind.findViewById(R.id.tijiao_text));
        untilToast("绑定成功");
        // A successful bind finishes the binding screen.
        assertTrue(bind.isFinishing());
        // Confirms the phone reached the server, not just the success toast.
        assertEquals("13911110001", api().getZhanghaoSetting().toBlocking().single().getData().getPhone());

        // The controller drives the same instance that safe refers to, so the lookups below see
        // the resumed screen.
        ctl.pause().resume();
        // The phone row follows the phone the screen loads on resume.
        Intent[] i = {null};
        // The reload is asynchronous, so the row is tapped repeatedly until it starts the
        // bound-phone screen. Each tap's intent is consumed by next, and the latest is kept in
        // i[0] because a lambda cannot assign a local variable.
        waitFor(() -> {
            tap(safe.findViewById(R.id.shoujibangding_layout));
            i[0] = next(safe);
            return i[0].getComponent().getClassName().equals(YiBindPhoneActivity.class.getName());
        });
        YiBindPhoneActivity bound = (YiBindPhoneActivity) open(i[0]).get();
        // The bound screen shows the phone in its name_edit field.
        assertEquals("13911110001", text(bound, R.id.name_edit));
        // From the bound screen, the change entry opens the same binding activity, now with the
        // change label on submit.
        BangdingPhoneActivity change = openFrom(bound, R.id.genghuanbind, BangdingPhoneActivity.class);
        assertEquals("更换绑定", text(change, R.id.tijiao_text));
    }

    @Test
    public void phoneBindingChecksPhoneAndCode() throws Exception {
        // This account already has a phone at the server, and it must still have it after every
        // rejected step below.
        AppStart.login("13800000001");
        BangdingPhoneActivity bind = (BangdingPhoneActivity) open(new Intent(RuntimeEnvironment.getApplication(), BangdingPhoneActivity.class)).get();
        // A seven-digit phone and no code leave submit disabled.
        type(bind, R.id.shoujihao_edit, "1391111");
        assertFalse("submit waits for a code", bind.findViewById(R.id.tijiao_text).isEnabled());
        // Once a code is present, submit is enabled and the phone-format check is the first to
        // refuse.
        type(bind, R.id.yanzhengma_edit, "123456");
        tap(bind.findViewById(R.id.tijiao_text));
        assertEquals("请输入正确的手机号", toast());
        // A code request for a number that another account holds is refused. The get-code button
        // must be usable again afterwards.
        type(bind, R.id.shoujihao_edit, "13800000002");
        tap(bind.findViewById(R.id.get_code_text));
        untilToast("该手机号已被绑定");
        assertTrue(bind.findViewById(R.id.get_code_text).isEnabled());
        type(bind, R.id.shoujihao_edit, "13911110009");
        // A five-digit code fails the local length check, so no request is made.
        type(bind, R.id.yanzhengma_edit, "12345");
        tap(bind.findViewById(R.id.tijiao_text));
        assertEquals("请输入正确的验证码", toast());
        // substring(0, 6) keeps the six zeros. That is a well-formed code that was never requested
        // for this number, so the refusal has to come from the server.
        type(bind, R.id.yanzhengma_edit, "000000x".substring(0, 6));
        tap(bind.findViewById(R.id.tijiao_text));
        untilToast("验证码错误或已过期");
        // After all the refusals, the account's phone at the server is unchanged.
        assertEquals("13800000001", api().getZhanghaoSetting().toBlocking().single().getData().getPhone());
    }

    // ---- third-party binding ----

    @Test
    public void thirdPartyBindingIsUnavailableAndUnbindAfterConfirm() throws Exception {
        AppStart.login("13800000004");
        ZhanghaoSafeActivity safe = openFrom(settings(), R.id.zhanghao_safe, ZhanghaoSafeActivity.class);
        // clickAndKeep lets the intent from the tap be read while the controller is kept for the
        // resume.
        ActivityController<BangdingThirdActivity> ctl = open(next(clickAndKeep(safe, R.id.disanfang_bangding_layout)));
        BangdingThirdActivity third = ctl.get();
        // Waits until the loaded state shows the row as unbound before tapping it.
        waitFor(() -> text(third, R.id.bangding_tip_weixin).equals("未绑定"));
        tap(third.findViewById(R.id.weixin_layout));
        // The third-party sign-in gets no answer here, so the tap must end in the failure toast.
        assertEquals("绑定失败", toast());

        // What a WeChat sign-in would have bound, had the platform answered.
        assertEquals(200, api().bindThird(2, "wx-4", "周导微信", "").toBlocking().single().getCode());
        // Pausing and resuming makes the screen reload, and the row label follows the new binding.
        ctl.pause().resume();
        waitFor(() -> text(third, R.id.bangding_tip_weixin).equals("已绑定"));
        // Once bound, the same row opens the bound screen, which shows the nickname sent to
        // bindThird.
        YiBindThirdActivity bound = openFrom(third, R.id.weixin_layout, YiBindThirdActivity.class);
        assertEquals("周导微信", text(bound, R.id.name_edit));
        // Unbinding goes through a confirmation. Afterwards the server holds an empty nickname for
        // that binding.
        tap(bound.findViewById(R.id.tijiao_text));
        confirmDialog(bound);
        untilToast("解除绑定成功");
        assertTrue(bound.isFinishing());
        assertEquals("", api().getZhanghaoSetting().toBlocking().single().getData().getWxNickname());
    }

    /**
     * Taps, then returns the same activity, so one expression can both tap and read the intent
     * that tap started.
     */
    static Activity clickAndKeep(Activity a, int id) throws Exception {
        tap(a.findViewById(id));
        return a;
    }

    // ---- passwords ----

    @Test
    public void loginAndPaymentPasswords() throws Exception {
        // login returns the user id, which is needed later to check the stored pay password at the
        // server.
        int uid = AppStart.login("13800000003");
        ZhanghaoSafeActivity safe = openFrom(settings(), R.id.zhanghao_safe, ZhanghaoSafeActivity.class);
        PwdSettingActivity pwd = openFrom(safe, R.id.mima_shezhi_layout, PwdSettingActivity.class);
        UpdateLoginPwdActivity login = openFrom(pwd, R.id.login_pwd_text, UpdateLoginPwdActivity.class);
        // The login-password change is verified with a code sent to the account's own phone.
        type(login, R.id.shoujihao_edit, "13800000003");
        tap(login.findViewById(R.id.get_code_text));
        untilToast("验证码已发送");
        type(login, R.id.yanzhengma_edit, AppStart.server.lastCode("13800000003"));
        type(login, R.id.pwd_edit, "654321");
        tap(login.findViewById(R.id.tijiao_text));
        untilToast("密码修改成功");
        // On success the screen starts account safety and finishes. The new password must then
        // work for a fresh password login.
        assertEquals(ZhanghaoSafeActivity.class.getName(), next(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(200, HttpClientTest.api("").loginByPwd("13800000003", "654321", "m", "i").toBlocking().single().getCode());

        // pwd is still open, because only the login-password screen finished, so the
        // payment-password entry is tapped on it.
        UpdateZhifuPwdActivity first = openFrom(pwd, R.id.zhifu_pwd_text, UpdateZhifuPwdActivity.class);
        // Four digits are refused with a toast and never reach the confirm step.
        codeView(first, "2468");
        tap(first.findViewById(R.id.tijiao_text));
        assertEquals("密码不能少于6位", toast());
        codeView(first, "246810");
        // With six digits, submit opens the second step instead of showing a toast.
        UpdateZhifuPwdActivity2 second = openFrom(first, R.id.tijiao_text, UpdateZhifuPwdActivity2.class);
        codeView(second, "246811");
        tap(second.findViewById(R.id.tijiao_text));
        assertEquals("两次密码输入不一致", toast());
        // Typing five digits and then six replaces the text, so only the final six-digit value is
        // compared with the first entry.
        codeView(second, "24681");
        codeView(second, "246810");
        tap(second.findViewById(R.id.tijiao_text));
        untilToast("支付密码设置成功");
        assertTrue(second.isFinishing());
        // Checks the stored pay password at the server rather than trusting the toast.
        assertTrue(AppStart.server.payPasswordIs(uid, "246810"));
    }

    // ---- login devices ----

    @Test
    public void loginDevicesDeleteAfterConfirmUntilEmpty() throws Exception {
        AppStart.login("13800000002");
        // A second password login under another device name gives the account two device entries.
        HttpClientTest.api("").loginByPwd("13800000002", "123456", "Pixel 8", "p8").toBlocking().single();
        ZhanghaoSafeActivity safe = openFrom(settings(), R.id.zhanghao_safe, ZhanghaoSafeActivity.class);
        LoginShebeiGuanliActivity dev = openFrom(safe, R.id.denglu_shebei_layout, LoginShebeiGuanliActivity.class);
        RecyclerView rv = dev.findViewById(R.id.recycler_view);
        waitFor(() -> row(rv, "Pixel 8") != null);
        assertEquals(2, rv.getChildCount()); // each row is as tall as its content, so both show
        // Deletion goes through a confirmation. The row then disappears and the server lists one
        // remaining device.
        tap(row(rv, "Pixel 8").findViewById(R.id.shanchu_shebei_text));
        confirmDialog(dev);
        waitFor(() -> row(rv, "Pixel 8") == null);
        assertEquals(1, api().getDeviceListInfo().toBlocking().single().getData().size());
        // Finds the remaining row by a substring of its text.
        View last = row(rv, "m");
        tap(last.findViewById(R.id.shanchu_shebei_text));
        confirmDialog(dev);
        // Deleting the last device must switch the screen to its empty layout.
        waitFor(() -> dev.getMEmptyLayout().isShowEmpty());
    }

    // ---- privacy ----

    @Test
    public void privacySettingsSavedAndReadBack() throws Exception {
        AppStart.login("13800000001");
        SettingActivity s = settings();
        ActivityController<YinsiShezhiActivity> ctl = open(next(clickAndKeep(s, R.id.yinsishezhi)));
        YinsiShezhiActivity yinsi = ctl.get();
        // Waits until the loaded values are applied: jinzhi_pinglun off and yunxu_tuijian on. Taps
        // made before that could be overwritten by the load.
        waitFor(() -> !((ToggleButton) yinsi.findViewById(R.id.jinzhi_pinglun)).isChecked()
                && ((ToggleButton) yinsi.findViewById(R.id.yunxu_tuijian)).isChecked());
        // Flips two toggles; both are expected to be on after the read-back.
        tap(yinsi.findViewById(R.id.jinzhi_pinglun));
        tap(yinsi.findViewById(R.id.chakan_dianzan_shouc));
        // The picker changes the label on the privacy screen beneath it directly, without
        // reopening that screen.
        CanSendMsgToMeActivity who = openFrom(yinsi, R.id.can_send_message_layout, CanSendMsgToMeActivity.class);
        assertTrue(who.findViewById(R.id.suoyouren).isSelected());
        tap(who.findViewById(R.id.huxiangguanzhu));
        assertEquals("仅互相关注的人", text(yinsi, R.id.can_send_message));
        // Back, then destroy, lets the screen save. The save is checked by polling the server,
        // because it completes after the screen is gone.
        yinsi.onBackPressed();
        ctl.pause().stop().destroy();
        waitFor(() -> api().getSetInfoBean().toBlocking().single().getData().getWhoCanSendMes() == 1);
        cn.beldarix.baseframe.appbean.YinsiSetBean set = api().getSetInfoBean().toBlocking().single().getData();
        // The two flipped toggles read as 1, and the untouched recommendation setting stays 1.
        assertEquals(1, set.getBanStrangeComment());
        assertEquals(1, set.getIsHideLike());
        assertEquals(1, set.getAllowRecommendFriends());

        // A new privacy screen, opened from the still-open settings, must show the saved values.
        YinsiShezhiActivity again = openFrom(s, R.id.yinsishezhi, YinsiShezhiActivity.class);
        waitFor(() -> text(again, R.id.can_send_message).equals("仅互相关注的人"));
        assertTrue(((ToggleButton) again.findViewById(R.id.jinzhi_pinglun)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.chakan_dianzan_shouc)).isChecked());
    }

    // ---- blacklist ----

    @Test
    public void blacklistManageRemoveAndOpenProfile() throws Exception {
        AppStart.login("13800000001");
        // Blacklists users 2 to 4 through the API before any UI opens, so the list starts with
        // three rows.
        for (int id = 2; id <= 4; id++) api().laheiPerson(id).toBlocking().single();
        YinsiShezhiActivity yinsi = openFrom(settings(), R.id.yinsishezhi, YinsiShezhiActivity.class);
        MyHeimingdanActivity black = openFrom(yinsi, R.id.heimingdan, MyHeimingdanActivity.class);
        RecyclerView rv = black.findViewById(R.id.recycler_view);
        waitFor(() -> row(rv, "阿木") != null && row(rv, "星河影像") != null && row(rv, "老周导演") != null);

        // Outside edit mode, a row tap opens that user's profile.
        tap(row(rv, "阿木"));
        Intent profile = next(black);
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());

        // fabiao_text switches the list into edit mode, where a row tap selects the row instead of
        // opening a profile.
        tap(black.findViewById(R.id.fabiao_text));
        tap(row(rv, "阿木"));
        tap(black.findViewById(R.id.delete_layout));
        confirmDialog(black);
        waitFor(() -> row(rv, "阿木") == null);
        // Two entries remain on the server's first page of ten.
        assertEquals(2, api().heimingdanList(1, 10).toBlocking().single().getData().getList().size());

        // Edit mode again, then select all and delete. Both the screen and the server must end up
        // empty.
        tap(black.findViewById(R.id.fabiao_text));
        tap(black.findViewById(R.id.quanxuan_text));
        tap(black.findViewById(R.id.delete_layout));
        confirmDialog(black);
        waitFor(() -> black.getMEmptyLayout().isShowEmpty());
        assertEquals(0, api().heimingdanList(1, 10).toBlocking().single().getData().getList().size());
    }

    // ---- general settings ----

    @Test
    public void generalSettingsSavedWithNoWifiPref() throws Exception {
        AppStart.login("13800000004");
        SettingActivity s = settings();
        ActivityController<TongyongshezhiActivity> ctl = open(next(clickAndKeep(s, R.id.tongyongshezhi)));
        TongyongshezhiActivity ty = ctl.get();
        // Waits until this account's loaded state shows kaibotongzhi on and no_wifi_play off.
        waitFor(() -> ((ToggleButton) ty.findViewById(R.id.kaibotongzhi)).isChecked());
        assertFalse(((ToggleButton) ty.findViewById(R.id.no_wifi_play)).isChecked());
        // Flips both toggles, then closes the screen, which saves.
        tap(ty.findViewById(R.id.kaibotongzhi));
        tap(ty.findViewById(R.id.no_wifi_play));
        ty.onBackPressed();
        ctl.pause().stop().destroy();
        // The no-wifi choice is also kept in local preferences and is already written once destroy
        // returns, so it is asserted without waiting.
        assertTrue(ExtendUtilKt.getPlayNoWifi(prefs()));
        // The server copy is polled. The flipped kaibotongzhi reads 0 once the no-wifi value has
        // arrived.
        waitFor(() -> api().getSetInfoBean().toBlocking().single().getData().getNoWifiAutoPlay() == 1);
        assertEquals(0, api().getSetInfoBean().toBlocking().single().getData().getPremiereNotice());

        // Reopened from the same settings screen, the state is read back. jieshou_tuisong, never
        // touched, stays on.
        TongyongshezhiActivity again = openFrom(s, R.id.tongyongshezhi, TongyongshezhiActivity.class);
        waitFor(() -> ((ToggleButton) again.findViewById(R.id.no_wifi_play)).isChecked());
        assertFalse(((ToggleButton) again.findViewById(R.id.kaibotongzhi)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.jieshou_tuisong)).isChecked());
    }

    // ---- help and feedback ----

    @Test
    public void helpTopicsQuestionAnswerAndFeedbackWithPhoto() throws Exception {
        // uid is the key for reading the feedback the server last stored for this user.
        int uid = AppStart.login("13800000002");
        FankuiBangzhuActivity help = openFrom(settings(), R.id.fankui_bangzhu, FankuiBangzhuActivity.class);
        RecyclerView topics = help.findViewById(R.id.recycler_view);
        // Waits for both adapter data and a laid-out row. An empty search text matches the first
        // row that has any text.
        waitFor(() -> topics.getAdapter().getItemCount() > 0 && row(topics, "") != null);
        // The first text in that row is taken as the topic name, and the same row is tapped next.
        String topic = AppStart.texts(row(topics, "")).get(0);
        assertEquals(topics.getAdapter().getItemCount(), topics.getChildCount()); // a row per topic, not per screen
        tap(row(topics, topic));
        // The intent is built straight into the expected question list, and the cast confirms its
        // class.
        WentiListActivity list = (WentiListActivity) open(next(help)).get();
        assertEquals(topic, text(list, R.id.biaoti_text));
        RecyclerView qs = list.findViewById(R.id.recycler_view);
        waitFor(() -> row(qs, "") != null);
        // The first question's text is reused to tap its row and to check the detail screen's
        // heading.
        String question = AppStart.texts(row(qs, "")).get(0);
        tap(row(qs, question));
        WentiDetailActivity detail = (WentiDetailActivity) open(next(list)).get();
        assertEquals(question, text(detail, R.id.wenti_text));
        assertTrue(text(detail, R.id.weiti_detail_text).length() > 0);
        // Tapping the two answers in turn leaves only the second selected, so they behave as one
        // choice.
        tap(detail.findViewById(R.id.yijiejue));
        tap(detail.findViewById(R.id.weijiejue));
        assertTrue(detail.findViewById(R.id.weijiejue).isSelected());
        assertFalse(detail.findViewById(R.id.yijiejue).isSelected());

        WoyaoFankuiActivity fk = openFrom(detail, R.id.yijianfankui, WoyaoFankuiActivity.class);
        // An empty opinion is refused before anything else.
        tap(fk.findViewById(R.id.tijiao));
        assertEquals("请输入相关意见", toast());
        type(fk, R.id.yijian_edit, "视频加载慢");
        // A five-digit contact is refused because it is not a phone number.
        type(fk, R.id.lianxifangshi_edit, "12345");
        tap(fk.findViewById(R.id.tijiao));
        assertEquals("请输入正确手机号", toast());
        type(fk, R.id.lianxifangshi_edit, "13800000002");

        File photo = File.createTempFile("shot", ".png");
        // These bytes only have to come back unchanged from storage after the upload.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(bytes);
        }
        // Both photo tests call awaitOss before picking a photo.
        UiSteps.awaitOss();
        UiSteps.pick(fk, fk.findViewById(R.id.add_photo), photo);
        // The counter shows one of at most four photos.
        assertEquals("1/4", text(fk, R.id.add_photo));
        tap(fk.findViewById(R.id.tijiao));
        untilToast("提交成功");
        // The stored feedback holds the content, the phone and an imgs path. The object at that
        // path must hold exactly the bytes written.
        Map<String, Object> sent = AppStart.server.lastFeedback(uid);
        assertEquals("视频加载慢", sent.get("content"));
        assertEquals("13800000002", sent.get("phone"));
        assertArrayEquals(bytes, AppStart.server.object("/" + sent.get("imgs")));
        assertTrue(fk.isFinishing());
    }

    @Test
    public void feedbackPhotoUploadFailureClearsLoading() throws Exception {
        int uid = AppStart.login("13800000001");
        WoyaoFankuiActivity fk = (WoyaoFankuiActivity) open(new Intent(RuntimeEnvironment.getApplication(), WoyaoFankuiActivity.class)).get();
        type(fk, R.id.yijian_edit, "图片传不上");
        UiSteps.awaitOss();
        // Picks a path that does not exist, so the upload fails when submit is tapped.
        UiSteps.pick(fk, fk.findViewById(R.id.add_photo), new File("/no/such/photo.png"));
        tap(fk.findViewById(R.id.tijiao));
        untilToast("上传图片失败");
        // After the failure, the loading popup is no longer showing and the screen stays open.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertFalse(fk.isFinishing());
        // No feedback was stored for this user.
        assertEquals(null, AppStart.server.lastFeedback(uid));
    }
}
