package cn.beldarix.playshadow.module.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView;
import cn.beldarix.playshadow.AppStart;
import cn.beldarix.playshadow.R;
import cn.beldarix.playshadow.UiSteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** SearchActivity: a typed keyword searches every tab and is kept in the history, newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchActivityTest {

    @BeforeClass
    public static void startServer() {
        AppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    static void search(SearchActivity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.search_person_edit)).setText(keyword);
        activity.findViewById(R.id.search_img).performClick();
    }

    @Test
    public void keywordSearchesTabsAndKeepsHistory() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        HeaderRecyclerView history = activity.findViewById(R.id.recycler_view_history);
        search(activity, "阿木");
        UiSteps.waitFor(() -> history.getAdapter().getItemCount() == 1);
        search(activity, "星河");
        UiSteps.waitFor(() -> history.getAdapter().getItemCount() == 2 && AppStart.texts(root).contains("星河影像"));
        List<String> texts = AppStart.texts(history);
        assertEquals("星河", texts.get(0));
        assertEquals("阿木", texts.get(1));
        // deleting the second row removes that keyword, and only that one
        history.getChildAt(1).findViewById(R.id.delete_img).performClick();
        ShadowLooper.idleMainLooper();
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        HeaderRecyclerView kept = again.findViewById(R.id.recycler_view_history);
        UiSteps.waitFor(() -> kept.getAdapter().getItemCount() == 1);
        ShadowLooper.idleMainLooper();
        assertEquals("星河", AppStart.texts(kept).get(0));
        // the searched keywords come back as hot-search chips; a chip searches its keyword
        ViewGroup chips = again.findViewById(R.id.auto_layout);
        UiSteps.waitFor(() -> AppStart.texts(chips).contains("阿木") && AppStart.texts(chips).contains("星河"));
        View chip = chips.getChildAt(AppStart.texts(chips).indexOf("阿木"));
        chip.performClick();
        UiSteps.waitFor(() -> AppStart.texts(again.findViewById(R.id.tab_parent_layout)).contains("阿木"));
    }
}
