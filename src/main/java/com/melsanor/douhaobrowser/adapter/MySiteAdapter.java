/*
 * Binds the user's own sites to RecyclerView cards showing a circular icon, the name, and labelled
 * address, phone and QQ lines. Two string flags on each MySiteBean decide the card: is_default
 * picks the background and whether taps are forwarded, and is_index picks between a no-keywords
 * message and the keyword text. The flags are compared as strings, so "0" and "1" must arrive as
 * text rather than numbers.
 */
package com.melsanor.douhaobrowser.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.net.bean.MySiteBean;
import com.xg.xroot.pic.glide.GlideUtils;

import java.util.List;

public class MySiteAdapter extends RecyclerView.Adapter<MySiteAdapter.MyViewHolder> {
    private final List<MySiteBean> list;
    private OnItemClickListen onItemClickListen;

    public MySiteAdapter(List<MySiteBean> mySiteBeans) {
        this.list = mySiteBeans;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_site, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        MySiteBean mySiteBean = list.get(position);
        // Loads the site's image into the icon view through the shared glideCircle helper.
        GlideUtils.glideCircle(mySiteBean.getImage(), holder.imgIcon);
        holder.tvName.setText(mySiteBean.getName());
        // String concatenation turns a null field into the text "null", so a missing address shows
        // as "网址：null".
        holder.tvUrl.setText("网址：" + mySiteBean.getAddress());
        holder.tvPhone.setText("站长电话：" + mySiteBean.getTel());
        holder.tvQq.setText("站长QQ:" + mySiteBean.getQq());
        String is_index = mySiteBean.getIs_index();
        String is_default = mySiteBean.getIs_default();
        //  是否为正常网站
        switch (is_default) {
            case "0":
                // bg_site is the background for a normal site, the only kind of card that forwards
                // taps.
                holder.llBackground.setBackgroundResource(R.mipmap.bg_site);
                //点击事件
                if (onItemClickListen != null) {
                    // Only normal sites ("0") get a click handler; "1" clears it below.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClickListen.onItemClick(holder.itemView, position);
                        }
                    });
                }
                break;
            case "1":
                holder.llBackground.setBackgroundResource(R.mipmap.bg_site_de);
                // Clearing the listener matters because holders are recycled: a holder last bound
                // to a normal site would otherwise still forward taps for this card.
                holder.itemView.setOnClickListener(null);
                break;
        }

        //  是否有关键字
        switch (is_index) {
            case "0":
                // "0" means the site has no keywords, so a fixed message replaces the keyword
                // line.
                holder.tvKey.setText("暂无关键字");
                break;
            case "1":
                // "1" means keywords exist, and they are shown after the label exactly as the bean
                // holds them.
                holder.tvKey.setText("关键字：" + mySiteBean.getKeyword());
                break;
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llBackground;
        private ImageView imgIcon;
        private TextView tvName;
        private TextView tvUrl;
        private TextView tvQq;
        private TextView tvPhone;
        private TextView tvKey;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            llBackground = itemView.findViewById(R.id.ll_background);
            imgIcon = itemView.findViewById(R.id.img_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            tvUrl = itemView.findViewById(R.id.tv_url);
            tvQq = itemView.findViewById(R.id.tv_qq);
            tvPhone = itemView.findViewById(R.id.tv_phone);
            tvKey = itemView.findViewById(R.id.tv_key);
        }
    }

    public void setOnItemClickListen(OnItemClickListen onItemClickListen) {
        this.onItemClickListen = onItemClickListen;
    }

    /**
     * The position given is the one captured when the card was bound.
     */
    public interface OnItemClickListen {
        void onItemClick(View view, int position);
    }
}
