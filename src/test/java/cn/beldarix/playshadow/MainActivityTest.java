/*
 * Launches MainActivity the way AppStart does and drives it against the shared loopback server,
 * checking what it shows, what it starts and what it stores. until polls a condition while running
 * the main looper, and next pops the next started activity intent. dialogTexts and click reach a
 * dialog fragment through a tag equal to its class's full name. The tests share the server's data,
 * so some log a seeded user in first. Several tests read the started intent right after the action
 * that should cause it. System properties choose the location answer the app gets.
 */
package cn.beldarix.playshadow;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import android.support.v7.app.AlertDialog;
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter;
import cn.beldarix.baseframe.appbean.LoginInfoBean;
import cn.beldarix.baseframe.base.AppManager;
import cn.beldarix.baseframe.base.HttpClientTest;
import cn.beldarix.baseframe.util.ExtendUtilKt;
import cn.beldarix.baseframe.util.PrefUtilKt;
import cn.beldarix.baseframe.widget.download.MyService;
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity;
import cn.beldarix.playshadow.bean.MessageEvent;
import cn.beldarix.playshadow.jpush.JPushBean;
import cn.beldarix.playshadow.module.chat.ChatActivity;
import cn.beldarix.playshadow.module.circle.CircleFragment;
import cn.beldarix.playshadow.module.comment.PinglunDialogFragment;
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment;
import cn.beldarix.playshadow.module.dialog.AppVideoTipDialogFragment;
import cn.beldarix.playshadow.module.identify.RenzhengSelectActivity;
import cn.beldarix.playshadow.module.logindialog.LoginDialogFragment;
import cn.beldarix.playshadow.module.person.UserInfoActivity;
import cn.beldarix.playshadow.module.video.CameraActivity;
import cn.beldarix.playshadow.module.video.MusicActivity;
import cn.beldarix.playshadow.module.video.PublishActivity;
import cn.beldarix.playshadow.module.vod.VodPlayActivity2;

