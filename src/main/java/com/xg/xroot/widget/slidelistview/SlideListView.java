/*
 * A ListView whose SlideItemWrapLayout rows can be dragged sideways to uncover a back view. A
 * press records the row and start point. A move past the touch slop that is more horizontal than
 * vertical takes the gesture from the list, later moves set the row offset within its back widths,
 * and release snaps the row open or shut. At most one row stays open, tracked with its position,
 * and the listener hears each open and close with that position.
 */
package com.xg.xroot.widget.slidelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 可侧滑的列表：横向拖动一行露出它的背景，打开或关闭时通知 SlideItemListener
 */
public class SlideListView extends ListView {

    // LEFT 露出左背景（向右滑），RIGHT 露出右背景（向左滑）
    public enum SlideMode {
        NONE, LEFT, RIGHT, BOTH
    }

    /**
     * The minimum finger travel before a drag counts as a slide.
     */
    private final int mTouchSlop;
    private SlideItemListener mListener;
    private SlideItemWrapLayout mItem; // 按下的那一行
    private SlideItemWrapLayout mOpenItem; // 已打开的那一行
    private int mPosition;
    private int mOpenPosition;
    /**
     * The press point and the row's offset at that moment; drag offsets are measured from these.
     */
    private float mDownX, mDownY, mStartOffset;
    private boolean mSliding;

    public SlideListView(Context context) {
        this(context, null);
    }

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideItemListener(SlideItemListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // DOWN is also recorded here, because a child may consume it before onTouchEvent sees
            // it.
            down(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && startSlide(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSliding || startSlide(ev)) {
                    // Offset from the row's offset at press time, clamped between the right back's
                    // width to the left and the left back's width to the right. Starting at 0, a
                    // 150 px drag to the right with a 120 px left back gives 120.
                    float offset = mStartOffset + ev.getX() - mDownX;
                    mItem.setOffset(Math.max(-mItem.getMaxOffset(false), Math.min(offset, mItem.getMaxOffset(true))));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSliding) {
                    mSliding = false;
                    settle();
                    // The UP is consumed without reaching the list.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void down(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSliding = false;
        // The adapter position under the press; the child index is that position minus the first
        // visible position.
        mPosition = pointToPosition((int) mDownX, (int) mDownY);
        View child = mPosition == INVALID_POSITION ? null : getChildAt(mPosition - getFirstVisiblePosition());
        // Any child that is not a SlideItemWrapLayout leaves mItem null and cannot slide.
        mItem = child instanceof SlideItemWrapLayout ? (SlideItemWrapLayout) child : null;
        // 按到别的行时先关上已打开的行
        if (mOpenItem != null && mOpenItem != mItem) {
            close();
        }
        // A press on the row that is already open starts from its open offset, so it can be
        // dragged shut.
        mStartOffset = mItem == null ? 0 : mItem.getOffset();
    }

    private boolean startSlide(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        // Rejects drags shorter than the slop, or more vertical than horizontal, leaving vertical
        // scrolling to the list.
        if (mItem == null || Math.abs(dx) < mTouchSlop || Math.abs(dx) < Math.abs(ev.getY() - mDownY)) {
            return false;
        }
        // Only a row with some back width can slide; a row with no back views, or not yet laid
        // out, never takes over.
        mSliding = mItem.getMaxOffset(true) > 0 || mItem.getMaxOffset(false) > 0;
        if (mSliding) {
            // Keeps ancestors from intercepting the rest of this gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
            // 列表本身不再把这次按下当点击或长按
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        return mSliding;
    }

    // 松手时过半就打开，否则关上
    private void settle() {
        float offset = mItem.getOffset();
        boolean toRight = offset > 0;
        int max = mItem.getMaxOffset(toRight);
        // Opens when the row is dragged at least half the back width. With a 120 px back, 60 opens
        // and 59 closes.
        if (max > 0 && Math.abs(offset) * 2 >= max) {
            mItem.setOffset(toRight ? max : -max);
            if (mOpenItem != mItem && mListener != null) {
                // Reported only when this row was not already open. The second argument is true
                // when the right back is showing.
                mListener.onOpend(mPosition, !toRight);
            }
            mOpenItem = mItem;
            mOpenPosition = mPosition;
        } else {
            // Closing the open row goes through close so the listener is told; any other row just
            // snaps back without a callback.
            if (mOpenItem == mItem) {
                close();
            } else {
                mItem.setOffset(0);
            }
        }
    }

    private void close() {
        // Read before the offset is zeroed: a positive offset means the left back was showing.
        boolean fromLeft = mOpenItem.getOffset() > 0;
        mOpenItem.setOffset(0);
        mOpenItem = null;
        if (mListener != null) {
            // Reports the position saved when the row opened, not the position of the row just
            // pressed.
            mListener.onClosed(mOpenPosition, fromLeft);
        }
    }
}
