/*
 * Robolectric tests that drive the profile-editing screens and the address list against a local
 * server, which is started once for the class and shared by its three tests. Each test logs in
 * with its own phone number, and some seed data through the API before opening screens. Each then
 * taps through the UI and checks the result in one of two ways: by reading the record back through
 * the same API, or by reading the toast a validation step shows. The helpers openProfile, edit and
 * text are composed by all three tests.
 */
package cn.beldarix.playshadow.module.person;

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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.beldarix.baseframe.appbean.AddressListInfoBean;
import cn.beldarix.baseframe.appbean.PersonInfoBean;
import cn.beldarix.baseframe.base.API;
import cn.beldarix.baseframe.base.HttpClientTest;
import cn.beldarix.playshadow.AppStart;
import cn.beldarix.playshadow.R;
import cn.beldarix.playshadow.module.setting.SettingActivity;
import cn.beldarix.playshadow.util.OptionData;

import static cn.beldarix.playshadow.UiSteps.awaitOss;
import static cn.beldarix.playshadow.UiSteps.choose;
import static cn.beldarix.playshadow.UiSteps.confirmDialog;
import static cn.beldarix.playshadow.UiSteps.open;
import static cn.beldarix.playshadow.UiSteps.photo;
import static cn.beldarix.playshadow.UiSteps.pick;
import static cn.beldarix.playshadow.UiSteps.row;
import static cn.beldarix.playshadow.UiSteps.stored;
import static cn.beldarix.playshadow.UiSteps.tap;
import static cn.beldarix.playshadow.UiSteps.toast;
import static cn.beldarix.playshadow.UiSteps.token;
import static cn.beldarix.playshadow.UiSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Profile editing (UpdateUserInfoActivity and its edit screens) and the address list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PersonTest {

    /**
     * One server serves every test in the class, so data one test writes stays on it for the tests
     * that run later.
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
     * setup() takes SettingActivity through create, start and resume before its edit button is
     * tapped. The test treats a visible fabiao_text as the sign that the profile has loaded.
     */
    private static UpdateUserInfoActivity openProfile() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        UpdateUserInfoActivity info = open(setting, setting.findViewById(R.id.bianjiziliao));
        waitFor(() -> info.findViewById(R.id.fabiao_text).getVisibility() == View.VISIBLE);
        return info;
    }

    /**
     * Opens the edit screen behind a profile row, replaces the text and submits. If the value
     * fails validation the screen stays open and the isFinishing assertion fails here.
     */
    private static void edit(UpdateUserInfoActivity info, int row, int edit, String text) {
        android.app.Activity screen = open(info, info.findViewById(row));
        ((EditText) screen.findViewById(edit)).setText(text);
        tap(screen.findViewById(R.id.tijiao_text));
        assertTrue(screen.isFinishing());
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void editProfileSavesEveryField() throws Exception {
        // The returned user id is used at the end to read the saved profile back from the server.
        int uid = AppStart.login("13800000002");
        API api = HttpClientTest.api(token());
        // The address is seeded before the profile opens, so the address list has a row to pick.
        // toBlocking().single() waits for the call to finish.
        api.createAddress("阿木", "13800000002", "上海市上海市徐汇区", "漕溪北路8号").toBlocking().single();
        UpdateUserInfoActivity info = openProfile();
        // The profile must already show this account's existing nickname before anything is
        // changed.
        assertEquals("阿木", text(info, R.id.nicheng));

        // The chosen avatar is uploaded in the background; awaitOss waits for that upload before
        // the profile is saved.
        pick(info, info.findViewById(R.id.img_icon_layout), photo("avatar"));
        edit(info, R.id.nicheng_layout, R.id.name_edit, "阿木同学");
        edit(info, R.id.youxiang_layout, R.id.email_edit, "amu@example.com");
        edit(info, R.id.gexingqianming_layout, R.id.address_edit, "每天跳一支舞");
        tap(info.findViewById(R.id.shengri_layout));
        choose("1996年", "5月", "20日");
        tap(info.findViewById(R.id.xingbie_layout));
        // Choosing 女 here is expected to be saved as sex 1.
        choose("女");
        tap(info.findViewById(R.id.diqu_layout));
        // Only the province is chosen, so the test expects the first city and first district of
        // that province to be filled in.
        choose("浙江省");
        // The expected area is built from the app's own area tables. zj is the index of 浙江省 in the
        // province list, and the expected value is 浙江省 + cities[zj][0] + districts[zj][0][0]. If
        // the province were missing, the loop would run past the end of the list and throw.
        OptionData areas = new OptionData();
        areas.getAreaList(info);
        int zj = 0;
        while (!areas.getAreaList1().get(zj).getName().equals("浙江省")) zj++;
        String area = "浙江省" + areas.getAreaList2().get(zj).get(0).getName() + areas.getAreaList3().get(zj).get(0).get(0).getName();

        // Tapping a row picks that address, hands it to the profile and closes the list, which the
        // next assertion checks.
        AddressListActivity addresses = open(info, info.findViewById(R.id.dizhi_layout));
        waitFor(() -> AppStart.texts(addresses.findViewById(R.id.recycler_view)).contains("阿木"));
        tap(row(addresses.findViewById(R.id.recycler_view), "阿木"));
        assertTrue(addresses.isFinishing());

        // The new number is saved together with the hide toggle, which the read-back expects as
        // isHidePhone 1.
        UpdatePhoneActivity phone = open(info, info.findViewById(R.id.dianhua_layout));
        ((EditText) phone.findViewById(R.id.phone_edit)).setText("13911112222");
        tap(phone.findViewById(R.id.yincang_toggle));
        tap(phone.findViewById(R.id.tijiao_text));

        SelectHangyeActivity hangye = open(info, info.findViewById(R.id.hangye_layout));
        // Runs the industry screen's posted work once before the retry loop starts.
        ShadowLooper.idleMainLooper();
        // choose throws AssertionError while the first industry list has not loaded. The lambda
        // turns that into false, so waitFor taps again and retries until 广告营销 can be chosen.
        waitFor(() -> {
            tap(hangye.findViewById(R.id.hangye_1));
            try {
                choose("广告营销");
                return true;
            } catch (AssertionError notLoaded) {
                return false;
            }
        });
        // A second industry is picked as well, but only the first one, 广告营销, is shown on the
        // profile and saved as the job name.
        tap(hangye.findViewById(R.id.hangye_2));
        choose("教育培训");
        tap(hangye.findViewById(R.id.tijiao_text));
        assertEquals("广告营销", text(info, R.id.hangye));

        // Saving waits for the avatar upload, so headUrl in the save points at the uploaded photo.
        awaitOss();
        tap(info.findViewById(R.id.fabiao_text));
        waitFor(() -> "修改成功".equals(toast()));
        // Runs main-thread work posted up to 300 ms ahead, which includes the screen closing after
        // the success toast.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(info.isFinishing());

        PersonInfoBean saved = api.getPersonInfo(uid).toBlocking().single().getData();
        assertEquals("阿木同学", saved.getNickname());
        assertEquals("amu@example.com", saved.getEmail());
        assertEquals("每天跳一支舞", saved.getIntro());
        // 1996年, 5月 and 20日 are saved as 1996-05-20: zero-padded and joined with hyphens.
        assertEquals("1996-05-20", saved.getBirthday());
        assertEquals(1, saved.getSex());
        assertEquals(area, saved.getArea());
        // The saved address is the area and the detail joined with no separator.
        assertEquals("上海市上海市徐汇区漕溪北路8号", saved.getAddress());
        assertEquals("13911112222", saved.getPhone());
        assertEquals(1, saved.getIsHidePhone());
        assertEquals("广告营销", saved.getJobName());
        // The object behind headUrl must hold the photo picked at the start of the test.
        assertEquals("photo avatar", stored(saved.getHeadUrl()));
    }

    @Test
    public void addressesAddEditDeleteAndPick() throws Exception {
        AppStart.login("13800000003");
        API api = HttpClientTest.api(token());
        // The controller is kept so that pause().resume() can later send the list through
        // onResume. The test then waits for the server's new rows to appear after each such call.
        ActivityController<AddressListActivity> list = Robolectric.buildActivity(AddressListActivity.class).setup();
        AddressListActivity addresses = list.get();
        RecyclerView rows = addresses.findViewById(R.id.recycler_view);

        UpdateAddressActivity2 add = open(addresses, addresses.findViewById(R.id.jifenguize));
        ((EditText) add.findViewById(R.id.name_edit)).setText("星河");
        ((EditText) add.findViewById(R.id.phone_edit)).setText("13700001111");
        tap(add.findViewById(R.id.diqu_layout));
        // No labels are given, so the test does not fix which area is picked. The area is read
        // back from diqu at 171.
        choose();
        ((EditText) add.findViewById(R.id.address_edit)).setText("影视园3号");
        tap(add.findViewById(R.id.tijiao_text));
        waitFor(() -> "保存成功".equals(toast()));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(add.isFinishing());
        list.pause().resume();
        waitFor(() -> AppStart.texts(rows).contains("星河"));
        // The add screen has finished, but its diqu view still holds the chosen area.
        String area = text(add, R.id.diqu);
        // A list row shows the area and the detail joined with no separator.
        assertTrue(AppStart.texts(rows).contains(area + "影视园3号"));

        UpdateAddressActivity2 edit = open(addresses, row(rows, "星河").findViewById(R.id.bianji_text));
        assertEquals("影视园3号", text(edit, R.id.address_edit));
        ((EditText) edit.findViewById(R.id.address_edit)).setText("影视园5号");
        // The edit screen saves with fabiao_text; on this same screen tijiao_text deletes the
        // address, as the delete step below uses it.
        tap(edit.findViewById(R.id.fabiao_text));
        // Either the screen closing or the success toast counts as the save having finished.
        waitFor(() -> edit.isFinishing() || "保存成功".equals(toast()));
        // The server still holds exactly one address, so the edit updated it in place and kept the
        // phone.
        List<AddressListInfoBean.ItemsBean> held = api.addressList(1, 10).toBlocking().single().getData().getList();
        assertEquals(1, held.size());
        assertEquals("影视园5号", held.get(0).getAddress());
        assertEquals("13700001111", held.get(0).getMobile());

        list.pause().resume();
        waitFor(() -> AppStart.texts(rows).contains(area + "影视园5号"));
        tap(row(rows, "星河"));
        // Tapping the row itself, not its bianji_text, is what picks the address.
        assertTrue("picking a row hands it back and closes the list", addresses.isFinishing());

        UpdateAddressActivity2 delete = open(addresses, row(rows, "星河").findViewById(R.id.bianji_text));
        tap(delete.findViewById(R.id.tijiao_text));
        confirmDialog(delete);
        waitFor(() -> "删除成功".equals(toast()));
        assertTrue(api.addressList(1, 10).toBlocking().single().getData().getList().isEmpty());
    }

    @Test
    public void editChecksAndSaveOnBack() throws Exception {
        AppStart.login("13800000004");
        UpdateUserInfoActivity info = openProfile();

        // An empty nickname must be refused with its own toast before the length rule is checked.
        UpdateNameActivity name = open(info, info.findViewById(R.id.nicheng_layout));
        ((EditText) name.findViewById(R.id.name_edit)).setText("");
        tap(name.findViewById(R.id.tijiao_text));
        assertEquals("昵称不能为空", toast());
        ((EditText) name.findViewById(R.id.name_edit)).setText("老周");
        tap(name.findViewById(R.id.tijiao_text));
        // The test expects 老周 to fail the 4–12 rule and the screen to stay open.
        assertEquals("请输入4-12个字符", toast());
        assertTrue(!name.isFinishing());

        UpdateEmailActivity email = open(info, info.findViewById(R.id.youxiang_layout));
        ((EditText) email.findViewById(R.id.email_edit)).setText("zhou@");
        tap(email.findViewById(R.id.tijiao_text));
        assertEquals("请输入正确的邮箱地址", toast());

        SelectHangyeActivity hangye = open(info, info.findViewById(R.id.hangye_layout));
        // Submitting before any industry is picked must name the first industry as missing.
        tap(hangye.findViewById(R.id.tijiao_text));
        assertEquals("请选择行业1", toast());

        UpdatePhoneActivity phone = open(info, info.findViewById(R.id.dianhua_layout));
        ((EditText) phone.findViewById(R.id.phone_edit)).setText("1380000");
        tap(phone.findViewById(R.id.tijiao_text));
        assertEquals("请输入正确的手机号码", toast());
        ((EditText) phone.findViewById(R.id.phone_edit)).setText("13800000001");
        tap(phone.findViewById(R.id.tijiao_text));

        // Building the screen with every extra empty makes all fields start blank. That lets the
        // checks be walked in the order name, phone, area, detail.
        UpdateAddressActivity2 address = Robolectric.buildActivity(UpdateAddressActivity2.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), UpdateAddressActivity2.class)
                        .putExtra("name", "").putExtra("phone", "").putExtra("area", "").putExtra("address", "")).setup().get();
        tap(address.findViewById(R.id.tijiao_text));
        assertEquals("姓名不能为空", toast());
        ((EditText) address.findViewById(R.id.name_edit)).setText("老周");
        ((EditText) address.findViewById(R.id.phone_edit)).setText("12345");
        tap(address.findViewById(R.id.tijiao_text));
        assertEquals("请输入正确的手机号码", toast());
        ((EditText) address.findViewById(R.id.phone_edit)).setText("13700002222");
        tap(address.findViewById(R.id.tijiao_text));
        assertEquals("地区不能为空", toast());
        tap(address.findViewById(R.id.diqu_layout));
        choose();
        tap(address.findViewById(R.id.tijiao_text));
        assertEquals("详细地址不能为空", toast());

        // Back with an edit asks to save; the server refuses a phone another user holds.
        info.onBackPressed();
        // Lets the save-on-back dialog appear before it is confirmed.
        ShadowLooper.idleMainLooper();
        confirmDialog(info);
        waitFor(() -> "该手机号已被使用".equals(toast()));
        // After the server refuses the phone, the profile stays open.
        assertTrue(!info.isFinishing());
    }
}
