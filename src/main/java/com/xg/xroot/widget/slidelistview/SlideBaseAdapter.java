/*
 * Base adapter for SlideListView rows. Subclasses give each position a slide mode and layout IDs.
 * createConvertView inflates these into a SlideItemWrapLayout, adding the back views first and the
 * front view last so the front sits on top.
 */
package com.xg.xroot.widget.slidelistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * 可侧滑列表的适配器：每行由前景和左右背景布局拼成
 */
public abstract class SlideBaseAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;

    public SlideBaseAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public abstract SlideListView.SlideMode getSlideModeInPosition(int position);

    public abstract int getFrontViewId(int position);

    public abstract int getLeftBackViewId(int position);

    public abstract int getRightBackViewId(int position);

    // 按该行的模式放入需要的背景，前景盖在上面
    protected SlideItemWrapLayout createConvertView(int position) {
        SlideItemWrapLayout layout = new SlideItemWrapLayout(mInflater.getContext());
        SlideListView.SlideMode mode = getSlideModeInPosition(position);
        if (mode == SlideListView.SlideMode.LEFT || mode == SlideListView.SlideMode.BOTH) {
            // Inflated with the row as parent but not attached; SlideItemWrapLayout adds it with
            // its own edge-aligned params.
            layout.setLeftBackView(mInflater.inflate(getLeftBackViewId(position), layout, false));
        }
        if (mode == SlideListView.SlideMode.RIGHT || mode == SlideListView.SlideMode.BOTH) {
            layout.setRightBackView(mInflater.inflate(getRightBackViewId(position), layout, false));
        }
        layout.setFrontView(mInflater.inflate(getFrontViewId(position), layout, false));
        return layout;
    }
}
