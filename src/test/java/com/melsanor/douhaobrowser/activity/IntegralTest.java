/*
 * Checks the points screens against server data. With no activity yet, the spending list shows its
 * empty view. Seven keyword exchanges made straight through the API then produce the totals and a
 * paged spending list. The income list holds only the registration gift.
 */
package com.melsanor.douhaobrowser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.net.RetrofitFactory;

import org.junit.Test;

public class IntegralTest extends AccountTestBase {

    /** An empty list says so; totals; the spending list paged (load more at the end), the income list. */
    @Test
    public void myPoints() throws Exception {
        String token = login(PHONE, PASS).getToken();
        PersonActivity person = menuLoginRow(openHome(), PersonActivity.class);
        MyIntegralActivity none = open(person, R.id.ll_integral, MyIntegralActivity.class);
        final IntegralActivity empty = open(none, R.id.tv_spending, IntegralActivity.class);
        // The adapter is set only once the list data has arrived, so the test polls for it before
        // checking the empty view.
        waitFor(() -> ((RecyclerView) empty.findViewById(R.id.xrv)).getAdapter() != null);
        assertTrue(empty.findViewById(R.id.no_data).isShown());
        // The confirm button of the points summary leads to the share screen.
        open(none, R.id.tv_ok, ShareActivity.class);

        String site = addSite(token, "mysite");
        // Seven exchanges at 10 points each: of the 100 points given on registering, 70 are spent
        // and 30 remain, as the next three assertions expect.
        for (int i = 1; i <= 7; i++) {
            RetrofitFactory.apiService().pointsFor(token, site, "词" + i).blockingFirst();
        }
        final MyIntegralActivity points = open(person, R.id.ll_integral, MyIntegralActivity.class);
        waitFor(() -> text(points, R.id.tv_count).equals("30"));
        assertEquals("积分收入：100", text(points, R.id.income));
        assertEquals("积分支出：70", text(points, R.id.tv_spending));

        IntegralActivity spending = open(points, R.id.tv_spending, IntegralActivity.class);
        final RecyclerView list = spending.findViewById(R.id.xrv);
        waitFor(() -> list.getAdapter() != null);
        // The first page holds six of the seven entries. Scrolling to the end loads the seventh,
        // and a second scroll loads nothing more, so the count stays 7 and the oldest keyword is
        // reachable.
        assertEquals(6, list.getAdapter().getItemCount());
        list.scrollBy(0, 5000);
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        list.scrollBy(0, 5000);
        settle();
        assertTrue(visibleTexts(list).contains("兑换关键字：词1"));
        assertEquals(7, list.getAdapter().getItemCount());

        IntegralActivity income = open(points, R.id.income, IntegralActivity.class);
        final RecyclerView incomes = income.findViewById(R.id.xrv);
        waitFor(() -> incomes.getAdapter() != null);
        assertEquals("注册赠送", visibleTexts(incomes).get(0));
        assertEquals(1, incomes.getAdapter().getItemCount());
    }
}
