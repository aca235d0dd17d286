/*
 * Lists past search queries by their queryNAME in item_query_list rows and reports a tap through
 * onSearchItemClick with the row and its position, so the caller can run that search again.
 * Nothing here loads or changes the data; item count and binding both read the shared ArrayList at
 * the time of the call.
 */
package com.melsanor.douhaobrowser.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.net.bean.QueryItemBean;

import java.util.ArrayList;

/**
 * Search history; the list is held by reference, so the caller refills it and notifies.
 */
public class QueryListAdapter extends RecyclerView.Adapter<QueryListAdapter.MyViewHolder> {
    /**
     * Used only to inflate rows.
     */
    private final Activity activity;
    /**
     * Typed as ArrayList, so the caller must pass that concrete type.
     */
    private final ArrayList<QueryItemBean> list;
    private OnItemClickListen onItemClickListen;

    public QueryListAdapter(Activity activity, ArrayList<QueryItemBean> list) {
        this.activity = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.item_query_list, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        holder.tvName.setText(list.get(position).getQueryNAME());
        //点击再次搜索
        if (onItemClickListen != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the position is passed; the listener looks up the query in the same
                    // list it gave the adapter.
                    onItemClickListen.onSearchItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }

    public void setOnItemClickListen(OnItemClickListen onItemClickListen) {
        this.onItemClickListen = onItemClickListen;
    }

    public interface OnItemClickListen {
        void onSearchItemClick(View view, int position);
    }
}
