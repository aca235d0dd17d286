/*
 * Lists the bookmarks stored in the local collection table and lets the user open, delete or sync
 * them. A tap on the sync row fetches the account's bookmarks with the token, writes each into the
 * table and records today's date under CURREN_TDATE. It then reruns initData, which redraws the
 * date label, reloads mData and rebuilds the adapter and list listeners. mData is the one list the
 * adapter holds, so every reload clears and refills it in place. Tapping a row returns its url to
 * the calling activity and finishes it; the adapter's add callback instead posts a SiteMenuEvent.
 */
package com.melsanor.douhaobrowser.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.adapter.LabelAdapter;
import com.melsanor.douhaobrowser.base.BaseFragment;
import com.melsanor.douhaobrowser.event.SiteMenuEvent;
import com.melsanor.douhaobrowser.net.RetrofitFactory;
import com.melsanor.douhaobrowser.net.bean.BookmarkBean;
import com.melsanor.douhaobrowser.util.DaintyDBHelper;
import com.melsanor.douhaobrowser.util.PixelUtil;
import com.xg.xroot.internet.BaseObserver;
import com.xg.xroot.internet.SwitchSchedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LabelFragment extends BaseFragment implements LabelAdapter.OnItemClickListen {

    private SwipeMenuListView listView;
    private LinearLayout noData;
    private LabelAdapter labelAdapter;
    /**
     * Rows are maps read by the keys id, url, name and icon; getCollection refills this same
     * instance, so the adapter never needs a new list.
     */
    private ArrayList<Map<String, Object>> mData = new ArrayList<>();
    private LinearLayout llSynchronous;
    private TextView tvTime;

    @Override
    protected int loadLayout() {
        return R.layout.fragment_label;
    }

    @Override
    protected void init() {
        super.init();
        initViews();
        initData();
    }

    private void initViews() {
        listView = FindViewById(R.id.lv);
        noData = FindViewById(R.id.no_data);
        tvTime = FindViewById(R.id.tv_time);
        llSynchronous = FindViewById(R.id.ll_synchronous);
        llSynchronous.setOnClickListener(this);
    }

    @Override
    protected void onClickSet(int viewId) {
        super.onClickSet(viewId);
        switch (viewId) {
            case R.id.ll_synchronous:
                // Only onSuccess is overridden; on success the bookmarks are stored and the list
                // is redrawn.
                RetrofitFactory.apiService().getBookmarks(getToken())
                        .compose(SwitchSchedulers.applySchedulers())
                        .subscribe(new BaseObserver<List<BookmarkBean>>(mContext) {
                            @Override
                            public void onSuccess(List<BookmarkBean> bookmarkBeans) {
                                setBookmarkData(bookmarkBeans);
                            }
                        });
                break;
        }
    }

    /**
     * Each bookmark is written with its image, url and name; an empty list writes nothing but
     * still stamps the date and reloads.
     */
    private void setBookmarkData(List<BookmarkBean> bookmarkBeans) {
        for (int i = 0; i < bookmarkBeans.size(); i++) {
            BookmarkBean bookmarkBean = bookmarkBeans.get(i);
            //写入收藏表
            DaintyDBHelper.getDaintyDBHelper(getActivity()).updateCollectionTable(bookmarkBean.getImage(), bookmarkBean.getUrl(), bookmarkBean.getName());
        }
        //更新同步时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        String date = sdf.format(calendar.getTime());
        kingData.putData("CURREN_TDATE", date);

        ToastSystemInfo("同步书签成功");
        initData();
    }

    private void initData() {
        String data = kingData.getData("CURREN_TDATE");
        // Before the first sync the key is empty and only the label prefix is shown.
        if (TextUtils.isEmpty(data)) {
            tvTime.setText("同步时间：");
        } else {
            tvTime.setText("同步时间：" + data);
        }
        getCollection();
        labelAdapter = new LabelAdapter(getActivity(), mData);
        labelAdapter.setOnItemClickListen(this);
        listView.setAdapter(labelAdapter);
        // The no_data layout replaces the list whenever the adapter reports no rows.
        listView.setEmptyView(FindViewById(R.id.no_data));

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#FF4141")));
                // set item width
                deleteItem.setWidth(PixelUtil.dp2px(80));

                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);

                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);
        //设置滑动删除方向
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                //删除书签
                DaintyDBHelper.getDaintyDBHelper(getActivity()).deleteTableItem("collectionTB", "where collectionID=" + mData.get(position).get("id"));
                // The list is reloaded 500 ms later on the handler's looper, and the adapter is
                // told to redraw.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCollection();
                        labelAdapter.notifyDataSetChanged();
                    }
                }, 500);
                // Returning false lets the swipe list close the opened menu.
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The url goes back under the extra currentUri with RESULT_OK, so the caller reads
                // it in its activity result after this screen closes.
                String currentUri = (String) mData.get(position).get("url");
                Intent intent = new Intent();
                intent.putExtra("currentUri", currentUri);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }

    private void getCollection() {
        DaintyDBHelper.getDaintyDBHelper(getActivity()).searchCollectionTable(new DaintyDBHelper.OnSearchCollectionTableListener() {
            @Override
            public void onResult(ArrayList<Map<String, Object>> mCollectionData) {
                // Cleared and refilled instead of replaced, because labelAdapter keeps a reference
                // to this list.
                mData.clear();
                mData.addAll(mCollectionData);
                labelAdapter.notifyDataSetChanged();
            }
        });
        Log.e("zhm", "1111data:" + mData.size());
    }

    @Override
    public void onAddItemClick(ArrayList<Map<String, Object>> mList, int position) {
        String name = (String) mList.get(position).get("name");
        String address = (String) mList.get(position).get("url");
        String image = (String) mList.get(position).get("icon");
        EventBus.getDefault().post(new SiteMenuEvent(name, address, image));
        animFinish();
    }
}
