/*
 * Screen for choosing a website to add. On start it loads the site categories and builds one
 * SiteFragment per category in a tab pager. Typing a query and pressing Enter or the search icon
 * runs a paged search; the first successful search hides the tabs and shows the results in the
 * XRecyclerView instead. Tapping a result posts a SiteMenuEvent with its name, address and image
 * on the EventBus and closes the screen. The page counter and result list are shared by the search
 * callbacks, refresh, load-more and item clicks.
 */
package com.melsanor.douhaobrowser.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.melsanor.douhaobrowser.JackKey;
import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.adapter.SiteAdapter;
import com.melsanor.douhaobrowser.base.BaseActivity;
import com.melsanor.douhaobrowser.event.SiteMenuEvent;
import com.melsanor.douhaobrowser.fragment.SiteFragment;
import com.melsanor.douhaobrowser.net.RetrofitFactory;
import com.melsanor.douhaobrowser.net.bean.CategoryBean;
import com.melsanor.douhaobrowser.net.bean.WebsiteBean;
import com.melsanor.douhaobrowser.widget.MyUtils;
import com.xg.xroot.internet.BaseObserver;
import com.xg.xroot.internet.SwitchSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the pull-to-refresh and load-more listener for the search results and as the click
 * listener for their items.
 */
public class AddSiteActivity extends BaseActivity implements XRecyclerView.LoadingListener, SiteAdapter.OnItemClickListen {
    private SlidingTabLayout tab;
    private ViewPager viewPager;
    /**
     * Tab titles, one per category and in the same order as the fragments list, so tab i shows
     * fragment i.
     */
    protected String[] mTitles;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private EditText editQuery;
    private ImageView imgDel;
    private XRecyclerView xrv;
    private SiteAdapter siteAdapter;
    /**
     * Page of the current search that was last requested; a new search resets it to 1.
     */
    private int page = 1;
    /**
     * Search results. A refresh replaces this list and a load-more appends to it, and onItemClick
     * reads from it by position.
     */
    private List<WebsiteBean> list;

    /**
     * Static reference to the last created instance; it is set in init and cleared in onDestroy.
     */
    public static AddSiteActivity instance;

    @Override
    protected int loadLayout() {
        return R.layout.activity_add_site;
    }

    @Override
    protected void initTitleBar(RelativeLayout titleBg, TextView leftTv, ImageView leftIv, TextView titleTv, ImageView rightIv, TextView rightTv) {
        super.initTitleBar(titleBg, leftTv, leftIv, titleTv, rightIv, rightTv);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText("排行榜");
        rightTv.setTextColor(Color.parseColor("#FF0083FF"));
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ranking type is stored before the start so that it is already in kingData
                // when RankingActivity opens.
                kingData.putData(JackKey.RANKING_TYPE, "2");
                startAnimActivity(RankingActivity.class);
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        instance = this;
        initTitle("添加站点");
        initViews();
        getCategory();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    private void getCategory() {
        // The tabs are built only on success; a failed request is left to BaseObserver's default
        // handling, and no tabs appear.
        RetrofitFactory.apiService().getCategoryData()
                .compose(SwitchSchedulers.applySchedulers()).subscribe(new BaseObserver<List<CategoryBean>>(mContext) {
            @Override
            public void onSuccess(List<CategoryBean> categoryBeans) {
                initData(categoryBeans);
            }
        });
    }

    private void initData(List<CategoryBean> categoryBeans) {
        // The site-list type is stored before any SiteFragment is created.
        kingData.putData(JackKey.SITEFRAGMENT_TYPE, "2");
        // With three categories, this builds three titles and three fragments, each fragment
        // getting its category id. An empty list gives no tabs.
        mTitles = new String[categoryBeans.size()];
        for (int i = 0; i < categoryBeans.size(); i++) {
            mTitles[i] = categoryBeans.get(i).getName();
            fragments.add(SiteFragment.newInstance(categoryBeans.get(i).getId()));
        }
        tab.setViewPager(viewPager, mTitles, this, fragments);
//        点击事件
        tab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // This check avoids setting the page again when onPageSelected has already moved
                // the tab to match the pager.
                if (viewPager.getCurrentItem() != position)
                    viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        //        滑动事件
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tab.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
    }

    private void initViews() {
        tab = findViewById(R.id.tab);
        viewPager = findViewById(R.id.view_pager);
        editQuery = findViewById(R.id.edit_query);
        xrv = findViewById(R.id.xrv);
        imgDel = findViewById(R.id.img_delete);
        ImageView imgSearch = findViewById(R.id.img_search);

        // The activity is the listener for both icons, and onClickSet below handles their ids.
        imgDel.setOnClickListener(this);
        imgSearch.setOnClickListener(this);
//        点击回车事件
        editQuery.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the key-down event is handled, so one Enter press starts one search and not
                // a second one on key-up.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {//监听键盘上的某个按键
                    if (i == KeyEvent.KEYCODE_ENTER) {
                        // 判断输入框不能为空
                        if (!KingText(editQuery).isEmpty()) {
                            page = 1;
                            getWebsite(KingText(editQuery), page + "", true);
                        }
                    }
                }
                // Returning false lets the EditText handle the key as usual.
                return false;
            }
        });
