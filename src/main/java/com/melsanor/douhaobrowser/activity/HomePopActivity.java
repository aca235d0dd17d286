/*
 * Shows a translucent, full-screen site directory in which each server-side category becomes a tab
 * backed by its own SiteFragment page. init makes the window and status bar transparent, binds the
 * views, then requests the categories. initData runs only when that request succeeds, and it wires
 * the tab strip and the pager together. The title bar's right text opens the ranking screen.
 * Tapping the backdrop view or the close area dismisses the screen with a bottom exit animation.
 */
package com.melsanor.douhaobrowser.activity;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.base.BaseActivity;
import com.melsanor.douhaobrowser.fragment.SiteFragment;
import com.melsanor.douhaobrowser.net.RetrofitFactory;
import com.melsanor.douhaobrowser.net.bean.CategoryBean;
import com.xg.xroot.internet.BaseObserver;
import com.xg.xroot.internet.SwitchSchedulers;

import java.util.ArrayList;
import java.util.List;

public class HomePopActivity extends BaseActivity {

    /**
     * Static handle to the running instance, set in init so other code can reach this screen.
     */
    public static HomePopActivity popActivity;
    private View view;
    private ViewPager homePager;
    private SlidingTabLayout tab;
    private RelativeLayout rlClose;
    /**
     * One fragment per category, in the same order as mTitles.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    protected String[] mTitles;

    @Override
    protected int loadLayout() {
        return R.layout.activity_home_pop;
    }

    @Override
    protected void init() {
        popActivity = this;
        // A transparent window format plus a null background lets whatever lies behind this screen
        // show through.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);//设置透明背景
        getWindow().setBackgroundDrawable(null);
        // The status bar colour API exists only from Lollipop onward; older versions keep their
        // default bars.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_NAVIGATION);
            // Layout extends under the status bar, which is then painted transparent.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        initViews();
        getCategory();//获得分类
    }

    @Override
    protected void initTitleBar(RelativeLayout titleBg, TextView leftTv, ImageView leftIv, TextView titleTv,
                                ImageView rightIv, TextView rightTv) {
        super.initTitleBar(titleBg, leftTv, leftIv, titleTv, rightIv, rightTv);
        initTitle("网址导航");
        leftIv.setVisibility(View.GONE);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText("排行榜");
        rightTv.setTextColor(Color.parseColor("#FF0083FF"));
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ranking type "1" is stored in shared data before RankingActivity starts.
                kingData.putData("RANKING_TYPE", "1");
                startAnimActivity(RankingActivity.class);
            }
        });
    }

    private void getCategory() {
        RetrofitFactory.apiService().getCategoryData()
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new BaseObserver<List<CategoryBean>>(mContext) {
                    @Override
                    public void onSuccess(List<CategoryBean> categoryBeans) {
                        initData(categoryBeans);//分类获取成功
                    }
                });
    }

    private void initData(List<CategoryBean> categoryBeans) {
        // Stored in shared data before any SiteFragment page is created.
        kingData.putData("SITEFRAGMENT_TYPE", "1");//网址导航
        // Titles and fragments share indexes: category i gives tab title i from its name and page
        // i from its id.
        mTitles = new String[categoryBeans.size()];
        for (int i = 0; i < categoryBeans.size(); i++) {
            mTitles[i] = categoryBeans.get(i).getName();
            fragments.add(SiteFragment.newInstance(categoryBeans.get(i).getId()));
        }

        tab.setViewPager(homePager, mTitles, this, fragments);
        tab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Skips the call when the pager is already on that page, for example when the tab
                // change came from a swipe through onPageSelected.
                if (homePager.getCurrentItem() != position) {
                    homePager.setCurrentItem(position);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        //ViewPager滑动监听
        homePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the user swipes between pages.
                tab.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Keeps one page on each side of the current one alive.
        homePager.setOffscreenPageLimit(1);
    }

    private void initViews() {
        view = findViewById(R.id.view);
        tab = findViewById(R.id.tab);
        homePager = findViewById(R.id.home_pager);
        rlClose = findViewById(R.id.rl_close);
        view.setOnClickListener(this);
        rlClose.setOnClickListener(this);
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            // The close area and the backdrop view fall through to the same dismissal.
            case R.id.rl_close:
            case R.id.view:
                animBottomFinish();
                break;
        }
    }
}
