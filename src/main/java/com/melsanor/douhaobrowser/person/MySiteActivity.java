/*
 * Lists the signed-in user's own websites with getMySiteData in a list with pull-to-refresh and
 * load-more turned off. Tapping a site sends setDefaultSite with that site's id. On success the
 * whole list is fetched again, and initData rebuilds the adapter from the new response. mySiteList
 * always holds the most recent response, and the tap handler looks positions up in it.
 */
package com.melsanor.douhaobrowser.person;

import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.adapter.MySiteAdapter;
import com.melsanor.douhaobrowser.base.BaseActivity;
import com.melsanor.douhaobrowser.net.RetrofitFactory;
import com.melsanor.douhaobrowser.net.bean.MySiteBean;
import com.melsanor.douhaobrowser.net.bean.NullBean;
import com.melsanor.douhaobrowser.widget.MyUtils;
import com.xg.xroot.internet.BaseObserver;
import com.xg.xroot.internet.SwitchSchedulers;

import java.util.List;

public class MySiteActivity extends BaseActivity implements MySiteAdapter.OnItemClickListen {

    private XRecyclerView xrv;
    private MySiteAdapter mySiteAdapter;
    private List<MySiteBean> mySiteList;

    @Override
    protected int loadLayout() {
        // Uses the points layout, so that layout must contain the xrv and no_data views this
        // screen looks up.
        return R.layout.activity_integral;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("我的网站");
        initViews();
        getMySite(getToken());

    }

    private void getMySite(String token) {
        RetrofitFactory.apiService().getMySiteData(token)
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new BaseObserver<List<MySiteBean>>(mContext) {
                    @Override
                    public void onSuccess(List<MySiteBean> mySiteBeans) {
                        initData(mySiteBeans);
                    }
                });
    }

    /**
     * Replaces mySiteList and builds a new adapter over the same response, so positions from a tap
     * line up with mySiteList.
     */
    private void initData(List<MySiteBean> mySiteBeans) {
        mySiteList = mySiteBeans;
        MyUtils.setXRecyclerView(this,xrv);
        mySiteAdapter = new MySiteAdapter(mySiteBeans);
        mySiteAdapter.setOnItemClickListen(this);
        xrv.setAdapter(mySiteAdapter);
        xrv.setEmptyView(findViewById(R.id.no_data));
        // The whole list arrives in one response, so neither the refresh gesture nor paging is
        // offered.
        xrv.setPullRefreshEnabled(false);
        xrv.setLoadingMoreEnabled(false);
    }

    private void initViews() {
        xrv = findViewById(R.id.xrv);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The id sent to the server comes from the list as it was when this adapter was built.
        String id = mySiteList.get(position).getId();
        RetrofitFactory.apiService().setDefaultSite(getToken(),id)
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new BaseObserver<NullBean>(mContext) {
                    @Override
                    public void onSuccess(NullBean nullBean) {
                        // Reloads from the server instead of updating the list locally, so the
                        // screen shows the default the server now holds.
                        getMySite(getToken());
                    }
                });
    }
}
