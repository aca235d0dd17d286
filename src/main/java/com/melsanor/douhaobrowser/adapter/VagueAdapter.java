/*
 * Shows each VagueBean's name and address in an item_vague row. A tap calls onItemClick with the
 * whole backing list and the row position, so the receiver reads the chosen entry itself. The
 * click listener is attached only if it was set before the row was bound.
 */
package com.melsanor.douhaobrowser.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.net.bean.VagueBean;

import java.util.List;

/**
 * Search suggestions: site name and address; a tap hands back the list and the position.
 */
public class VagueAdapter extends RecyclerView.Adapter<VagueAdapter.MyViewHolder> {
    /**
     * Shared with the caller, and handed back on each tap so the listener can index it directly.
     */
    private final List<VagueBean> list;
    private OnItemClickListen onItemClickListen;

    public VagueAdapter(List<VagueBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vague, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        VagueBean vagueBean = list.get(position);
        holder.tvName.setText(vagueBean.getName());
        holder.tvUrl.setText(vagueBean.getAddress());
        //网址的点击事件
        if (onItemClickListen != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the receiving side, data.get(position) gives the tapped suggestion only
                    // while the list is unchanged since the row was bound.
                    onItemClickListen.onItemClick(list, position);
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
        private TextView tvUrl;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvUrl = itemView.findViewById(R.id.tv_url);
        }
    }

    public void setOnItemClickListen(OnItemClickListen onItemClickListen) {
        this.onItemClickListen = onItemClickListen;
    }

    public interface OnItemClickListen {
        void onItemClick(List<VagueBean> data, int position);
    }
}
