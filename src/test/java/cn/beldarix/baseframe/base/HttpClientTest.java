package cn.beldarix.baseframe.base;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import cn.beldarix.baseframe.appbean.LoginInfoBean;
import cn.beldarix.baseframe.appbean.PinglunListInfoBean;
import cn.beldarix.baseframe.appbean.VideoInfoBean;
import cn.beldarix.baseframe.appbean.VideoListInfoBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app's own API (HttpClient.create) against the API server from stubs/ on loopback. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = ApiServer.start(0);
        System.setProperty("playshadow.api", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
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

    public static API api(String token) {
        return HttpClient.Companion.create(view(token), false);
    }

    @Test
    public void registerLoginPublishCommentLike() {
        String phone = "13912345678";
        assertEquals(200, api("").sendCode(phone, 1).toBlocking().single().getCode());
        BaseResponse<LoginInfoBean> wrong = api("").register(phone, "000000x", "pw123456", "m", "i", 0, 0, 0).toBlocking().single();
        assertTrue(wrong.getCode() != 200);
        BaseResponse<LoginInfoBean> reg = api("").register(phone, server.lastCode(phone), "pw123456", "m", "i", 0, 0, 0).toBlocking().single();
        assertEquals(200, reg.getCode());
        String token = api("").loginByPwd(phone, "pw123456", "m", "i").toBlocking().single().getData().getToken();
        assertNotNull(token);

        API me = api(token);
        assertEquals(200, me.fabuVod("my clip", 0, 0, "http://x/c.jpg", "http://x/v.mp4", "first", "", 0, "", 1, 0, 0, "", "", 0, 15000L, "", 0, 0)
                .toBlocking().single().getCode());
        VideoInfoBean mine = null;
        for (VideoInfoBean v : me.vodList(0, 1, 50, 0, 0).toBlocking().single().getData().getList()) {
            if ("my clip".equals(v.getName())) mine = v;
        }
        assertNotNull("published video is in the feed", mine);
        assertEquals("0", mine.getCommentNum());

        BaseResponse<PinglunListInfoBean.ItemsBean> comment = me.addComment(mine.getId(), 0, 0, "nice", "").toBlocking().single();
        assertEquals(200, comment.getCode());
        assertEquals(200, me.likeContent(0, mine.getId()).toBlocking().single().getCode());
        VideoInfoBean after = me.vodDetailInfo(mine.getId()).toBlocking().single().getData();
        assertEquals("1", after.getCommentNum());
        assertEquals("1", after.getPraiseNum());
    }

    @Test
    public void badTokenGets401() {
        assertEquals(401, api("no-such-token").likeContent(0, 1).toBlocking().single().getCode());
    }
}
