/*
 * Shows two ranking lists as swipeable pages under a tab bar that mirrors them. init reads
 * RANKING_TYPE from kingData, binds views and builds the pages; when the type is "1" it also calls
 * animBottomFinish on HomePopActivity.popActivity. Each page is a RankingFragment built with "1"
 * or "2", and both listeners keep the tab and page indices in step.
 */
package com.melsanor.douhaobrowser.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.base.BaseActivity;
import com.melsanor.douhaobrowser.fragment.RankingFragment;

import java.util.ArrayList;

public class RankingActivity extends BaseActivity {

    private CommonTabLayout tabBar;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Index order must match the fragments list: index 0 goes with newInstance("1") and index 1
     * with newInstance("2").
     */
    protected String[] mTitles = {"时间排行", "积分排行"};
    private String type;

    @Override
    protected int loadLayout() {
        return R.layout.activity_ranking;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("排行榜");
        // Any value other than "1", including null, skips the animBottomFinish call below.
        type = kingData.getData("RANKING_TYPE");
        initViews();
        initData();
        if("1".equals(type)){
            HomePopActivity.popActivity.animBottomFinish();
        }
    }

    private void initData() {
        fragments = new ArrayList<>();
        fragments.add(RankingFragment.newInstance("1"));//通过不同的参数去请求相应的数据
        fragments.add(RankingFragment.newInstance("2"));
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // finalI copies the loop index so each anonymous entry keeps its own title; the loop
        // variable itself is not effectively final.
        for (int i = 0; i < mTitles.length; i++) {
            int finalI = i;
            mTabEntities.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {

                    return mTitles[finalI];
                }

                @Override
                public int getTabSelectedIcon() {
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            });
        }
        // mTabEntities starts empty and initData runs once from init, so the bar gets exactly the
        // two titles.
        tabBar.setTabData(mTabEntities);
        tabBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Skipping when the indices already match keeps the two listeners from setting
                // each other again on every change.
                if (viewPager.getCurrentItem() != position) {
                    viewPager.setCurrentItem(position);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Mirror of the tab listener: a swipe moves the tab only if it differs, for
                // example page 1 selected while tab 0 is shown.
                if (tabBar.getCurrentTab() != position) {
                    tabBar.setCurrentTab(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A limit of 2 covers both pages, so neither fragment is destroyed when the other is
        // shown.
        viewPager.setOffscreenPageLimit(mTitles.length);
    }

    private void initViews() {
        tabBar = findViewById(R.id.tab_bar);
        viewPager = findViewById(R.id.view_pager);
    }

    /**
     * Serves the fragments list by index; getCount follows the list, so titles and fragments must
     * keep the same length.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
