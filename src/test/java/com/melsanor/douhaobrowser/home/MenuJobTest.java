/*
 * Drives the home screen's menu dialog as a user does and checks what each entry leads to: a
 * started screen, another dialog, a toast, the web view's URL or a saved bookmark. openMenu opens
 * the dialog with bt_menu. tap opens the menu, taps a row of its rv_menu list and returns whatever
 * dialog is newest afterwards. expectStarted takes the next started intent from the Robolectric
 * shadow, and bookmarks gathers the collection table through its callback. The tests open a page
 * from the rv_five labels before using page entries, because on the start page those entries are
 * drawn grey and do nothing.
 */
package com.melsanor.douhaobrowser.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.activity.DownLoadActivity;
import com.melsanor.douhaobrowser.activity.HomeActivity;
import com.melsanor.douhaobrowser.activity.LoginActivity;
import com.melsanor.douhaobrowser.activity.PersonActivity;
import com.melsanor.douhaobrowser.person.HistoryAndLabelActivity;
import com.melsanor.douhaobrowser.util.DaintyDBHelper;

import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class MenuJobTest extends HomeTestBase {

    /**
     * Returns the newest dialog, so this relies on the menu being the last dialog shown when
     * bt_menu is clicked.
     */
    private Dialog openMenu(HomeActivity home) throws Exception {
        home.findViewById(R.id.bt_menu).performClick();
        settle();
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the menu and taps the entry at that position. */
    private Dialog tap(HomeActivity home, int entry) throws Exception {
        // The entry index counts rows of rv_menu, not the visible texts, so the login header is
        // not part of it. In menuEntries, 0 is 书签/历史 and 7 is 联系我们.
        Dialog menu = openMenu(home);
        row((RecyclerView) menu.findViewById(R.id.rv_menu), entry).performClick();
        settle();
        // The menu must be closed here, so the dialog read next is the one the entry opened. If
        // the entry opened none, it is the closed menu itself, which is why callers can check
        // isShowing() on the result.
        assertFalse(menu.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private void expectStarted(Activity from, Class<?> cls) {
        // getNextStartedActivity consumes the intent, so repeated calls check started screens in
        // order. A missing start gives null and fails at getComponent().
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
    }

    private ArrayList<Map<String, Object>> bookmarks() throws Exception {
        ArrayList<Map<String, Object>> rows = new ArrayList<>();
        // Rows arrive through the callback rather than as a return value, so the list is only read
        // after settle().
        DaintyDBHelper.getDaintyDBHelper(app).searchCollectionTable(rows::addAll);
        settle();
        return rows;
    }

    @Test
    public void menuEntries() throws Exception {
        HomeActivity home = openHome();
        // Opening the second label's page first makes the page-only entries (刷新, 分享, 加入书签) active.
        row((RecyclerView) home.findViewById(R.id.rv_five), 1).performClick();
        Dialog menu = openMenu(home);
        assertEquals(Arrays.asList("点击登录", "登录后查看积分", "书签/历史", "下载", "刷新", "分享", "清除缓存", "加入书签",
                "网站收录", "联系我们"), visibleTexts(menu.getWindow().getDecorView()));
        // While logged out, both the header row and entry 6 (网站收录) start LoginActivity instead of
        // doing their own job.
        menu.findViewById(R.id.rl_login).performClick();
        expectStarted(home, LoginActivity.class);
        tap(home, 6);
        expectStarted(home, LoginActivity.class);

        login("13700000001", "abc123");
        menu = openMenu(home);
        // After login the first two texts become the user's name and points, and the header then
        // leads to PersonActivity.
        assertEquals(Arrays.asList("用户0001", "目前积分：100"), visibleTexts(menu.getWindow().getDecorView()).subList(0, 2));
        menu.findViewById(R.id.rl_login).performClick();
        expectStarted(home, PersonActivity.class);

        tap(home, 0);
        // 书签/历史 is started for a result. Answering RESULT_OK with a currentUri extra makes home
        // load that URL.
        ShadowActivity.IntentForResult marks = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(HistoryAndLabelActivity.class.getName(), marks.intent.getComponent().getClassName());
        shadowOf(home).receiveResult(marks.intent, Activity.RESULT_OK, new Intent().putExtra("currentUri", "http://www.jd.com"));
        assertEquals("http://www.jd.com", webView(home).getUrl());

        tap(home, 1);
        // The download screen is not started at once on the tap, so the test waits before checking
        // it.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        expectStarted(home, DownLoadActivity.class);
        // The pushed history entry becomes the page that 刷新 reloads and 加入书签 saves, as the checks
        // that follow show.
        shadowOf(webView(home)).pushEntryToHistory("http://www.jd.com/list");
        tap(home, 2);
        assertEquals("http://www.jd.com/list", shadowOf(webView(home)).getLastLoadedUrl());
        Dialog share = tap(home, 3);
        assertTrue(visibleTexts(share.getWindow().getDecorView()).contains("复制链接"));
        tap(home, 4);
        waitFor(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
        tap(home, 5);
        assertEquals("成功加入书签", ShadowToast.getTextOfLatestToast());
        assertEquals("http://www.jd.com/list", bookmarks().get(0).get("url"));
        Dialog site = tap(home, 6);
        assertTrue(visibleTexts(site.getWindow().getDecorView()).contains("网站收录：点此提交您的网站"));
        Dialog contact = tap(home, 7);
        assertTrue(visibleTexts(contact.getWindow().getDecorView()).contains("联系我们"));
        // The contact dialog has its own rl_close button, which dismisses it.
        contact.findViewById(R.id.rl_close).performClick();
        settle();
        assertFalse(contact.isShowing());
    }

    @Test
    public void pageOnlyEntriesIgnoredOnStartPage() throws Exception {
        // A page is opened and then left with bt_home, so the web view holds a page while the
        // start page is shown.
        HomeActivity home = openHome();
        row((RecyclerView) home.findViewById(R.id.rv_five), 1).performClick();
        home.findViewById(R.id.bt_home).performClick();
        shadowOf(webView(home)).pushEntryToHistory("http://www.iqiyi.com/play");
        Dialog menu = openMenu(home);
        RecyclerView entries = menu.findViewById(R.id.rv_menu);
        for (int entry : new int[]{2, 3, 5}) {
            // On the start page, entries 2, 3 and 5 are drawn in 0xFF777777 as disabled.
            assertEquals(0xFF777777, ((TextView) row(entries, entry).findViewById(R.id.tv_title)).getCurrentTextColor());
        }
        row(entries, 2).performClick();
        settle();
        assertFalse(menu.isShowing());
        // The last loaded URL stays the label's page rather than the pushed /play entry, so 刷新 did
        // not reload anything.
        assertEquals("http://www.iqiyi.com", shadowOf(webView(home)).getLastLoadedUrl());
        // A closed result means no share or site dialog appeared: the newest dialog is still the
        // dismissed menu.
        assertFalse(tap(home, 3).isShowing());
        assertFalse(tap(home, 5).isShowing());
        assertTrue(bookmarks().isEmpty());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_menu).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Menu 下载 without storage permission: the request is answered after the menu has closed. */
    @Test
    public void downloadAsksForStorage() throws Exception {
        HomeActivity home = openHome();
        // Both storage permissions are denied and then answered together, each with the same
        // result.
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // The first round grants and the second refuses. Denying again at the start of each round
        // makes the second round ask anew.
        for (boolean allow : new boolean[]{true, false}) {
            shadowOf(app).denyPermissions(storage);
            tap(home, 1);
            // The intent home started is built into a real PermissionActivity, so its own request
            // and result handling run.
            PermissionActivity ask = Robolectric.buildActivity(PermissionActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(ask).getNextStartedActivity().getAction());
            if (allow) {
                shadowOf(app).grantPermissions(storage);
            }
            int answer = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            // The answer must carry the request code the activity used, or it would not be matched
            // to its request.
            ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode, storage,
                    new int[]{answer, answer});
            // The outcome reaches home only after main-looper time passes, so 250 ms are idled
            // before the next started intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Intent next = shadowOf(home).getNextStartedActivity();
            if (allow) {
                assertEquals(DownLoadActivity.class.getName(), next.getComponent().getClassName());
            } else {
                // On refusal, home opens the app's details settings and shows the 没有权限无法下载 toast
                // instead of the download screen.
                assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
                assertEquals("没有权限无法下载", ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
