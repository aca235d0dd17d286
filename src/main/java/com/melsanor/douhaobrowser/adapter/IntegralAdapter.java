/*
 * Binds each IntegralDetailBean to an item_integral row showing its description, creation time and
 * point change, taken from the bean's strings as they are. Rows have no click handling.
 */
package com.melsanor.douhaobrowser.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.net.bean.IntegralDetailBean;

import java.util.List;

/**
 * Points records; the list is held by reference, so pages added by the caller show after a notify.
 */
public class IntegralAdapter extends RecyclerView.Adapter<IntegralAdapter.MyViewHolder> {
    /**
     * Read again at every getItemCount and bind, so items the caller adds appear once it notifies.
     */
    private final List<IntegralDetailBean> list;

    public IntegralAdapter(List<IntegralDetailBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_integral, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        IntegralDetailBean integralDetailBean = list.get(position);
        // These strings go to setText without a label, so a null value leaves the view empty
        // instead of showing the text null.
        holder.tvContent.setText(integralDetailBean.getContent());
        holder.tvTime.setText(integralDetailBean.getCreated_time());
        // getIntegral is a String, so setText shows it rather than reading a resource id.
        holder.tvIntegral.setText(integralDetailBean.getIntegral());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvContent;
        private TextView tvTime;
        private TextView tvIntegral;

        /**
         * Each view is looked up once per holder, so binding only sets text.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvIntegral = itemView.findViewById(R.id.tv_integral);
        }
    }
}
