/*
 * Fills one item_five grid cell per LabelBean with its name and an icon that Glide loads from the
 * image address. Taps go to onFiveItemClick with the cell view and its index. As in the other
 * adapters, the list is held by reference and the listener is checked at bind time.
 */
package com.melsanor.douhaobrowser.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.net.bean.MeassgeBean;
import com.xg.xroot.pic.glide.GlideApp;

import java.util.List;

/**
 * Grid of the home page labels from the server: icon and name.
 */
public class FiveAdapter extends RecyclerView.Adapter<FiveAdapter.MyViewHolder> {

    /**
     * Glide requests are tied to this activity, so they follow its lifecycle.
     */
    private final FragmentActivity activity;
    private final List<MeassgeBean.LabelBean> list;
    private OnItemClickListen onItemClickListen;

    public FiveAdapter(FragmentActivity activity, List<MeassgeBean.LabelBean> list) {
        this.activity = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_five, viewGroup, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int i) {
        MeassgeBean.LabelBean labelBean = list.get(i);
        holder.tvTitle.setText(labelBean.getName());
        // The placeholder covers the time before the image arrives and the error image covers a
        // failed load; both are icon_net, so a missing image still shows that icon.
        GlideApp.with(activity).load(labelBean.getImage()).placeholder(R.mipmap.icon_net).error(R.mipmap.icon_net).into(holder.imgIcon);
        //点击事件
        if (onItemClickListen != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListen.onFiveItemClick(holder.itemView, i);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgIcon;
        private TextView tvTitle;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.img_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }

    public void setOnItemClickListen(OnItemClickListen onItemClickListen) {
        this.onItemClickListen = onItemClickListen;
    }

    /**
     * The index points into the list given to the constructor.
     */
    public interface OnItemClickListen {
        void onFiveItemClick(View view, int i);
    }
}