//        文字监听事件
        editQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The delete icon is shown only while there is text to clear.
                if (charSequence.length() != 0) {
                    imgDel.setVisibility(View.VISIBLE);
                } else {
                    imgDel.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * When refresh is true, the results replace the list and a new adapter is built. When it is
     * false, the page is appended to the current list.
     */
    private void getWebsite(String content, String page, final boolean refresh) {
        RetrofitFactory.apiService().searchWebsiteData(content, page)
                .compose(SwitchSchedulers.applySchedulers()).subscribe(new BaseObserver<List<WebsiteBean>>(mContext) {
            @Override
            public void onSuccess(List<WebsiteBean> websiteBeans) {
                // Any successful search swaps the category tabs for the result list.
                tab.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                if (refresh) {
                    // Load-more is switched back on here because an earlier search may have
                    // reached its end.
                    list = websiteBeans;
                    xrv.setLoadingMoreEnabled(true);
                    xrv.refreshComplete();
                    initSearchData(list);
                } else {
                    // An empty page marks the end of the results. For example, if page 4 comes
                    // back empty, load-more stays off until the next refresh.
                    if (websiteBeans.size() > 0) {
                        list.addAll(websiteBeans);
                    } else {
                        xrv.setLoadingMoreEnabled(false);
                    }
                    siteAdapter.notifyDataSetChanged();
                    xrv.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                // A failed page is asked for again by the next load-more.
                if (refresh) {
                    xrv.refreshComplete();
                } else {
                    // For example, if page 3 fails, the counter goes back to 2, and the next
                    // load-more asks for page 3 again.
                    AddSiteActivity.this.page--;
                    xrv.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Builds a new adapter over the given list on each new search and registers this activity for
     * refresh, load-more and item clicks.
     */
    private void initSearchData(List<WebsiteBean> list) {
        MyUtils.setXRecyclerView(this, xrv);
        siteAdapter = new SiteAdapter(list, "2");
        xrv.setAdapter(siteAdapter);
        xrv.setEmptyView(FindViewById(R.id.no_data));
        xrv.setLoadingListener(this);
        siteAdapter.setOnItemClickListen(this);
    }

    @Override
    public void onRefresh() {
        // An empty query is ignored, and the list is not reloaded.
        if (!KingText(editQuery).isEmpty()) {
            page = 1;
            getWebsite(KingText(editQuery), page + "", true);
        }
    }

    @Override
    public void onLoadMore() {
        if (!KingText(editQuery).isEmpty()) {
            // The page counter advances before the request; onFailure steps it back.
            page++;
            getWebsite(KingText(editQuery), page + "", false);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the current result list, so the chosen site is taken from the
        // latest search.
        String siteName = list.get(position).getName();
        String siteUrl = list.get(position).getAddress();
        String siteIcon = list.get(position).getImage();
        EventBus.getDefault().post(new SiteMenuEvent(siteName, siteUrl, siteIcon));
        animFinish();
    }

    //    监听点击事件
    @Override
    protected void onClickSet(int id) {
        switch (id) {
            case R.id.img_delete:
                // Clearing the text fires onTextChanged, which hides the delete icon.
                editQuery.setText("");
                break;
            case R.id.img_search:
                // Follows the same rule as Enter: a non-empty query starts again from page 1.
                if (!KingText(editQuery).isEmpty()) {
                    page = 1;
                    getWebsite(KingText(editQuery), page + "", true);
                }
                break;
        }
    }

    /**
     * Required by SiteAdapter.OnItemClickListen; this screen does nothing for it.
     */
    @Override
    public void onHomeItemClick(View view, int position) {

    }
}
