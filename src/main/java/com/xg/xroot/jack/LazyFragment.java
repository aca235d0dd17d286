/*
 * Base fragment with the same layout, title-bar, click and navigation plumbing as KingFragment,
 * plus lazy visibility callbacks for fragments shown through setUserVisibleHint. Three private
 * flags track whether the first visible callback is still due, whether the fragment currently
 * counts as visible, and which view is passed up in onViewCreated; onCreate and onDestroy reset
 * them through initVariable. Hints that arrive before the view exists are ignored, and
 * onViewCreated then checks the current hint itself. Subclasses override onFragmentFirstVisible,
 * which fires at most once per creation, and onFragmentVisibleChange, which fires on each reported
 * show and on each hide that follows a show.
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

/*
    懒加载 Fragment：根据 setUserVisibleHint() 回调第一次可见和可见状态的变化。
 */
public abstract class LazyFragment extends Fragment implements View.OnClickListener {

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
     * Application context and data manager are fetched at construction; mContext and mActivity
     * remain null until onCreateView.
     */
    public LazyFragment() {
        mAppContext = KingApplication.getAppContext();
        kingData = KingApplication.getDataManager();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the flags on each creation, so a recreated fragment gets its first-visible
        // callback again.
        initVariable();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.mContext = this.getActivity();
        this.mActivity = this.getActivity();

        // The returned view is this frame with the layout at index 0; setUserVisibleHint treats a
        // non-null frame as the sign that the view exists.
        mFrameRoot = new FrameLayout(mContext);
        mRootView = View.inflate(this.getActivity(), loadLayout(), null);
        mFrameRoot.addView(mRootView, 0);

        // 初始化标题
        try {
            RelativeLayout mTitleBgRl = FindViewById(R.id.com_title_bg_rl);
            ImageView mTitleLeftIv = FindViewById(R.id.com_title_left_iv);
            TextView mTitleLeftTv = FindViewById(R.id.com_title_left_tv);
            ImageView mTitleRightIv = FindViewById(R.id.com_title_right_iv);
            TextView mTitleRightTv = FindViewById(R.id.com_title_right_tv);
            mTitleTv = FindViewById(R.id.com_title);

            initTitleBar(mTitleBgRl, mTitleLeftTv, mTitleLeftIv, mTitleTv, mTitleRightIv, mTitleRightTv);

            // Only the catch below sees this exception, so a layout without com_title just logs;
            // exceptions from an initTitleBar override are swallowed the same way.
            if (mTitleTv == null) {
                throw new NullPointerException();
            }
        } catch (Exception e) {
            LogCat.e(TAG, "没有使用默认的标题系统");
        }

        // Runs after the title lookup so init() can call initTitle, and before onViewCreated, so
        // views are bound when visibility callbacks first fire.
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
        // No shared title in the layout means the call is ignored.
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
     * Searches only inside mRootView, so it is useful only after inflation.
     */
    protected <T extends View> T FindViewById(int id) {
        return FUtil.findViewById(mRootView, id);
    }

    // 一句话实现 控件的初始化和点击事件的添加
    protected void F() {
        // Hands the fragment and its inflated root to FUtil, then passes the fragment again as the
        // OnClickListener it implements.
        FUtil.findViewInFt(this, mRootView);
        FUtil.addClickListener(this, this);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Covers a fragment already visible when its view is created, such as one whose hint was
        // never set to false, because hints sent earlier returned early.
        if (this.getUserVisibleHint()) {
            if (isFirstVisible) {
                onFragmentFirstVisible();
                isFirstVisible = false;
            }
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
        }
        // With reuse on, the default from initVariable, the stored frame is passed to the
        // superclass; after reuseView(false), the view supplied by the framework is passed
        // instead.
        super.onViewCreated(isReuseView ? mFrameRoot : view, savedInstanceState);
    }

    // 视图创建后，根据可见状态回调第一次可见和可见性变化
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The superclass must always record the hint, even when no callbacks can run yet.
        super.setUserVisibleHint(isVisibleToUser);
        // No view yet, so no callbacks; onViewCreated reads the stored hint later.
        if (mFrameRoot == null) {
            return;
        }
        // Trace: first true gives onFragmentFirstVisible then onFragmentVisibleChange(true); a
        // later false gives onFragmentVisibleChange(false); another true gives
        // onFragmentVisibleChange(true) only.
        if (isFirstVisible && isVisibleToUser) {
            onFragmentFirstVisible();
            isFirstVisible = false;
        }
        if (isVisibleToUser) {
            // Fires on every true hint, even when already visible, and the flag is set after the
            // callback, so isFragmentVisible() inside it still returns the old value.
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
            return;
        }
        // A false hint notifies only when the fragment was visible; the flag is cleared first, so
        // isFragmentVisible() already returns false inside the callback.
        if (isFragmentVisible) {
            isFragmentVisible = false;
            onFragmentVisibleChange(false);
        }
    }

    // ===================== 以下为所有 Fragment Visible和变量设置 ==========================

    // 标志 是否还未第一次可见
    private boolean isFirstVisible;

    // 标志 当前Fragment是否可见
    private boolean isFragmentVisible;

    // 标志 是否被重用了
    private boolean isReuseView;

    // 初始化变量
    private void initVariable() {
        // Starting state: first visibility still pending, not visible, and the stored frame reused
        // in onViewCreated.
        this.isFirstVisible = true;
        this.isFragmentVisible = false;
        this.isReuseView = true;
    }

    /**
     * Takes effect only if called before onViewCreated runs, because only that method reads the
     * flag.
     */
    protected void reuseView(boolean isReuse) {
        this.isReuseView = isReuse;
    }

    //显示与隐藏调用这个方法
    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    // 第一次显示
    protected void onFragmentFirstVisible() {
    }

    // 返回当前 Fragment 是否可见
    protected boolean isFragmentVisible() {
        // Reflects the last visibility reported through the callbacks, not the view's actual
        // on-screen state.
        return isFragmentVisible;
    }

    /**
     * 以下为 activity 的跳转
     */

    // 跳转
    public void startAnimActivity(Class<?> cla) {
        // New screen slides in from the right while this one slides out to the left.
        Intent intent = new Intent(this.getActivity(), cla);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    // 底部进入跳转
    public void startAnimBottomActivity(Class<?> cla) {
        // Started through the fragment rather than the activity, with the bottom-sliding
        // transitions applied on the host activity.
        Intent intent = new Intent(mActivity, cla);
        this.startActivity(intent);
        this.mActivity.overridePendingTransition(R.anim.bottom_from_in, R.anim.bottom_from_out);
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

    /**
     * 销毁view
     */
    @Override
    public void onDestroyView() {
        // Fields such as mFrameRoot and mRootView keep their references after the view is
        // destroyed.
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the starting flags so nothing carries over into a later creation.
        initVariable();
    }

}
