/*
 * A slidable row built as a FrameLayout: back views hug the left or right edge under the front
 * view, and sliding moves only the front view, by translationX. setOffset shows only the back view
 * on the side being uncovered. getMaxOffset reports that back view's width so SlideListView can
 * clamp the drag.
 */
package com.xg.xroot.widget.slidelistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑的一行：左右背景在下，前景在上，前景移开时露出对应背景
 */
public class SlideItemWrapLayout extends FrameLayout {
    private View mFrontView;
    private View mLeftBackView;
    private View mRightBackView;

    public SlideItemWrapLayout(Context context) {
        super(context);
    }

    void setFrontView(View view) {
        mFrontView = view;
        // Drawn above the views added earlier, so it must be set after the back views.
        addView(view);
    }

    void setLeftBackView(View view) {
        mLeftBackView = addBack(view, Gravity.LEFT);
    }

    void setRightBackView(View view) {
        mRightBackView = addBack(view, Gravity.RIGHT);
    }

    private View addBack(View view, int gravity) {
        // Hidden until the front view moves toward it.
        view.setVisibility(INVISIBLE);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    // 前景可移的范围：右移到左背景的宽，左移到右背景的宽
    int getMaxOffset(boolean toRight) {
        View back = toRight ? mLeftBackView : mRightBackView;
        // Zero when that side has no back view, or before layout while its width is still 0.
        return back == null ? 0 : back.getWidth();
    }

    float getOffset() {
        return mFrontView.getTranslationX();
    }

    void setOffset(float offset) {
        mFrontView.setTranslationX(offset);
        if (mLeftBackView != null) {
            // A positive offset moves the front right and uncovers the left back; zero hides both
            // backs.
            mLeftBackView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
        if (mRightBackView != null) {
            mRightBackView.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        }
    }
}
