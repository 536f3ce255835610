/*
 * Robolectric tests of profile pages, the mine tab, music and topic detail pages, the collection
 * tabs, the works grid and following from a search. They share one local server for the class.
 * Tests log in through AppStart, and when another user's id is needed, they log in as that user
 * first and then log back in as the viewer. Most navigation is checked without running the next
 * screen: started reads the intent the tap produced and compares the target's simple class name.
 * texts and tapFirstWork lay views out before they read or tap them, so lists have children to
 * inspect.
 */
package cn.beldarix.playshadow.module.person;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

import java.util.List;

import cn.beldarix.baseframe.base.API;
import cn.beldarix.baseframe.base.HttpClientTest;
import cn.beldarix.baseframe.util.PrefExtUtilKt;
import cn.beldarix.playshadow.AppStart;
import cn.beldarix.playshadow.R;
import cn.beldarix.playshadow.module.mine.MyZuopinActivity;
import cn.beldarix.playshadow.module.mine.ShoucangActivity;
import cn.beldarix.playshadow.module.pay.ChongzhiDialogFragment;
import cn.beldarix.playshadow.module.share.AppShareDialogFragment;

import static cn.beldarix.playshadow.UiSteps.confirmDialog;
import static cn.beldarix.playshadow.UiSteps.layout;
import static cn.beldarix.playshadow.UiSteps.open;
import static cn.beldarix.playshadow.UiSteps.textView;
import static cn.beldarix.playshadow.UiSteps.tap;
import static cn.beldarix.playshadow.UiSteps.toast;
import static cn.beldarix.playshadow.UiSteps.token;
import static cn.beldarix.playshadow.UiSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profiles (UserInfoActivity, the mine tab), music and topic details, collections and works grids. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileTest {

    /**
     * One server serves every test in the class, so collections and follows made by one test stay
     * on it for the tests that run later.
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
     * Views are laid out first so lists create their rows; the text is then gathered from the
     * whole window.
     */
    private static List<String> texts(Activity screen) {
        layout(screen);
        return AppStart.texts(screen.getWindow().getDecorView());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next started
     * screen. The regex strips everything up to the last dot, turning a name like
     * .module.person.ChatActivity into ChatActivity.
     */
    private static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started", next);
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** Waits for the grid of works on the screen to hold n cells and taps the first. */
    private static Intent tapFirstWork(Activity screen, int n) throws Exception {
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        waitFor(() -> {
            layout(screen);
            return grid.getAdapter() != null && grid.getAdapter().getItemCount() >= n && grid.getChildCount() > 0;
        });
        tap(grid.getChildAt(0));
        // peek keeps the intent so started can still take and check it; the intent is returned so
        // callers can read extras such as objectId.
        Intent player = shadowOf(screen).peekNextStartedActivity();
        assertEquals("VodPlayActivity2", started(screen));
        return player;
    }

    /** The row of a list on the screen that shows the text. */
    private static View cell(Activity screen, String text) {
        // Climbs until the view's parent is a RecyclerView. If the text is not inside a list, the
        // climb reaches a parent that is not a View and the cast fails.
        View view = textView(screen.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** Opens the share sheet from the screen's more button and shares to WeChat, which can't be had here. */
    private static void share(android.support.v4.app.FragmentActivity screen) {
        // The sheet is measured and laid out by hand before 微信 is looked up and tapped. 720 and
        // 1280 are 360dp and 640dp from the test config at xhdpi's factor of 2.
        tap(screen.findViewById(R.id.more));
        View sheet = screen.getSupportFragmentManager().findFragmentByTag(AppShareDialogFragment.class.getName()).getView();
        sheet.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        sheet.layout(0, 0, 720, sheet.getMeasuredHeight());
        tap(textView(sheet, "微信"));
        assertEquals("分享失败", toast());
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent music(int id) {
        return new Intent(RuntimeEnvironment.getApplication(), MusicDetailActivity.class).putExtra("musicId", id);
    }

    @Test
    public void guestLaunchAsksNoLogin() throws Exception {
        // Launching without logging in must show zero counts, and must not show the login-expired
        // toast.
        Activity main = AppStart.launch();
        waitFor(() -> texts(main).contains("作品0") && texts(main).contains("收藏0"));
        assertNotEquals("登录失效，请重新登录", toast());
    }

    @Test
    public void otherUsersProfileFollowMessageReport() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Logging in as 13800000002 only supplies its user id. The later login as 13800000001
        // makes the token belong to the viewer, and the api built next uses that token.
        int mu = AppStart.login("13800000002");
        AppStart.login("13800000001");
        API api = HttpClientTest.api(token());
        // Extras are given the values used for a plain profile open: position -1, empty hashes and
        // isZheDie false.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("userId", mu)
                .putExtra("position", -1).putExtra("itemHash", "").putExtra("itemHash2", "").putExtra("isZheDie", false);
        UserInfoActivity profile = start(UserInfoActivity.class, intent);
        waitFor(() -> texts(profile).containsAll(java.util.Arrays.asList("阿木", "作品1", "点赞1")));
        assertTrue(texts(profile).contains("舞蹈爱好者"));
        TextView button = profile.findViewById(R.id.guanzhu_message_text);
        // The viewer already follows this user, so the button offers 发消息. The toggle below checks
        // that isCare on the server follows the label.
        assertEquals("发消息", button.getText().toString());

        // While following, tapping the layout opens the chat. After unfollowing, the same tap
        // follows the user again.
        tap(profile.findViewById(R.id.guanzhu_message_layout));
        assertEquals("ChatActivity", started(profile));

        tap(profile.findViewById(R.id.cancel_care_img));
        // The button being enabled again is taken as the sign that the follow request has
        // finished.
        waitFor(() -> button.isEnabled());
        assertEquals("关注", button.getText().toString());
        assertEquals(0, api.getPersonInfo(mu).toBlocking().single().getData().getIsCare());
        tap(profile.findViewById(R.id.guanzhu_message_layout));
        waitFor(() -> button.isEnabled());
        assertEquals("发消息", button.getText().toString());
        assertEquals(1, api.getPersonInfo(mu).toBlocking().single().getData().getIsCare());

        tapFirstWork(profile, 1);
        tap(profile.findViewById(R.id.more));
        assertEquals("JubaoActivity", started(profile));
        tap(profile.findViewById(R.id.back_imgbtn));
        assertTrue(profile.isFinishing());

        int zhou = AppStart.login("13800000004");
        AppStart.login("13800000001");
        UserInfoActivity verified = start(UserInfoActivity.class, new Intent(intent).putExtra("userId", zhou));
        // The second profile belongs to a verified user, so its renzheng_tip must be visible.
        waitFor(() -> texts(verified).containsAll(java.util.Arrays.asList("老周导演", "导演", "2004", "拍摄短片与纪录片", "点赞1")));
        assertEquals(View.VISIBLE, verified.findViewById(R.id.renzheng_tip).getVisibility());
    }

    @Test
    public void mineTabEntriesAndCollections() throws Exception {
        AppStart.login("13800000002");
        API api = HttpClientTest.api(token());
        // Three collections are made before launch, one for each of the first three pages of the
        // collection screen opened below.
        api.collect(0, 1).toBlocking().single();
        api.collect(2, 1).toBlocking().single();
        api.collect(3, 1).toBlocking().single();
        Activity main = AppStart.launch();
        tap(main.findViewById(R.id.mine_radio));
        waitFor(() -> texts(main).contains("阿木") && texts(main).contains("收藏1"));
        // Each tap starts a screen that started consumes, so the next check sees only the next
        // one.
        tap(main.findViewById(R.id.fensi_num_text));
        assertEquals("GuanzhuActivity", started(main));
        tap(main.findViewById(R.id.guanzhu_num_text));
        assertEquals("GuanzhuActivity", started(main));
        tap(main.findViewById(R.id.huozan_text));
        assertEquals("DianzanListActivity", started(main));
        tap(main.findViewById(R.id.bianjiziliao));
        assertEquals("UpdateUserInfoActivity", started(main));

        ShoucangActivity shoucang = open(main, main.findViewById(R.id.shoucang_num_text));
        tapFirstWork(shoucang, 1);
        android.support.v4.view.ViewPager pager = shoucang.findViewById(R.id.viewpager);
        // Changing pages without animation lets the page's list load straight away.
        pager.setCurrentItem(1, false);
        waitFor(() -> texts(shoucang).contains("城市夜景"));
        tap(cell(shoucang, "城市夜景"));
        assertEquals("TopicDetailActivity", started(shoucang));
        pager.setCurrentItem(2, false);
        waitFor(() -> texts(shoucang).contains("夜色"));
        tap(cell(shoucang, "夜色"));
        assertEquals("MusicDetailActivity", started(shoucang));
    }

    @Test
    public void myWorksGrid() throws Exception {
        int lin = AppStart.login("13800000001");
        MyZuopinActivity works = start(MyZuopinActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyZuopinActivity.class).putExtra("userId", lin));
        // The three tab counts must show as (1), (0) and (2).
        waitFor(() -> texts(works).containsAll(java.util.Arrays.asList("(1)", "(0)", "(2)")));
        tapFirstWork(works, 1);
    }

    @Test
    public void musicAndTopicDetailsCollectShareShoot() throws Exception {
        // Camera and audio are granted so that shooting can reach the record screen without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AppStart.login("13800000004");
        API api = HttpClientTest.api(token());
        Activity main = AppStart.launch();
        // Waits until launch has stored a nonzero verification flag in shared preferences. The
        // shooting check below depends on that flag.
        waitFor(() -> PrefExtUtilKt.getRenzheng(cn.beldarix.baseframe.util.ExtendUtilKt.sharedPreferences(main)) != 0);

        MusicDetailActivity music = start(MusicDetailActivity.class, music(1));
        waitFor(() -> texts(music).contains("夜色") && texts(music).contains("1个视频"));
        // The first work under music 1 must open the player with objectId 1.
        assertEquals(1, tapFirstWork(music, 1).getIntExtra("objectId", 0));
        tap(music.findViewById(R.id.shoucang_text));
        waitFor(() -> api.collectMusicList(1, 10, 3).toBlocking().single().getData().getList().size() == 1);
        share(music);
        tap(music.findViewById(R.id.paishe_layout));
        assertEquals("AlivcSvideoRecordActivity", started(music));

        // Shooting with music 3 must open the top-up dialog instead of the recorder.
        MusicDetailActivity paid = start(MusicDetailActivity.class, music(3));
        waitFor(() -> texts(paid).contains("追光"));
        tap(paid.findViewById(R.id.paishe_layout));
        assertNotNull(paid.getSupportFragmentManager().findFragmentByTag(ChongzhiDialogFragment.class.getName()));

        TopicDetailActivity topic = start(TopicDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("topicId", 2));
        waitFor(() -> texts(topic).contains("舞蹈挑战") && texts(topic).contains("视频数：1"));
        assertEquals(2, tapFirstWork(topic, 1).getIntExtra("objectId", 0));
        tap(topic.findViewById(R.id.shoucang_text));
        waitFor(() -> api.collectTopicList(1, 10, 2).toBlocking().single().getData().getList().size() == 1);
        share(topic);
    }

    @Test
    public void shootingNeedsVerification() throws Exception {
        // This account's shooting attempt gets a dialog, and confirming it leads to the
        // verification screen.
        AppStart.login("13800000001");
        MusicDetailActivity music = start(MusicDetailActivity.class, music(2));
        waitFor(() -> texts(music).contains("律动"));
        tap(music.findViewById(R.id.paishe_layout));
        confirmDialog(music);
        assertEquals("RenzhengSelectActivity", started(music));
    }

    @Test
    public void searchedPersonFollowStays() throws Exception {
        AppStart.login("13800000001");
        Activity search = start(cn.beldarix.playshadow.module.search.SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), cn.beldarix.playshadow.module.search.SearchActivity.class));
        TextView edit = search.findViewById(R.id.search_person_edit);
        edit.setText("老周");
        // Fires the keyboard's search action on the field, as pressing search on the keyboard
        // would.
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        View people = null;
        // The people list is taken from the PersonFragment; if none is attached, people stays null
        // and the wait below fails.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) search).getSupportFragmentManager().getFragments()) {
            if (f instanceof cn.beldarix.playshadow.module.mine.PersonFragment) people = f.getView();
        }
        // Copied into a variable that is never reassigned, so the lambdas can capture it.
        View list = people;
        waitFor(() -> {
            layout(search);
            return AppStart.texts(list).contains("老周导演");
        });
        View follow = list.findViewById(R.id.guanzhu_text_friend);
        assertEquals(View.VISIBLE, follow.getVisibility());
        tap(follow);
        // After following, the row's follow button must become GONE, and stay so after layout.
        waitFor(() -> {
            layout(search);
            return list.findViewById(R.id.guanzhu_text_friend).getVisibility() == View.GONE;
        });
    }
}
