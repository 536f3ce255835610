/*
 * Fills in and submits the personal and organisation verification forms and the shop application
 * under Robolectric, against a local server started once for the class. Each screen is reached
 * from SettingActivity through fromSettings, fields are set with type, and pickers and photos go
 * through UiSteps. awaitOss must finish the uploads before submit is tapped. After the success
 * toast, verification or shopApplication reads back what the server stored, and contents turns
 * uploaded names back into the photo text. checksAndRefusals walks each form's checks in order,
 * one toast per missing or wrong field.
 */
package cn.beldarix.playshadow.module.identify;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.beldarix.baseframe.util.ExtendUtilKt;
import cn.beldarix.baseframe.util.PrefUtilKt;
import cn.beldarix.playshadow.AppStart;
import cn.beldarix.playshadow.R;
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment;
import cn.beldarix.playshadow.module.setting.SettingActivity;
import cn.beldarix.playshadow.widget.MyItemTouchHelperCallBack;

import static cn.beldarix.playshadow.UiSteps.awaitOss;
import static cn.beldarix.playshadow.UiSteps.pickerShown;
import static cn.beldarix.playshadow.UiSteps.shopApplication;
import static cn.beldarix.playshadow.UiSteps.verification;
import static cn.beldarix.playshadow.UiSteps.choose;
import static cn.beldarix.playshadow.UiSteps.layout;
import static cn.beldarix.playshadow.UiSteps.open;
import static cn.beldarix.playshadow.UiSteps.photo;
import static cn.beldarix.playshadow.UiSteps.pick;
import static cn.beldarix.playshadow.UiSteps.stored;
import static cn.beldarix.playshadow.UiSteps.tap;
import static cn.beldarix.playshadow.UiSteps.toast;
import static cn.beldarix.playshadow.UiSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Personal and organisation verification (RenzhengSelectActivity and on) and the shop application (KaiDianActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IdentifyTest {

    @BeforeClass
    public static void startServer() {
        AppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    /**
     * Opens SettingActivity and taps the entry, and when choice is not 0 also taps choice on the
     * next screen; 0 keeps the entry's own screen. The cast to T is unchecked, so the caller's
     * variable type must match the screen reached.
     */
    private static <T extends Activity> T fromSettings(int entry, int choice) {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Activity next = open(setting, setting.findViewById(entry));
        T screen = choice == 0 ? (T) next : open(next, next.findViewById(choice));
        layout(screen);
        return screen;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The text the server's object store holds for each comma-separated uploaded name or URL. */
    private static String contents(String uploaded) throws Exception {
        // Joins stored(one) for each piece with commas and keeps upload order, so "a,b" gives
        // stored(a) + "," + stored(b).
        StringBuilder out = new StringBuilder();
        for (String one : uploaded.split(",")) out.append(out.length() == 0 ? "" : ",").append(stored(one));
        return out.toString();
    }

    @Test
    public void personalVerificationUploadsEveryPhotoAndGatesPublishing() throws Exception {
        // login returns the user id whose submitted data is read back at the end.
        int uid = AppStart.login("13800000001");
        RenzhengPersonActivity person = fromSettings(R.id.renzheng, R.id.renzheng_person);
        type(person, R.id.name_edit, "林夏");
        tap(person.findViewById(R.id.zhiye_text));
        // The occupation is chosen only after the picker shows.
        waitFor(() -> pickerShown());
        choose("摄影师");
        tap(person.findViewById(R.id.ruhang_text));
        choose("2015年", "6月");
        tap(person.findViewById(R.id.area_text));
        choose();
        type(person, R.id.card_edit, "11010519491231002X");
        type(person, R.id.renzheng_miaoshu_edit, "城市夜景摄影");
        RecyclerView photos = person.findViewById(R.id.recycler_view);
        // Three proof photos fill the list in order p1, p2, p3.
        pick(person, photos.getChildAt(0), photo("p1"), photo("p2"), photo("p3"));
        // Lays the screen out again so the picked photos have view holders for the drag.
        layout(person);
        // Drag the first proof photo to the end.
        MyItemTouchHelperCallBack<?> drag = (MyItemTouchHelperCallBack<?>) field(person, "callback");
        drag.onMove(photos, photos.findViewHolderForAdapterPosition(0), photos.findViewHolderForAdapterPosition(2));
        pick(person, person.findViewById(R.id.shenfen_img1), photo("front"));
        pick(person, person.findViewById(R.id.shenfen_img2), photo("back"));
        tap(person.findViewById(R.id.tongyi_xieyi_img));
        // Waits for the photo uploads before submitting.
        awaitOss();
        tap(person.findViewById(R.id.tijiaorenzheng));
        waitFor(() -> "认证成功，审核中...".equals(toast()));
        // 300 ms of main-looper time let the screen finish after the toast.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(person.isFinishing());

        Map<String, String> sent = verification(uid);
        assertEquals("林夏", sent.get("name"));
        assertEquals("摄影师", sent.get("categoryOccupationName"));
        // The picks 2015 and June come back as 2015-06.
        assertEquals("2015-06", sent.get("enterProfessionTime"));
        assertEquals("11010519491231002X", sent.get("cardNo"));
        // Each stored photo holds the text it was made from, so this order proves the drag took
        // effect.
        assertEquals("photo p2,photo p3,photo p1", contents(sent.get("license")));
        assertEquals("photo front", contents(sent.get("cardJust")));
        assertEquals("photo back", contents(sent.get("cardBack")));

        // The app's publish button now tells the user the verification is in review.
        Activity main = AppStart.launch();
        // The in-review flag in preferences must be set before the publish button is tapped.
        waitFor(() -> PrefUtilKt.getRenzhengIng(ExtendUtilKt.sharedPreferences(RuntimeEnvironment.getApplication())) != 0);
        tap(main.findViewById(R.id.fabu_img));
        DialogFragment tip = (DialogFragment) ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag(AppTipDialogFragment.class.getName());
        assertEquals("您的认证正在审核中，审核成功之后即可发布视频",
                ((TextView) tip.getView().findViewById(R.id.content_text)).getText().toString());
    }

    @Test
    public void organisationVerificationUploadsLicences() throws Exception {
        int uid = AppStart.login("13800000003");
        RenzhengJigouActivity org = fromSettings(R.id.renzheng, R.id.renzheng_jigou);
        type(org, R.id.jigou_name_edit, "星河影像工作室");
        tap(org.findViewById(R.id.area_text));
        choose();
        tap(org.findViewById(R.id.hangye_text));
        waitFor(() -> pickerShown());
        choose("广告营销");
        type(org, R.id.renzheng_miaoshu_edit, "影视拍摄与器材");
        RecyclerView photos = org.findViewById(R.id.recycler_view);
        pick(org, photos.getChildAt(0), photo("licence1"), photo("licence2"));
        type(org, R.id.lianxiren_name_edit, "星河");
        type(org, R.id.gongsi_dianhua_edit, "13700003333");
        type(org, R.id.lianxiren_weixin_edit, "xinghe");
        type(org, R.id.gongsi_guanwang, "www.xinghe.example");
        tap(org.findViewById(R.id.chengli_nianfen));
        choose("2012年", "3月");
        tap(org.findViewById(R.id.tongyi_xieyi_img));
        awaitOss();
        tap(org.findViewById(R.id.tijiaorenzheng));
        waitFor(() -> "认证成功，审核中...".equals(toast()));

        Map<String, String> sent = verification(uid);
        assertEquals("1", sent.get("type"));
        assertEquals("星河影像工作室", sent.get("name"));
        assertEquals("广告营销", sent.get("categoryTradeName"));
        assertEquals("13700003333", sent.get("phone"));
        assertEquals("2012-03", sent.get("enterProfessionTime"));
        // Two licences keep their pick order.
        assertEquals("photo licence1,photo licence2", contents(sent.get("license")));
    }

    @Test
    public void shopApplicationUploadsThreePhotos() throws Exception {
        int uid = AppStart.login("13800000002");
        // Choice 0: the shop screen is the settings entry's own screen.
        KaiDianActivity shop = fromSettings(R.id.woyaokaidian, 0);
        type(shop, R.id.name_edit, "阿木舞蹈服饰");
        type(shop, R.id.description_edit, "练功服与舞鞋");
        pick(shop, shop.findViewById(R.id.dianpu_head_layout), photo("shop"));
        pick(shop, shop.findViewById(R.id.shenfen_img1), photo("front"));
        pick(shop, shop.findViewById(R.id.shenfen_img2), photo("back"));
        awaitOss();
        tap(shop.findViewById(R.id.tijiaorenzheng));
        waitFor(() -> "提交成功，审核中...".equals(toast()));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(shop.isFinishing());

        Map<String, String> sent = shopApplication(uid);
        assertEquals("阿木舞蹈服饰", sent.get("name"));
        assertEquals("练功服与舞鞋", sent.get("description"));
        assertEquals("photo shop", contents(sent.get("url")));
        assertEquals("photo front", contents(sent.get("cardJust")));
        assertEquals("photo back", contents(sent.get("cardBack")));
    }

    @Test
    public void checksAndRefusals() throws Exception {
        AppStart.login("13800000004");
        RenzhengPersonActivity person = fromSettings(R.id.renzheng, R.id.renzheng_person);
        // Each submit stops at the first failing check, so fields are filled one at a time to
        // reach the next message.
        tap(person.findViewById(R.id.tijiaorenzheng));
        assertEquals("真实姓名不能为空", toast());
        type(person, R.id.name_edit, "老周");
        tap(person.findViewById(R.id.zhiye_text));
        waitFor(() -> pickerShown());
        choose("导演");
        tap(person.findViewById(R.id.tijiaorenzheng));
        assertEquals("入行年份不能为空", toast());
        tap(person.findViewById(R.id.ruhang_text));
        choose("2004年");
        tap(person.findViewById(R.id.area_text));
        choose();
        // This card number fails the check; the same number ending in X passes below.
        type(person, R.id.card_edit, "110105194912310021");
        tap(person.findViewById(R.id.tijiaorenzheng));
        assertEquals("请输入正确的身份证号码", toast());
        type(person, R.id.card_edit, "11010519491231002X");
        tap(person.findViewById(R.id.tijiaorenzheng));
        assertEquals("认证描述不能为空", toast());
        type(person, R.id.renzheng_miaoshu_edit, "短片");
        tap(person.findViewById(R.id.tijiaorenzheng));
        assertEquals("证明材料不能为空", toast());
        File proof = photo("p4");
        pick(person, ((RecyclerView) person.findViewById(R.id.recycler_view)).getChildAt(0), proof);
        tap(person.findViewById(R.id.tongyi_xieyi_img));
        awaitOss();
        tap(person.findViewById(R.id.tijiaorenzheng));
        // With the proof photo uploaded, the missing ID-card photos are next.
        assertEquals("请上传身份证正反面照片", toast());
        // An ID-card photo that can no longer be read fails the card upload: its message shows and the loading ends.
        File front = photo("front4");
        pick(person, person.findViewById(R.id.shenfen_img1), front);
        pick(person, person.findViewById(R.id.shenfen_img2), photo("back4"));
        // Deleting the file after picking makes its upload fail at submit time.
        assertTrue(front.delete());
        tap(person.findViewById(R.id.tijiaorenzheng));
        waitFor(() -> "上传图片失败".equals(toast()));
        // The screen stays open after a failed upload.
        assertTrue(!person.isFinishing());
        // A proof photo that can no longer be read fails its own upload: the message shows and the loading closes.
        assertTrue(proof.delete());
        // The message repeats the earlier one, so the toast count must rise to prove a new toast;
        // the wait also needs the loading popup closed.
        int shown = ShadowToast.shownToastCount();
        tap(person.findViewById(R.id.tijiaorenzheng));
        waitFor(() -> ShadowToast.shownToastCount() > shown && "上传图片失败".equals(toast())
                && !((android.widget.PopupWindow) field(person, "mPopWindow")).isShowing());

        RenzhengJigouActivity org = fromSettings(R.id.renzheng, R.id.renzheng_jigou);
        tap(org.findViewById(R.id.tijiaorenzheng));
        assertEquals("机构名称不能为空", toast());
        type(org, R.id.jigou_name_edit, "老周工作室");
        tap(org.findViewById(R.id.area_text));
        choose();
        tap(org.findViewById(R.id.hangye_text));
        waitFor(() -> pickerShown());
        choose("影视传媒");
        type(org, R.id.renzheng_miaoshu_edit, "短片");
        tap(org.findViewById(R.id.tijiaorenzheng));
        assertEquals("营业执照不能为空", toast());
        pick(org, ((RecyclerView) org.findViewById(R.id.recycler_view)).getChildAt(0), photo("licence3"));
        type(org, R.id.lianxiren_name_edit, "老周");
        // A company phone that fails the check ends the organisation part.
        type(org, R.id.gongsi_dianhua_edit, "0211234");
        tap(org.findViewById(R.id.tijiaorenzheng));
        assertEquals("请输入正确的公司电话", toast());

        // 老周 already has a shop: the checks pass, the photos upload, and the server refuses.
        KaiDianActivity shop = fromSettings(R.id.woyaokaidian, 0);
        type(shop, R.id.name_edit, "老周二店");
        type(shop, R.id.description_edit, "周边");
        // The shop form's own checks come first: head photo, then ID-card front.
        tap(shop.findViewById(R.id.tijiaorenzheng));
        assertEquals("店铺头像不能为空", toast());
        pick(shop, shop.findViewById(R.id.dianpu_head_layout), photo("shop2"));
        tap(shop.findViewById(R.id.tijiaorenzheng));
        assertEquals("身份认证正面不能为空", toast());
        pick(shop, shop.findViewById(R.id.shenfen_img1), photo("front2"));
        pick(shop, shop.findViewById(R.id.shenfen_img2), photo("back2"));
        awaitOss();
        tap(shop.findViewById(R.id.tijiaorenzheng));
        // The server's refusal shows as a toast and leaves the screen open.
        waitFor(() -> "你已开通店铺".equals(toast()));
        assertTrue(!shop.isFinishing());
    }

    /** A field of the object, declared in its class or one it extends. */
    private static Object field(Object from, String name) throws ReflectiveOperationException {
        // Walks up from the runtime class to the first class declaring the name, so a subclass
        // field hides one of the same name higher up; setAccessible opens private fields.
        Class<?> type = from.getClass();
        while (java.util.Arrays.stream(type.getDeclaredFields()).noneMatch(f -> f.getName().equals(name))) type = type.getSuperclass();
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(from);
    }
}
