/*
 * Covers the site lists reached from home: the add-site screen with category tabs, paging and
 * search, the navigation popup, the ranking screen, and the limit on home tiles. tabs reads the
 * tab titles, and openTab selects a tab and waits for that page's list to get its adapter from
 * server data. openAddSite taps the last home tile, which is the 添加 button. A site picked in any
 * of these screens becomes a tile in home's rv_local ahead of 添加.
 */
package com.melsanor.douhaobrowser.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.activity.AddSiteActivity;
import com.melsanor.douhaobrowser.activity.HomeActivity;
import com.melsanor.douhaobrowser.activity.HomePopActivity;
import com.melsanor.douhaobrowser.activity.RankingActivity;
import com.melsanor.douhaobrowser.net.RetrofitFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SiteListsTest extends HomeTestBase {

    private static List<String> tabs(TabLayout tab) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tab.getTabCount(); i++) {
            titles.add(tab.getTabAt(i).getText().toString());
        }
        return titles;
    }

    /** Selects the tab and waits for its page's list from the server. */
    private RecyclerView openTab(TabLayout tab, ViewPager pager, int position) throws Exception {
        // Selecting a tab must move the pager to the same page, which is checked before the list
        // is read.
        tab.getTabAt(position).select();
        assertEquals(position, pager.getCurrentItem());
        // The page's list is looked up again on each check, since its adapter is only set once
        // that tab's data has arrived.
        waitFor(() -> pageList(pager, position).getAdapter() != null);
        return pageList(pager, position);
    }

    private AddSiteActivity openAddSite(HomeActivity home) throws Exception {
        RecyclerView tiles = home.findViewById(R.id.rv_local);
        // 添加 is the last tile, hence the index itemCount - 1.
        row(tiles, tiles.getAdapter().getItemCount() - 1).performClick();
        AddSiteActivity add = follow(home, AddSiteActivity.class);
        // The tabs come from the server, so the screen is used only once at least one tab exists.
        waitFor(() -> ((TabLayout) add.findViewById(R.id.tab)).getTabCount() > 0);
        return add;
    }

    @Test
    public void addSiteFromTabsAndSearch() throws Exception {
        HomeActivity home = openHome();
        AddSiteActivity add = openAddSite(home);
        TabLayout tab = add.findViewById(R.id.tab);
        assertEquals(Arrays.asList("新闻", "视频", "购物", "工具"), tabs(tab));
        RecyclerView list = openTab(tab, (ViewPager) add.findViewById(R.id.view_pager), 3);
        assertEquals(Arrays.asList("百度", "百度地图", "有道翻译", "12306", "中国天气", "快递100"), rows(list));
        // 断网时加载更多失败；网络回来后再滑到底，接着加载同一页
        String live = RetrofitFactory.baseUrl;
        // Port 0 gets a free port, and the socket is closed before any request, so nothing listens
        // there. The next load-more request through RetrofitFactory then fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            RetrofitFactory.baseUrl = "http://127.0.0.1:" + closed.getLocalPort();
        }
        scrollToEnd(list);
        waitFor(() -> "网络连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // Restoring the base URL before scrolling back lets the retry reach the server.
        RetrofitFactory.baseUrl = live;
        // Scrolling up and down to the end again triggers load-more once more. The same page is
        // asked for, so the list grows from 6 to 7 rows with 携程旅行 at index 6.
        list.scrollBy(0, -100000);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        scrollToEnd(list);
        settle();
        assertEquals("携程旅行", rows(list).get(6));

        EditText query = add.findViewById(R.id.edit_query);
        // With an empty query the search does nothing and the tabs stay shown.
        add.findViewById(R.id.img_search).performClick();
        settle();
        assertEquals(View.VISIBLE, tab.getVisibility());
        // A search for "com" hides the tabs and shows the results in a separate xrv list: 6 rows
        // at first, then 12 after scrolling to the end loads the next page.
        query.setText("com");
        add.findViewById(R.id.img_search).performClick();
        RecyclerView found = add.findViewById(R.id.xrv);
        waitFor(() -> found.getAdapter() != null);
        assertEquals(View.GONE, tab.getVisibility());
        assertEquals(6, found.getAdapter().getItemCount());
        scrollToEnd(found);
        waitFor(() -> found.getAdapter().getItemCount() == 12);
        // Tapping a result (row 7, 优酷) adds it as a tile and closes the add-site screen.
        row(found, 7).performClick();
        assertTrue(add.isFinishing());
        assertEquals(Arrays.asList("优酷", "添加"), rows((RecyclerView) home.findViewById(R.id.rv_local)));
    }

    @Test
    public void navigationPopup() throws Exception {
        HomeActivity home = openHome();
        home.findViewById(R.id.bt_nav).performClick();
        HomePopActivity pop = follow(home, HomePopActivity.class);
        TabLayout tab = pop.findViewById(R.id.tab);
        waitFor(() -> tab.getTabCount() > 0);
        assertEquals(Arrays.asList("新闻", "视频", "购物", "工具"), tabs(tab));
        RecyclerView list = openTab(tab, (ViewPager) pop.findViewById(R.id.home_pager), 2);
        row(list, 1).performClick();
        assertTrue(pop.isFinishing());
        assertEquals("http://www.jd.com", webView(home).getUrl());
        assertEquals(View.GONE, home.findViewById(R.id.ll_menu).getVisibility());

        home.findViewById(R.id.bt_nav).performClick();
        pop = follow(home, HomePopActivity.class);
        // rl_close only closes the popup.
        pop.findViewById(R.id.rl_close).performClick();
        assertTrue(pop.isFinishing());

        home.findViewById(R.id.bt_nav).performClick();
        pop = follow(home, HomePopActivity.class);
        // The title's right text opens the ranking screen and closes the popup.
        pop.findViewById(R.id.com_title_right_tv).performClick();
        follow(pop, RankingActivity.class);
        assertTrue(pop.isFinishing());
    }

    @Test
    public void rankingTabsAddTiles() throws Exception {
        HomeActivity home = openHome();
        AddSiteActivity add = openAddSite(home);
        add.findViewById(R.id.com_title_right_tv).performClick();
        RankingActivity rank = follow(add, RankingActivity.class);
        TabLayout tab = rank.findViewById(R.id.tab_bar);
        ViewPager pager = rank.findViewById(R.id.view_pager);
        assertEquals(Arrays.asList("时间排行", "积分排行"), tabs(tab));
        RecyclerView byTime = openTab(tab, pager, 0);
        // A time-ranking row shows name, category and refresh time. The points tab shows points in
        // the third place, and the two tabs order sites differently.
        assertEquals(Arrays.asList("百度", "工具", "刷新时间：2019-03-07 08:00:00"), visibleTexts(row(byTime, 0)));
        assertEquals(Arrays.asList("百度", "京东", "淘宝网", "爱奇艺"), rows(byTime).subList(0, 4));
        RecyclerView byPoints = openTab(tab, pager, 1);
        assertEquals(Arrays.asList("百度", "工具", "150"), visibleTexts(row(byPoints, 0)));
        assertEquals(Arrays.asList("百度", "淘宝网", "京东", "爱奇艺"), rows(byPoints).subList(0, 4));
        // Row 1 of the points tab is 淘宝网. Tapping it adds the tile and shows 添加成功.
        row(byPoints, 1).performClick();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("淘宝网", "添加"), rows((RecyclerView) home.findViewById(R.id.rv_local)));
    }

    @Test
    public void tilesFullAtElevenAndNoDuplicates() throws Exception {
        HomeActivity home = openHome();
        home.findViewById(R.id.bt_nav).performClick();
        HomePopActivity pop = follow(home, HomePopActivity.class);
        pop.findViewById(R.id.com_title_right_tv).performClick();
        RankingActivity rank = follow(pop, RankingActivity.class);
        RecyclerView sites = openTab((TabLayout) rank.findViewById(R.id.tab_bar), (ViewPager) rank.findViewById(R.id.view_pager), 0);
        RecyclerView tiles = home.findViewById(R.id.rv_local);
        // Tapping the same site twice adds one tile and shows 该站点已存在 the second time.
        row(sites, 0).performClick();
        row(sites, 0).performClick();
        assertTrue(ShadowToast.showedToast("该站点已存在"));
        assertEquals(Arrays.asList("百度", "添加"), rows(tiles));
        // Taps 1 to 9 bring the tiles to 10 sites, and tap 10 finds the list full and shows 站点满了.
        // That leaves 11 rows: the first ten ranked sites and 添加.
        for (int i = 1; i < 11; i++) {
            row(sites, i).performClick();
        }
        assertTrue(ShadowToast.showedToast("站点满了"));
        List<String> names = rows(sites).subList(0, 10);
        names.add("添加");
        assertEquals(names, rows(tiles));
    }
}
