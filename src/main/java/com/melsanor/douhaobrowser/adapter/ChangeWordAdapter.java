/*
 * Binds each KeywordBean in the given list to an item_change_word row, with a fixed label before
 * the keyword, the site name and the end time. The list is kept by reference and its size is the
 * row count, so changes made by the caller show only after a notify call.
 */
package com.melsanor.douhaobrowser.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.base.KeywordBean;

import java.util.List;

/**
 * Keywords the user has obtained, each with its site and end time.
 */
public class ChangeWordAdapter extends RecyclerView.Adapter<ChangeWordAdapter.MyViewHolder> {
    /**
     * Not copied; a null list would throw in getItemCount.
     */
    private final List<KeywordBean> list;

    public ChangeWordAdapter(List<KeywordBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_change_word, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        KeywordBean keywordBean = list.get(position);
        // A null field shows as the text null after the label, because string concatenation
        // converts it.
        holder.tvKeyword.setText("关键字：" + keywordBean.getKeyword());
        holder.tvName.setText("网站：" + keywordBean.getName());
        holder.tvTime.setText("到期时间：" + keywordBean.getEnd_time());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvKeyword;
        private TextView tvName;
        private TextView tvTime;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each view is looked up once per holder, so binding only sets text.
            tvKeyword = itemView.findViewById(R.id.tv_keyword);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }
}
