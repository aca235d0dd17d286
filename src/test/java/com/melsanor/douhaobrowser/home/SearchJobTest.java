/*
 * Covers searching from home: the SearchActivity screen with typed hints, search by button or
 * Enter, a history of queries and its clearing, and the search dialog on the page bar. openSearch
 * taps edit_query on home and follows into the new screen, and search runs one full query through
 * a fresh screen. exchangeKeyword prepares server state through ApiService before the screens
 * open. Results are read from home: the web view's URL, the ll_menu start page and the rv_local
 * tiles.
 */
package com.melsanor.douhaobrowser.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.activity.HomeActivity;
import com.melsanor.douhaobrowser.activity.SearchActivity;
import com.melsanor.douhaobrowser.net.ApiService;
import com.melsanor.douhaobrowser.net.RetrofitFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SearchJobTest extends HomeTestBase {

    /**
     * follow also records the screen for the base class's teardown.
     */
    private SearchActivity openSearch(HomeActivity home) {
        home.findViewById(R.id.edit_query).performClick();
        return follow(home, SearchActivity.class);
    }

    /** A site owner's keyword: a user submits a site and exchanges points for the keyword. */
    private void exchangeKeyword(String keyword) {
        // A separate user logs in to own the site, and its token authorises the two calls below.
        String token = login("13900000001", "abc123").getToken();
        ApiService api = RetrofitFactory.apiService();
        MediaType text = MediaType.parse("text/plain");
        // Every form field is sent as a text/plain part, and the icon as a small image/png part.
        // blockingFirst waits for the server's answer before going on.
        api.addSiteData(RequestBody.create(text, token), RequestBody.create(text, "豆号站"), RequestBody.create(text, "4"),
                RequestBody.create(text, "10001"), RequestBody.create(text, "13900000001"), RequestBody.create(text, "http://www.douhao.cn"),
                MultipartBody.Part.createFormData("icon", "icon.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3})))
                .blockingFirst();
        // The first site in the user's list is the one just added. Its id and the keyword are sent
        // with pointsFor to bind the keyword to that site.
        api.pointsFor(token, api.getMySiteData(token).blockingFirst().getData().get(0).getId(), keyword).blockingFirst();
    }

    @Test
    public void searchScreen() throws Exception {
        // The keyword must be bound before the search screen is used, because the last search in
        // this test relies on it.
        exchangeKeyword("豆号");
        HomeActivity home = openHome();
        SearchActivity search = openSearch(home);
        EditText edit = search.findViewById(R.id.edit_web);
        edit.setText("新");
        RecyclerView hints = search.findViewById(R.id.xrv);
        // Hints fill in only after typing, so the test waits for the adapter before reading rows.
        waitFor(() -> hints.getAdapter() != null);
        assertEquals(Arrays.asList("新浪新闻", "网易新闻", "腾讯新闻", "搜狐新闻", "新华网"), rows(hints));
        row(hints, 1).performClick();
        // Tapping a hint loads its URL into home, hides the start page and closes the search
        // screen.
        assertEquals("http://news.163.com", webView(home).getUrl());
        assertEquals(View.GONE, home.findViewById(R.id.ll_menu).getVisibility());
        assertTrue(search.isFinishing());

        // A plain word goes to the test server's /search path, with the keyword percent-encoded as
        // UTF-8 (京东 becomes %E4%BA%AC%E4%B8%9C).
        String found = "http://127.0.0.1:" + server.port() + "/search?keyword=%E4%BA%AC%E4%B8%9C";
        search(home, "京东", false);
        assertEquals(found, webView(home).getUrl());
        search(home, "www.jd.com", true);
        assertEquals("http://www.jd.com", webView(home).getUrl());

        search = openSearch(home);
        RecyclerView history = search.findViewById(R.id.rv_search);
        waitFor(() -> history.getAdapter().getItemCount() > 0);
        // History lists the newest query first and includes the hint tapped earlier.
        assertEquals(Arrays.asList("www.jd.com", "京东", "网易新闻"), rows(history));
        // Row 1 is 京东; tapping it repeats that search and closes the screen.
        row(history, 1).performClick();
        waitFor(search::isFinishing);
        assertEquals(found, webView(home).getUrl());

        search = openSearch(home);
        ((EditText) search.findViewById(R.id.edit_web)).setText("豆号");
        // The bound keyword 豆号 does not navigate: it adds the owner's site as a home tile, shows
        // 站点添加成功 and leaves the search screen open.
        search.findViewById(R.id.tv_search).performClick();
        waitFor(() -> "站点添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(search.isFinishing());
        assertEquals(Arrays.asList("豆号站", "添加"), rows((RecyclerView) home.findViewById(R.id.rv_local)));
    }

    /** Searches for the query from a new search screen, by the button or by Enter. */
    private void search(HomeActivity home, String query, boolean enter) throws Exception {
        // Each call opens a fresh search screen, and finishing it is how a search ends, so the
        // wait confirms the query was accepted.
        SearchActivity search = openSearch(home);
        EditText edit = search.findViewById(R.id.edit_web);
        edit.setText(query);
        if (enter) {
            // Only a key-down Enter is dispatched, and it starts the search.
            edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        } else {
            search.findViewById(R.id.tv_search).performClick();
        }
        waitFor(search::isFinishing);
    }

    @Test
    public void historyOneRowPerQueryNewestFirst() throws Exception {
        HomeActivity home = openHome();
        SearchActivity search = openSearch(home);
        // With an empty query the button does nothing, so the screen stays open.
        search.findViewById(R.id.tv_search).performClick();
        settle();
        assertFalse(search.isFinishing());
        // Searching 百度 twice with 京东 in between leaves one 百度 row, moved back to the top.
        search(home, "百度", false);
        search(home, "京东", true);
        search(home, "百度", false);
        search = openSearch(home);
        RecyclerView history = search.findViewById(R.id.rv_search);
        waitFor(() -> history.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("百度", "京东"), rows(history));

        search.findViewById(R.id.tv_clean).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(2, history.getAdapter().getItemCount());
        search.findViewById(R.id.tv_clean).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, history.getAdapter().getItemCount());
        assertEquals(View.GONE, search.findViewById(R.id.tv_clean).getVisibility());
        search = openSearch(home);
        settle();
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.rv_search)).getAdapter().getItemCount());
    }

    @Test
    public void barSearchDialog() throws Exception {
        HomeActivity home = openHome();
        // On a page, the bar's search dialog opens filled with the current URL.
        row((RecyclerView) home.findViewById(R.id.rv_five), 1).performClick();
        home.findViewById(R.id.bt_search).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.edit_query);
        assertEquals("http://www.iqiyi.com", edit.getText().toString());
        // img_delete empties the field. Searching with nothing in it keeps the dialog open.
        dialog.findViewById(R.id.img_delete).performClick();
        dialog.findViewById(R.id.tv_search).performClick();
        settle();
        assertTrue(dialog.isShowing());
        edit.setText("www.jd.com");
        dialog.findViewById(R.id.tv_search).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("http://www.jd.com", webView(home).getUrl());

        // From the start page, Enter in the dialog searches the word, the dialog closes and the
        // start page is hidden.
        home.findViewById(R.id.bt_home).performClick();
        home.findViewById(R.id.bt_search).performClick();
        settle();
        Dialog second = ShadowDialog.getLatestDialog();
        edit = second.findViewById(R.id.edit_query);
        edit.setText("京东");
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> !second.isShowing());
        assertTrue(webView(home).getUrl().endsWith("/search?keyword=%E4%BA%AC%E4%B8%9C"));
        assertEquals(View.GONE, home.findViewById(R.id.ll_menu).getVisibility());
    }
}
