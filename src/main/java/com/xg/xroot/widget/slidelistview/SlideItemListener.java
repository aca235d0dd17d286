/*
 * Callbacks telling, by position, when a slide item closes or opens.
 */
package com.xg.xroot.widget.slidelistview;

public interface SlideItemListener {
    public abstract void onClosed(int position, boolean fromLeft);

    public abstract void onOpend(int position, boolean toEnd);
}