import com.aliyun.demo.effects.control.MusicBusEventEditor;
import com.aliyun.demo.recorder.MusicBusEventRecord;
import com.aliyun.demo.recorder.activity.AlivcSvideoRecordActivity;
import com.aliyun.demo.recorder.activity.DeletePartEvent;
import com.aliyun.demo.recorder.view.AliyunSVideoRecordView;
import com.aliyun.svideo.base.BusEvent;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity as the launcher reaches it: tabs, publish gate, update check, location, IM, notification routing, recorder events. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    @BeforeClass
    public static void startServer() {
        // Starts this class's own server; AppStart.server then points at it, and the helpers use
        // it.
        AppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        // The preferences the tests read the token, verification flags and location from through
        // ExtendUtilKt and PrefUtilKt.
        return ExtendUtilKt.sharedPreferences(app());
    }

    /**
     * Polls every 20 ms and runs 50 ms of main-looper work each time, for up to 20 s. The final
     * assert fails the test if the condition never held.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    static Intent next() {
        // Each call removes the intent it returns, and returns null once none is left.
        return shadowOf(app()).getNextStartedActivity();
    }

    static List<String> dialogTexts(FragmentActivity activity, Class<?> dialog) {
        // A dialog shown under any other tag than its class's full name fails the assertNotNull.
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(dialog.getName());
        assertNotNull(dialog.getSimpleName() + " shown", f);
        return AppStart.texts(f.getView());
    }

    static void click(FragmentActivity activity, Class<?> dialog, int id) {
        // Runs pending main-looper work first, so the dialog's view exists before the button is
        // looked up.
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(510); // FastClickUtil drops a tap within 500 ms of the last one
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        activity.getSupportFragmentManager().findFragmentByTag(dialog.getName()).getView().findViewById(id).performClick();
        // Lets whatever the click posts run before the caller checks the result.
        ShadowLooper.idleMainLooper();
    }

    /** A user's login through the app's API, without logging the app in. */
    static LoginInfoBean account(String phone) {
        return HttpClientTest.api("").loginByPwd(phone, "123456", "m", "i").toBlocking().single().getData();
    }

    static int videoOf(int notUser) {
        for (cn.beldarix.baseframe.appbean.VideoInfoBean v : HttpClientTest.api("").vodList(0, 1, 50, 0, 0).toBlocking().single().getData().getList()) {
            // The first listed video whose owner is not notUser; with none, the test fails.
            if (v.getUserId() != notUser) return v.getId();
        }
        throw new AssertionError("no video");
    }

    /** Four tabs, a second tap on the active tab refreshes it, the bar hides and shows, back twice exits. */
    @Test
    public void tabsRefreshBottomBarAndBack() throws Exception {
        // MainActivity is reached through the welcome and splash screens, as a user would reach
        // it.
        MainActivity main = (MainActivity) AppStart.launch();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Each pair is a tab button and the pager page it must select.
        int[][] tabs = {{R.id.faxian_radio, 1}, {R.id.shop_radio, 3}, {R.id.mine_radio, 4}, {R.id.main_radio, 0}};
        for (int[] tab : tabs) {
            main.findViewById(tab[0]).performClick();
            assertEquals(tab[1], pager.getCurrentItem());
        }
        // faxian_radio selects page 1, whose list the code calls shop; tapping it again here makes
        // the next tap a repeat tap on the active tab.
        main.findViewById(R.id.faxian_radio).performClick();
        // Keeps the adapter's list object and its first item. The check below expects the reloaded
        // items in this same list, new by identity.
        List<?> shop = ((BaseRecyclerAdapter<?>) ((RecyclerView) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.recycler_view)).getAdapter()).getList();
        Object first = shop.get(0);
        main.findViewById(R.id.faxian_radio).performClick(); // the active tab again: the shop list is fetched anew
        // Compared by identity, not equality: a new fetch yields new item objects even for the
        // same data, so != first shows the list was reloaded.
        until(() -> !shop.isEmpty() && shop.get(0) != first);
        String name = "底部再点刷新";
        // Another seeded user publishes a video with a unique name, so it can appear on the home
        // list only after a reload.
        HttpClientTest.api(account("13800000004").getToken()).fabuVod(name, 0, 0, "http://x/c.jpg", "http://x/v.mp4", name, "", 0, "", 1, 0, 0, "", "", 0, 15000L, "", 0, 0, "").toBlocking().single();
        main.findViewById(R.id.main_radio).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One tap only switches back to the home tab, and after a second of looper time the new
        // video must not be listed yet.
        assertFalse(AppStart.texts(pager).contains(name));
        main.findViewById(R.id.main_radio).performClick();
        // A second tap on the now active home tab reloads it, and the new name appears.
        until(() -> AppStart.texts(pager).contains(name));

        View bar = main.findViewById(R.id.bottom_layout);
        // Showing the comment dialog must make the bottom bar INVISIBLE, which keeps its size, and
        // dismissing the dialog must show it again.
        PinglunDialogFragment comment = PinglunDialogFragment.Companion.newInstance(videoOf(0), true, null, null, "说点什么");
        comment.show(main.getSupportFragmentManager(), "comment");
        until(() -> bar.getVisibility() == View.INVISIBLE);
        comment.dismiss();
        until(() -> bar.getVisibility() == View.VISIBLE);

        long t = android.os.SystemClock.uptimeMillis();
        // An upward swipe from y 600 to 450 in four events 20 ms apart: DOWN, two MOVEs, UP.
        float[] ys = {600, 560, 520, 450};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            main.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, 200, ys[i], 0));
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Hidden means moved down by its own height, to within half a pixel. The height must be
        // non-zero for that to mean anything.
        assertTrue(bar.getHeight() > 0);
        assertEquals(bar.getHeight(), bar.getTranslationY(), 0.5f);
        main.onBackPressed(); // bar hidden: back brings it back instead of exiting
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(0f, bar.getTranslationY(), 0.5f);
        assertFalse(main.isFinishing());

        // With the bar shown, the first back only shows the exit toast, and the second back right
        // after finishes the activity.
        main.onBackPressed();
        assertEquals("再次点击退出" + main.getString(R.string.app_name), AppStart.texts(ShadowToast.getLatestToast().getView()).get(0));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The publish button asks for login, then verification, shows the review tip, and opens the recorder once verified. */
    @Test
    public void publishButtonFollowsLoginAndVerification() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        // Not logged in: the tap starts MainActivity again with extras to clear the login and show
        // a tip, and does not open the recorder.
        main.findViewById(R.id.fabu_img).performClick();
        Intent login = next();
        assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isClearLogin", false));
        assertEquals("请先登录", login.getStringExtra("tipMessage"));
        // An activity built from that intent must show the login dialog.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, login).setup().get();
        assertNotNull(again.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.class.getName()));

        // Logs a seeded user in through the preferences and starts a new MainActivity, which reads
        // them; this user is not verified yet.
        int me = AppStart.login("13800000001");
        String token = ExtendUtilKt.getToken(prefs());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup();
        main = c.get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // This user is not verified, so the publish tap shows a tip offering verification, and
        // confirming it opens RenzhengSelectActivity.
        main.findViewById(R.id.fabu_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dialogTexts(main, AppTipDialogFragment.class).contains("只有认证用户可以发布作品，你还不是认证用户，是否要去认证？"));
        click(main, AppTipDialogFragment.class, R.id.confirm_text);
        assertEquals(RenzhengSelectActivity.class.getName(), next().getComponent().getClassName());

        // Submits this user's verification straight to the server, where it stays pending until
        // approveVerification.
        assertEquals(200, HttpClientTest.api(token).renzhengPerson("林夏", "1", "导演", "2015", "合肥", "a.jpg", "b.jpg", "", "", "340100199001010000", 0)
                .toBlocking().single().getCode());
        c.pause().resume(); // back from the verification screens: the mine tab reloads the user
        // getRenzhengIng turns non-zero once the reload after resume has stored the pending state.
        until(() -> PrefUtilKt.getRenzhengIng(prefs()) != 0);
        // While approval is pending, tapping rank_radio shows a tip that publishing waits for
        // approval.
        main.findViewById(R.id.rank_radio).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dialogTexts(main, AppTipDialogFragment.class).contains("您的认证正在审核中，审核成功之后即可发布视频"));
        click(main, AppTipDialogFragment.class, R.id.confirm_text);

        // Approves the request on the server; the app only learns of it at the next resume.
        assertTrue(AppStart.server.approveVerification(me));
        // Camera and audio permissions are granted before the recorder is opened.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        c.pause().resume();
        until(() -> PrefUtilKt.getRenzheng(prefs()) != 0);
        main.findViewById(R.id.fabu_img).performClick();
        Intent record = next();
        assertEquals(AlivcSvideoRecordActivity.class.getName(), record.getComponent().getClassName());
        // Building the recorder from its intent must in turn start PublishActivity, which the next
        // assertion reads.
        Robolectric.buildActivity(AlivcSvideoRecordActivity.class, record).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(PublishActivity.class.getName(), next().getComponent().getClassName());
    }

    /** A newer version downloads the APK from the server with the notification and offers the install; a failed download says so; the same version does nothing. */
    @Test
    public void upgradeDownloadsNewerVersionOnly() throws Exception {
        // First launch while the server offers the current version: no update dialog, no tip and
        // no started service.
        MainActivity same = (MainActivity) AppStart.launch();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(same.getSupportFragmentManager().findFragmentByTag(AppTipDialogFragment.class.getName()));
        assertNull(shadowOf(app()).getNextStartedService());

        // A 50,000-byte body built from a formula, so the downloaded file can be compared byte for
        // byte.
        byte[] apk = new byte[50_000];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31);
        String url = AppStart.server.ossEndpoint() + "/apk/playshadow-1.1.apk";
        // Stores the body in the server's object store with a plain HTTP PUT; a 200 response means
        // it was stored.
        HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(apk);
        }
        assertEquals(200, put.getResponseCode());
        // Makes the server offer version 1.1 at that URL; the last line of the test offers 1.0
        // again, so later launches see no update.
        AppStart.server.publishVersion(2, "1.1", url, false, "修复若干问题");

        MainActivity main = (MainActivity) AppStart.launch();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Installing needs the unknown-sources permission, which is not granted at this point, so
        // the app first shows a tip sending the user to settings.
        assertTrue(dialogTexts(main, AppTipDialogFragment.class).contains("升级新版本安装应用需要打开未知来源权限，请去设置中开启权限"));
        click(main, AppTipDialogFragment.class, R.id.confirm_text);
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // Grants the permission, then returns RESULT_OK from the settings request.
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The download service has already started by the time the update dialog shows, before the
        // user confirms.
        assertEquals(MyService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.1", ((android.widget.TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // Confirming leads, once the download ends, to an ACTION_VIEW intent with the APK MIME
        // type.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        until(() -> {
            // Drains all started intents on each poll and keeps the last ACTION_VIEW one, skipping
            // the rest.
            for (Intent i; (i = next()) != null; ) if (Intent.ACTION_VIEW.equals(i.getAction())) install[0] = i;
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        NotificationManager nm = (NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // The notification channel must exist after the download, and the service must have
        // stopped itself.
        assertNotNull(nm.getNotificationChannel("my_channel_01"));
        assertEquals(MyService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        // The saved update file must hold exactly the uploaded bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(cn.beldarix.baseframe.widget.download.DownloadAppUtils2.downloadUpdateApkFilePath).toPath()));

        // A download that fails says so and stops the service it started with.
        AppStart.server.publishVersion(3, "1.2", AppStart.server.ossEndpoint() + "/apk/missing.apk", false, "修复若干问题");
        // Launching again, the app is offered 1.2, whose URL has no object behind it; the test
        // waits for the update dialog to be showing before confirming.
        AppStart.launch();
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MyService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        // Offers 1.0 again, so later launches show no update dialog.
        AppStart.server.publishVersion(1, "1.0", "", false, "当前已是最新版本");
    }

    /**
     * EventBus subscriber shared by two tests: it counts location events and keeps the last
     * MessageEvent.
     */
    public static class Received {
        public int locations;
        public MessageEvent message;

        @Subscribe
        public void on(CircleFragment.LocationEvent event) {
            locations++;
        }

        @Subscribe
        public void on(MessageEvent event) {
            // Overwritten by each message; the test only checks that it becomes non-null and reads
            // its first message.
            message = event;
        }
    }

    /** A fix saves latitude, longitude and city and tells listeners; an empty city is saved as 合肥市; a failed fix gives up. */
    @Test
    public void locationFixIsSavedAndFailureStops() throws Exception {
        Received received = new Received();
        // Registered before launch so the first location event is counted, and unregistered in
        // finally so later tests do not feed it.
        EventBus.getDefault().register(received);
        try {
            // The property gives latitude, longitude and city separated by commas.
            System.setProperty("playshadow.location", "30.27,120.15,杭州市");
            AppStart.launch();
            assertEquals(30.27, PrefUtilKt.getLatitude(prefs()), 1e-4);
            assertEquals(120.15, PrefUtilKt.getLongitude(prefs()), 1e-4);
            assertEquals("杭州市", PrefUtilKt.getCity(prefs()));
            // One LocationEvent per successful result: 1 now, 2 after the next launch, and still 2
            // after the failure.
            assertEquals(1, received.locations);

            // A blank city, one space, is stored as 合肥市.
            System.setProperty("playshadow.location", "31.5,117.5, ");
            AppStart.launch();
            assertEquals("合肥市", PrefUtilKt.getCity(prefs()));

            // With no property set, the location attempt fails.
            System.clearProperty("playshadow.location");
            AppStart.launch(); // each failed answer asks again; this returns only if that ends
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // After the failure, latitude reads 0.0, not the 31.5 of the previous launch, and no
            // event was posted.
            assertEquals(0.0, PrefUtilKt.getLatitude(prefs()), 0);
            assertEquals(2, received.locations);
        } finally {
            System.clearProperty("playshadow.location");
            EventBus.getDefault().unregister(received);
        }
    }

    /** On resume a logged-in user is logged in to IM and its message listener gets that user's messages. */
    @Test
    public void resumeLogsInToImWithListeners() throws Exception {
        // The ids of two seeded users; IM addresses each user by that id as a string.
        int lin = account("13800000001").getUserId();
        int mu = account("13800000002").getUserId();
        EMClient im = EMClient.getInstance();
        // Logs in to IM as the second user to send to the first; the callback ignores the result.
        im.login(String.valueOf(mu), "YOUR_IM_PASSWORD", new com.hyphenate.EMCallBack() {
            public void onSuccess() { }
            public void onError(int code, String error) { }
            public void onProgress(int progress, String status) { }
        });
        im.chatManager().sendMessage(EMMessage.createTxtSendMessage("第一条", String.valueOf(lin)));
        // Created now but sent only after the app has logged the first user in.
        EMMessage later = EMMessage.createTxtSendMessage("第二条", String.valueOf(lin));
        // Logs the second user out before the app logs the first user in.
        im.logout(true);

        AppStart.login("13800000001");
        Received received = new Received();
        EventBus.getDefault().register(received);
        try {
            AppStart.launch();
            // A conversation with the second user shows that the app logged in to IM on resume and
            // received the first message.
            until(() -> im.chatManager().getAllConversations().containsKey(String.valueOf(mu)));
            im.chatManager().sendMessage(later); // arrives while lin is logged in
            until(() -> received.message != null);
            // The event carries the message list, and its first message must come from the second
            // user.
            assertEquals(String.valueOf(mu), received.message.getMessageList().get(0).getFrom());
        } finally {
            EventBus.getDefault().unregister(received);
        }
    }

    /** A video notification opens the player on that video; a message notification opens that chat. */
    @Test
    public void notificationIntentsOpenVideoAndChat() throws Exception {
        AppStart.login("13800000001");
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Payload of type 1 with an existing video's id, passed in the start intent under
        // KEY_ACTION_TYPE.
        JPushBean bean = new JPushBean();
        bean.setType(1);
        bean.setId(videoOf(0));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra(MainActivity.KEY_ACTION_TYPE, bean)).setup();
        // The player must start with that id under the extra vodId.
        Intent vod = next();
        assertEquals(VodPlayActivity2.class.getName(), vod.getComponent().getClassName());
        assertEquals(bean.getId(), vod.getIntExtra("vodId", 0));

        // With id 0, nothing starts, and this is checked for an intent arriving through
        // onNewIntent.
        bean.setId(0);
        main.newIntent(new Intent(app(), MainActivity.class).putExtra(MainActivity.KEY_ACTION_TYPE, bean));
        assertNull(next());

        // A message intent carries the conversation id and the type string, and ChatActivity must
        // receive both unchanged.
        main.newIntent(new Intent(app(), MainActivity.class).putExtra(MainActivity.KEY_ACTION_MESSAGE, "2")
                .putExtra(MainActivity.KEY_ACTION_MESSAGE_TYPE, "c_"));
        ShadowLooper.idleMainLooper();
        Intent chat = next();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2", chat.getStringExtra("conversationId"));
        assertEquals("c_", chat.getStringExtra("emConversationType"));
    }

    static BusEvent bus(int type) {
        // A BusEvent with only its type set; the other fields keep null or zero.
        BusEvent event = new BusEvent();
        event.setType(type);
        return event;
    }

    /** Recorder and editor events reach the screens MainActivity's subscribers name. */
    @Test
    public void recorderEventsOpenTheirScreens() throws Exception {
        AppStart.login("13800000004");
        MainActivity main = (MainActivity) AppStart.launch();
        // Lets the launch settle, then the next line drains every intent started so far, so each
        // next() below returns only what the posted event started.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        while (next() != null) ;
        EventBus bus = EventBus.getDefault();
        // Each pair is an event and the activity its subscriber must start. The started intent is
        // read right after post, so the subscriber must start the activity during post.
        Object[][] routes = {{bus(1001), PublishActivity.class}, {bus(1009), CameraActivity.class},
                {bus(10009), MyImageGridActivity.class}, {new MusicBusEventRecord(), MusicActivity.class},
                {new MusicBusEventEditor(), MusicActivity.class}};
        ((MusicBusEventRecord) routes[3][0]).setType(1003);
        ((MusicBusEventEditor) routes[4][0]).setType(1003);
        for (Object[] route : routes) {
            bus.post(route[0]);
            Intent started = next();
            assertEquals(((Class<?>) route[1]).getName(), started.getComponent().getClassName());
            // The cover picker starts with isSelectCover true, and the shared ImagePicker is set
            // to single selection.
            if (route[1] == MyImageGridActivity.class) {
                assertTrue(started.getBooleanExtra("isSelectCover", false));
                assertFalse(com.lzy.imagepicker.ImagePicker.getInstance().isMultiMode());
            }
        }
        // Type 100060 opens the info screen for the event's userId, here 3.
        BusEvent user = bus(100060);
        user.setUserId(3);
        bus.post(user);
        Intent info = next();
        assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(3, info.getIntExtra("userId", 0));

        // Two plain activities, called recorder and editor here, are each posted with type 100020;
        // the later finishAllActivity shows that AppManager now tracks them.
        FragmentActivity recorder = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentActivity editor = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        for (FragmentActivity a : new FragmentActivity[]{recorder, editor}) {
            BusEvent add = bus(100020);
            add.setActivity(a);
            bus.post(add);
        }
        // Type 100030 finishes only the event's activity, and the other stays open until
        // finishAllActivity.
        BusEvent remove = bus(100030);
        remove.setActivity(editor);
        bus.post(remove);
        assertTrue(editor.isFinishing());
        assertFalse(recorder.isFinishing());
        AppManager.INSTANCE.finishAllActivity(); // as MainActivity.onCreate does
        assertTrue(recorder.isFinishing());

        FragmentActivity kept = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        int[] deleted = new int[1];
        // The subclass counts confirmDeletePart calls in deleted[0].
        AliyunSVideoRecordView view = new AliyunSVideoRecordView(kept) {
            @Override
            public void confirmDeletePart() {
                deleted[0]++;
            }
        };
        // Type 1008 asks whether to delete the last part, and confirming calls confirmDeletePart
        // once.
        bus.post(new DeletePartEvent(1008, kept, view));
        ShadowLooper.idleMainLooper();
        assertTrue(dialogTexts(kept, AppVideoTipDialogFragment.class).contains("确定删除上一段吗？？"));
        click(kept, AppVideoTipDialogFragment.class, R.id.confirm_text);
        assertEquals(1, deleted[0]);
        // Type 1007 asks whether to leave while parts are recorded, and confirming finishes the
        // activity.
        bus.post(new DeletePartEvent(1007, kept, view));
        ShadowLooper.idleMainLooper();
        assertTrue(dialogTexts(kept, AppVideoTipDialogFragment.class).contains("有拍摄片段，确定退出吗？"));
        click(kept, AppVideoTipDialogFragment.class, R.id.confirm_text);
        assertTrue(kept.isFinishing());
    }
}
