/*
 * Hosts two fragments, the bookmark list and the history list, in a NoScrollViewPager with a
 * TabLayout strip above it. init finds the views, then builds one fragment instance of each kind,
 * which the pager adapter hands out by position with titles from tabTitle. The back button closes
 * the screen and reports result code 0 to the caller.
 */
package com.melsanor.douhaobrowser.person;

import android.support.design.widget.TabItem;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.base.BaseActivity;
import com.melsanor.douhaobrowser.fragment.HistoryFragment;
import com.melsanor.douhaobrowser.fragment.LabelFragment;
import com.melsanor.douhaobrowser.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class HistoryAndLabelActivity extends BaseActivity {

    private RelativeLayout historyBarTheme;
    private ImageView historyLabelBack;
    private TabLayout tabBar;
    private TabItem historyTab;
    private TabItem labelTab;
    private NoScrollViewPager labelHistoryViewpager;

    private List<Fragment> mFragments;
    /**
     * Titles are matched to pages by index, so this order must follow the order in which initData
     * adds the fragments: LabelFragment first, HistoryFragment second.
     */
    private String[] tabTitle = {"书签", "历史"};


    @Override
    protected int loadLayout() {
        return R.layout.activity_history_and_label;
    }

    @Override
    protected void init() {
        super.init();
        initViews();
        initData();
    }

    private void initData() {
        mFragments = new ArrayList<>();
        // The two instances are created once here, and getItem returns these same objects rather
        // than building new ones.
        mFragments.add(new LabelFragment());
        mFragments.add(new HistoryFragment());
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitle[position];
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };
        // The strip is linked to the pager before the pager has an adapter. TabLayout then listens
        // for the adapter being set and fills its tabs from getPageTitle, replacing the TabItems
        // declared in the layout.
        tabBar.setupWithViewPager(labelHistoryViewpager);
        labelHistoryViewpager.setAdapter(mAdapter);
        labelHistoryViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void initViews() {
        historyBarTheme = findViewById(R.id.history_bar_theme);
        historyLabelBack = findViewById(R.id.history_label_back);
        tabBar = findViewById(R.id.tab_bar);
        historyTab = findViewById(R.id.history_tab);
        labelTab = findViewById(R.id.label_tab);
        labelHistoryViewpager = findViewById(R.id.label_history_viewpager);

        historyLabelBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 is the value of Activity.RESULT_CANCELED.
                setResult(0);
                animFinish();
            }
        });
    }
}
