/*
 * Shows one ranking list chosen by the type argument. init reads the type and requests
 * getRank(type). Only on success does it store the result and bind it to an XRecyclerView with
 * pull refresh and load-more switched off. Tapping an item posts a SiteMenuEvent with its name,
 * address and image and shows a toast, without leaving the screen.
 */
package com.melsanor.douhaobrowser.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.adapter.RankingAdapter;
import com.melsanor.douhaobrowser.base.BaseFragment;
import com.melsanor.douhaobrowser.event.SiteMenuEvent;
import com.melsanor.douhaobrowser.net.RetrofitFactory;
import com.melsanor.douhaobrowser.net.bean.RankBean;
import com.melsanor.douhaobrowser.widget.MyUtils;
import com.xg.xroot.internet.BaseObserver;
import com.xg.xroot.internet.SwitchSchedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RankingFragment extends BaseFragment implements RankingAdapter.OnItemClickListen {
    private XRecyclerView xrv;
    private String type;
    private LinearLayout noData;
    /**
     * Stays null until getRank succeeds; it is the same list given to the adapter, so click
     * positions index it directly.
     */
    private List<RankBean> list;

    @Override
    protected int loadLayout() {
        return R.layout.fragment_ranking;
    }

    @Override
    protected void init() {
        super.init();
        initViews();
        // Needs the arguments Bundle that newInstance sets; a fragment made any other way has
        // none.
        type = getArguments().getString("type");
        RetrofitFactory.apiService().getRank(type).compose(SwitchSchedulers.applySchedulers())
                .subscribe(new BaseObserver<List<RankBean>>(mContext) {
                    @Override
                    public void onSuccess(List<RankBean> rankBeans) {
                        list = rankBeans;
                        initData(rankBeans, type);
                    }
                });

    }

    /**
     * Runs only after the response arrives, so the adapter and click listener exist only once list
     * is set.
     */
    private void initData(List<RankBean> rankBeans, String type) {
        MyUtils.setXRecyclerView(getActivity(), xrv);
        RankingAdapter rankingAdapter = new RankingAdapter(rankBeans, type);
        xrv.setAdapter(rankingAdapter);
        xrv.setEmptyView(FindViewById(R.id.no_data));
        //禁止下拉刷新上拉加载
        xrv.setLoadingMoreEnabled(false);
        xrv.setPullRefreshEnabled(false);
        rankingAdapter.setOnItemClickListen(this);
    }

    private void initViews() {
        xrv = FindViewById(R.id.xrv);
        noData = FindViewById(R.id.no_data);
    }

    /**
     * The type travels in the arguments, so a recreated fragment still knows which ranking to
     * load.
     */
    public static Fragment newInstance(String type) {
        RankingFragment rankingFragment = new RankingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        rankingFragment.setArguments(bundle);
        return rankingFragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        String name = list.get(position).getName();
        String address = list.get(position).getAddress();
        String image = list.get(position).getImage();
        EventBus.getDefault().post(new SiteMenuEvent(name, address, image));
        ToastSystemInfo("添加成功");
    }
}
