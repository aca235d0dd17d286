/*
 * Shows the name of each DownLoadBean in an item_down_load row and reports taps to
 * OnItemClickListen with the row view and its position. The listener is read while binding, so
 * setOnItemClickListen must be called before rows are bound, or be followed by a notify, for rows
 * to become clickable. Rows are inflated with the activity passed in rather than the parent's
 * context.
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
import com.melsanor.douhaobrowser.net.bean.DownLoadBean;

import java.util.List;

/**
 * Downloaded files by name; a tap hands the position back to open the file.
 */
public class DownLoadAdapter extends RecyclerView.Adapter<DownLoadAdapter.MyViewHolder> {
    private final Activity activity;
    private final List<DownLoadBean> list;
    /**
     * Optional; while it is null, rows are bound without a click listener.
     */
    private OnItemClickListen onItemClickListen;

    public DownLoadAdapter(Activity activity, List<DownLoadBean> list) {
        this.activity = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.item_down_load, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        holder.tvName.setText(list.get(position).getName());
        //点击事件
        if (onItemClickListen != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured when the row was bound, not read again at
                    // click time.
                    onItemClickListen.onItemClick(holder.itemView, position);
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

    /**
     * Takes effect only for rows bound after this call.
     */
    public void setOnItemClickListen(OnItemClickListen onItemClickListen) {
        this.onItemClickListen = onItemClickListen;
    }

    public interface OnItemClickListen {
        void onItemClick(View view, int position);
    }
}
