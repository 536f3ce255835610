/*
 * Tests the music library as the recorder and the editor open it. A sticky EventBus event of type
 * 1003 carries either a record view or the editor's callbacks, and the library reads that event
 * when it starts. Each test logs in, posts the event, opens the library and drives its tabs
 * through the ViewPager. Fragment internals such as the adapter and the media player are read by
 * reflection. Preview, favourite, search, paging, purchase and use are checked in both the UI and
 * the local server. Using a track must hand the file to the recorder or the editor and finish the
 * library.
 */
package cn.beldarix.playshadow.module.video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import cn.beldarix.baseframe.base.BaseActivity;
import cn.beldarix.playshadow.AppStart;
import cn.beldarix.playshadow.R;
import cn.beldarix.playshadow.module.pay.ChongzhiDialogFragment;
import com.aliyun.demo.effects.control.EffectInfo;
import com.aliyun.demo.effects.control.MusicBusEventEditor;
import com.aliyun.demo.effects.control.OnEffectActionLister;
import com.aliyun.demo.recorder.MusicBusEventRecord;
import com.aliyun.demo.recorder.view.AliyunSVideoRecordView;

import static cn.beldarix.playshadow.UiSteps.tap;
import static cn.beldarix.playshadow.UiSteps.toast;
import static cn.beldarix.playshadow.UiSteps.waitWithClock;
import static cn.beldarix.playshadow.module.video.PublishTest.find;
import static cn.beldarix.playshadow.module.video.PublishTest.open;
import static cn.beldarix.playshadow.module.video.PublishTest.row;
import static cn.beldarix.playshadow.module.video.PublishTest.text;
import static cn.beldarix.playshadow.module.video.PublishTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The music library as the recorder and editor open it (MainActivity on their 1003 music events). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MusicTest {


    /**
     * Starts the shared server once for the class.
     */
    @BeforeClass
    public static void startServer() {
        AppStart.startServer();
    }

    /**
     * Stops the server after the last test.
     */
    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    /** Every downloaded track plays as a 30 s file on this phone. */
    @Before
    public void tracksPlay() {
        // Resets the event bus before each test, ahead of any sticky post.
        PublishTest.freshEventBus();
        // Every media source reports 30 000 ms. The seek-bar range checked later follows from
        // this: 30 000 minus the 10 000 ms record length gives 20 000.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30_000, 0));
    }

    /** The recorder's music button: its record view goes with the 1003 event; MusicActivity opens. */
    static MusicActivity openFromRecorder(AliyunSVideoRecordView view) {
        MusicBusEventRecord event = new MusicBusEventRecord();
        event.setType(1003);
        event.setVideoRecordView(view);
        // postSticky keeps the event for subscribers that register later, so the library started
        // afterwards still receives it. The idle runs main-looper work before the library opens.
        EventBus.getDefault().postSticky(event);
        ShadowLooper.idleMainLooper();
        return open(MusicActivity.class);
    }

    static MusicActivity startWithRecorder(String phone, AliyunSVideoRecordView[] view) {
        AppStart.login(phone);
        Activity main = AppStart.launch();
        // The record view is built on the main activity with a 10 s record length. That length
        // later sets the preview loop and the duration handed over.
        view[0] = new AliyunSVideoRecordView(main);
        view[0].setMaxRecordTime(10_000);
        return openFromRecorder(view[0]);
    }

    static Fragment page(FragmentActivity a, int index) {
        ViewPager pager = a.findViewById(R.id.viewpager);
        // Selecting the page creates and attaches its fragment. The adapter's getItem must return
        // that same instance for the view checks to work.
        pager.setCurrentItem(index);
        ShadowLooper.idleMainLooper();
        Fragment f = ((cn.beldarix.baseframe.adapter.FragmentAdapter) pager.getAdapter()).getItem(index);
        return f;
    }

    static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not its superclasses.
            // Reflection failures are rethrown unchecked so that lambdas can call this.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** A finger dragged over the list by dy pixels: down pulls to refresh, up loads the next page. */
    static void drag(View srl, float dy) {
        long t = SystemClock.uptimeMillis();
        // Downward drags start near the top, at y 100, and upward drags start near the bottom, at
        // y 1100. The finger moves in ten steps of dy/10, 10 ms apart, and lifts at 120 ms. For dy
        // 1200 it goes from 100 to 1300.
        float y0 = dy > 0 ? 100 : 1100;
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, y0, 0));
        for (int i = 1; i <= 10; i++) {
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 200, y0 + dy * i / 10, 0));
        }
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 200, y0 + dy, 0));
        ShadowLooper.idleMainLooper();
    }

    static int rows(Fragment f) {
        // Counts adapter items rather than laid-out children, so pages loaded beyond the visible
        // area are included.
        return ((MusicAdapter) field(f, "mAdapter")).getItemCount();
    }

    @Test
    public void categoriesListsPreviewFavouriteAndUseForTheRecorder() throws Exception {
        AliyunSVideoRecordView[] recorder = new AliyunSVideoRecordView[1];
        MusicActivity music = startWithRecorder("13800000001", recorder);
        String token = ((BaseActivity) music).getToken();
        // Category names come from the server; the first one is waited for before the others are
        // checked.
        waitWithClock(() -> find(music, "古风") != null);
        assertNotNull(find(music, "流行"));
        assertNotNull(find(music, "电子"));

        Fragment hot = page(music, 0);
        waitWithClock(() -> find(hot.getView(), "夜色") != null);
        assertNotNull(find(hot.getView(), "无音乐"));
        assertNull("paid tracks are on their own tab", find(hot.getView(), "追光"));
        Fragment paid = page(music, 1);
        waitWithClock(() -> find(paid.getView(), "追光") != null);
        assertNotNull(find(paid.getView(), "付费 6"));
        page(music, 0);

        // Preview: the track is downloaded, then loops over the record length from its start.
        tap(row(hot.getView(), "夜色"));
        // The fragment's preview player is read from its private field.
        MediaPlayer player = (MediaPlayer) field(hot, "mMediaPlayer");
        waitWithClock(player::isPlaying);
        // Advances the clock by 9 s, then by 2 s more. With a 10 s record length the position
        // passes 9 000 and then wraps back under 2 000.
        ShadowLooper.idleMainLooper(9_000, TimeUnit.MILLISECONDS);
        assertTrue(player.getCurrentPosition() >= 9_000);
        ShadowLooper.idleMainLooper(2_000, TimeUnit.MILLISECONDS);
        assertTrue("back to the start after 10 s", player.getCurrentPosition() < 2_000);
        SeekBar seek = row(hot.getView(), "夜色").findViewById(R.id.music_seek_bar);
        // The maximum is the track length minus the record length: 30 000 minus 10 000.
        assertEquals(20_000, seek.getMax());
        seek.setProgress(5_000);
        // setProgress alone is not a user drag, so the stop-tracking callback is called directly.
        // Playback then restarts near 5 000.
        org.robolectric.Shadows.shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        ShadowLooper.idleMainLooper();
        assertTrue(player.getCurrentPosition() >= 5_000 && player.getCurrentPosition() < 6_000);
        tap(hot.getView().findViewById(R.id.music_play_img));
        assertFalse("paused", player.isPlaying());

        // Favourite, seen on the favourites tab after a pull to refresh, then unfavourite there.
        View star = row(hot.getView(), "夜色").findViewById(R.id.music_collect_img);
        // The star stays disabled while its request runs. Once it is enabled again, it must be
        // selected.
        tap(star);
        waitWithClock(star::isEnabled);
        assertTrue(star.isSelected());
        Fragment mine = page(music, 2);
        // A downward drag of 1200 pixels refreshes the favourites tab, so the new favourite is
        // fetched.
        drag(mine.getView().findViewById(R.id.srl), 1200);
        waitWithClock(() -> find(mine.getView(), "夜色") != null);
        // The server's favourites list holds exactly one track.
        assertEquals(1, PublishTest.api(token).collectMusicList(1, 10, 3).toBlocking().single().getData().getList().size());
        View mineStar = row(mine.getView(), "夜色").findViewById(R.id.music_collect_img);
        // Unfavouriting from the favourites tab empties the server's list.
        tap(mineStar);
        waitWithClock(mineStar::isEnabled);
        assertFalse(mineStar.isSelected());
        assertEquals(0, PublishTest.api(token).collectMusicList(1, 10, 3).toBlocking().single().getData().getList().size());

        // Use it: the recorder gets the file, from the chosen start, for its record length.
        page(music, 0);
        // Using the track hands it to the recorder and finishes the library.
        tap(row(hot.getView(), "夜色").findViewById(R.id.music_use_text));
        assertNotNull(recorder[0].effectMusic);
        // The same effect is also stored under key 3 of mConflictEffects.
        assertEquals(recorder[0].effectMusic, recorder[0].mConflictEffects.get(3));
        assertTrue(new java.io.File(recorder[0].effectMusic.getPath()).exists());
        // The start is the 5 000 chosen on the seek bar, and the duration is the 10 000 ms record
        // length.
        assertEquals(5_000, recorder[0].effectMusic.getStartTime());
        assertEquals(10_000, recorder[0].effectMusic.getDuration());
        assertTrue(music.isFinishing());
    }

    @Test
    public void searchByKeywordAndByCategoryPageByPage() throws Exception {
        // Eleven extra tracks share one word, giving a full page of ten plus one.
        for (int i = 1; i <= 11; i++) AppStart.server.addMusic("练习曲" + i, "琴房", 0);
        AliyunSVideoRecordView[] recorder = new AliyunSVideoRecordView[1];
        MusicActivity music = startWithRecorder("13800000002", recorder);
        waitWithClock(() -> find(music, "流行") != null);

        tap(music.findViewById(R.id.search_music_text));
        SearchMusicActivity search = open(SearchMusicActivity.class);
        Fragment found = (Fragment) field(search, "mFragment");
        tap(search.findViewById(R.id.search_img));
        // With an empty keyword, tapping search loads nothing.
        assertEquals("no keyword, no search", 0, rows(found));
        type(search, R.id.search_person_edit, "练习曲");
        tap(search.findViewById(R.id.search_img));
        waitWithClock(() -> rows(found) == 10);
        ((android.support.v7.widget.RecyclerView) found.getView().findViewById(R.id.recycler_view)).scrollToPosition(9);
        // Scrolls to the last of ten rows, then an upward drag loads page two and brings the count
        // to 11.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        drag(found.getView().findViewById(R.id.srl), -1200);
        waitWithClock(() -> rows(found) == 11);

        tap(row(music, "流行"));
        // Tapping a category opens the same search screen, titled with the category name.
        SearchMusicActivity kind = open(SearchMusicActivity.class);
        assertEquals("流行", text(kind, R.id.biaoti_text));
        Fragment list = (Fragment) field(kind, "mFragment");
        waitWithClock(() -> rows(list) == 10);
        assertNotNull(find(list.getView(), "夜色"));
        ((android.support.v7.widget.RecyclerView) list.getView().findViewById(R.id.recycler_view)).scrollToPosition(9);
        // The category list also pages ten at a time; its second page brings this category to 12.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        drag(list.getView().findViewById(R.id.srl), -1200);
        waitWithClock(() -> rows(list) == 12);
        ((android.support.v7.widget.RecyclerView) list.getView().findViewById(R.id.recycler_view)).scrollToPosition(0);
        // Back at the top, the track's row is laid out again before it is tapped.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);

        // Using a track from a category closes the library too.
        tap(row(list.getView(), "夜色"));
        // A track is used only after its preview plays, as in the first test.
        waitWithClock(() -> ((MediaPlayer) field(list, "mMediaPlayer")).isPlaying());
        tap(row(list.getView(), "夜色").findViewById(R.id.music_use_text));
        // Using a track from a category finishes both the category screen and the library.
        assertTrue(kind.isFinishing());
        assertTrue(music.isFinishing());
        assertNotNull(recorder[0].effectMusic.getPath());
    }

    @Test
    public void paidTrackIsBoughtFromTheBalanceOnly() throws Exception {
        AliyunSVideoRecordView[] recorder = new AliyunSVideoRecordView[1];
        MusicActivity music = startWithRecorder("13800000003", recorder);
        String token = ((BaseActivity) music).getToken();
        // me lets the balance be read at the server.
        int me = AppStart.server.userIdOf(token);
        Fragment paid = page(music, 1);
        waitWithClock(() -> find(paid.getView(), "追光") != null);
        tap(row(paid.getView(), "追光"));
        waitWithClock(() -> ((MediaPlayer) field(paid, "mMediaPlayer")).isPlaying());

        tap(row(paid.getView(), "追光").findViewById(R.id.music_use_text));
        // Using an unbought paid track opens the pay dialog, which shows the price.
        ChongzhiDialogFragment dialog = (ChongzhiDialogFragment) music.getSupportFragmentManager()
                .findFragmentByTag(ChongzhiDialogFragment.class.getName());
        assertNotNull("the pay dialog opens", dialog);
        assertEquals("6 玩影币", ((android.widget.TextView) dialog.getView().findViewById(R.id.price_text)).getText().toString());
        tap(dialog.getView().findViewById(R.id.confirm_text));
        // With a zero balance, confirming is refused and the track stays unbought.
        waitWithClock(() -> "余额不足，请先充值".equals(toast()));
        assertNull("not handed to the recorder", recorder[0].effectMusic);
        assertNotNull("still unbought", find(paid.getView(), "付费 6"));

        // A recharge answers unpaid; only once the payment is made does the balance grow.
        String payment = PublishTest.api(token).chongzhiYue("10", 1).toBlocking().single().getData();
        // chongzhiYue returns a payment id. The balance stays 0 until markPaid settles that
        // payment.
        assertEquals(0, AppStart.server.balance(me), 0);
        assertTrue(AppStart.server.markPaid(payment));

        tap(dialog.getView().findViewById(R.id.confirm_text));
        waitWithClock(() -> "购买成功".equals(toast()));
        // A balance of 10 minus the price of 6 leaves 4.
        assertEquals(4, AppStart.server.balance(me), 0);
        // The price label is gone once the track is bought.
        assertNull(find(paid.getView(), "付费 6"));
        tap(row(paid.getView(), "追光").findViewById(R.id.music_use_text));
        assertNotNull("bought tracks go to the recorder", recorder[0].effectMusic);
        assertTrue(music.isFinishing());
    }

    @Test
    public void editorGetsTheTrackAsAnAudioMix() throws Exception {
        AppStart.login("13800000004");
        Activity main = AppStart.launch();
        EffectInfo[] mixed = new EffectInfo[1];
        boolean[] completed = new boolean[1];
        // The editor's event carries a 15 s duration and two callbacks. The arrays let the lambdas
        // record what they receive.
        MusicBusEventEditor event = new MusicBusEventEditor();
        event.setType(1003);
        event.setDuration(15_000);
        event.setmOnEffectChangeListener(info -> mixed[0] = info);
        event.setmOnEffectActionLister(new OnEffectActionLister() {
            public void onCancel() {
            }

            public void onComplete() {
                completed[0] = true;
            }
        });
        EventBus.getDefault().postSticky(event);
        ShadowLooper.idleMainLooper();
        MusicActivity music = open(MusicActivity.class);
        Fragment hot = page(music, 0);
        waitWithClock(() -> find(hot.getView(), "律动") != null);
        tap(row(hot.getView(), "律动"));
        waitWithClock(() -> ((MediaPlayer) field(hot, "mMediaPlayer")).isPlaying());
        tap(row(hot.getView(), "律动").findViewById(R.id.music_use_text));
        // Using the track calls onComplete and passes an effect with weight 50. Both end times
        // equal the 15 000 ms duration, and the file exists.
        assertTrue(completed[0]);
        assertEquals(50, mixed[0].musicWeight);
        assertEquals(15_000, mixed[0].endTime);
        assertEquals(15_000, mixed[0].streamEndTime);
        assertTrue(new java.io.File(mixed[0].path).exists());
        assertTrue(music.isFinishing());
    }
}
