/*
 * Base for fragment dialogs: a subclass names the layout and binds its views, and chainable
 * setters shape the window. onCreateView inflates intLayoutId and hands a fresh ViewHolder to
 * convertView. onStart then applies bottom gravity, width, animation and outside-touch cancelling.
 * The setter values are read at each onStart, so they count only if set before the dialog starts.
 */
package com.xg.xroot.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 对话框基类：加载布局交给 convertView，并按设置调整窗口
 */
public abstract class BaseNiceDialog extends DialogFragment {
    /**
     * Horizontal gap per side in dp, converted to pixels in onStart.
     */
    private int margin;
    private boolean outCancel = true;
    private boolean showBottom;
    private int animStyle;

    public abstract int intLayoutId();

    public abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No-title style, so the inflated layout fills the whole dialog window.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(intLayoutId(), container, false);
        convertView(new ViewHolder(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (showBottom) {
                lp.gravity = Gravity.BOTTOM;
            }
            float density = getResources().getDisplayMetrics().density;
            // Width is screen width minus both margins. For example, 1080 px with margin 15 at
            // density 3 gives 1080 - 90 = 990 px; margin 0 fills the width.
            lp.width = getResources().getDisplayMetrics().widthPixels - (int) (2 * margin * density);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            if (animStyle != 0) {
                lp.windowAnimations = animStyle;
            }
            window.setAttributes(lp);
        }
        getDialog().setCanceledOnTouchOutside(outCancel);
    }

    public BaseNiceDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public BaseNiceDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public BaseNiceDialog setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return this;
    }

    public BaseNiceDialog setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    public BaseNiceDialog show(FragmentManager manager) {
        // A time-based tag gives each show call its own fragment tag.
        super.show(manager, String.valueOf(System.currentTimeMillis()));
        return this;
    }
}
