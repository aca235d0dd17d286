/*
 * Lists websites in a RecyclerView with one of two item layouts chosen by the type string passed
 * in: "2" inflates the add-site layout and "1" the home popup layout. Binding fills a circular
 * icon, the intro text and the name, so both layouts need img_icon, tv_name and tv_cate_name. With
 * a listener set, a tap calls onItemClick for type "2" or onHomeItemClick for type "1".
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
import com.melsanor.douhaobrowser.net.bean.WebsiteBean;
import com.xg.xroot.pic.glide.GlideUtils;

import java.util.List;

public class SiteAdapter extends RecyclerView.Adapter<SiteAdapter.MyViewHolder> {
    private final List<WebsiteBean> list;
    private final String type;
    /**
     * Holds the view from the latest onCreateViewHolder call; it is only read inside that same
     * call.
     */
    private View inflate;
    private OnItemClickListen onItemClickListen;

    public SiteAdapter(List<WebsiteBean> list, String type) {
        this.type = type;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // type is fixed for the adapter's lifetime, so every row uses the same layout and
        // getItemViewType needs no override.
        if ("2".equals(type)) {
            inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_site, parent, false);
        } else if ("1".equals(type)) {
            inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_pop, parent, false);
        }
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        WebsiteBean websiteBean = list.get(position);
        GlideUtils.glideCircle(websiteBean.getImage(), holder.imgIcon);


        // The category text view is filled with the site's intro, not a category name.
        holder.tvCateName.setText(websiteBean.getIntro());
        holder.tvName.setText(websiteBean.getName());
        // Ems measure width, so this caps the view's width at 20 ems at its text size rather than
        // cutting the text to 20 characters.
        holder.tvName.setMaxEms(20); //最多显示几个中text字符

        // When type is neither "1" nor "2", neither branch runs and rows forward no taps.
        if (onItemClickListen != null) {
            if ("2".equals(type)) {
                //点击添加
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListen.onItemClick(holder.itemView, position);
                    }
                });
            } else if ("1".equals(type)) {
                //点击窗口跳转网址
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the position captured at bind time, the same as onItemClick does
                        // for the other layout.
                        onItemClickListen.onHomeItemClick(holder.itemView, position);
                    }
                });
            }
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

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            llAdd = itemView.findViewById(R.id.ll_add);
            imgIcon = itemView.findViewById(R.id.img_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            tvCateName = itemView.findViewById(R.id.tv_cate_name);
        }
    }

    public void setOnItemClickListen(OnItemClickListen onItemClickListen) {
        this.onItemClickListen = onItemClickListen;
    }

    /**
     * One method per layout type; the adapter calls only the one that matches its type.
     */
    public interface OnItemClickListen {
        void onItemClick(View view, int position);
        void onHomeItemClick(View view, int position);
    }
}
