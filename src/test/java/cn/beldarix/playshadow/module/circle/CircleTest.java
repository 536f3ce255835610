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

    @BeforeClass
    public static void startServer() {
        AppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    static View dialogView(AppCompatActivity activity, Class<?> type) {
        ShadowLooper.idleMainLooper();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.getName())).getView();
    }

    @Test
    public void postTextAndPhotoFromTheCircleTab() throws Exception {
        AppStart.login("13800000001");
        AppCompatActivity main = (AppCompatActivity) AppStart.launch();
        tap(main.findViewById(R.id.shop_radio));
        ShadowLooper.idleMainLooper();
        tap(main.findViewById(R.id.fabiao_img_btn));
        tap(dialogView(main, CircleAddDialogFragment.class).findViewById(R.id.xiequanzi));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FabuPhotoTextActivity.class.getName(), next.getComponent().getClassName());
        FabuPhotoTextActivity fabu = Robolectric.buildActivity(FabuPhotoTextActivity.class, next).setup().get();

        // neither text nor media
        tap(fabu.findViewById(R.id.fabiao_text));
        assertEquals("内容不能为空", UiSteps.toast());

        // the add cell → album → one picked photo
        android.support.v7.widget.RecyclerView grid = fabu.findViewById(R.id.recycler_view);
        ShadowLooper.idleMainLooper();
        tap(grid.getChildAt(0));
        tap(dialogView(fabu, SelectDialogFragment.class).findViewById(R.id.select_message));
        ShadowLooper.idleMainLooper();
        Intent album = shadowOf(fabu).getNextStartedActivity();
        File photo = UiSteps.photo("sunset");
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(photo.getPath(), "image/png", 0));
        shadowOf(fabu).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        ShadowLooper.idleMainLooper();
        assertEquals(2, grid.getAdapter().getItemCount());

        ((EditText) fabu.findViewById(R.id.content_edit)).setText("海边的日落");
        UiSteps.awaitOss();
        tap(fabu.findViewById(R.id.fabiao_text));
        UiSteps.waitFor(() -> "发布成功~".equals(UiSteps.toast()));
        assertEquals("cn.beldarix.playshadow.MainActivity", shadowOf(fabu).getNextStartedActivity().getComponent().getClassName());

        // the server holds the post with the uploaded photo, and the circle list shows it
        VideoInfoBean post = (VideoInfoBean) HttpClientTest.api("").circleList(1, "", 0, 0, 0, 13, 10, 0, 1)
                .toBlocking().single().getData().getList().get(0);
        assertEquals("海边的日落", post.getDescription());
        assertEquals(post.getSeal(), "photo sunset", UiSteps.stored(post.getSeal()));
        UiSteps.waitFor(() -> AppStart.texts(main.findViewById(R.id.viewpager)).contains("海边的日落"));
    }
}
