/*
 * Shows a ranking of sites in a RecyclerView: positions 0, 1 and 2 get their own backgrounds, and
 * every later row gets a shared background plus its 1-based rank number. The type string given at
 * construction fixes which extra line every row shows: "1" shows the refresh time and hides the
 * score, "2" does the opposite. Row content comes from RankBean fields, and taps are forwarded
 * with the bound position when a listener was set before binding.
 */
package com.melsanor.douhaobrowser.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.net.bean.RankBean;
import com.xg.xroot.pic.glide.GlideUtils;

import java.util.List;

public class RankingAdapter extends RecyclerView.Adapter<RankingAdapter.MyViewHolder> {
    private final List<RankBean> list;
    /**
     * Compared in onBindViewHolder against "1" and "2" to choose between the time line and the
     * score line.
     */
    private final String type;
    private OnItemClickListen onItemClickListen;

    public RankingAdapter(List<RankBean> list, String type) {
        this.list = list;
        this.type = type;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // Background and rank number depend only on position, so the list is displayed in the
        // order given; each case also sets the rank text's visibility, so a recycled holder never
        // keeps a stale number.
        switch (position) {
            case 0:
                holder.rlBg.setBackgroundResource(R.mipmap.one);
                holder.tvPosition.setVisibility(View.GONE);
                break;
            case 1:
                holder.rlBg.setBackgroundResource(R.mipmap.two);
                holder.tvPosition.setVisibility(View.GONE);

                break;
            case 2:
                holder.rlBg.setBackgroundResource(R.mipmap.three);
                holder.tvPosition.setVisibility(View.GONE);
                break;
            default:
                holder.rlBg.setBackgroundResource(R.mipmap.four);
                holder.tvPosition.setVisibility(View.VISIBLE);
                // Rank text is position plus one, so position 3 shows "4"; joining with "" makes
                // it a String, since setText with an int would be read as a resource id.
                holder.tvPosition.setText(position + 1 + "");
                break;
        }
        RankBean rankBean = list.get(position);
        GlideUtils.glideCircle(rankBean.getImage(), holder.imgIcon);
        holder.tvName.setText(rankBean.getName());
        holder.tvCateName.setText(rankBean.getCate_name());
        // Both the score and the time text are filled on every bind; the switch below only decides
        // which one is visible.
        holder.tvRank.setText(rankBean.getIntegral());
        holder.tvTime.setText("刷新时间：" + rankBean.getUpdated_time());
        //渲染ui
        switch (type) {
            case "1":
                holder.tvTime.setVisibility(View.VISIBLE);
                holder.tvRank.setVisibility(View.GONE);
                break;
            case "2":
                holder.tvTime.setVisibility(View.GONE);
                holder.tvRank.setVisibility(View.VISIBLE);
                break;
        }


        //点击事件
        if (onItemClickListen != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time, which the caller uses as an
                    // index into its own list.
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

        private LinearLayout llAdd;
        private ImageView imgIcon;
        private TextView tvName;
        private TextView tvCateName;
        private ImageView imgAdd;
        private TextView tvTime;
        private TextView tvRank;
        private RelativeLayout rlBg;
        private TextView tvPosition;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            llAdd = itemView.findViewById(R.id.ll_add);
            imgIcon = itemView.findViewById(R.id.img_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            tvCateName = itemView.findViewById(R.id.tv_cate_name);
            imgAdd = itemView.findViewById(R.id.img_add);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvRank = itemView.findViewById(R.id.tv_rank);
            rlBg = itemView.findViewById(R.id.rl_bg);
            tvPosition = itemView.findViewById(R.id.tv_position);
        }
    }

    public void setOnItemClickListen(OnItemClickListen onItemClickListen) {
        this.onItemClickListen = onItemClickListen;
    }

    /**
     * Implemented by the screen that shows the ranking.
     */
    public interface OnItemClickListen {
        void onItemClick(View view, int position);
    }
}
