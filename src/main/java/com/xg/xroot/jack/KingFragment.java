/*
 * Base fragment that wraps a subclass layout in a FrameLayout, wires an optional shared title bar
 * and hands clicks to one id-based hook. onCreateView inflates the layout from loadLayout(), looks
 * up the title views and passes them to initTitleBar, then runs init(), which by default runs F().
 * Clicks reach onClick, which forwards the view id to onClickSet. Helpers cover toasts, Glide
 * image loading, reading trimmed text, and starting or finishing activities with slide
 * transitions. animFinish also edits the static KingConfig.activities and KingConfig.mSelectPhoto
 * shared with the rest of the app.
 */
package com.xg.xroot.jack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xg.xroot.R;
import com.xg.xroot.constent.KingConfig;
import com.xg.xroot.pic.glide.GlideUtils;
import com.xg.xroot.utils.FUtil;
import com.xg.xroot.utils.KingData;
import com.xg.xroot.utils.LogCat;
import com.xg.xroot.utils.ToastUtil;

public abstract class KingFragment extends Fragment implements View.OnClickListener {

    /**
     * Built from the runtime class, so log lines carry the concrete subclass name.
     */
    private final String TAG = "xRoot-->" + this.getClass().getSimpleName();

    protected Context mContext, mAppContext;
    protected Activity mActivity;
    protected FrameLayout mFrameRoot;
    protected View mRootView;

    // 数据管理类
    protected KingData kingData;

    private TextView mTitleTv;

    /**
     * Application context and data manager come from KingApplication at construction, so they are
     * usable before the view exists; mContext and mActivity stay null until onCreateView.
     */
    public KingFragment() {
        mAppContext = KingApplication.getAppContext();
        kingData = KingApplication.getDataManager();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both fields point at the host activity; startAnimActivity and animFinish depend on them
        // and fail if called before onCreateView.
        this.mContext = this.getActivity();
        this.mActivity = this.getActivity();

        // The frame, not the inflated layout, is what this method returns; the layout sits at
        // child index 0, so any views added to the frame later draw above it.
        mFrameRoot = new FrameLayout(mContext);
        mRootView = View.inflate(this.getActivity(), loadLayout(), null);
        mFrameRoot.addView(mRootView, 0);

        // 初始化标题
        try {
            // Any title view missing from the layout comes back null, and initTitleBar is still
            // called with those nulls.
            RelativeLayout mTitleBgRl = FindViewById(R.id.com_title_bg_rl);
            ImageView mTitleLeftIv = FindViewById(R.id.com_title_left_iv);
            TextView mTitleLeftTv = FindViewById(R.id.com_title_left_tv);
            ImageView mTitleRightIv = FindViewById(R.id.com_title_right_iv);
            TextView mTitleRightTv = FindViewById(R.id.com_title_right_tv);
            mTitleTv = FindViewById(R.id.com_title);

            initTitleBar(mTitleBgRl, mTitleLeftTv, mTitleLeftIv, mTitleTv, mTitleRightIv, mTitleRightTv);

            // The thrown exception only reaches the catch below, so a layout without com_title
            // just logs a message; an exception thrown from an initTitleBar override is swallowed
            // and logged the same way.
            if (mTitleTv == null) {
                throw new NullPointerException();
            }
        } catch (Exception e) {
            LogCat.e(TAG, "没有使用默认的标题系统");
        }

        // Runs after the title lookup so a subclass can call initTitle from init().
        init();

        return mFrameRoot;
    }

    // 加载布局
    protected abstract int loadLayout();

    // 初始化
    protected void init() {
        // Overriding init() without calling super skips this binding step.
        F(); // 一句话初始化所有控件
    }

    // 标题赋值
    protected void initTitle(String title) {
        // Layouts without the shared title leave mTitleTv null, and the title is then silently
        // ignored.
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }

    // 初始化标题
    protected void initTitleBar(RelativeLayout mTitleBgRl, TextView mTitleLeftTv, ImageView mTitleLeftIv, TextView mTitleTv, ImageView mTitleRightIv, TextView mTitleRightTv) {
    }

    @Override
    public void onClick(View v) {
        // Every click handled by this fragment ends up in onClickSet with the clicked view's id.
        onClickSet(v.getId());
    }

    /**
     * Default does nothing; subclasses switch on the id here.
     */
    protected void onClickSet(int id) {
    }

    // toast提示
    public void ToastInfo(String msg) {
        ToastUtil.ToastInfo(msg);
    }

    // toast提示
    public void ToastSystemInfo(String msg) {
        ToastUtil.ToastSystemInfo(msg);
    }

    /**
     * Searches only inside mRootView, so it returns useful results only after inflation in
     * onCreateView.
     */
    protected <T extends View> T FindViewById(int id) {
        return FUtil.findViewById(mRootView, id);
    }

    /**
     * 一句话实现 控件的初始化和点击事件的添加
     */
    protected void F() {
        // Hands the fragment and its inflated root to FUtil, then passes the fragment again as the
        // OnClickListener it implements.
        FUtil.findViewInFt(this, mRootView);
        FUtil.addClickListener(this, this);
    }

    /**
     * 以下为 activity 的跳转
     */

    /**
     * 跳转
     */
    public void startAnimActivity(Class<?> cla) {
        // New screen slides in from the right while this one slides out to the left.
        Intent intent = new Intent(this.getActivity(), cla);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    // 关闭当前界面
    public void animFinish() {
        // Closing uses the reverse slide, drops this activity's class name from the shared
        // KingConfig.activities, and empties the shared photo selection when one exists.
        mActivity.finish();
        mActivity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        KingConfig.activities.remove(mActivity.getClass().getName());
        if (KingConfig.mSelectPhoto != null) {
            KingConfig.mSelectPhoto.clear();
        }
    }

    // Glide 加载图片
    public void glide(Object url, ImageView mImageView) {
        GlideUtils.glide(url, mImageView);
    }

    // Glide 加载圆形图片
    public void glideCircle(Object url, ImageView mImageView) {
        GlideUtils.glideCircle(url, mImageView);
    }

    //通过控件获取String文本
    protected String KingText(View v) {
        // Anything that is not a TextView, null included because instanceof is false for null,
        // yields "", and text is trimmed, so "  abc " becomes "abc".
        if (v instanceof EditText || v instanceof TextView) {
            TextView et = (TextView) v;
            return et.getText().toString().trim();
        } else {
            return "";
        }
    }

}
