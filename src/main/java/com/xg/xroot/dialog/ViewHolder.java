/*
 * Wraps a dialog's root view and caches each lookup by ID, so repeated getView calls skip
 * findViewById.
 */
package com.xg.xroot.dialog;

import android.util.SparseArray;
import android.view.View;

/**
 * 对话框布局的控件缓存
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public ViewHolder(View view) {
        convertView = view;
    }

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type fails at the caller's assignment with
        // ClassCastException.
        return (T) view;
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
