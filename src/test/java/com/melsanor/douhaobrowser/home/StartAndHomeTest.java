/*
 * Covers app start and the home screen: the first-run guide in SplashActivity, the timed welcome
 * on later starts, the label row, site tiles with adding, deleting and keeping them across
 * restarts, and back and forward in the web view. dot reads which drawable resource a guide
 * indicator was loaded from. addFromTab picks a site through the add-site screen. State set in one
 * launch() carries into the next within a test, as the UUID and tile checks after relaunch show.
 */
package com.melsanor.douhaobrowser.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.activity.AddSiteActivity;
import com.melsanor.douhaobrowser.activity.HomeActivity;
import com.melsanor.douhaobrowser.activity.SplashActivity;
import com.melsanor.douhaobrowser.widget.MingWebView;
import com.xg.xroot.jack.KingApplication;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

public class StartAndHomeTest extends HomeTestBase {

    private static int dot(SplashActivity splash, int id) {
        // Robolectric's drawable shadow reports the resource id the image was created from, which
        // tells enabled and disabled dots apart.
        return shadowOf(((ImageView) splash.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void guideOnFirstStartThenWelcome() throws Exception {
        // The first launch stores a 32-character UUID, checked later to stay the same after
        // restart.
        SplashActivity splash = launch();
        String uuid = KingApplication.getDataManager().getData("UUID");
        assertEquals(32, uuid.length());
        ViewPager pager = splash.findViewById(R.id.ay_splash_guide_vp);
        View enter = splash.findViewById(R.id.ay_splash_enter_bt);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(R.drawable.bga_banner_point_enabled, dot(splash, R.id.ay_splash_one_iv));
        // The enter button is invisible until the third of three guide pages and hides again when
        // the user swipes back.
        assertEquals(View.INVISIBLE, enter.getVisibility());
        pager.setCurrentItem(1);
        assertEquals(R.drawable.bga_banner_point_disabled, dot(splash, R.id.ay_splash_one_iv));
        assertEquals(R.drawable.bga_banner_point_enabled, dot(splash, R.id.ay_splash_two_iv));
        pager.setCurrentItem(2);
        assertEquals(R.drawable.bga_banner_point_enabled, dot(splash, R.id.ay_splash_three_iv));
        assertEquals(View.VISIBLE, enter.getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.INVISIBLE, enter.getVisibility());
        pager.setCurrentItem(2);
        // Enter opens home and finishes the splash screen.
        enter.performClick();
        follow(splash, HomeActivity.class);
        assertTrue(splash.isFinishing());

        SplashActivity again = launch();
        // The later launch shows only the welcome text and no guide pager.
        assertEquals(Arrays.asList("浏览器"), visibleTexts(again.getWindow().getDecorView()));
        assertNull(again.findViewById(R.id.ay_splash_guide_vp));
        // Home has not been started after 1400 ms but has been after a further 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(again).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        follow(again, HomeActivity.class);
        assertEquals(uuid, KingApplication.getDataManager().getData("UUID"));
    }

    @Test
    public void homeLabelsAndTiles() throws Exception {
        HomeActivity home = openHome();
        RecyclerView labels = home.findViewById(R.id.rv_five);
        assertEquals(Arrays.asList("新闻", "视频", "购物", "地图", "天气"), rows(labels));
        row(labels, 1).performClick();
        assertEquals("http://www.iqiyi.com", webView(home).getUrl());
        assertEquals(View.GONE, home.findViewById(R.id.ll_menu).getVisibility());
        home.findViewById(R.id.bt_home).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_menu).getVisibility());

        RecyclerView tiles = home.findViewById(R.id.rv_local);
        // With no sites added the tiles hold only 添加.
        assertEquals(Arrays.asList("添加"), rows(tiles));
        // Row 0 of tab 0 gives 新浪新闻 and row 1 of tab 1 gives 爱奇艺. Each is placed before 添加 in the
        // order added.
        addFromTab(home, 0, 0);
        addFromTab(home, 1, 1);
        assertEquals(Arrays.asList("新浪新闻", "爱奇艺", "添加"), rows(tiles));
        row(tiles, 1).performClick();
        assertEquals("http://www.iqiyi.com", webView(home).getUrl());
        home.findViewById(R.id.bt_home).performClick();

        View last = row(tiles, 2);
        // A long press on 添加 does not show a delete mark.
        last.performLongClick();
        assertEquals(View.GONE, last.findViewById(R.id.image_del).getVisibility());
        View first = row(tiles, 0);
        // A long press on a site tile shows image_del, and tapping it removes that tile.
        first.performLongClick();
        first.findViewById(R.id.image_del).performClick();
        assertEquals(Arrays.asList("爱奇艺", "添加"), rows(tiles));

        // A fresh launch through to home shows the same tiles, so they are stored beyond the
        // activity.
        HomeActivity later = toHome(launch());
        assertEquals(Arrays.asList("爱奇艺", "添加"), rows((RecyclerView) later.findViewById(R.id.rv_local)));
    }

    /** Taps 添加, picks the site at that row of that category tab. */
    private void addFromTab(HomeActivity home, int tab, int position) throws Exception {
        RecyclerView tiles = home.findViewById(R.id.rv_local);
        row(tiles, tiles.getAdapter().getItemCount() - 1).performClick();
        AddSiteActivity add = follow(home, AddSiteActivity.class);
        ViewPager pager = add.findViewById(R.id.view_pager);
        // The pager gets its adapter only after the categories load, and then the page is switched
        // directly rather than through the tabs.
        waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(tab);
        waitFor(() -> pageList(pager, tab).getAdapter() != null);
        row(pageList(pager, tab), position).performClick();
        assertTrue(add.isFinishing());
    }

    @Test
    public void backKeyAndForwardButton() throws Exception {
        HomeActivity home = openHome();
        MingWebView web = webView(home);
        View startPage = home.findViewById(R.id.ll_menu);
        RecyclerView labels = home.findViewById(R.id.rv_five);
        // the renderer records each page it shows
        shadowOf(web).pushEntryToHistory(web.getUrl());
        row(labels, 0).performClick();
        shadowOf(web).pushEntryToHistory(web.getUrl());
        home.findViewById(R.id.bt_home).performClick();
        // Forward from the start page returns to the page after it in history and hides the start
        // page.
        home.findViewById(R.id.bt_forward).performClick();
        assertEquals(View.GONE, startPage.getVisibility());
        assertEquals("http://news.sina.com.cn", web.getUrl());
        home.findViewById(R.id.bt_home).performClick();
        row(labels, 1).performClick();
        shadowOf(web).pushEntryToHistory(web.getUrl());

        // Back from the iqiyi page goes to the sina page, and bt_back then reaches the start
        // page's asset URL.
        home.onBackPressed();
        assertEquals("http://news.sina.com.cn", web.getUrl());
        home.findViewById(R.id.bt_back).performClick();
        assertEquals("file:///android_asset/index.html", web.getUrl());
        home.findViewById(R.id.bt_forward).performClick();
        assertEquals("http://news.sina.com.cn", web.getUrl());
        // Two more backs bring the start page back while home stays open. Only the next back
        // finishes the activity.
        home.onBackPressed();
        home.onBackPressed();
        assertEquals(View.VISIBLE, startPage.getVisibility());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
