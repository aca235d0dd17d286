/*
 * Binds module tiles to a RecyclerView: each ModuleBean supplies a title and either a remote image
 * address or a local drawable resource id. An empty address uses the resource id, with 0 meaning
 * the default network icon; a non-empty address is loaded from the network with rounded corners.
 * With a listener set, a tap reports the position, and a long press on any tile but the last shows
 * its delete badge, wires that badge to onLongDelClick and calls onIsClick. The last tile only
 * hides its badge on a long press.
 */
package com.melsanor.douhaobrowser.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.net.bean.ModuleBean;
import com.xg.xroot.pic.glide.GlideApp;

import java.util.ArrayList;

public class ModuleAdapter extends RecyclerView.Adapter<ModuleAdapter.MyViewHolder> {

    private final Activity activity;
    private final ArrayList<ModuleBean> list;
    /**
     * Scratch drawable shared by all binds; each bind assigns it and reads it right away, so no
     * value carries over between tiles.
     */
    private Drawable nav_up;
    private OnItemClickListen onItemClickListen;

    public ModuleAdapter(Activity activity, ArrayList<ModuleBean> moduleList) {
        this.activity = activity;
        this.list = moduleList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_menu_site, viewGroup, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int i) {
        holder.tvTitle.setText(list.get(i).getName());
        String address = list.get(i).getAddress();
        // TextUtils.isEmpty treats both null and "" as empty, so either one sends the tile down
        // the local resource branch.
        if (TextUtils.isEmpty(address)) {
            // 0 is never a valid resource id, so it stands for no local image and the default
            // network icon is drawn.
            if (list.get(i).getImgUrl() == 0) {
                nav_up = activity.getResources().getDrawable(R.mipmap.icon_net); //设置上面图片
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            } else {
                nav_up = activity.getResources().getDrawable(list.get(i).getImgUrl()); //设置上面图片
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            }
            //设置上面图片
            GlideApp.with(activity).load(nav_up).error(R.mipmap.icon_net).into(holder.imageIcon);
        } else {
            // A radius of 110 pixels on an image resized to 300 by 300 leaves 80 pixels of
            // straight edge per side (300 minus 2 times 110).
            RoundedCorners roundedCorners = new RoundedCorners(110);
            RequestOptions options = RequestOptions.bitmapTransform(roundedCorners).override(300, 300);
            GlideApp.with(activity).load(address).error(R.mipmap.icon_net).apply(options).into(holder.imageIcon);
        }

        // Hidden on every bind so a recycled holder does not keep a badge shown by an earlier long
        // press on another tile.
        holder.imageDel.setVisibility(View.GONE);
        //点击事件
        if (onItemClickListen != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListen.onItemClick(holder.itemView, i);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // With 5 tiles, positions 0 to 3 can show the badge, while position 4 (size
                    // minus 1) only hides it.
                    if (i != list.size() - 1) {
                        holder.imageDel.setVisibility(View.VISIBLE);
                        holder.imageDel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reports the position captured when the tile was bound, not the
                                // tile's current adapter position.
                                onItemClickListen.onLongDelClick(holder.itemView, i);
                            }
                        });
                        // Called only after the badge is shown, letting the listener react to a
                        // tile entering delete mode.
                        onItemClickListen.onIsClick();
                    } else {
                        holder.imageDel.setVisibility(View.GONE);
                    }

                    // Returning true consumes the long press, so no tap is delivered when the
                    // finger lifts.
                    return true;
                }
            });
        }
    }



    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView imageDel;
        private ImageView imageIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            imageDel = itemView.findViewById(R.id.image_del);
            imageIcon = itemView.findViewById(R.id.img_icon);
        }
    }

    public void setOnItemClickListen(OnItemClickListen onItemClickListen) {
        this.onItemClickListen = onItemClickListen;
    }

    /**
     * onItemClick handles taps, onLongDelClick a tap on a shown delete badge, and onIsClick the
     * moment a badge appears.
     */
    public interface OnItemClickListen {
        void onItemClick(View view, int i);

        void onLongDelClick(View view, int i);

        void onIsClick();
    }
}
