/*
 * Base Activity that builds each screen in a fixed order. It stores itself as context, fetches
 * KingData, sets the layout from loadLayout and records its class name in KingConfig.activities.
 * It wires the shared title bar if present, then calls init, whose default F binds views and
 * clicks through FUtil. Clicks are forwarded by view ID to onClickSet. The anim finish methods
 * close with matching transitions and remove the name again. It also picks an image, copies it to
 * a file and opens CutActivity with that path.
 */
package com.xg.xroot.jack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xg.xroot.R;
import com.xg.xroot.constent.KingConfig;
import com.xg.xroot.pic.cropper.util.CutImageUtils;
import com.xg.xroot.pic.glide.GlideUtils;
import com.xg.xroot.pic.photoPicker.activity.CutActivity;
import com.xg.xroot.utils.FUtil;
import com.xg.xroot.utils.KingData;
import com.xg.xroot.utils.LogCat;
import com.xg.xroot.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Activity 基类：加载布局，连接公共标题栏，并把点击按控件ID交给 onClickSet
 */
public abstract class KingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag built from the runtime subclass, for example xRoot-->SettingActivity for a subclass
     * of that name.
     */
    private final String TAG = "xRoot-->" + this.getClass().getSimpleName();

    protected Context mContext;
    protected Activity mActivity;
    // 数据管理类
    protected KingData kingData;

    private static final int CUT_PIC_CODE = 0x6c01; // 选图后剪切

    private TextView mTitleTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        kingData = KingApplication.getDataManager();
        setContentView(loadLayout());
        // Each onCreate adds one name and each anim finish removes one matching name. Two open
        // instances of a class therefore leave one name after the first closes.
        KingConfig.activities.add(getClass().getName());

        // 初始化标题
        RelativeLayout mTitleBgRl = FindViewById(R.id.com_title_bg_rl);
        ImageView mTitleLeftIv = FindViewById(R.id.com_title_left_iv);
        TextView mTitleLeftTv = FindViewById(R.id.com_title_left_tv);
        ImageView mTitleRightIv = FindViewById(R.id.com_title_right_iv);
        TextView mTitleRightTv = FindViewById(R.id.com_title_right_tv);
        mTitleTv = FindViewById(R.id.com_title);
        // The presence of com_title decides whether the title bar is wired; without it, initTitle
        // does nothing.
        if (mTitleTv == null) {
            LogCat.e(TAG, "没有使用默认的标题系统");
        } else {
            mTitleLeftIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animFinish();
                }
            });
            // Called before init, so the hook's setup is done when a subclass's init runs.
            initTitleBar(mTitleBgRl, mTitleLeftTv, mTitleLeftIv, mTitleTv, mTitleRightIv, mTitleRightTv);
        }

        init();
    }

    // 加载布局
    protected abstract int loadLayout();

    // 初始化
    protected void init() {
        // Runs after setContentView, so the layout is attached when fields and listeners are
        // bound. An override of init should call super or F to keep this binding.
        F(); // 一句话初始化所有控件
    }

    // 标题赋值
    protected void initTitle(String title) {
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }

    // 初始化标题
    protected void initTitleBar(RelativeLayout titleBg, TextView leftTv, ImageView leftIv, TextView titleTv, ImageView rightIv, TextView rightTv) {
    }

    @Override
    public void onClick(View v) {
        // Routes every click this activity listens to into one ID-keyed method; subclasses
        // override onClickSet, not onClick.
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

    protected <T extends View> T FindViewById(int id) {
        return FUtil.findViewById(this, id);
    }

    /**
     * 一句话实现 控件的初始化和点击事件的添加
     */
    protected void F() {
        // The first child of android.R.id.content is the root of the layout from loadLayout.
        View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        FUtil.findViewInAy(root, this);
        FUtil.addClickListener(this, this);
    }

    // 跳转
    public void startAnimActivity(Class<?> cla) {
        startActivity(new Intent(this, cla));
        // Must follow startActivity so the slide applies to this transition.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    // 从底部弹出
    public void startAnimBottomActivity(Class<?> cla) {
        startActivity(new Intent(this, cla));
        overridePendingTransition(R.anim.bottom_from_in, R.anim.bottom_from_out);
    }

    // 关闭当前界面
    public void animFinish() {
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        KingConfig.activities.remove(getClass().getName());
        // Selected photos are cleared on every animFinish, whichever screen closes;
        // animBottomFinish leaves them.
        if (KingConfig.mSelectPhoto != null) {
            KingConfig.mSelectPhoto.clear();
        }
    }

    // 关闭从底部弹出的界面
    public void animBottomFinish() {
        finish();
        // Enter animation 0 leaves the screen underneath without animation while this one slides
        // down.
        overridePendingTransition(0, R.anim.bottom_from_out);
        KingConfig.activities.remove(getClass().getName());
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
        if (v instanceof TextView) {
            // Returns the trimmed text of any TextView, EditText included; anything else, null
            // too, gives an empty string.
            return ((TextView) v).getText().toString().trim();
        } else {
            return "";
        }
    }

    // 单选一张图片，拷进应用存储后打开剪切界面，结果由 CutActivity 的回调交回
    public void openSingleCutPic(Context context) {
        // context must be an Activity, and the result is handled only when it is a KingActivity,
        // since CUT_PIC_CODE is checked in onActivityResult below.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        ((Activity) context).startActivityForResult(intent, CUT_PIC_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, another request code, or an answer without a URI ends here silently.
        if (requestCode != CUT_PIC_CODE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The picked content is copied in 8 KB chunks into a local file, so CutActivity gets a
        // plain path in the imagePath extra.
        File file = CutImageUtils.getImagePath(this, "pick_" + CutImageUtils.getPhotoFileName());
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            ToastInfo("图片读取失败");
            return;
        }
        Intent intent = new Intent(this, CutActivity.class);
        intent.putExtra("imagePath", file.getAbsolutePath());
        startActivity(intent);
    }
}
