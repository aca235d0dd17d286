/*
 * Builds a referral link from the server base URL and the current user's id, draws it as a 200x200
 * QR code with icon_40 as its logo, and lets the user save that code or share the link. A long
 * press on the code offers to save the bitmap to the gallery. The tv_ok button opens a share board
 * limited to three platforms. For those platforms the board checks that the matching app is
 * installed before sharing. umShareListener turns the outcome into a toast naming the platform,
 * and onActivityResult forwards results to UMShareAPI so those callbacks can arrive.
 */
package com.melsanor.douhaobrowser.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.base.BaseActivity;
import com.melsanor.douhaobrowser.net.RetrofitFactory;
import com.melsanor.douhaobrowser.util.SaveImg;
import com.yzq.zxinglibrary.encode.CodeCreator;

public class ShareActivity extends BaseActivity {

    private ImageView imgCode;
    private TextView tvOk;
    /**
     * The share link; it is both the QR content and the shared page, so it must be set before
     * initData and before tv_ok is tapped.
     */
    private String code;
    /**
     * Stays null if QR encoding fails, and the image view is then left unset.
     */
    private Bitmap bitmap;

    @Override
    protected int loadLayout() {
        return R.layout.activity_share;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("分享有礼");
        initViews();
        int id = getUserContact().getId();
        // E.g. user id 42 gives baseUrl followed by "/share/index?get=42".
        code = RetrofitFactory.baseUrl + "/share/index?get=" + id;
        initData();
    }

    private void initViews() {
        imgCode = findViewById(R.id.img_code);
        tvOk = findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(this);
        // Returns false, so Android does not treat the long press as consumed.
        imgCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ShareActivity.this);
                builder.setTitle("提示");
                builder.setMessage("保存图片到本地");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The boolean from saveImageToGallery picks the success or failure toast.
                        if (SaveImg.saveImageToGallery(getApplicationContext(), bitmap)) {
                            ToastSystemInfo("保存成功");
                        } else {
                            ToastSystemInfo("图片保存失败");
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                return false;
            }
        });
    }

    private void initData() {
        try {
            // A WriterException leaves bitmap null, which the check below handles.
            Bitmap mybitMap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_40);
            bitmap = CodeCreator.createQRCode(code, 200, 200, mybitMap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            imgCode.setImageBitmap(bitmap);
        }

    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.tv_ok:
                sharedWeb(code);
                break;
        }
    }

    private void sharedWeb(String s) {
        UMWeb web = new UMWeb(s);
        web.setTitle("逗号浏览器 一款神奇的浏览器");
        UMImage image = new UMImage(this, R.mipmap.icon);
        web.setThumb(image);
        web.setDescription("下载逗号浏览器，只要搜索影视名称，就能免费看电影电视剧，无需购买VIP，全网影视资源都能看。");

        ShareAction shareAction = new ShareAction(this);
        // The board callback decides per tapped entry whether sharing may go ahead.
        shareAction.setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                // Both WEIXIN entries check the install state of SHARE_MEDIA.WEIXIN; if it is
                // missing the board closes, a toast asks to install it, and nothing is shared.
                if ((share_media == SHARE_MEDIA.WEIXIN) || (share_media == SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    if (!UMShareAPI.get(mContext).isInstall(mActivity, SHARE_MEDIA.WEIXIN)) {
                        shareAction.close();
                        ToastInfo("请先安装微信");
                        return;
                    }

                } else if (share_media == SHARE_MEDIA.QQ) {
                    if (!UMShareAPI.get(mContext).isInstall(mActivity, SHARE_MEDIA.QQ)) {
                        shareAction.close();
                        ToastInfo("请先安装QQ");
                        return;
                    }
                }
                // The platform is set only after the install checks pass, then share() sends the
                // web media attached below.
                shareAction.setPlatform(share_media);
                shareAction.share();
            }
        });
        // Media and callback are attached before open(), so they are in place when an entry is
        // tapped.
        shareAction.withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QQ)
                .setCallback(umShareListener)
                .open();
    }

    /**
     * Platform label set by the listener callbacks and used in their toasts.
     */
    private String flag;
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            switch (platform) {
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
            Toast.makeText(ShareActivity.this, flag + " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {
            switch (platform) {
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
            Toast.makeText(ShareActivity.this, flag + " 分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            switch (platform) {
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
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the share SDK would not get the platform activity's result, and
        // the listener above would not be called.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
