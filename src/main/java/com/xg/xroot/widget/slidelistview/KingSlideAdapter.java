/*
 * Backs a sliding list whose rows are plain indices 0 to size-1, each row using the same front,
 * left and right layouts. getView builds or reuses a row, binds a holder from newHolder through
 * FUtil.findViewInItem, keeps it as the view tag, then passes both to padData to fill.
 */
package com.xg.xroot.widget.slidelistview;

import android.view.View;
import android.view.ViewGroup;

import com.xg.xroot.jack.KingApplication;
import com.xg.xroot.utils.FUtil;

public abstract class KingSlideAdapter extends SlideBaseAdapter {
    private int size;

    /**
     * Overwritten on every getView call with the holder of the row being bound.
     */
    private Object viewHolder;
    private int mLayout;
    private int mLeftLayout;
    private int mRightLayout;

    /**
     * notifyDataSetChanged makes the list query getCount again and redraw.
     */
    public void setSize(int size) {
        this.size = size;
        this.notifyDataSetChanged();
    }

    public KingSlideAdapter(int size, int layout, int leftLayout, int rightLayout) {
        super(KingApplication.getAppContext());
        this.size = size;
        this.mLayout = layout;
        this.mLeftLayout = leftLayout;
        this.mRightLayout = rightLayout;
    }

    @Override
    public SlideListView.SlideMode getSlideModeInPosition(int position) {
        return padMode(position);
    }

    @Override
    public int getFrontViewId(int position) {
        return mLayout;
    }

    @Override
    public int getLeftBackViewId(int position) {
        return mLeftLayout;
    }

    @Override
    public int getRightBackViewId(int position) {
        return mRightLayout;
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no data object, so position 3 yields 3.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createConvertView(position);
            viewHolder = newHolder();
            FUtil.findViewInItem(viewHolder,convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = convertView.getTag();
        }

        // The row is cast, so createConvertView must return a SlideItemWrapLayout.
        padData(position, (SlideItemWrapLayout) convertView, viewHolder);

        return convertView;
    }

    public abstract void padData(int position, SlideItemWrapLayout layout, Object viewHolder);

    public abstract Object newHolder();

    public abstract SlideListView.SlideMode padMode(int position);
}
