/*
 * Covers the person screen's list of the user's own sites: each row's keyword label, the
 * background that marks the default site, and a tap that makes a site the default on the server.
 * Sites and keywords are set up through the API before the screens open, and server state is read
 * back to check the taps. row finds a laid-out child by its visible text and returns null when no
 * attached child shows it. background reads which resource ll_background was drawn from.
 */
package com.melsanor.douhaobrowser.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.activity.AccountTestBase;
import com.melsanor.douhaobrowser.activity.PersonActivity;
import com.melsanor.douhaobrowser.net.RetrofitFactory;

import org.junit.Test;

public class MySiteTest extends AccountTestBase {

    /** The user's sites listed with their keywords; a tap makes one the default. */
    @Test
    public void mySites() throws Exception {
        String token = login(PHONE, PASS).getToken();
        // addSite returns the new site's id, which pointsFor uses to bind the keyword 逗号 to alpha
        // only.
        RetrofitFactory.apiService().pointsFor(token, addSite(token, "alpha"), "逗号").blockingFirst();
        addSite(token, "beta");
        PersonActivity person = menuLoginRow(openHome(), PersonActivity.class);
        MySiteActivity sites = open(person, R.id.ll_site, MySiteActivity.class);
        final RecyclerView list = sites.findViewById(R.id.xrv);
        // Both rows must be laid out before any lookup, since row only searches attached children.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("关键字：逗号", text(row(list, "alpha"), R.id.tv_key));
        assertEquals("暂无关键字", text(row(list, "beta"), R.id.tv_key));
        // bg_site marks a non-default row and bg_site_de the default one.
        assertEquals(R.mipmap.bg_site, background(row(list, "beta")));

        row(list, "beta").performClick();
        // Rows can be rebound after the tap, so the wait checks for a missing row before reading
        // its background.
        waitFor(() -> row(list, "beta") != null && background(row(list, "beta")) == R.mipmap.bg_site_de);
        assertEquals(R.mipmap.bg_site, background(row(list, "alpha")));
        // beta, the second site added, is read at index 1 of the server's list and must now be the
        // default.
        assertEquals("1", RetrofitFactory.apiService().getMySiteData(token).blockingFirst().getData().get(1).getIs_default());
    }

    /** A default row scrolled out and back into view, on a recycled holder, does nothing when tapped. */
    @Test
    public void recycledDefaultRowIgnoresTaps() throws Exception {
        String token = login(PHONE, PASS).getToken();
        String last = null;
        for (int i = 0; i < 10; i++) {
            last = addSite(token, "site" + i);
        }
        // site9, the last site added, is made the default before the screen opens.
        RetrofitFactory.apiService().setDefaultSite(token, last).blockingFirst();
        PersonActivity person = menuLoginRow(openHome(), PersonActivity.class);
        final RecyclerView list = open(person, R.id.ll_site, MySiteActivity.class).findViewById(R.id.xrv);
        waitFor(() -> row(list, "site0") != null);
        // Thirty steps of 100 px down, up and down again push rows out of view and back, so site9
        // comes back on a recycled holder.
        for (int dy : new int[]{100, -100, 100}) {
            for (int i = 0; i < 30; i++) {
                list.scrollBy(0, dy);
            }
        }
        // Tapping the row that is already the default leaves site9 as the default on the server.
        row(list, "site9").performClick();
        settle();
        assertEquals("1", RetrofitFactory.apiService().getMySiteData(token).blockingFirst().getData().get(9).getIs_default());
    }

    /**
     * Only attached children are searched, so a row scrolled out of view gives null.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static int background(View row) {
        return shadowOf(row.findViewById(R.id.ll_background).getBackground()).getCreatedFromResId();
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
