/*
 * Runs the launch screen: on each fresh start it asks for camera and storage permissions and makes
 * sure a persistent UUID exists, then branches on the ISFIRST preference. A returning user gets
 * the welcome layout and, after a 1500 ms delayed message, the handler opens HomeActivity. A
 * first-time user swipes through a three-page ViewPager guide whose dot indicator tracks the page
 * and whose enter button, shown only on the last page, opens HomeActivity. Both exits write
 * ISFIRST as false, so the guide appears only until one of them runs.
 */
package com.melsanor.douhaobrowser.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.base.BaseActivity;
import com.xg.xroot.utils.SPrefUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SplashActivity extends BaseActivity {
    private static String TAG = "splash";
    /**
     * One blank ImageView per entry in images, built in init and handed to the adapter, which
     * reuses these same views as its pages instead of creating new ones.
     */
    private ArrayList<View> views;
    // 图片资源
    private int[] images = new int[] {
            R.mipmap.splash_3, R.mipmap.splash_2,
            R.mipmap.splash_1, };

    private ViewPager mGuideVp;
    private LinearLayout mIndicatorLl;
    private ImageView mOneIv, mTwoIv,mThreeIv;
    private BasePagerAdapter pagerAdapter;
    private boolean isFinish;
    private Button nEnterBt;

    @Override
    protected int loadLayout() {
        return R.layout.activity_splash;
    }
    @Override
    protected void onStart() {
        super.onStart();
        Log.e("321","onStart");
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("321","onResume");
    }
    @Override
    protected void onPause() {
        super.onPause();
        Log.e("321","onPause");
    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.e("321","onStop");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending 1500 ms message so the handler cannot open HomeActivity after this
        // activity has been destroyed.
        handler.removeCallbacksAndMessages(null);
        Log.e("321","onDestroy");
    }

    @Override
    protected void init() {

        super.init();
        Log.e("321","init");
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            //该Activity是被带到前台的已有实例，直接结束
            finish();
            // Returning here skips the permission request, the UUID setup and the layout branch
            // for the instance that is being closed.
            return;
        }
        // The request reports back through callbacks, so init carries on right away without
        // waiting for the user's answer.
        initPermission();
        String mUuid = kingData.getData("UUID");
        if (mUuid == null || mUuid.isEmpty()) {
            // Generated only when none is stored, so the same value survives later launches; a
            // random UUID with its dashes removed is 32 hex characters.
            mUuid = UUID.randomUUID().toString().replaceAll("-", "");
            Log.e("-->", "==============生成一个唯一标识=====" + mUuid);
            //生成唯一标识
            kingData.putData("UUID", mUuid);
        } else {
            Log.e("-->", "=====已经有唯一标识了===" + mUuid);
        }
        // Defaults to true, so a fresh install, with nothing stored yet, takes the guide branch.
        boolean isFirst = SPrefUtil.Function.getData(SPrefUtil.Key.ISFIRST, true);
        if (!isFirst) {
            View view = View.inflate(mContext, R.layout.activity_welcome, null);
            setContentView(view);
            mIndicatorLl.setVisibility(View.GONE);
            // The message content is ignored; handleMessage only needs to run once, 1500 ms from
            // now, to leave for HomeActivity.
            handler.sendEmptyMessageDelayed(0, 1500);

        } else {
            mIndicatorLl.setVisibility(View.VISIBLE);
            // Marks the first dot before any swipe, since ViewPager does not call onPageSelected
            // for the page it starts on.
            setImg(0);
            views = new ArrayList<>();
            for (int i = 0; i < images.length; i++) {
                ImageView imageView = new ImageView(mContext);
                views.add(imageView);
            }
            pagerAdapter = new BasePagerAdapter(views);
            mGuideVp.setAdapter(pagerAdapter);
            mGuideVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    setImg(position);
                    // The enter button shows only on the last page; with three images that is
                    // position 2, and swiping back from it hides the button again.
                    if (position == images.length - 1) {
                        nEnterBt.setVisibility(View.VISIBLE);
                    } else {
                        nEnterBt.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        }
    }

    private void initPermission() {
        AndPermission.with(getApplicationContext())
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {

                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Opens this app's system details page so the user can grant the denied
                        // permissions by hand, with a toast asking them to do so.
                        Uri packageURI = Uri.parse("package:" + getApplicationContext().getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), "请打开相关权限", Toast.LENGTH_LONG).show();
                    }
                }).start();

    }
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Clears the first-run flag on this path too, then leaves with the animated
            // transition.
            SPrefUtil.Function.putData(SPrefUtil.Key.ISFIRST, false);
            startAnimActivity(HomeActivity.class);
            animFinish();
        }
    };
    /**
     * 设置选中的tip的背景
     */
    private void setImg(int index) {
        // Negative indices are ignored, and any index other than 0, 1 or 2 falls through the
        // switch without changing a dot, so the indicator only covers a three-page guide.
        if (index < 0) {
            return;
        }
        switch (index){
            case 0:
                mOneIv.setImageResource(R.drawable.bga_banner_point_enabled);
                mTwoIv.setImageResource(R.drawable.bga_banner_point_disabled);
                mThreeIv.setImageResource(R.drawable.bga_banner_point_disabled);
                break;
            case 1:
                mOneIv.setImageResource(R.drawable.bga_banner_point_disabled);
                mTwoIv.setImageResource(R.drawable.bga_banner_point_enabled);
                mThreeIv.setImageResource(R.drawable.bga_banner_point_disabled);
                break;
            case 2:
                mOneIv.setImageResource(R.drawable.bga_banner_point_disabled);
                mTwoIv.setImageResource(R.drawable.bga_banner_point_disabled);
                mThreeIv.setImageResource(R.drawable.bga_banner_point_enabled);
                break;
        }
    }

    class BasePagerAdapter extends PagerAdapter {
        private List<View> views = new ArrayList<>();

        BasePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough to match a view to its page.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets its picture as a background; count equals images.length because one
            // view was built per image, so position % count is just position, e.g. position 2 of 3
            // shows images[2], the splash_1 picture.
            View view = views.get(position);
            int count = getCount();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            view.setBackgroundResource(images[position % count]);
            view.setLayoutParams(params);
            container.addView(view, 0);
            return views.get(position);
        }
    }
    @Override
    public void onBackPressed() {
        // The superclass is not called, so the back key only logs and cannot leave the splash
        // screen.
        Log.e("321","onBackPressed");
    }

    @Override
    protected void onClickSet(int id) {
        switch (id) {
            case R.id.ay_splash_enter_bt:
                // Same exit as the handler: store ISFIRST as false so later launches skip the
                // guide, then open HomeActivity.
                SPrefUtil.Function.putData(SPrefUtil.Key.ISFIRST, false);
                startAnimActivity(HomeActivity.class);
                finish();
                break;
        }
    }
}
