/*
 * Drives the activity-based login screens under Robolectric against the AppStart server, and
 * checks each outcome on screen and through the server's API. Every test begins with start(),
 * which builds LoginRegisterActivity directly, and moves forward with open(). open() taps a view,
 * waits for the intent it started, asserts the target class and builds that activity from the
 * intent. Text goes in through LoginDialogTest's type(), and messages are read from its toasts().
 * After a login, me() checks the token saved in preferences against the server and fetches that
 * user's profile.
 */
package cn.beldarix.playshadow.module.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import cn.beldarix.baseframe.appbean.PersonInfoBean;
import cn.beldarix.baseframe.base.HttpClientTest;
import cn.beldarix.baseframe.util.ExtendUtilKt;
import cn.beldarix.playshadow.AppStart;
import cn.beldarix.playshadow.MainActivity;
import cn.beldarix.playshadow.R;
import cn.beldarix.playshadow.UiSteps;


import static cn.beldarix.playshadow.module.logindialog.LoginDialogTest.prefs;
import static cn.beldarix.playshadow.module.logindialog.LoginDialogTest.started;
import static cn.beldarix.playshadow.UiSteps.tap;
import static cn.beldarix.playshadow.module.logindialog.LoginDialogTest.toasts;
import static cn.beldarix.playshadow.module.logindialog.LoginDialogTest.type;
import static cn.beldarix.playshadow.UiSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activity login flow, from LoginRegisterActivity's intent (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginActivitiesTest {

    /**
     * Runs once per class, not per test, so all tests here talk to the same server and must not
     * collide on the phone numbers they register or change.
     */
    @BeforeClass
    public static void startServer() {
        AppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    /** Taps a view and opens the screen it started. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(View view, Class<T> screen) throws Exception {
        // The view's context must be the activity itself, because the started intent is looked up
        // on that activity's shadow.
        Activity from = (Activity) view.getContext();
        tap(view);
        // started() only peeks, so the intent is still queued here; the next line removes it so
        // that a later open() or started() on the same activity sees only intents started after
        // this tap.
        Intent next = started(from);
        shadowOf(from).getNextStartedActivity();
        // Comparing class names lets a wrong screen fail here with both names in the message,
        // before an activity of the wrong type is built.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The activity is built from the captured intent, so any extras the previous screen passed
        // reach it, and setup() brings it through create, start and resume.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static LoginRegisterActivity start() {
        // Built without an intent, the way a launcher would open it.
        return Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
    }

    static PersonInfoBean me() {
        // The token and id read here are the ones the last login saved into the shared
        // preferences.
        String token = ExtendUtilKt.getToken(prefs());
        int id = AppStart.server.userIdOf(token);
        // Checks that the saved id is the user the server maps the saved token to, so token and id
        // were stored together by the same login.
        assertEquals(ExtendUtilKt.getId(prefs()), id);
        // Fetched with the saved token, so the profile is only returned if that token is still
        // valid on the server.
        return HttpClientTest.api(token).getPersonInfo(id).toBlocking().single().getData();
    }

    @Test
    public void loginByPhoneOrAccountNumber() throws Exception {
        LoginActivity login = open(start().findViewById(R.id.login), LoginActivity.class);
        type(login.getWindow().getDecorView(), R.id.edit_phone, "13800000001");
        type(login.getWindow().getDecorView(), R.id.pwd_edit, "123456");
        // A phone number with its password logs in, and the first screen started is MainActivity.
        assertEquals(MainActivity.class.getName(), openLogin(login));
        String account = me().getUsername();
        // The username the server assigned is an eight-character account number, which the second
        // login below types in place of the phone.
        assertEquals(8, account.length());

        // A fresh LoginRegisterActivity and LoginActivity are built for the second login; the
        // first LoginActivity has already started MainActivity.
        login = open(start().findViewById(R.id.login), LoginActivity.class);
        type(login.getWindow().getDecorView(), R.id.edit_phone, account);
        type(login.getWindow().getDecorView(), R.id.pwd_edit, "123456");
        openLogin(login);
        // Same username as before, so logging in by account number reaches the same user as
        // logging in by phone.
        assertEquals(account, me().getUsername());
    }

    static String openLogin(Activity login) throws Exception {
        // Clearing the saved token first means the token me() reads afterwards can only come from
        // this login, not from an earlier one in the same test.
        ExtendUtilKt.setToken(prefs(), "");
        tap(login.findViewById(R.id.login));
        // Returns the class name of the screen the login started, for example MainActivity after a
        // correct phone and password.
        return started(login).getComponent().getClassName();
    }

    @Test
    public void loginChecks() throws Exception {
        LoginActivity login = open(start().findViewById(R.id.login), LoginActivity.class);
        // Each row is phone or account, password, and the toast expected. The rows run in order
        // through empty id, a 9-digit id, an 11-digit number not accepted as a phone, empty
        // password, a 5-character password, and a wrong password.
        String[][] cases = {{"", "123456", "ID或手机号不能为空"}, {"123456789", "123456", "请输入正确的ID或手机号"},
                {"12345678901", "123456", "请输入正确的手机号"}, {"13800000001", "", "密码不能为空"},
                {"13800000001", "12345", "密码不能少于6位"}, {"13800000001", "654321", "密码错误"}};
        for (String[] c : cases) {
            type(login.getWindow().getDecorView(), R.id.edit_phone, c[0]);
            type(login.getWindow().getDecorView(), R.id.pwd_edit, c[1]);
            tap(login.findViewById(R.id.login));
            // Polled rather than asserted at once, because the last case is only answered after a
            // server round trip.
            waitFor(() -> toasts().contains(c[2]));
        }
    }

    @Test
    public void registerWithHometownCodeAndProfile() throws Exception {
        SelectFamilyActivity family = open(start().findViewById(R.id.register), SelectFamilyActivity.class);
        tap(family.findViewById(R.id.login));
        // Continuing without a hometown is refused with a toast that asks for one.
        assertTrue(toasts().contains("请选择家乡位置"));
        tap(family.findViewById(R.id.area_text));
        UiSteps.choose("上海市");
        // After choosing, the hometown field shows the chosen city, which the profile check at the
        // end expects the server to hold.
        assertEquals("上海市", ((TextView) family.findViewById(R.id.area_text)).getText().toString());

        // Registration reuses ForgetPwdActivity as its phone-and-password screen.
        ForgetPwdActivity phoneScreen = open(family.findViewById(R.id.login), ForgetPwdActivity.class);
        String phone = "13922220001";
        type(phoneScreen.getWindow().getDecorView(), R.id.edit_phone, phone);
        type(phoneScreen.getWindow().getDecorView(), R.id.pwd_edit, "reg123");
        PhoneCodeActivity code = open(phoneScreen.findViewById(R.id.register), PhoneCodeActivity.class);
        assertTrue(toasts().contains("验证码已发送"));
        // The code typed is the last one the server issued for this phone, so the test never has
        // to know how codes are made.
        type(code.getWindow().getDecorView(), R.id.code_edit, AppStart.server.lastCode(phone));
        BaseInfoActivity info = open(code.findViewById(R.id.next), BaseInfoActivity.class);

        UiSteps.pick(info, info.findViewById(R.id.header_icon_layout), UiSteps.photo("head"));
        // The photo pick started an intent of its own; removing it keeps started(info) below from
        // returning that intent instead of the MainActivity one.
        shadowOf(info).getNextStartedActivity();
        type(info.getWindow().getDecorView(), R.id.name_edit, "新影友");
        tap(info.findViewById(R.id.sex_text));
        UiSteps.choose("女");
        tap(info.findViewById(R.id.birthday_text));
        UiSteps.choose("2000年");
        String birthday = ((TextView) info.findViewById(R.id.birthday_text)).getText().toString();
        // Only the year was chosen, so the test checks the prefix and keeps the full displayed
        // text to compare with the server's birthday.
        assertTrue(birthday, birthday.startsWith("2000-"));
        UiSteps.awaitOss();
        tap(info.findViewById(R.id.login));
        assertEquals(MainActivity.class.getName(), started(info).getComponent().getClassName());

        PersonInfoBean me = me();
        assertEquals("新影友", me.getNickname());
        // Choosing 女 is stored on the server as sex 1.
        assertEquals(1, me.getSex());
        assertEquals(birthday, me.getBirthday());
        assertEquals("上海市", me.getArea());
        // The head picture stored for the profile holds the content of the photo named head that
        // was picked above.
        assertEquals("photo head", UiSteps.stored(me.getHeadUrl()));
        // A plain password login with the registered phone returns code 200, which proves the
        // registration saved the password.
        assertEquals(200, HttpClientTest.api("").loginByPwd(phone, "reg123", "m", "i").toBlocking().single().getCode());
    }

    @Test
    public void smsCodeLogin() throws Exception {
        LoginActivity login = open(start().findViewById(R.id.login), LoginActivity.class);
        ForgetPwdActivity phoneScreen = open(login.findViewById(R.id.shouji_login), ForgetPwdActivity.class);
        String phone = "13800000002";
        type(phoneScreen.getWindow().getDecorView(), R.id.edit_phone, phone);
        PhoneCodeActivity code = open(phoneScreen.findViewById(R.id.register), PhoneCodeActivity.class);
        // Types a code that is sure to differ from the last issued one: if that code is 000000 the
        // test types 111111, otherwise 000000.
        type(code.getWindow().getDecorView(), R.id.code_edit, "000000".equals(AppStart.server.lastCode(phone)) ? "111111" : "000000");
        tap(code.findViewById(R.id.next));
        // The wrong code is rejected with a toast and no screen is started.
        waitFor(() -> toasts().contains("验证码错误或已过期"));
        type(code.getWindow().getDecorView(), R.id.code_edit, AppStart.server.lastCode(phone));
        tap(code.findViewById(R.id.next));
        // With the real code the code screen itself logs in and opens MainActivity, without a
        // password.
        assertEquals(MainActivity.class.getName(), started(code).getComponent().getClassName());
        // The logged-in user is the one owning the phone, so the code login did not create or pick
        // another account.
        assertEquals(phone, me().getPhone());
    }

    @Test
    public void resetPassword() throws Exception {
        LoginActivity login = open(start().findViewById(R.id.login), LoginActivity.class);
        ForgetPwdActivity phoneScreen = open(login.findViewById(R.id.forget_pwd), ForgetPwdActivity.class);
        String phone = "13800000003";
        type(phoneScreen.getWindow().getDecorView(), R.id.edit_phone, phone);
        PhoneCodeActivity code = open(phoneScreen.findViewById(R.id.register), PhoneCodeActivity.class);
        type(code.getWindow().getDecorView(), R.id.code_edit, AppStart.server.lastCode(phone));
        UpdatePwdActivity update = open(code.findViewById(R.id.next), UpdatePwdActivity.class);
        type(update.getWindow().getDecorView(), R.id.pwd_edit, "reset66");
        // The second password differs from the first, so the first tap must be refused with a
        // mismatch toast.
        type(update.getWindow().getDecorView(), R.id.pwd_edit2, "reset67");
        tap(update.findViewById(R.id.login));
        assertTrue(toasts().contains("两次密码不一致"));
        type(update.getWindow().getDecorView(), R.id.pwd_edit2, "reset66");
        tap(update.findViewById(R.id.login));
        // A successful reset logs the user in directly and opens MainActivity.
        assertEquals(MainActivity.class.getName(), started(update).getComponent().getClassName());
        assertEquals(phone, me().getPhone());
        // The new password is accepted by a direct server login, proving the reset reached the
        // server.
        assertEquals(200, HttpClientTest.api("").loginByPwd(phone, "reset66", "m", "i").toBlocking().single().getCode());
    }
}
