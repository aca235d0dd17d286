/*
 * Shows the browser's menu as a four-column grid of eight entries under a login header, and sends
 * each tapped entry to the host activity or the current web view. newInstance stores the activity,
 * web view and visibility switch in static fields that convertView and the click handlers read, so
 * it must run before the dialog is shown. When the switch is 0, the refresh, share and
 * add-bookmark entries get their greyed icons and do nothing when tapped. Every grid tap ends in
 * dismissDiaLog, which closes the dialog and drops the item list. convertView builds a fresh list
 * each time the view is created.
 */
package com.melsanor.douhaobrowser.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.activity.DownLoadActivity;
import com.melsanor.douhaobrowser.activity.HomeActivity;
import com.melsanor.douhaobrowser.activity.LoginActivity;
import com.melsanor.douhaobrowser.activity.PersonActivity;
import com.melsanor.douhaobrowser.adapter.MenuListAdapter;
import com.melsanor.douhaobrowser.base.OnLoginComplete;
import com.melsanor.douhaobrowser.net.bean.LoginBean;
import com.melsanor.douhaobrowser.net.bean.MenuBean;
import com.melsanor.douhaobrowser.person.HistoryAndLabelActivity;
import com.melsanor.douhaobrowser.util.DaintyDBHelper;
import com.melsanor.douhaobrowser.widget.ClearCacheTask;
import com.melsanor.douhaobrowser.widget.MingWebView;
import com.melsanor.douhaobrowser.widget.MyUtils;
import com.xg.xroot.dialog.BaseNiceDialog;
import com.xg.xroot.dialog.ViewHolder;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

//菜单展示diaLog
public class MenuDiaLog extends BaseNiceDialog implements MenuListAdapter.OnItemClickListen,View.OnClickListener {

    /**
     * Entries are kept in tap-position order, and onItemClick's case numbers are these indices, so
     * reordering the adds below means changing the switch to match.
     */
    private ArrayList<MenuBean> MenuList;
    private MenuListAdapter menuListAdapter;

    /**
     * Static, so the latest newInstance call decides which activity, web view and switch every
     * MenuDiaLog uses.
     */
    private static HomeActivity activity;
    /**
     * Set only by the add-bookmark entry, from the page URL's host.
     */
    private String hostIcon;
    private static MingWebView web;
    /**
     * A value of 0 selects the greyed icons and makes refresh, share and add-bookmark do nothing.
     * Any other value enables them.
     */
    private static int isVisibility;
    private ImageView imgPortrait;
    private TextView tvLogin;
    private LoginBean.UserInfoBean user_info;
    private TextView tvIntegral;

