/*
 * Binds a RecyclerView of menu entries, each a MenuBean whose name becomes the title text and
 * whose drawable resource id is drawn above that text. Every item's delete icon is hidden here.
 * When the constructor's flag is 0, the items at positions 2, 3 and 5 get grey title text. Taps
 * are forwarded with the item view and position to the listener, if one was set before binding.
 */
package com.melsanor.douhaobrowser.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.net.bean.MenuBean;

import java.util.ArrayList;

public class MenuListAdapter extends RecyclerView.Adapter<MenuListAdapter.MyViewHolder> {


    private final FragmentActivity activity;
    private final ArrayList<MenuBean> menuList;
    private OnItemClickListen onItemClickListen;
    /**
     * A value of 0 turns on greying of positions 2, 3 and 5 in onBindViewHolder; any other value
     * leaves every title in its layout colour.
     */
    private final int isVisibility;

    public MenuListAdapter(FragmentActivity activity, ArrayList<MenuBean> list, int isVS) {
        this.isVisibility = isVS;
        this.activity = activity;
        this.menuList = list;
    }

    @NonNull
    @Override
    public MenuListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_menu, viewGroup, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int i) {
        holder.tvTitle.setText(menuList.get(i).getName());
        //设置上面图片
        Drawable nav_up = activity.getResources().getDrawable(menuList.get(i).getImgUrl());
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        holder.tvTitle.setCompoundDrawables(null, nav_up, null, null);
        //让删除按钮消失
        holder.imageDel.setVisibility(View.GONE);
        //部分菜单项文字置灰
        if (isVisibility == 0) {
            // Positions are fixed indexes into menuList, so which entries turn grey depends on the
            // order in which the caller built the list.
            switch (i) {
                case 2:
                case 3:
                case 5:
                    holder.tvTitle.setTextColor(Color.parseColor("#777777"));
                    break;
            }
        }
        if (onItemClickListen != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time, the same index the caller uses
                    // to find the entry in its list.
                    onItemClickListen.onItemClick(holder.itemView, i);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return menuList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView imageDel;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            imageDel = itemView.findViewById(R.id.image_del);
        }
    }

    public void setOnItemClickListen(OnItemClickListen onItemClickListen) {
        this.onItemClickListen = onItemClickListen;
    }

    public interface OnItemClickListen {
        void onItemClick(View view, int i);
    }
}
