/*
 * Runs the app's Retrofit API against the loopback API server that AppStart starts once for this
 * class. The tests cover signing up and logging in, publishing, commenting and liking, uploading a
 * file and fetching it by the stored URL, wallet recharge, gifts and withdrawals, and token
 * rejection. Most calls go through api(token), a separate OkHttp client that adds a token header,
 * and block with toBlocking().single(). The tests share one server's state, and seeded users log
 * in with the password 123456. Each test therefore finds its own rows by name or owner rather than
 * by fixed ids.
 */
package cn.beldarix.baseframe.base;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSSClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.beldarix.baseframe.appbean.GiftInfoBean;
import cn.beldarix.baseframe.appbean.LoginInfoBean;
import cn.beldarix.baseframe.appbean.PinglunListInfoBean;
import cn.beldarix.baseframe.appbean.VideoInfoBean;
import cn.beldarix.baseframe.appbean.VideoListInfoBean;
import cn.beldarix.baseframe.util.AppFunUtilKt;
import cn.beldarix.baseframe.util.OSSUploadProgressCallback;
import cn.beldarix.playshadow.AppStart;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app's own API (API.kt; HttpClient.create's token header in badTokenGets401) against the API server from stubs/ on loopback. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /** App.ossClient as an earlier test's App left it: set on a background thread, it may point at a stopped AppStart.server. */
    static OSSClient ossBefore;

    @BeforeClass
    public static void startServer() {
        // Starts the shared server and sets the properties pointing at it before any test in this
        // class runs.
        AppStart.startServer();
        // Captured after startServer so that uploadStoresFileServedAtSavedUrl can tell a client
        // built for this server from the one left over.
        ossBefore = App.ossClient;
    }

    @AfterClass
    public static void stopServer() {
        // Stops the server after the last test; the next class that calls startServer gets a new
        // one.
        AppStart.stopServer();
    }

    /** A screen as HttpClient sees it: only the token header matters here. */
    public static BaseView view(String token) {
        return new BaseView() {
            public void setLoading(boolean a, boolean b, boolean c, int d) { }
            public void setFailView(String errorText) { }
            public void setNoDataView() { }
            public boolean loadingIsVisible() { return false; }
            public String getToken() { return token; }
            public void httpMessage(String message) { }
        };
    }

    /**
     * The app's API on a client of the test's own. HttpClient.create's client reads the token of the screen that
     * called create last when a request goes out, so a test call through it could send an app request in flight
     * (a like just tapped) under the test's token.
     */
    public static API api(String token) {
        // Every request gets the header fixed when the client is built; callers pass "" for calls
        // made before any login.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().addHeader("token", token).build()))
                .build();
        // Uses the base URL HttpClient exposes, and subscribes RxJava calls on the io scheduler.
        // toBlocking().single() then waits for exactly one response and throws if there are none
        // or several.
        return new Retrofit.Builder().baseUrl(HttpClient.Companion.getBaseURL()).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build().create(API.class);
    }

    @Test
    public void registerLoginPublishCommentLike() {
        String phone = "13912345678";
        // The server keeps the code it sends, so lastCode can read it back for the real
        // registration below.
        assertEquals(200, api("").sendCode(phone, 1).toBlocking().single().getCode());
        // A wrong code is tried first, so the test checks the code's value and not only that one
        // was sent.
        BaseResponse<LoginInfoBean> wrong = api("").register(phone, "000000x", "pw123456", "m", "i", 0, 0, 0).toBlocking().single();
        assertTrue(wrong.getCode() != 200);
        // lastCode returns the code the server issued to this phone in sendCode.
        BaseResponse<LoginInfoBean> reg = api("").register(phone, AppStart.server.lastCode(phone), "pw123456", "m", "i", 0, 0, 0).toBlocking().single();
        assertEquals(200, reg.getCode());
        String token = api("").loginByPwd(phone, "pw123456", "m", "i").toBlocking().single().getData().getToken();
        assertNotNull(token);

        API me = api(token);
        // Only the name matters below, because the feed is searched for it; the other arguments
        // are passed as given.
        assertEquals(200, me.fabuVod("my clip", 0, 0, "http://x/c.jpg", "http://x/v.mp4", "first", "", 0, "", 1, 0, 0, "", "", 0, 15000L, "", 0, 0, "")
                .toBlocking().single().getCode());
        VideoInfoBean mine = null;
        // Page 1 of up to 50 feed items; if the name appears more than once, the last match is
        // kept.
        for (VideoInfoBean v : me.vodList(0, 1, 50, 0, 0).toBlocking().single().getData().getList()) {
            if ("my clip".equals(v.getName())) mine = v;
        }
        assertNotNull("published video is in the feed", mine);
        // Counts come back as strings, so they are compared with "0" and "1".
        assertEquals("0", mine.getCommentNum());

        BaseResponse<PinglunListInfoBean.ItemsBean> comment = me.addComment(mine.getId(), 0, 0, "nice", "").toBlocking().single();
        assertEquals(200, comment.getCode());
        assertEquals(200, me.likeContent(0, mine.getId()).toBlocking().single().getCode());
        // Reads the video again so the counts include the comment and the like just made, one of
        // each.
        VideoInfoBean after = me.vodDetailInfo(mine.getId()).toBlocking().single().getData();
        assertEquals("1", after.getCommentNum());
        assertEquals("1", after.getPraiseNum());
    }

    @Test
    public void uploadStoresFileServedAtSavedUrl() throws Exception {
        // Waits up to 250 × 20 ms = 5 s for App.ossClient to be replaced by a client made after
        // this class's server started. After 5 s it goes on even if that never happened.
        for (int i = 0; i < 250 && (App.ossClient == null || App.ossClient == ossBefore); i++) Thread.sleep(20);
        Context context = RuntimeEnvironment.getApplication();
        byte[] bytes = new byte[20_000];
        // The fixed seed 7 gives the same 20,000 bytes on every run, so a failure can be repeated.
        new Random(7).nextBytes(bytes);
        File file = new File(context.getCacheDir(), "head.jpg");
        Files.write(file.toPath(), bytes);
        // The callback runs on another thread, so results come back through the array and the
        // latch. onFail also counts down, so a failed upload ends the wait early.
        String[] saved = new String[2];
        CountDownLatch done = new CountDownLatch(1);
        AppFunUtilKt.upload(AppFunUtilKt.oss(AppFunUtilKt.app(context)), file.getPath(), "imagePlayShadow", new OSSUploadProgressCallback() {
            public void onUploading(int current, String currentSize, String totalSize) { }
            public void onSuccess(String fileName, String filePath) {
                saved[0] = fileName;
                saved[1] = filePath;
                done.countDown();
            }
            public void onFail() { done.countDown(); }
            public void onSuccess(String url) { }
            public void onProgress(long currentSize, long totalSize) { }
            public void onError(String errorInfo) { }
        });
        // Allows ten seconds for the upload; a timeout fails here instead of hanging the test.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The object name must start with the imagePlayShadow/ prefix passed to upload and end in
        // .jpg.
        assertTrue(saved[0], saved[0].startsWith("imagePlayShadow/") && saved[0].endsWith(".jpg"));
        assertEquals(file.getPath(), saved[1]); // the callers find the photo they uploaded by its path
        // The app saves the object name (here as the avatar); the answers carry the URL that serves it
        LoginInfoBean xing = api("").loginByPwd("13800000003", "123456", "m", "i").toBlocking().single().getData();
        // Saves the object name as the seeded user's avatar; the other profile fields get fixed
        // values.
        assertEquals(200, api(xing.getToken()).bianjiziliao(saved[0], "星河影像", 0, "", "", "", "", "", "", 0, 0).toBlocking().single().getCode());
        // The profile is fetched with an empty token, and the avatar comes back as a full URL to
        // that object.
        String url = api("").getPersonInfo(xing.getUserId()).toBlocking().single().getData().getHeadUrl();
        try (InputStream in = new URL(url).openStream()) {
            // Byte-for-byte equality shows the served file is the uploaded content, not just a
            // file with the same name.
            assertArrayEquals(bytes, readAll(in));
        }
    }

    /**
     * Reads until read returns -1 and keeps the whole body in memory.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /**
     * The balance is a double, which is why the assertions that use it pass a delta of 0.
     */
    static double balance(API api) {
        return api.qianbaoInfo().toBlocking().single().getData().getBalance();
    }

    /**
     * Finds the gift by name in the full gift list and sends it to the video. An unknown name
     * fails the test with that name as the message.
     */
    static BaseResponse<String> gift(API api, int video, String name) {
        for (GiftInfoBean g : api.giftListAll().toBlocking().single().getData()) {
            if (g.getName().equals(name)) return api.sendGift(video, g.getId(), 1, 0).toBlocking().single();
        }
        throw new AssertionError(name);
    }

    @Test
    public void rechargeCreditsOnlyWhenPaidAndSpendFollowsBalance() {
        // This seeded user's wallet must start at 0, and the test spends it back to 0, so every
        // step's balance is known.
        LoginInfoBean mu = api("").loginByPwd("13800000002", "123456", "m", "i").toBlocking().single().getData();
        API me = api(mu.getToken());
        int video = 0;
        // Keeps the last video in the first 50 that belongs to another user; if there is none,
        // video stays 0.
        for (VideoInfoBean v : me.vodList(0, 1, 50, 0, 0).toBlocking().single().getData().getList()) {
            if (v.getUserId() != mu.getUserId()) video = v.getId();
        }
        assertEquals(0, balance(me), 0);
        // The order reference returned in getData() is what markPaid takes further down.
        BaseResponse<String> recharge = me.chongzhiYue("30", 1).toBlocking().single();
        assertEquals(200, recharge.getCode());
        assertEquals("等待支付", recharge.getMsg());
        assertEquals(0, balance(me), 0);
        // Before payment, even the gift marked as costing 10 is refused.
        BaseResponse<String> refused = gift(me, video, "奖杯");
        assertEquals("余额不足，请先充值", refused.getMsg());

        // markPaid is true only the first time, so paying an order twice credits it once: the
        // balance goes from 0 to 30.
        assertTrue(AppStart.server.markPaid(recharge.getData()));
        assertFalse(AppStart.server.markPaid(recharge.getData()));
        assertEquals(30, balance(me), 0);
        // A gift of 50 and a withdrawal of 31 both exceed 30, and both are refused without
        // touching the balance.
        assertEquals("余额不足，请先充值", gift(me, video, "火箭").getMsg()); // 50
        assertEquals("余额不足，请先充值", me.tixianYue("mu@example.com", "阿木", "31").toBlocking().single().getMsg());
        assertEquals(30, balance(me), 0);
        // 30 − 10 = 20. Withdrawing exactly that balance succeeds and leaves 0.
        assertEquals(200, gift(me, video, "奖杯").getCode()); // 10
        assertEquals(20, balance(me), 0);
        assertEquals(200, me.tixianYue("mu@example.com", "阿木", "20").toBlocking().single().getCode());
        assertEquals(0, balance(me), 0);
    }

    @Test
    public void badTokenGets401() {
        // Goes through HttpClient.create, so the token comes from the view; the server reports the
        // unknown token as 401 in the body's code.
        assertEquals(401, HttpClient.Companion.create(view("no-such-token"), false).likeContent(0, 1).toBlocking().single().getCode());
    }
}