    @Override
    public int intLayoutId() {
        return R.layout.dialog_menu;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {

        holder.getView(R.id.rl_login).setOnClickListener(this);
        imgPortrait = holder.getView(R.id.img_portrait);
        tvLogin = holder.getView(R.id.tv_login);
        tvIntegral = holder.getView(R.id.tv_integral);

        //菜单创建
        RecyclerView rvMenu = holder.getView(R.id.rv_menu);
        MenuList = new ArrayList<MenuBean>();
        MenuList.add(new MenuBean(R.mipmap.icon_one, "书签/历史"));
        MenuList.add(new MenuBean(R.mipmap.icon_two, "下载"));
        // With isVisibility 0 this entry uses icon_three_no. The adapter also receives the switch,
        // so it can treat these entries the same way.
        MenuList.add(new MenuBean(isVisibility == 0 ? R.mipmap.icon_three_no : R.mipmap.icon_three, "刷新"));
        MenuList.add(new MenuBean(isVisibility == 0 ? R.mipmap.icon_four_no : R.mipmap.icon_four, "分享"));
        MenuList.add(new MenuBean(R.mipmap.icon_five, "清除缓存"));
        MenuList.add(new MenuBean(isVisibility == 0 ? R.mipmap.icon_sex_no : R.mipmap.icon_sex, "加入书签"));
        MenuList.add(new MenuBean(R.mipmap.icon_seven, "网站收录"));
        MenuList.add(new MenuBean(R.mipmap.icon_eigth, "联系我们"));
        MyUtils.setGridRecycleriew(getActivity(), rvMenu, 4);
        menuListAdapter = new MenuListAdapter(getActivity(), MenuList, isVisibility);
        rvMenu.setAdapter(menuListAdapter);
        menuListAdapter.setOnItemClickListen(this);

        // The header keeps its layout defaults when the activity reports no user. Otherwise it
        // shows the name, the avatar through glideCircle and the integral points.
        user_info = activity.getUserContact();
        if (user_info != null) {
            tvLogin.setText(user_info.getUsername());
            //设置头像
            activity.glideCircle(user_info.getPoster(), imgPortrait);
            tvIntegral.setText("目前积分："+user_info.getIntegral());
        }
    }

    /**
     * The fields are static, so they are set before the instance exists and convertView reads them
     * later. No arguments bundle is attached.
     */
    public static BaseNiceDialog newInstance(HomeActivity mainActivity, MingWebView mingWebView, int visibilitySwitch) {
        activity = mainActivity;
        web = mingWebView;
        isVisibility = visibilitySwitch;
        return new MenuDiaLog();
    }


    /**
     * 点击监听
     */
    @Override
    public void onItemClick(View view, final int position) {
        // Cases follow the MenuList indices built in convertView. Any other position only leads to
        // the dismissal below.
        switch (position) {
            case 1://下载
                AndPermission.with(activity)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .onGranted(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                activity.startAnimActivity(DownLoadActivity.class);
                            }
                        }).onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // On denial the app's system settings page opens so storage access can be
                        // granted there, and a toast explains why.
                        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                        Intent permissionIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(permissionIntent);
                        Toast.makeText(activity, "没有权限无法下载", Toast.LENGTH_LONG).show();
                    }
                }).start();
                // The permission callbacks run after dismissDiaLog below, so they use the activity.
                break;
            case 2://刷新
                // Reloads by loading the current URL again. This is skipped when the switch is 0,
                // but the dialog is still dismissed below.
                if (isVisibility != 0) {
                    String url = web.getUrl();
                    web.loadUrl(url);
                }
                break;
            case 3://分享
                if (isVisibility != 0) {
                    // The page title is passed for both text arguments. The share dialog is shown
                    // before this one is dismissed.
                    ShareDiaLog .newInstance(activity,web,web.getTitle(),web.getTitle())
                            .setAnimStyle(R.style.DefaultAnimation)
                            .setOutCancel(true)
                            .setShowBottom(true)
                            .setMargin(10)
                            .show(getFragmentManager());
                }
                break;

            case 5://加入书签
                if (isVisibility != 0) {
                    Bitmap icon = web.getFavicon();
                    if (icon == null) {
                        icon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_net);
                    }
                    String url = web.getUrl();
                    String title = web.getTitle();
                    try {
                        URL UrlIcon = new URL(url);
                        hostIcon = "http://" + UrlIcon.getHost() + "/favicon.ico";
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    Log.e("zhm","hostIcon = "+hostIcon);
                    // Stores the icon address, URL and title through the database helper, then
                    // confirms with a toast.
                    DaintyDBHelper.getDaintyDBHelper(activity).updateCollectionTable(hostIcon, url, title);
                    activity.ToastSystemInfo("成功加入书签");
                }
                break;
            case 4://清除缓存
                new ClearCacheTask(getActivity()).execute();
                break;
            case 6://网站收录
                // Opens the site-submission dialog for a logged-in user and the login screen
                // otherwise.
                activity.isLoginOk(new OnLoginComplete() {
                    @Override
                    public void onFinish() {
                     WebSiteDialog.newInstance(activity)
                             .setAnimStyle(R.style.DefaultAnimation)
                             .setOutCancel(true)
                             .setMargin(20)
                             .show(getFragmentManager());
                    }

                    @Override
                    public void onUnLogin() {
                        activity.startAnimActivity(LoginActivity.class);
                    }
                });

                break;
            case 0://书签/历史
                // Request code 1 lets the activity recognise this result when the history screen
                // returns.
                activity.startActivityForResult(new Intent(getActivity(), HistoryAndLabelActivity.class), 1);
                break;
            case 7://联系我们
                ApplyDialog.newInstance(activity)
                        .setAnimStyle(R.style.DefaultAnimation)
                        .setOutCancel(true)
                        .setMargin(20)
                        .show(getFragmentManager());
                break;
        }
            // Runs after every case, including the disabled ones that did nothing.
            dismissDiaLog();
    }

    //销毁数据回收内存
    private void dismissDiaLog() {
        // Releases the list and adapter after closing. MenuList stays null until convertView runs
        // again, so no further grid tap may be handled before that.
        dismiss();
        MenuList.clear();
        MenuList = null;
        menuListAdapter = null;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_login:
                activity.isLoginOk(new OnLoginComplete() {
                    @Override
                    public void onFinish() {
                        activity.startAnimActivity(PersonActivity.class);
                    }

                    @Override
                    public void onUnLogin() {
                        activity.startAnimActivity(LoginActivity.class);
                    }
                });

                // Uses plain dismiss, so the menu list is kept here, unlike after a grid tap.
                dismiss();
                break;
        }
    }
}
