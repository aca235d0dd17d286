/*
 * Exercises buying a search keyword for one of the user's sites with points. The first test buys
 * one and checks that the balance drops from 100 to 90 and that the held list shows it. It then
 * types the keyword into the home search so the bought site appears among the local results. The
 * second test checks the refusals: having no site leads to the listing form, a missing keyword and
 * a missing site are toasted in that order, and a zero balance is refused. With the server
 * stopped, the site picker does nothing.
 */
package com.melsanor.douhaobrowser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.TextView;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.net.RetrofitFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class WordTest extends AccountTestBase {

    /** Prices and balance, a site picked, the typed keyword bought; held list; the keyword then adds the site tile. */
    @Test
    public void exchangeKeyword() throws Exception {
        String token = login(PHONE, PASS).getToken();
        // Two sites make the picker offer a choice; picking the second shows that the chosen site,
        // not the first, is tied to the keyword.
        addSite(token, "alpha");
        addSite(token, "beta");
        final HomeActivity home = openHome();
        PersonActivity person = menuLoginRow(home, PersonActivity.class);
        final WordActivity word = open(person, R.id.ll_word, WordActivity.class);
        // The balance loads asynchronously; once it does, the form shows 0 held keywords, a
        // default of 30 days and a price of 10 points.
        waitFor(() -> text(word, R.id.tv_remaining).equals("目前剩余积分：100"));
        assertEquals("0", text(word, R.id.tv_keyword_count));
        assertEquals("30", text(word, R.id.edit_day));
        assertEquals("10 积分", text(word, R.id.tv_integral));
        tap(word, R.id.tv_site);
        pick("beta");
        assertEquals("beta", text(word, R.id.tv_site));
        type(word, R.id.edit_keyword, "逗号浏览");
        tap(word, R.id.tv_ok);
        waitFor(word::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());

        final WordActivity again = open(person, R.id.ll_word, WordActivity.class);
        // 100 minus the 10-point price leaves 90, and one keyword is now held.
        waitFor(() -> text(again, R.id.tv_remaining).equals("目前剩余积分：90"));
        assertEquals("1", text(again, R.id.tv_keyword_count));
        final ChangeWordActivity held = open(again, R.id.tv_look, ChangeWordActivity.class);
        // Each held row shows three texts, keyword first and site second, so three visible texts
        // mean the single row has loaded.
        waitFor(() -> visibleTexts(held.findViewById(R.id.xrv)).size() == 3);
        List<String> row = visibleTexts(held.findViewById(R.id.xrv));
        assertEquals("关键字：逗号浏览", row.get(0));
        assertEquals("网站：beta", row.get(1));

        TextView query = home.findViewById(R.id.edit_query);
        query.setText("逗号浏览");
        // Enter in the home search box runs the search; the keyword bought for beta brings that
        // site into the local list.
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> visibleTexts(home.findViewById(R.id.rv_local)).contains("beta"));
    }

    /** The exchange's checks in order, no site → sent to submit one, and a balance too small refused. */
    @Test
    public void exchangeChecksAndRefusals() throws Exception {
        String token = login(PHONE, PASS).getToken();
        PersonActivity person = menuLoginRow(openHome(), PersonActivity.class);
        final WordActivity word = open(person, R.id.ll_word, WordActivity.class);
        waitFor(() -> text(word, R.id.tv_remaining).length() > 0);
        // With no sites, tapping the site field toasts and starts the listing form instead of a
        // picker.
        assertEquals("暂无您的网站，请收录", toastOf(word, R.id.tv_site));
        follow(word, WebSiteActivity.class);

        String site = addSite(token, "alpha");
        // Ten exchanges at 10 points each spend all 100 points, so the balance reads 0.
        for (int i = 0; i < 10; i++) {
            RetrofitFactory.apiService().pointsFor(token, site, "词" + i).blockingFirst();
        }
        final WordActivity poor = open(person, R.id.ll_word, WordActivity.class);
        waitFor(() -> text(poor, R.id.tv_remaining).equals("目前剩余积分：0"));
        assertEquals("请输入兑换的关键词", toastOf(poor, R.id.tv_ok));
        type(poor, R.id.edit_keyword, "逗号");
        assertEquals("请选择所兑换的网站", toastOf(poor, R.id.tv_ok));
        tap(poor, R.id.tv_site);
        pick("alpha");
        // Both fields pass the local checks, so the server refuses for lack of points and the
        // screen stays open.
        tap(poor, R.id.tv_ok);
        waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(poor.isFinishing());

        // 积分信息没能加载（断网）时点选网站：什么也不做
        server.stop();
        // With the server stopped, the points request fails with a toast, and tapping the site
        // field then starts nothing.
        final WordActivity offline = open(person, R.id.ll_word, WordActivity.class);
        waitFor(() -> "网络连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        tap(offline, R.id.tv_site);
        assertNull(shadowOf(offline).getNextStartedActivity());
    }
}
