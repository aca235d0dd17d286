/*
 * Fills a list from a list of maps, each row showing a circle-cropped icon loaded by Glide from
 * the map's "icon" string, the "name" text, and only the host part of the "url" entry. Rows are
 * inflated once and then reused: MyViewHolder stores itself as the view's tag, so later getView
 * calls read it back instead of looking up the child views again. A listener given to
 * setOnItemClickListen is attached to each row's add area and receives the whole backing list plus
 * the row index. The list is kept by reference, so the caller's changes to it are what the adapter
 * reads.
 */
package com.melsanor.douhaobrowser.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.melsanor.douhaobrowser.R;
import com.xg.xroot.jack.KingApplication;
import com.xg.xroot.pic.glide.GlideApp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

public class LabelAdapter extends BaseAdapter {

    private final FragmentActivity activity;
    private final ArrayList<Map<String, Object>> mList;
    private OnItemClickListen onItemClickListen;
    /**
     * Holds the holder of whichever row getView handled last; each call assigns it before any use,
     * so it carries nothing from one row to the next.
     */
    private MyViewHolder holder;

    public LabelAdapter(FragmentActivity activity, ArrayList<Map<String, Object>> mlist) {
        this.activity = activity;
        mList = mlist;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return i;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        // A null view means no recycled row is available, so a new one is inflated and its holder
        // created; the holder constructor sets the tag that the else branch reads back.
        if (null == view) {
            view = View.inflate(viewGroup.getContext(), R.layout.item_label, null);

            holder = new MyViewHolder(view);
        } else {
            holder = (MyViewHolder) view.getTag();
        }
        //圆形
        RequestOptions circleCrop = RequestOptions.circleCropTransform();
        // Glide is given the application context, so the request follows the application's
        // lifecycle rather than the activity's; the same icon shows while loading and on error.
        GlideApp.with(KingApplication.getAppContext())
                .load((String) mList.get(i).get("icon"))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(false)
                .error(R.mipmap.icon_net)
                .placeholder(R.mipmap.icon_net)
                .dontAnimate()
                .apply(circleCrop)
                .into(holder.iconImage);
        holder.webTitle.setText((String) mList.get(i).get("name"));
        //添加网址
        if (onItemClickListen != null) {
            holder.rlAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole list is passed rather than the single item, so the receiver looks
                    // up the entry itself with mlist.get(i).
                    onItemClickListen.onAddItemClick(mList, i);
                }
            });
        }
        String host;
        try {
            URL url = new URL((String) mList.get(i).get("url"));
            host = url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            host = "";
        }
        holder.webUrl.setText(host);
        return view;
    }

    public void setOnItemClickListen(OnItemClickListen onItemClickListen) {
        this.onItemClickListen = onItemClickListen;
    }

    /**
     * Caches the four child views of one row; it is built only when a row is first inflated.
     */
    class MyViewHolder {

        private CircleImageView iconImage;
        private TextView webTitle;
        private TextView webUrl;
        private RelativeLayout rlAdd;

        public MyViewHolder(View view) {
            view.setTag(this);
            this.iconImage = view.findViewById(R.id.icon_image);
            this.webTitle = view.findViewById(R.id.web_title);
            this.webUrl = view.findViewById(R.id.web_url);
            this.rlAdd = view.findViewById(R.id.rl_add);
        }
    }

    /**
     * Implemented by the screen that owns the list, which decides what adding the entry at index i
     * means.
     */
    public interface OnItemClickListen {
        void onAddItemClick(ArrayList<Map<String, Object>> mlist, int i);
    }

}
