package com.melsanor.douhaobrowser.home;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melsanor.douhaobrowser.AppTestBase;
import com.melsanor.douhaobrowser.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;

import java.util.ArrayList;
import java.util.List;

/** What the home-screen job tests share: reading and tapping list rows as a user does. */
public abstract class HomeTestBase extends AppTestBase {
    /**
     * Every screen reached through follow is kept here so its home page can be taken off the
     * default EventBus after the test. That bus outlives a single test.
     */
    private final List<Activity> screens = new ArrayList<>();

    @Override
    protected <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Only screens opened through follow are recorded. Screens built any other way are not
        // unregistered.
        T screen = super.follow(from, cls);
        screens.add(screen);
        return screen;
    }

    /** The home pages opened stop listening, as when the app is closed, so later tests don't hear them. */
    @After
    public void closeHomePages() {
        for (Activity screen : screens) {
            // This assumes each followed screen is a FragmentActivity. The lookup gives null when
            // a screen has no page in home_frame.
            Fragment page = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.home_frame);
            // Only a page that is still registered is unregistered, so a page already taken off
            // the bus is skipped.
            if (page != null && EventBus.getDefault().isRegistered(page)) {
                EventBus.getDefault().unregister(page);
            }
        }
    }

    /** The row at that position, laid out as the screen shows it. */
    protected static View row(RecyclerView list, int position) {
        // Without a measure and layout pass the list binds no holders, so the lookup below would
        // find none. The 4000 px height lays out every row that fits; a row beyond it fails the
        // assert.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The name each row shows (its first text). */
    protected static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView name = row(list, i).findViewById(R.id.tv_name);
            // A row without tv_name falls back to its first visible text. A row that shows no text
            // at all throws here.
            texts.add(name != null ? name.getText().toString() : visibleTexts(row(list, i)).get(0));
        }
        return texts;
    }

    /** Scrolls the list down to its last row, as a user's swipe up does. */
    protected static void scrollToEnd(RecyclerView list) {
        // A short 200 px window keeps most rows off screen. The 100000 px scroll is more than any
        // list in these tests, so it always stops at the last row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        list.scrollBy(0, 100000);
    }

    /** The list of a tab's page in a pager of fragments. */
    protected static RecyclerView pageList(ViewPager pager, int tab) {
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        // getView() is null until the page has been created, so the tab must be shown before this
        // is called.
        return page.getView().findViewById(R.id.xrv);
    }
}
