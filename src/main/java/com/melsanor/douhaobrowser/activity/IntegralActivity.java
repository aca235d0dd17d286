/*
 * Lists points records page by page in a pull-to-refresh list. The record type, stored by the
 * caller under INTEGRAL_TYPE, is read once in init, and then page 1 is loaded. A refresh replaces
 * the list and rebuilds the adapter. A load-more appends to the same list and stops further
 * loading once a page comes back empty.
 */
package com.melsanor.douhaobrowser.activity;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.adapter.IntegralAdapter;
import com.melsanor.douhaobrowser.base.BaseActivity;
import com.melsanor.douhaobrowser.net.RetrofitFactory;
import com.melsanor.douhaobrowser.net.bean.IntegralDetailBean;
import com.melsanor.douhaobrowser.widget.MyUtils;
import com.xg.xroot.internet.BaseObserver;
import com.xg.xroot.internet.SwitchSchedulers;

import java.util.List;

public class IntegralActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    private XRecyclerView xrv;
    /**
     * One-based number of the last page requested.
     */
    private int page;
    private String type;
    private IntegralAdapter integralAdapter;
    /**
     * Backing list for the adapter. It is replaced on every refresh and appended to on load-more.
     */
    private List<IntegralDetailBean> integralList;

    @Override
    protected int loadLayout() {
        return R.layout.activity_integral;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("积分明细");
        initViews();
        type = kingData.getData("INTEGRAL_TYPE");
        page = 1;
        getIntegralDetailData(getToken(), page + "", type, true);
    }

    private void getIntegralDetailData(String token, String page, String type, final boolean refresh) {
        RetrofitFactory.apiService().getIntegralDetail(token, page, type)
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new BaseObserver<List<IntegralDetailBean>>(mContext) {
                    @Override
                    public void onSuccess(List<IntegralDetailBean> integralDetailBeans) {
                        // On refresh the new list is taken and load-more is turned back on, since
                        // an earlier empty page may have turned it off. A fresh adapter is then
                        // built on the new list.
                        if (refresh) {
                            integralList = integralDetailBeans;
                            xrv.setLoadingMoreEnabled(true);
                            xrv.refreshComplete();
                            initData(integralList);
                        } else {
                            // An empty page marks the end, so load-more is turned off and no
                            // further pages are requested.
                            if (integralDetailBeans.size() > 0) {
                                integralList.addAll(integralDetailBeans);
                            } else {
                                xrv.setLoadingMoreEnabled(false);
                            }
                            integralAdapter.notifyDataSetChanged();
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
                            IntegralActivity.this.page--;
                            xrv.loadMoreComplete();
                        }
                    }
                });
    }

    private void initData(List<IntegralDetailBean> integralList) {
        // Sets up the list, adapter, empty view and loading listener. It runs after each
        // successful refresh, so the listener is attached only once data arrives.
        MyUtils.setXRecyclerView(this, xrv);
        integralAdapter = new IntegralAdapter(integralList);
        xrv.setAdapter(integralAdapter);
        xrv.setEmptyView(FindViewById(R.id.no_data));
        xrv.setLoadingListener(this);
    }

    private void initViews() {
        xrv = findViewById(R.id.xrv);
    }

    @Override
    public void onRefresh() {
        page = 1;
        getIntegralDetailData(getToken(), page + "", type, true);
    }

    @Override
    public void onLoadMore() {
        // The page number goes up before the request, so page 2 becomes a request for "3";
        // onFailure undoes the step.
        page += 1;
        getIntegralDetailData(getToken(), page + "", type, false);
    }
}
