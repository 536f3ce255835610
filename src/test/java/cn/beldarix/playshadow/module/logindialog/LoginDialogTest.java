/*
 * Helpers and tests for the dialog-based login shown inside MainActivity, run under Robolectric
 * against the AppStart server started once for the class. A test reaches the login dialog either
 * the long way, loginDialogFromStart() tapping publish on the launched start screen and following
 * the intent to MainActivity, or directly, loginDialog() building MainActivity with the same
 * extras. dialog() then finds a shown fragment by its class name. Input goes through type(),
 * results are read from toasts(), the saved preferences and the server. started() polls without
 * consuming the intent, so nextMain() can still take it afterwards; type, toasts, prefs and
 * started are also used by the activity login tests.
 */
package cn.beldarix.playshadow.module.logindialog;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.beldarix.baseframe.base.BaseActivity;
import cn.beldarix.baseframe.base.HttpClientTest;
import cn.beldarix.baseframe.util.ExtendUtilKt;
import cn.beldarix.playshadow.AppStart;
import cn.beldarix.playshadow.MainActivity;
import cn.beldarix.playshadow.R;
import cn.beldarix.playshadow.module.setting.XieyiActivity;

import com.hyphenate.chat.EMClient;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import static cn.beldarix.playshadow.UiSteps.tap;
import static cn.beldarix.playshadow.UiSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login dialogs MainActivity shows when a user must log in, and the 401 that brings them back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginDialogTest {

    /**
     * Shared for the whole class, so each test uses its own phone numbers where it registers or
     * changes an account.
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
     * The id must name an EditText inside root; the text replaces whatever the field held, so
     * loops can retype a field per case.
     */
    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The texts of the toasts shown so far (the app's toasts carry their text in a view of their own). */
    public static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Toasts without a custom view are skipped; for the others every text found in the
            // view is joined with no separator into one entry.
            if (t.getView() != null) out.add(String.join("", AppStart.texts(t.getView())));
        }
        // The list only grows, so a later check passes if the expected text was shown at any point
        // so far.
        return out;
    }

    public static SharedPreferences prefs() {
        return ExtendUtilKt.sharedPreferences(RuntimeEnvironment.getApplication());
    }

    static String imUser() throws Exception {
        // EMClient keeps its logged-in user in a private field, read here by reflection to see
        // which user the login handed to the chat client.
        Field user = EMClient.class.getDeclaredField("currentUser");
        user.setAccessible(true);
        return (String) user.get(EMClient.getInstance());
    }

    /** Follows the intent a screen started to the MainActivity it names. */
    static MainActivity nextMain(Activity from) {
        // Unlike started(), this removes the intent from the queue, so each started screen is
        // followed once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the main-thread work posted while MainActivity was set up, so fragments it adds are
        // in place before dialog() looks for them.
        ShadowLooper.idleMainLooper();
        return main;
    }

    static View dialog(MainActivity main, Class<?> type) {
        // Dialogs are looked up by a tag equal to the fragment class's full name; the assertion
        // message names the class when none is shown.
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(type.getName());
        assertNotNull(type.getSimpleName() + " shown", f);
        // Returns the fragment's root view, against which type() and the findViewById lookups in
        // the tests run.
        return f.getView();
    }

    /** From the start, a user who is not logged in taps publish and is asked to log in first. */
    static MainActivity loginDialogFromStart() throws Exception {
        Activity start = AppStart.launch();
        // The screen's own first requests settle before the tap (for a guest, some answer 401).
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Discards every intent the start screen opened so far, including any a 401 caused, so
        // nextMain() below gets the one the publish tap starts.
        while (shadowOf(start).getNextStartedActivity() != null) { }
        tap(start.findViewById(R.id.fabu_img));
        MainActivity main = nextMain(start);
        // The toast proves the screen was opened because of the missing login.
        assertTrue(toasts().contains("请先登录"));
        return main;
    }

    /** The screen any isLogin() check opens (AppBaseActivity.startLoginFragment), without the way there. */
    static MainActivity loginDialog() {
        // isClearLogin and tipMessage are the extras that make MainActivity show the login dialog
        // with that message.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("isClearLogin", true).putExtra("tipMessage", "请先登录");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Polls until the screen opens the next screen (a login saved, the main screen started). */
    public static Intent started(Activity from) throws Exception {
        // A one-element array lets the lambda hand the intent out, since a lambda cannot assign a
        // local variable.
        Intent[] next = new Intent[1];
        // peekNextStartedActivity leaves the intent queued, so a caller such as
        // expiredLoginShowsLoginDialog can still take it with nextMain().
        waitFor(() -> (next[0] = shadowOf(from).peekNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void loginByPhoneAndPassword() throws Exception {
        MainActivity main = loginDialogFromStart();
        View v = dialog(main, LoginDialogFragment.class);
        // The login button starts disabled while both fields are empty.
        assertFalse(v.findViewById(R.id.login).isEnabled());
        type(v, R.id.phone_edit, "13800000001");
        type(v, R.id.pwd_edit, "123456");
        tap(v.findViewById(R.id.pwd_eye));
        // Tapping the eye switches the password field to a visible transformation.
        assertTrue(((TextView) v.findViewById(R.id.pwd_edit)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        tap(v.findViewById(R.id.login));
        Intent next = started(main);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        String token = ExtendUtilKt.getToken(prefs());
        int id = ExtendUtilKt.getId(prefs());
        // The saved token and id belong to the same server user.
        assertEquals(id, AppStart.server.userIdOf(token));
        // The chat client was logged in under the user id as a string.
        assertEquals(String.valueOf(id), imUser());
    }

    @Test
    public void loginChecksPhoneAndPassword() throws Exception {
        MainActivity main = loginDialog();
        View v = dialog(main, LoginDialogFragment.class);
        // Each row is phone, password and expected toast: a 10-digit phone, a 5-character
        // password, a wrong password and an unregistered phone.
        String[][] cases = {{"1380000000", "123456", "请输入正确的手机号"}, {"13800000001", "12345", "密码不能少于6位"},
                {"13800000001", "654321", "密码错误"}, {"13899999999", "123456", "该手机号未注册"}};
        for (String[] c : cases) {
            type(v, R.id.phone_edit, c[0]);
            type(v, R.id.pwd_edit, c[1]);
            tap(v.findViewById(R.id.login));
            waitFor(() -> toasts().contains(c[2]));
        }
        // No failed attempt saved a token.
        assertEquals("", ExtendUtilKt.getToken(prefs()));
    }

    @Test
    public void thirdPartyLogin() throws Exception {
        MainActivity main = loginDialogFromStart();
        tap(dialog(main, LoginDialogFragment.class).findViewById(R.id.login_qq));
        // In the test run the QQ authorization answers with failure, shown as the 授权失败 toast.
        assertTrue(toasts().contains("授权失败"));
        // When a platform does answer, its listener hands the account on to the app's own login.
        Field f = BaseActivity.class.getDeclaredField("listener");
        f.setAccessible(true);
        Map<String, String> data = new HashMap<>();
        data.put("uid", "qq-openid-42");
        data.put("name", "QQ小影");
        data.put("iconurl", "http://q.example/head.png");
        ((UMAuthListener) f.get(main)).onComplete(SHARE_MEDIA.QQ, 2, data);
        started(main);
        String token = ExtendUtilKt.getToken(prefs());
        int id = AppStart.server.userIdOf(token);
        assertEquals(ExtendUtilKt.getId(prefs()), id);
        // The server created or found an account whose nickname comes from the name entry of the
        // data handed to onComplete.
        assertEquals("QQ小影", HttpClientTest.api(token).getPersonInfo(id).toBlocking().single().getData().getNickname());
    }

    @Test
    public void registerWithSmsCode() throws Exception {
        MainActivity main = loginDialogFromStart();
        tap(dialog(main, LoginDialogFragment.class).findViewById(R.id.register));
        View v = dialog(main, RegisterDialogFragment.class);
        String phone = "13911110001";
        type(v, R.id.phone_edit, phone);
        tap(v.findViewById(R.id.get_code_text));
        waitFor(() -> toasts().contains("验证码已发送"));
        // After sending, the button shows a countdown text ending in s后获取 and stays disabled until
        // it runs out.
        waitFor(() -> ((TextView) v.findViewById(R.id.get_code_text)).getText().toString().endsWith("s后获取"));
        assertFalse(v.findViewById(R.id.get_code_text).isEnabled());
        type(v, R.id.yzm_edit, AppStart.server.lastCode(phone));
        type(v, R.id.pwd_edit, "pw1234");
        tap(v.findViewById(R.id.register));
        started(main);
        int id = AppStart.server.userIdOf(ExtendUtilKt.getToken(prefs()));
        assertEquals(ExtendUtilKt.getId(prefs()), id);
        // The password set during registration works for a direct server login.
        assertEquals(200, HttpClientTest.api("").loginByPwd(phone, "pw1234", "m", "i").toBlocking().single().getCode());
    }

    @Test
    public void registerChecksAndAgreements() throws Exception {
        MainActivity main = loginDialog();
        tap(dialog(main, LoginDialogFragment.class).findViewById(R.id.register));
        View v = dialog(main, RegisterDialogFragment.class);
        // A phone already registered: the server refuses the code and the button works again.
        type(v, R.id.phone_edit, "13800000002");
        tap(v.findViewById(R.id.get_code_text));
        waitFor(() -> toasts().contains("该手机号已注册"));
        // When the server refuses to send a code, the button is enabled again at once instead of
        // counting down.
        assertTrue(v.findViewById(R.id.get_code_text).isEnabled());
        // Switches to an unregistered phone and a valid password so that only the code decides the
        // outcome of the cases below.
        type(v, R.id.phone_edit, "13911110002");
        type(v, R.id.pwd_edit, "pw1234");
        // Each row is the code typed and the toast expected: empty, only 5 digits, and a
        // well-formed code the server rejects.
        String[][] cases = {{"", "验证码不能为空"}, {"12345", "请输入正确的验证码"}, {"000000", "验证码错误或已过期"}};
        for (String[] c : cases) {
            type(v, R.id.yzm_edit, c[0]);
            tap(v.findViewById(R.id.register));
            waitFor(() -> toasts().contains(c[1]));
        }
        tap(v.findViewById(R.id.tongyi_img));
        tap(v.findViewById(R.id.register));
        // After the tap on the agreement mark the agreement counts as not accepted, so registering
        // is refused until the terms are read.
        assertTrue(toasts().contains("请阅读用户协议和隐私政策"));
        tap(v.findViewById(R.id.yonghuxieyi));
        // The user agreement link starts XieyiActivity, built here from that intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        XieyiActivity xieyi = Robolectric.buildActivity(XieyiActivity.class, next).setup().get();
        TextView text = xieyi.findViewById(R.id.xieyi_text);
        // The agreement text is polled until it arrives, then the screen's texts must include its
        // title.
        waitFor(() -> text.getText().toString().startsWith("玩影用户协议"));
        assertTrue(AppStart.texts(xieyi.getWindow().getDecorView()).contains("用户协议"));
    }

    @Test
    public void forgetPasswordSetsNewOne() throws Exception {
        MainActivity main = loginDialogFromStart();
        tap(dialog(main, LoginDialogFragment.class).findViewById(R.id.forget_pwd));
        View v = dialog(main, ForgetPwdDialogFragment.class);
        String phone = "13800000003";
        type(v, R.id.phone_edit, phone);
        tap(v.findViewById(R.id.get_code_text));
        waitFor(() -> toasts().contains("验证码已发送"));
        type(v, R.id.yzm_edit, AppStart.server.lastCode(phone));
        type(v, R.id.pwd_edit, "newpw99");
        tap(v.findViewById(R.id.complete));
        started(main);
        // Completing the reset also logs in: the saved id matches the user behind the saved token.
        assertEquals(ExtendUtilKt.getId(prefs()), AppStart.server.userIdOf(ExtendUtilKt.getToken(prefs())));
        assertEquals(200, HttpClientTest.api("").loginByPwd(phone, "newpw99", "m", "i").toBlocking().single().getCode());
        // The old password is now refused with the wrong-password message.
        assertEquals("密码错误", HttpClientTest.api("").loginByPwd(phone, "123456", "m", "i").toBlocking().single().getMsg());
    }

    @Test
    public void expiredLoginShowsLoginDialog() throws Exception {
        // Starts already logged in as this phone's user.
        AppStart.login("13800000004");
        Activity main = AppStart.launch();
        // The session ends on the server (the password was reset on another phone).
        String phone = "13800000004";
        // Requests a code for the phone, whose latest code forgetPwd then uses to set the password
        // as if from another device.
        HttpClientTest.api("").sendCode(phone, 2).toBlocking().single();
        HttpClientTest.api("").forgetPwd(phone, AppStart.server.lastCode(phone), "123456", "m", "other").toBlocking().single();
        // The server no longer maps the saved token to any user; userIdOf gives 0 for it.
        assertEquals(0, AppStart.server.userIdOf(ExtendUtilKt.getToken(prefs())));
        // Any request that needs the login now answers 401: here a like on a video of the feed.
        View[] like = new View[1];
        // Waits until the feed has bound a like view; the one-element array carries the found view
        // out of the lambda.
        waitFor(() -> (like[0] = main.getWindow().getDecorView().findViewById(R.id.dianzan_text_vod_bot)) != null);
        // Drains earlier intents so that the one started after the like tap comes from the 401.
        while (shadowOf(main).getNextStartedActivity() != null) { }
        tap(like[0]);
        started(main);
        assertTrue(toasts().contains("登录失效，请重新登录"));
        // The expired login is cleared from preferences: no token and id 0.
        assertEquals("", ExtendUtilKt.getToken(prefs()));
        assertEquals(0, ExtendUtilKt.getId(prefs()));
        // The 401 led to a new MainActivity, which shows the login dialog; dialog() fails the test
        // if it is missing.
        MainActivity again = nextMain(main);
        dialog(again, LoginDialogFragment.class);
    }
}
