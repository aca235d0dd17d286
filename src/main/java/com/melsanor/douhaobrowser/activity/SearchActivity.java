/*
 * Lets the user type a web address or search term, suggests matches from the server while they
 * type, and keeps a local search history in the queryTB table. init fills the box with the stored
 * WEB_URL, opens the keyboard and builds the history list. Each text change hides llSearch and
 * asks for fresh suggestions, which are shown in xrv. A suggestion tap opens its address at once.
 * Enter, the search button and history rows instead ask the server, whose reply either opens a URL
 * through a LoadEvent and closes this screen, or adds a site through a SiteMenuEvent. The history
 * list data is shared by the database callback, the clear dialog and the history click handler.
 */
package com.melsanor.douhaobrowser.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.socialize.utils.ContextUtil;
import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.adapter.QueryListAdapter;
import com.melsanor.douhaobrowser.adapter.VagueAdapter;
import com.melsanor.douhaobrowser.base.BaseActivity;
import com.melsanor.douhaobrowser.event.LoadEvent;
import com.melsanor.douhaobrowser.event.SiteMenuEvent;
import com.melsanor.douhaobrowser.net.RetrofitFactory;
import com.melsanor.douhaobrowser.net.bean.QueryItemBean;
import com.melsanor.douhaobrowser.net.bean.SearchBean;
import com.melsanor.douhaobrowser.net.bean.VagueBean;
import com.melsanor.douhaobrowser.util.DaintyDBHelper;
import com.melsanor.douhaobrowser.util.KeybordUtils;
import com.melsanor.douhaobrowser.widget.MyUtils;
import com.xg.xroot.internet.BaseObserver;
import com.xg.xroot.internet.SwitchSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * This activity is its own TextWatcher and the item listener for both adapters, so the callbacks
 * below serve the input box, the suggestion list and the history list.
 */
public class SearchActivity extends BaseActivity implements TextWatcher, VagueAdapter.OnItemClickListen, QueryListAdapter.OnItemClickListen {

    private EditText editWeb;
    private ImageView imgDeleteWeb;
    private TextView tvSearch;
    private XRecyclerView xrv;
    private XRecyclerView rvSearch;
    private LinearLayout llSearch;
    private TextView tvClean;
    /**
     * Replaced by a new adapter on every suggestion response instead of being updated in place.
     */
    private VagueAdapter vagueAdapter;
    private QueryListAdapter adapter;
    /**
     * History rows behind adapter; it is only cleared and refilled in place, so the adapter keeps
     * seeing the same list object.
     */
    private ArrayList<QueryItemBean> data;
    private LinearLayout noData;
    private ImageView noSearch;

    @Override
    protected int loadLayout() {
        return R.layout.activity_search2;
    }

