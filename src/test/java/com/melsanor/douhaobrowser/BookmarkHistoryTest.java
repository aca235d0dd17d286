/*
 * Drives the home screen through Robolectric to check bookmarks and history from end to end. Two
 * start-page tiles are opened and bookmarked through menu entry 5, then uploaded from the person
 * screen. The screen opened through menu entry 0 is then checked for newest-first order, swipe
 * delete, sync back from the server, handing a row back to the web view, and adding a row to the
 * home grid. The second test checks that the start page is neither bookmarked nor recorded, and
 * that sync without login only shows a prompt. Robolectric only records a started activity, so
 * open captures the intent and screen builds the activity from it.
 */
package com.melsanor.douhaobrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melsanor.douhaobrowser.activity.HomeActivity;
import com.melsanor.douhaobrowser.activity.PersonActivity;
import com.melsanor.douhaobrowser.dialog.MenuDiaLog;
import com.melsanor.douhaobrowser.person.HistoryAndLabelActivity;
import com.melsanor.douhaobrowser.widget.MingWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** Bookmarks (add, list, swipe delete, return, home tile, sync) and history. */
public class BookmarkHistoryTest extends AppTestBase {

    @Test
    public void bookmarksAndHistory() throws Exception {
        // Logging in first lets both syncs reach the server; the second test skips this and gets
        // the login prompt instead.
        login("13800000008", "pass08");
        HomeActivity home = openHome();
        MingWebView web = webView(home);
        RecyclerView five = home.findViewById(R.id.rv_five);
        String[] urls = new String[2];
        // Each pass returns home, taps tile i, records the loaded URL, reports the title "页i" and
        // bookmarks the page, so urls[0] is bookmarked before urls[1].
        for (int i = 0; i < 2; i++) {
            home.findViewById(R.id.bt_home).performClick();
            five.findViewHolderForAdapterPosition(i).itemView.performClick();
            urls[i] = web.getUrl();
            // No page really renders here, so the title is pushed through the chrome client; the
            // history tab later shows these titles.
            shadowOf(web).getWebChromeClient().onReceivedTitle(web, "页" + i);
            menu(home, 5);
            assertEquals("成功加入书签", ShadowToast.getTextOfLatestToast());
        }
        // 个人页上传书签
        home.findViewById(R.id.bt_menu).performClick();
        settle();
        find(home, MenuDiaLog.class).getView().findViewById(R.id.rl_login).performClick();
        follow(home, PersonActivity.class).findViewById(R.id.tv_synchronous).performClick();
        waitFor(() -> "书签同步成功".equals(ShadowToast.getTextOfLatestToast()));

        // 书签新的在前；左滑删除第一条
        ShadowActivity.IntentForResult open = open(home);
        // The result later comes back through receiveResult with this same intent, so the request
        // code travels with it.
        assertEquals(1, open.requestCode);
        HistoryAndLabelActivity screen = screen(open);
        View labels = tab(screen, 0);
        ListView list = labels.findViewById(R.id.lv);
        // Newest first: urls[1] was bookmarked last, so it is row 0.
        assertEquals(Arrays.asList(urls[1], urls[0]), Arrays.asList(row(list, 0), row(list, 1)));
        ViewGroup first = (ViewGroup) list.getChildAt(0);
        // The swipe slides the row's content (child 1) to the left and uncovers child 0, a menu
        // whose only visible entry is delete.
        swipeLeft(list, first);
        assertTrue(first.getChildAt(1).getTranslationX() < 0);
        ViewGroup menu = (ViewGroup) first.getChildAt(0);
        assertEquals("[删除]", visibleTexts(menu).toString());
        menu.getChildAt(0).performClick();
        // Idles the main looper for 600 ms so delayed work from the delete click runs before the
        // count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, list.getAdapter().getCount());
        // 从服务器同步回来
        labels.findViewById(R.id.ll_synchronous).performClick();
        waitFor(() -> "同步书签成功".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        // Both bookmarks were uploaded earlier, so syncing down restores the one deleted locally
        // and the count returns to 2.
        assertEquals(2, list.getAdapter().getCount());
        // The second visible text of the tab is the sync time, shown as a date only, for example
        // 同步时间：2024-05-01.
        assertTrue(visibleTexts(labels).get(1).matches("同步时间：\\d{4}-\\d\\d-\\d\\d"));
        // 点一条回到该网页
        int at = urls[1].equals(row(list, 0)) ? 0 : 1;
        list.performItemClick(list.getChildAt(at), at, at);
        assertTrue(screen.isFinishing());
        // Robolectric does not pass results between activities built separately, so the screen's
        // result is handed to home by hand.
        shadowOf(home).receiveResult(open.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
        assertEquals(urls[1], web.getUrl());
        assertEquals(View.GONE, home.findViewById(R.id.ll_menu).getVisibility());

        // 加到首页
        screen = screen(open(home));
        ((ListView) tab(screen, 0).findViewById(R.id.lv)).getChildAt(at).findViewById(R.id.rl_add).performClick();
        settle();
        assertTrue(screen.isFinishing());
        home.findViewById(R.id.bt_home).performClick();
        settle();
        // rl_add puts the bookmark on home's local grid, and home then shows its URL in rv_local.
        assertTrue(visibleTexts(home.findViewById(R.id.rv_local)).contains(urls[1]));

        // 历史：新的在前，点一条交回网址
        screen = screen(open(home));
        ((TabLayout) screen.findViewById(R.id.tab_bar)).getTabAt(1).select();
        settle();
        View history = tab(screen, 1);
        // Each history entry shows its title and then its URL, newest first; loading urls[1] again
        // when the bookmark was tapped still leaves one entry for it.
        assertEquals(Arrays.asList("页1", urls[1], "页0", urls[0]), visibleTexts(history));
        list = history.findViewById(R.id.lv);
        // Row 1 is urls[0]; the history screen hands the URL back as the extra "currentUri" with
        // RESULT_OK instead of loading it itself.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(urls[0], shadowOf(screen).getResultIntent().getStringExtra("currentUri"));
    }

    @Test
    public void startPageIsNeitherBookmarkedNorRecordedAndSyncNeedsLogin() throws Exception {
        HomeActivity home = openHome();
        MingWebView web = webView(home);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "预加载");
        menu(home, 5);
        // A null toast means bookmarking the start page gave no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
        HistoryAndLabelActivity screen = screen(open(home));
        View labels = tab(screen, 0);
        labels.findViewById(R.id.ll_synchronous).performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // The empty list comes with the no_data view shown.
        assertEquals(0, ((ListView) labels.findViewById(R.id.lv)).getAdapter().getCount());
        assertTrue(labels.findViewById(R.id.no_data).isShown());
        ((TabLayout) screen.findViewById(R.id.tab_bar)).getTabAt(1).select();
        settle();
        assertEquals(0, ((ListView) tab(screen, 1).findViewById(R.id.lv)).getAdapter().getCount());
    }

    private ShadowActivity.IntentForResult open(HomeActivity home) throws Exception {
        menu(home, 0);
        // Menu entry 0 starts the screen for a result; this returns that record.
        return shadowOf(home).getNextStartedActivityForResult();
    }

    private HistoryAndLabelActivity screen(ShadowActivity.IntentForResult open) throws Exception {
        // setup() takes the activity through create, start and resume with the captured intent.
        HistoryAndLabelActivity screen = Robolectric.buildActivity(HistoryAndLabelActivity.class, open.intent).setup().get();
        settle();
        return screen;
    }

    private static View tab(FragmentActivity screen, int index) {
        // Relies on the fragment manager listing the tab fragments in tab order: index 0 holds
        // bookmarks, index 1 holds history.
        return screen.getSupportFragmentManager().getFragments().get(index).getView();
    }

    private static String row(ListView list, int index) {
        // Index 1 of a row's visible texts is its URL; index 0 is its title.
        return visibleTexts(list.getChildAt(index)).get(1);
    }

    private static void swipeLeft(View list, View row) {
        // Sends down, five moves and up at the row's vertical middle, from the list's centre to x
        // = 0; for a width of 400, x starts at 200 and moves through 160, 120, 80, 40 and 0, 10 ms
        // apart.
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * x / 5, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 0, y, 0));
    }

    /** Opens the home menu and taps its entry at that index. */
    static void menu(HomeActivity home, int item) throws Exception {
        home.findViewById(R.id.bt_menu).performClick();
        // Idling attaches the menu dialog fragment before find looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) find(home, MenuDiaLog.class).getView().findViewById(R.id.rv_menu))
                .findViewHolderForAdapterPosition(item).itemView.performClick();
        // Lets work posted by the entry's click run before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown fragment of that class. */
    static <T extends Fragment> T find(FragmentActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Fragments without a view are skipped, so only one that is on screen matches.
            if (cls.isInstance(f) && f.getView() != null) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }
}
