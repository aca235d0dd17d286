/*
 * Shows the keywords the user has received. On start it requests them with the user's token and
 * fills a fixed list once; there is no paging or pull-to-refresh. It reuses a layout that provides
 * the xrv list and the no_data empty view.
 */
package com.melsanor.douhaobrowser.activity;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.adapter.ChangeWordAdapter;
import com.melsanor.douhaobrowser.base.BaseActivity;
import com.melsanor.douhaobrowser.base.KeywordBean;
import com.melsanor.douhaobrowser.net.RetrofitFactory;
import com.melsanor.douhaobrowser.widget.MyUtils;
import com.xg.xroot.internet.BaseObserver;
import com.xg.xroot.internet.SwitchSchedulers;

import java.util.List;

public class ChangeWordActivity extends BaseActivity {

    private XRecyclerView xrv;

    @Override
    protected int loadLayout() {
        return R.layout.activity_integral;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("已获得换词");
        initViews();

        // The request carries the current token. On success the adapter is built once from the
        // whole result.
        RetrofitFactory.apiService().getkeyword(getToken())
                .compose(SwitchSchedulers.applySchedulers()).subscribe(new BaseObserver<List<KeywordBean>>(mContext) {
            @Override
            public void onSuccess(List<KeywordBean> keywordBeans) {
                // A null response leaves the list without an adapter, so nothing is shown.
                if(keywordBeans!=null){
                    initData(keywordBeans);
                }
            }
        });
    }

    private void initData(List<KeywordBean> keywordBeans) {
        MyUtils.setXRecyclerView(this,xrv);
        ChangeWordAdapter changeWordAdapter = new ChangeWordAdapter(keywordBeans);
        xrv.setAdapter(changeWordAdapter);
        xrv.setEmptyView(FindViewById(R.id.no_data));
        // Both loading gestures are off because the data is fetched only once, in init.
        xrv.setLoadingMoreEnabled(false);
        xrv.setPullRefreshEnabled(false);
    }

    private void initViews() {
        xrv = findViewById(R.id.xrv);
    }
}
