/*
 * Robolectric UI tests that drive the circle tab against a local server, started once for the
 * whole class, so posts, follows and deletions made by one test stay in its data. Each test logs
 * in as a given account and taps real views. Robolectric only records started activities, so each
 * test fetches the recorded intent and builds the next screen itself. The tests then check toasts
 * and screen text, and read server state through HttpClientTest. The helpers find a shown dialog's
 * view, scroll lists, climb from a text to its list row, and pick a share-menu cell.
 */
package cn.beldarix.playshadow.module.circle;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;

import cn.beldarix.baseframe.appbean.VideoInfoBean;
import cn.beldarix.baseframe.base.HttpClientTest;
import cn.beldarix.playshadow.AppStart;
import cn.beldarix.playshadow.R;
import cn.beldarix.playshadow.UiSteps;

import static cn.beldarix.playshadow.UiSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The circle tab: its add menu leads to posting text and a photo, which the circle list then shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CircleTest {

    /**
     * Starts the server once before any test runs.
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
     * Idling the main looper first lets a pending dialog show commit. The dialog must have been
     * added under its class's full name as tag; otherwise the lookup gives null and getView throws
     * NullPointerException.
     */
    static View dialogView(AppCompatActivity activity, Class<?> type) {
        ShadowLooper.idleMainLooper();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.getName())).getView();
    }

    /**
     * Covers the path from the add menu to the publish form, the empty-content check, picking one
     * photo, publishing, and seeing the post on the server, in the circle list and under the
     * user's own posts.
     */
    @Test
    public void postTextAndPhotoFromTheCircleTab() throws Exception {
        AppStart.login("13800000001");
        AppCompatActivity main = (AppCompatActivity) AppStart.launch();
        tap(main.findViewById(R.id.shop_radio));
        // Lets the tab switch finish before the add button is tapped.
        ShadowLooper.idleMainLooper();
        tap(main.findViewById(R.id.fabiao_img_btn));
        tap(dialogView(main, CircleAddDialogFragment.class).findViewById(R.id.xiequanzi));
        // Robolectric does not launch the activity. This reads the recorded intent, and the next
        // lines build the form from it through setup().
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FabuPhotoTextActivity.class.getName(), next.getComponent().getClassName());
        FabuPhotoTextActivity fabu = Robolectric.buildActivity(FabuPhotoTextActivity.class, next).setup().get();

        // neither text nor media
        tap(fabu.findViewById(R.id.fabiao_text));
        assertEquals("内容不能为空", UiSteps.toast());

        // the add cell → album → one picked photo
        android.support.v7.widget.RecyclerView grid = fabu.findViewById(R.id.recycler_view);
        // Runs pending layout so the grid has children; child 0 is the add cell while nothing is
        // picked.
        ShadowLooper.idleMainLooper();
        tap(grid.getChildAt(0));
        tap(dialogView(fabu, SelectDialogFragment.class).findViewById(R.id.select_message));
        ShadowLooper.idleMainLooper();
        Intent album = shadowOf(fabu).getNextStartedActivity();
        File photo = UiSteps.photo("sunset");
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(photo.getPath(), "image/png", 0));
        // Delivers the album's result as if the picker returned one PNG under the PictureConfig
        // selection key.
        shadowOf(fabu).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        ShadowLooper.idleMainLooper();
        // One picked photo plus the add cell gives 2 grid items.
        assertEquals(2, grid.getAdapter().getItemCount());

        ((EditText) fabu.findViewById(R.id.content_edit)).setText("海边的日落");
        UiSteps.awaitOss();
        tap(fabu.findViewById(R.id.fabiao_text));
        UiSteps.waitFor(() -> "发布成功~".equals(UiSteps.toast()));
        // After a successful publish, the form starts MainActivity.
        assertEquals("cn.beldarix.playshadow.MainActivity", shadowOf(fabu).getNextStartedActivity().getComponent().getClassName());

        // the server holds the post with the uploaded photo, and the circle list shows it
        VideoInfoBean post = (VideoInfoBean) HttpClientTest.api("").circleList(1, "", 0, 0, 0, 13, 10, 0, 1)
                .toBlocking().single().getData().getList().get(0);
        // get(0) assumes the new post comes first on the returned page.
        assertEquals("海边的日落", post.getDescription());
        // The stored object behind the post's seal must hold the photo's content; the seal itself
        // is the failure message.
        assertEquals(post.getSeal(), "photo sunset", UiSteps.stored(post.getSeal()));
        // Polls until the main pager's list also shows the new post.
        UiSteps.waitFor(() -> AppStart.texts(main.findViewById(R.id.viewpager)).contains("海边的日落"));

        // 我的圈子 lists my posts
        tap(main.findViewById(R.id.fabiao_img_btn));
        // Taps the own-posts cell and gets back the list activity it opened.
        CircleListActivity mine = UiSteps.open(main, dialogView(main, CircleAddDialogFragment.class).findViewById(R.id.wodequanzi));
        UiSteps.waitFor(() -> AppStart.texts(mine.getWindow().getDecorView()).contains("海边的日落"));
    }

    @Test
    public void followThePosterFromACircleRow() throws Exception {
        AppStart.login("13800000003"); // 星河影像, who does not follow 林夏
        AppCompatActivity main = (AppCompatActivity) AppStart.launch();
        tap(main.findViewById(R.id.shop_radio));
        ShadowLooper.idleMainLooper();
        // Picks the circle tab's fragment view; it stays null if no such fragment is attached.
        View circle = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof CircleTabFragment) circle = f.getView();
        // An effectively final copy, because the lambdas below cannot capture the reassigned
        // circle.
        View tab = circle;
        String text = "喜欢拍城市夜景"; // 林夏's intro, on each of her posts
        // Each poll lays the screen out before reading its text, because scrolling only changes
        // which rows are bound.
        UiSteps.waitFor(() -> { // scroll until one of her posts shows
            UiSteps.layout(main);
            if (AppStart.texts(tab).contains(text)) return true;
            scrollDown(tab);
            return false;
        });
        View care = listRow(tab, text).findViewById(R.id.care_text_person);
        // For a poster the user does not follow, the row shows the follow label.
        assertEquals(View.VISIBLE, care.getVisibility());
        assertEquals("关注", ((android.widget.TextView) care).getText().toString());
        tap(care);
        UiSteps.waitFor(() -> { // the answer redraws the row
            UiSteps.layout(main);
            return listRow(tab, text).findViewById(R.id.care_text_person).getVisibility() == View.GONE;
        });
        // Stays 0 if no post in the page has that user name.
        int poster = 0;
        for (Object o : HttpClientTest.api("").circleList(1, "", 0, 0, 0, 13, 10, 0, 1).toBlocking().single().getData().getList())
            if ("林夏".equals(((VideoInfoBean) o).getUserName())) poster = ((VideoInfoBean) o).getUserId();
        // The poster's profile, read with the caller's token, must report the follow.
        assertEquals(1, HttpClientTest.api(UiSteps.token()).getPersonInfo(poster).toBlocking().single().getData().getIsCare());
    }

    /**
     * Scrolls every RecyclerView under view by 600 pixels and does not descend into a
     * RecyclerView's own children.
     */
    static void scrollDown(View view) {
        if (view instanceof android.support.v7.widget.RecyclerView) view.scrollBy(0, 600);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scrollDown(((ViewGroup) view).getChildAt(i));
    }

    /** The row of a list (a RecyclerView's child) that shows the text. */
    static View listRow(View root, String text) {
        // Climbs from the text's view until its parent is a RecyclerView. If none is found, it
        // fails once it climbs past the top view.
        View view = UiSteps.textView(root, text);
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /**
     * Opens the more menu and taps the share-dialog cell whose text is cell.
     */
    static void share(AppCompatActivity screen, String cell) {
        tap(screen.findViewById(R.id.more_img));
        tap(UiSteps.textView(dialogView(screen, cn.beldarix.playshadow.module.share.AppShareDialogFragment.class), cell));
    }

    @Test
    public void detailLikeShareMenuAndDeleteOwnPost() throws Exception {
        AppStart.login("13800000002");
        AppCompatActivity main = (AppCompatActivity) AppStart.launch();
        tap(main.findViewById(R.id.shop_radio));
        View pager = main.findViewById(R.id.viewpager);
        UiSteps.waitFor(() -> AppStart.texts(pager).contains("值得一看"));
        // the seeded post is further down the list
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) listRow(pager, "值得一看").getParent();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        UiSteps.waitFor(() -> AppStart.texts(list).contains("周末去郊外拍了几张照片"));
        CircleDetailActivity detail = UiSteps.open(main, listRow(list, "周末去郊外拍了几张照片"));
        UiSteps.waitFor(() -> AppStart.texts(detail.findViewById(R.id.root_layout)).contains("周末去郊外拍了几张照片"));

        // like: the count goes up, and the list it came from shows it too
        tap(detail.findViewById(R.id.dianzan_text_part));
        // Waits until the like count reads 1; the like button must then be selected.
        UiSteps.waitFor(() -> "1".contentEquals(((android.widget.TextView) detail.findViewById(R.id.dianzan_text_part)).getText()));
        assertTrue(detail.findViewById(R.id.dianzan_text_part).isSelected());
        // The row in the list behind the detail must also show the count.
        UiSteps.waitFor(() -> AppStart.texts(listRow(list, "周末去郊外拍了几张照片")).contains("1"));

        // share menu: copy the link; a share platform is unavailable here; unfollow the author reaches the server
        share(detail, "复制链接");
        assertEquals("链接已复制", UiSteps.toast());
        // The clipboard must hold the app's download link.
        assertEquals("http://download.example/app_download.html",
                ((android.content.ClipboardManager) detail.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText().toString());
        share(detail, "微信");
        // The share platform is not available in the test setup, so a failure toast is expected.
        assertEquals("分享失败", UiSteps.toast());
        share(detail, "关注");
        // Polls until the user's follow list is empty, which relies on the author being the only
        // one followed.
        UiSteps.waitFor(() -> HttpClientTest.api(UiSteps.token()).careList(0, 1, 10).toBlocking().single().getData().getTotalNum() == 0);
        // get() throws if the seeded post is missing from the first page.
        int postId = HttpClientTest.api("").circleList(1, "", 0, 0, 0, 13, 10, 0, 1).toBlocking().single().getData().getList()
                .stream().filter(v -> "周末去郊外拍了几张照片".equals(v.getDescription())).findFirst().get().getId();

        // my own post: delete after the confirm closes the detail and the post is gone
        AppStart.login("13800000001");
        Intent own = new Intent(main, CircleDetailActivity.class).putExtra("circleId", postId).putExtra("itemHash", "");
        CircleDetailActivity mine = Robolectric.buildActivity(CircleDetailActivity.class, own).setup().get();
        UiSteps.waitFor(() -> AppStart.texts(mine.findViewById(R.id.root_layout)).contains("周末去郊外拍了几张照片"));
        // Taps the delete cell, then accepts the confirm dialog.
        share(mine, "删除");
        UiSteps.confirmDialog(mine);
        UiSteps.waitFor(() -> "删除成功".equals(UiSteps.toast()));
        // A successful delete must close the detail.
        assertTrue(mine.isFinishing());
        assertTrue(HttpClientTest.api("").circleList(1, "", 0, 0, 0, 13, 10, 0, 1).toBlocking().single().getData().getList()
                .stream().noneMatch(v -> v.getId() == postId));
    }

    @Test
    public void repostVideoFromThePlayerShare() throws Exception {
        AppStart.login("13800000002");
        // Finds the seeded video by the start of its description; get() throws if it is not there.
        int videoId = HttpClientTest.api("").vodList(0, 1, 50, 0, 0).toBlocking().single().getData().getList().stream()
                .filter(v -> v.getDescription().startsWith("短片拍摄幕后花絮")).findFirst().get().getId();
        // The host activity only gives newInstance a context to start the player from; the player
        // is then built from the recorded intent.
        AppCompatActivity host = Robolectric.buildActivity(cn.beldarix.playshadow.module.search.SearchActivity.class).setup().get();
        cn.beldarix.playshadow.module.vod.VodPlayActivity2.Companion.newInstance(host, videoId, false, 0, 0, 2, true, "", 0, 0, 0, "");
        AppCompatActivity player = (AppCompatActivity) Robolectric.buildActivity(cn.beldarix.playshadow.module.vod.VodPlayActivity2.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        UiSteps.waitFor(() -> AppStart.texts(player.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("短片拍摄幕后花絮")));
        // The more button opens the share dialog, whose circle cell opens the publish form in
        // repost mode.
        tap(player.findViewById(R.id.more_vod));
        FabuPhotoTextActivity repost = UiSteps.open(player,
                UiSteps.textView(dialogView(player, cn.beldarix.playshadow.module.share.AppShareDialogFragment.class), "圈子"));
        assertEquals("转发", AppStart.texts(repost.findViewById(R.id.biaoti_text)).get(0));
        ((EditText) repost.findViewById(R.id.content_edit)).setText("值得收藏");
        tap(repost.findViewById(R.id.fabiao_text));
        UiSteps.waitFor(() -> "转发成功~".equals(UiSteps.toast()));
        VideoInfoBean row = HttpClientTest.api("").circleList(1, "", 0, 0, 0, 13, 10, 0, 1).toBlocking().single().getData().getList().get(0);
        // A repost row carries the video's id and the typed text as share content, not a new post
        // id.
        assertEquals(1, row.getCircleType());
        assertEquals(videoId, row.getId());
        assertEquals("值得收藏", row.getShareContent());
    }
}
