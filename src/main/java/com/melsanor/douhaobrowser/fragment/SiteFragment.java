/*
 * Shows one category's websites in a two-column grid, fetched page by page from getWebsiteData
 * with the category id that newInstance stores in the fragment arguments. The first load and every
 * pull-to-refresh ask for page 1, replace list and rebuild the adapter. Each load-more asks for
 * the next page and appends it to list. The field page, the refresh flag and the list are shared
 * between the request callbacks and the XRecyclerView loading callbacks. A tap on an item posts an
 * EventBus event built from that list entry and closes the screen.
 */
package com.melsanor.douhaobrowser.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.activity.HomePopActivity;
import com.melsanor.douhaobrowser.adapter.SiteAdapter;
import com.melsanor.douhaobrowser.base.BaseFragment;
import com.melsanor.douhaobrowser.event.LoadEvent;
import com.melsanor.douhaobrowser.event.SiteMenuEvent;
import com.melsanor.douhaobrowser.net.RetrofitFactory;
import com.melsanor.douhaobrowser.net.bean.WebsiteBean;
import com.melsanor.douhaobrowser.widget.MyUtils;
import com.xg.xroot.internet.BaseObserver;
import com.xg.xroot.internet.SwitchSchedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SiteFragment extends BaseFragment implements XRecyclerView.LoadingListener, SiteAdapter.OnItemClickListen {
    /**
     * Read by both click handlers with the adapter position, so it must be the same list the
     * current adapter was built from; a refresh swaps in the new response list before initData
     * builds a new adapter over it.
     */
    public List<WebsiteBean> list;
    private XRecyclerView xrv;
    private SiteAdapter siteAdapter;
    private LinearLayout noData;
    private int page;
    private String cate_id;
    private String type;

    @Override
    protected int loadLayout() {
        return R.layout.fragment_site;
    }

    @Override
    protected void init() {
        super.init();
        initViews();
        // Read before the first request is sent, so the value is ready when initData hands it to
        // SiteAdapter.
        type = kingData.getData("SITEFRAGMENT_TYPE");
        // Arguments exist only when the fragment was built through newInstance; otherwise
        // getArguments() returns null and this line throws.
        cate_id = getArguments().getString("cate_id");
        page = 1;
        getWebsite(cate_id, page+"",true);
    }

    /**
     * refresh picks between replacing the data with page 1 and appending a further page; the page
     * number travels to the server as a string form field.
     */
    private void getWebsite(String cate_id, String page,boolean refresh) {

        RetrofitFactory.apiService().getWebsiteData(cate_id, page)
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new BaseObserver<List<WebsiteBean>>(mContext) {
                    @Override
                    public void onSuccess(List<WebsiteBean> websiteBeans) {
                        // Load-more is switched back on here because an earlier empty page may
                        // have turned it off.
                        if (refresh){
                            list = websiteBeans;
                            xrv.setLoadingMoreEnabled(true);
                            xrv.refreshComplete();
                            initData(list);
                        }else {
                            // An empty page is taken as the end of the data, so load-more is
                            // turned off until the next refresh. For example, if page 4 comes back
                            // empty, page stays at 4 and no more requests are sent.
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
                            // The parameter named page, a String, hides the int field here, so the
                            // field must be named through SiteFragment.this. For example, page
                            // goes 2 → 3 in onLoadMore; if that request fails it drops back to 2,
                            // and the next load-more asks for 3 again.
                            SiteFragment.this.page--;
                            xrv.loadMoreComplete();
                        }
                    }
                });
    }

    /**
     * Runs after each successful refresh, so the grid layout, adapter, empty view and listeners
     * are all set up again over the new list.
     */
    private void initData(List<WebsiteBean> list) {
        MyUtils.setGridXRecycleriew(getActivity(),xrv,2);
        siteAdapter = new SiteAdapter(list,type);
        xrv.setAdapter(siteAdapter);
        xrv.setEmptyView(FindViewById(R.id.no_data));
        xrv.setLoadingListener(this);
        siteAdapter.setOnItemClickListen(this);
    }

    private void initViews() {
        xrv = FindViewById(R.id.xrv);
        noData = FindViewById(R.id.no_data);
    }


    /**
     * The only place cate_id is put into the arguments that init reads.
     */
    public static Fragment newInstance(String cate_id) {
        SiteFragment siteFragment = new SiteFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cate_id",cate_id);
        siteFragment.setArguments(bundle);

        return siteFragment;
    }

    @Override
    public void onRefresh() {
        // Resets the counter so that later load-more calls continue from page 2.
        page = 1;
        getWebsite(cate_id,page+"",true);
    }

    /**
     * page is raised before the request and lowered again if the request fails.
     */
    @Override
    public void onLoadMore() {
        page++;
        getWebsite(cate_id,page+"",false);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The three values copied from the tapped entry make up the SiteMenuEvent; the fragment
        // then closes its screen with animFinish.
        String name = list.get(position).getName();
        String address = list.get(position).getAddress();
        String image = list.get(position).getImage();
        EventBus.getDefault().post(new SiteMenuEvent(name,address,image));
        animFinish();
    }

    @Override
    public void onHomeItemClick(View view, int position) {
        String address = list.get(position).getAddress();
        EventBus.getDefault().post(new LoadEvent(address));
        // Closes the screen through the static HomePopActivity.popActivity reference rather than
        // through this fragment's own animFinish.
        HomePopActivity.popActivity.animBottomFinish();
    }
}
