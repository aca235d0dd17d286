/*
 * Shows browsing history in a ListView backed by mData through a SimpleAdapter that maps the name
 * and url keys to two text views. DaintyDBHelper fills mData through a callback that replaces its
 * contents and notifies the adapter. A tap returns that row's url as the currentUri extra with
 * RESULT_OK and closes the host activity; HomeActivity reads that extra when it handles the
 * result.
 */
package com.melsanor.douhaobrowser.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.base.BaseFragment;
import com.melsanor.douhaobrowser.util.DaintyDBHelper;

import java.util.ArrayList;
import java.util.Map;

/**
 * 浏览历史：新的在前，点击把网址交回上一页
 */
public class HistoryFragment extends BaseFragment {

    private ListView listView;
    /**
     * Created once and never reassigned, because the SimpleAdapter keeps this same list; assigning
     * a new list would leave the adapter showing the old one.
     */
    private ArrayList<Map<String, Object>> mData = new ArrayList<>();
    private SimpleAdapter adapter;

    @Override
    protected int loadLayout() {
        return R.layout.fragment_history;
    }

    @Override
    protected void init() {
        super.init();
        listView = FindViewById(R.id.lv);
        adapter = new SimpleAdapter(getActivity(), mData, R.layout.item_history,
                new String[]{"name", "url"}, new int[]{R.id.web_title, R.id.web_url});
        listView.setAdapter(adapter);
        // no_data shows while the list is empty, including before the query returns.
        listView.setEmptyView(FindViewById(R.id.no_data));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("currentUri", (String) mData.get(position).get("url"));
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        DaintyDBHelper.getDaintyDBHelper(getActivity()).searchHistoryTable(new DaintyDBHelper.OnSearchHistoryTableListener() {
            @Override
            public void onResult(ArrayList<Map<String, Object>> mHistoryData) {
                // Clearing first keeps a repeated query from doubling the entries.
                mData.clear();
                mData.addAll(mHistoryData);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