    @Override
    protected void init() {
        super.init();
        initViews();

        //获取url地址
        String url = kingData.getData("WEB_URL");
        // Only an empty saved URL hides the clear icon here; otherwise its layout visibility is
        // left as is.
        if (TextUtils.isEmpty(url)) {
            imgDeleteWeb.setVisibility(View.GONE);
        }
        // The text is set before the watcher is attached below, so this prefill does not trigger a
        // suggestion request.
        editWeb.setText(url);
        //默认开启键盘
        KeybordUtils.openKeybord(editWeb, ContextUtil.getContext());

        //监听输入框内容改变
        editWeb.addTextChangedListener(this);

        tvSearch.setOnClickListener(this);
        imgDeleteWeb.setOnClickListener(this);
        // Enter on key-down saves a non-empty entry to history and searches; returning false
        // leaves the key unconsumed for the EditText itself.
        editWeb.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //如果是回车键
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // 把要搜索的内容存入到数据库
                    if (!KingText(editWeb).isEmpty()) {
                        insertOrUpdateTable(String.valueOf(editWeb.getText()));
                        searchUrl();
                    }
                }
                return false;
            }
        });
        // Runs last, after initViews has found the views that the history list and its callback
        // use.
        initQueryData();
    }

    private void initQueryData() {
        // Newest entries come first, ordered by queryTIME descending.
        String sql = "select * from queryTB order by queryTIME desc";
        searchAll(sql);

        data = new ArrayList<>();
        MyUtils.setXRecyclerView(this, rvSearch);
        // History is a fixed local list, so paging and pull-to-refresh are both switched off.
        rvSearch.setLoadingMoreEnabled(false);
        rvSearch.setPullRefreshEnabled(false);
        adapter = new QueryListAdapter(this, data);
        rvSearch.setAdapter(adapter);
        adapter.setOnItemClickListen(this);

    }

    /**
     * Swaps the whole history list for the query result and shows the clean button only when rows
     * came back, e.g. 3 rows make tvClean visible and 0 rows hide it.
     */
    private void searchAll(String sql) {

        DaintyDBHelper.getDaintyDBHelper(this).searchQueryTable(sql, new DaintyDBHelper.OnSearchQueryTableListener() {
            @Override
            public void onResult(ArrayList<QueryItemBean> mQueryData) {

                data.clear();
                data.addAll(mQueryData);
                adapter.notifyDataSetChanged();
                if (data.size() == 0) {
                    tvClean.setVisibility(View.GONE);
                } else {
                    tvClean.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.tv_search:

                // Only non-empty text is saved; searchUrl is still called but ignores an empty box
                // itself.
                if (!KingText(editWeb).isEmpty()) {
                    insertOrUpdateTable(String.valueOf(editWeb.getText()));
                }
                searchUrl();
                break;
            case R.id.img_delete_web:
                // Emptying the text also fires onTextChanged with length 0, which hides the icon
                // as well.
                editWeb.setText("");
                imgDeleteWeb.setVisibility(View.GONE);
                break;
            case R.id.tv_clean:

                // Asks before wiping the history; the negative button only dismisses the dialog.
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setTitle("提示:");
                dialog.setMessage("是否清空搜索历史记录");

                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // 清空搜索历史表
                        DaintyDBHelper.getDaintyDBHelper(SearchActivity.this).deleteTableItem("queryTB", null);
                        // The in-memory list and the clean button are reset directly instead of
                        // re-running searchAll.
                        data.clear();
                        tvClean.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                });
                dialog.show();

                break;
        }
    }

    /**
     * Called before each search from the box or a suggestion, so the term is listed in the history
     * on the next visit.
     */
    private void insertOrUpdateTable(String name) {
        DaintyDBHelper.getDaintyDBHelper(this).updateQueryTable(name, false);
    }

    /**
     * Does nothing for empty text; otherwise closes the keyboard, sends the text to the server,
     * then empties the box, which through onTextChanged also hides the clear icon.
     */
    private void searchUrl() {
        if (!KingText(editWeb).isEmpty()) {
            KeybordUtils.closeKeybord(editWeb, ContextUtil.getContext());
            getSearchNetData(KingText(editWeb));
            editWeb.setText("");
        }
    }

    /**
     * Asks the server about s. A reply with is_add equal to 1 describes a site: its name, address
     * and image go out in a SiteMenuEvent and this screen stays open. Any other is_add value sends
     * the reply's URL in a LoadEvent and closes the screen. A null reply does nothing.
     */
    private void getSearchNetData(String s) {
        RetrofitFactory.apiService()
                .getSearchData(s)
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new BaseObserver<SearchBean>(mContext) {
                    @Override
                    public void onSuccess(SearchBean status) {
                        if (status != null) {
                            if (status.getIs_add() == 1) {
                                SearchBean.WebsiteBean website = status.getWebsite();
                                String address = website.getAddress();
                                String name = website.getName();
                                String image = website.getImage();
                                EventBus.getDefault().post(new SiteMenuEvent(name, address, image));
                                ToastInfo("站点添加成功");
                            } else {
                                EventBus.getDefault().post(new LoadEvent(status.getUrl()));
                                animFinish();
                            }

                        }

                    }
                });
    }

    private void initViews() {
        editWeb = findViewById(R.id.edit_web);
        imgDeleteWeb = findViewById(R.id.img_delete_web);
        tvSearch = findViewById(R.id.tv_search);
        xrv = findViewById(R.id.xrv);
        rvSearch = findViewById(R.id.rv_search);
        llSearch = findViewById(R.id.ll_search);
        tvClean = findViewById(R.id.tv_clean);
        // Suggestion list with paging and refresh off; no_data is shown while it has no items.
        xrv.setLoadingMoreEnabled(false);
        xrv.setPullRefreshEnabled(false);
        MyUtils.setXRecyclerView(this, xrv);
        xrv.setEmptyView(findViewById(R.id.no_data));
        tvClean.setOnClickListener(this);
        noData = findViewById(R.id.no_data);
        noSearch = findViewById(R.id.img_no_search);
        // The history list shows img_no_search while it has no rows.
        rvSearch.setEmptyView(findViewById(R.id.img_no_search));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every non-empty change hides the history block and starts a new request, so typing "abc"
        // sends three requests, for "a", "ab" and "abc". Empty text only hides the clear icon and
        // does not show llSearch again.
        if (s.length() != 0) {
            llSearch.setVisibility(View.GONE);
            imgDeleteWeb.setVisibility(View.VISIBLE);
            getVague(s.toString());
        } else {
            imgDeleteWeb.setVisibility(View.GONE);
        }
    }

    private void getVague(String s) {
        RetrofitFactory.apiService()
                .getVagueData(s)
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new BaseObserver<List<VagueBean>>(mContext, false) {
                    @Override
                    public void onSuccess(List<VagueBean> status) {
                        // A fresh adapter is built for each response, so the click listener has to
                        // be bound again every time.
                        vagueAdapter = new VagueAdapter(status);
                        xrv.setAdapter(vagueAdapter);
                        //网址的点击事件
                        onclickUrl(vagueAdapter);
                    }
                });
    }

    private void onclickUrl(VagueAdapter vagueAdapter) {
        vagueAdapter.setOnItemClickListen(this);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * A suggestion tap skips the server search: its name is saved to history, the keyboard closes,
     * its address is posted in a LoadEvent and the screen finishes.
     */
    @Override
    public void onItemClick(List<VagueBean> data, int position) {
        VagueBean vagueBean = data.get(position);
        String address = vagueBean.getAddress();
        insertOrUpdateTable(String.valueOf(vagueBean.getName()));
        KeybordUtils.closeKeybord(editWeb, ContextUtil.getContext());
        EventBus.getDefault().post(new LoadEvent(address));
        animFinish();
    }

    /**
     * A history tap re-runs the server search for the stored name without writing it to history
     * again and without touching the box.
     */
    @Override
    public void onSearchItemClick(View v, int position) {

        String name = data.get(position).getQueryNAME();
        KeybordUtils.closeKeybord(editWeb, ContextUtil.getContext());
        getSearchNetData(name);
    }
}
