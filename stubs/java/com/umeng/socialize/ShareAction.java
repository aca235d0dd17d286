// Stand-in for the share SDK's ShareAction: a share board, and sending the link to the platform's app.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.umeng.socialize.b.b.CacheManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.FileOutputStream;

public class ShareAction {
    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private SHARE_MEDIA[] displayList;
    private ShareBoardlistener boardListener;
    private AlertDialog board;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... displayList) {
        this.displayList = displayList;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener boardListener) {
        this.boardListener = boardListener;
        return this;
    }

    /**
     * 分享面板: 列出displayList, 选中后交给面板监听
     */
    public void open() {
        String[] labels = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            labels[i] = displayList[i].getLabel();
        }
        board = new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A blank SnsPlatform goes to the listener; the SDK passes the tapped
                        // board entry's details with it.
                        boardListener.onclick(new SnsPlatform(), displayList[which]);
                    }
                })
                .show();
    }

    public void close() {
        if (board != null) {
            board.dismiss();
        }
    }

    /**
     * 平台应用不在时回调onError, 否则把链接和缩略图(存进缓存文件)发给它
     */
    public void share() {
        listener.onStart(platform);
        if (!UMShareAPI.get(activity).isInstall(activity, platform)) {
            listener.onError(platform, new IllegalStateException("未安装应用 " + platform.getPackageName()));
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(platform.getPackageName());
            intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, web.getDescription() + "\n" + web.toUrl());
            intent.setType("text/plain");
            if (web.getThumbImage() != null) {
                Bitmap thumb = web.getThumbImage().asBitmap();
                File file = CacheManager.getInstance().createCacheFile();
                FileOutputStream out = new FileOutputStream(file);
                thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                intent.setType("image/png");
            }
            activity.startActivity(intent);
            // Success is reported as soon as the app is started; the SDK reports the result only
            // once the platform app hands back.
            listener.onResult(platform);
        } catch (Exception e) {
            listener.onError(platform, e);
        }
    }
}
