/*
 * Shows six share choices and acts on a tap. Positions 0–3 check that the needed messaging app is
 * installed and then share the URL from the arguments as a web card through the UMeng ShareAction.
 * Position 4 copies the URL to the clipboard, and every tap dismisses the dialog. convertView must
 * run before any tap, since it fills mActivity, title and content, which share() and the toasts
 * read. The shared listener writes a platform label into flag and shows it in a result toast; only
 * a successful share also posts a RefreshUrlEvent.
 */
package com.melsanor.douhaobrowser.dialog;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.adapter.MenuListAdapter;
import com.melsanor.douhaobrowser.event.RefreshUrlEvent;
import com.melsanor.douhaobrowser.net.bean.MenuBean;
import com.melsanor.douhaobrowser.widget.MingWebView;
import com.melsanor.douhaobrowser.widget.MyUtils;
import com.xg.xroot.dialog.BaseNiceDialog;
import com.xg.xroot.dialog.ViewHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Bottom-sheet style dialog offering five share targets plus copy-link; the shared URL is the web
 * view's when the dialog opens.
 */
public class ShareDiaLog extends BaseNiceDialog implements MenuListAdapter.OnItemClickListen {

    /**
     * The activity that shows the dialog, taken when its view is made (also after a restore).
     */
    private Activity mActivity;
    /**
     * Read from the arguments in convertView; share() uses title as the card title and content as
     * its description.
     */
    private String title;
    private String content;
    private ArrayList<MenuBean> MenuList;
    /**
     * Label of the last platform a share callback reported; share() is only called with the four
     * platforms the callbacks map, so each callback sets it before its toast.
     */
    private String flag;

    @Override
    public int intLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        mActivity = getActivity();
        Bundle arguments = getArguments();
        title = arguments.getString("title");
        content = arguments.getString("content");
        RecyclerView rvShare = holder.getView(R.id.rv_share);
        // Built fresh each time the view is made, and the order fixes what each position in
        // onItemClick means; position 5 has no case there, so tapping it only dismisses.
        MenuList = new ArrayList<>();
        MenuList.add(new MenuBean(R.mipmap.share_1, "微信好友"));
        MenuList.add(new MenuBean(R.mipmap.share_2, "朋友圈"));
        MenuList.add(new MenuBean(R.mipmap.share_3, "QQ好友"));
        MenuList.add(new MenuBean(R.mipmap.share_4, "QQ空间"));
        MenuList.add(new MenuBean(R.mipmap.share_5, "复制链接"));
        MenuList.add(new MenuBean(R.mipmap.share_6, "更多"));
        MyUtils.setGridRecycleriew(getActivity(), rvShare, 3);
        MenuListAdapter menuListAdapter = new MenuListAdapter(getActivity(), MenuList, 8);
        rvShare.setAdapter(menuListAdapter);
        menuListAdapter.setOnItemClickListen(this);
    }

    /**
     * Title, content and the web view's URL travel in the arguments Bundle, so a restored dialog
     * keeps them; nothing holds the activity or web view.
     */
    public static BaseNiceDialog newInstance(Activity activity, MingWebView web, String title, String content) {
        ShareDiaLog diaLog = new ShareDiaLog();
        Bundle bundle = new Bundle();
        bundle.putString("url", web.getUrl());
        bundle.putString("title", title);
        bundle.putString("content", content);
        diaLog.setArguments(bundle);
        return diaLog;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Every branch shares or copies this same URL.
        String url = getArguments().getString("url");
        switch (position) {
            case 0:
                // getApplicationInfo on the package tells whether the app is installed; without it
                // a toast asks the user to install it and no share is attempted.
                if (checkApkExist(getActivity(), "com.tencent.mm")) {
                    share(url, SHARE_MEDIA.WEIXIN);
                } else {
                    Toast.makeText(mActivity, "请先安装微信应用", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                if (checkApkExist(getActivity(), "com.tencent.mm")) {
                    share(url, SHARE_MEDIA.WEIXIN_CIRCLE);
                } else {
                    Toast.makeText(mActivity, "请先安装微信应用", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (checkApkExist(getActivity(), "com.tencent.mobileqq")) {
                    share(url, SHARE_MEDIA.QQ);
                } else {
                    Toast.makeText(mActivity, "请先安装手机QQ应用", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                if (checkApkExist(getActivity(), "com.tencent.mobileqq")) {
                    share(url, SHARE_MEDIA.QZONE);
                } else {
                    Toast.makeText(mActivity, "请先安装手机QQ应用", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4://复制
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(url);
                Toast.makeText(mActivity, "复制成功，可以发给朋友们了。", Toast.LENGTH_LONG).show();
                break;
        }
        // Runs after every branch, including the missing-app toasts, so one tap always closes the
        // dialog.
        dismiss();
    }

    /**
     * Returns false at once for a null or empty name; otherwise it returns true exactly when the
     * package manager knows the package, since an absent one raises NameNotFoundException.
     */
    public boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager()
                    .getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Wraps the URL in a UMWeb card with the title, content as description and the icon mipmap as
     * thumbnail, then hands it to ShareAction for one platform; the outcome arrives later through
     * umShareListener.
     */
    private void share(String url, SHARE_MEDIA platform) {
        Log.e("zhm","log = " + url);
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        UMImage thumb = new UMImage(mActivity, R.mipmap.icon);
        web.setThumb(thumb);
        web.setDescription(content);//描述
        new ShareAction(mActivity).setPlatform(platform)//传入平台
                .setCallback(umShareListener)//回调监听器
                .withMedia(web)
                .share();
    }

    /**
     * All three outcome callbacks map the platform to the same label the menu shows and toast it
     * with a success, failure or cancel suffix.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            switch (platform) {
                case QZONE:
                    flag = "QQ空间";
                    break;
                case WEIXIN:
                    flag = "微信好友";
                    break;
                case WEIXIN_CIRCLE:
                    flag = "朋友圈";
                    break;
                case QQ:
                    flag = "QQ好友";
                    break;
            }
            // Only success posts this event; onError and onCancel just toast.
            EventBus.getDefault().post(new RefreshUrlEvent());
            Toast.makeText(mActivity, flag + " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            switch (platform) {
                case QZONE:
                    flag = "QQ空间";
                    break;
                case WEIXIN:
                    flag = "微信好友";
                    break;
                case WEIXIN_CIRCLE:
                    flag = "朋友圈";
                    break;
                case QQ:
                    flag = "QQ好友";
                    break;
            }
            Toast.makeText(mActivity, flag + " 分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            switch (platform) {
                case QZONE:
                    flag = "QQ空间";
                    break;
                case WEIXIN:
                    flag = "微信好友";
                    break;
                case WEIXIN_CIRCLE:
                    flag = "朋友圈";
                    break;
                case QQ:
                    flag = "QQ好友";
                    break;
            }
            Toast.makeText(mActivity, flag + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
}
