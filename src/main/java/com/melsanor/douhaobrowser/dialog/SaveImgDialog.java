/*
 * Offers to save an image from a URL to the gallery and, when the image is flagged as a QR code,
 * shows a button that posts CodeEvent on EventBus. newInstance stores the activity statically and
 * puts the URL and QR flag in the arguments that convertView reads. Saving downloads the file
 * through DownPicUtil. The finished file path is passed in a Message to the handler, which inserts
 * the file into MediaStore and asks the media scanner to index it.
 */
package com.melsanor.douhaobrowser.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.event.CodeEvent;
import com.melsanor.douhaobrowser.widget.DownPicUtil;
import com.xg.xroot.dialog.BaseNiceDialog;
import com.xg.xroot.dialog.ViewHolder;
import com.xg.xroot.utils.ToastUtil;

import java.io.FileNotFoundException;

import org.greenrobot.eventbus.EventBus;

public class SaveImgDialog extends BaseNiceDialog {


    private String time;
    /**
     * Static and set by newInstance. handleMessage needs it for the content resolver and the
     * broadcast.
     */
    private static  Activity mActivity;

    @Override
    public int intLayoutId() {
        return R.layout.dialog_save;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {

        Bundle arguments = getArguments();
        final String imgUrl = arguments.getString("imgUrl");
        boolean QR = arguments.getBoolean("isQR");

        holder.getView(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog closes right after the download starts. The listener still reaches
                // this instance's handler once the file path is ready.
                DownPicUtil.downPic(imgUrl, new DownPicUtil.DownFinishListener() {
                    @Override
                    public void getDownPath(final String s) {
                        Message msg = Message.obtain();
                        msg.obj = s;
                        handler.sendMessage(msg);
                    }
                });



                dismiss();
            }
        });
        holder.getView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView tvCode = holder.getView(R.id.tv_code);
        // The QR button appears only when newInstance received isQR true.
        if (QR){
            tvCode.setVisibility(View.VISIBLE);
        }else
            tvCode.setVisibility(View.GONE);

        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CodeEvent());
                dismiss();
            }
        });
    }


    @SuppressLint("HandlerLeak")
    Handler handler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String picFile = (String) msg.obj;
            // Uses the last path segment as the image title, so /sdcard/Pictures/a.jpg gives
            // a.jpg.
            String[] split = picFile.split("/");
            String s = split[split.length - 1];
            try {

                MediaStore.Images.Media.insertImage(mActivity.getApplicationContext().getContentResolver(),
                        picFile, s, null);

            } catch (FileNotFoundException e) {
                // A missing file shows the failure toast and returns before the scan broadcast.
                e.printStackTrace();
                ToastUtil.ToastSystemInfo("图片保存失败");
                return;
            }
            Log.e("zzz","-- "+picFile);
            // 通知图库更新
            mActivity.getApplicationContext().sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                    + picFile)));
            ToastUtil.ToastSystemInfo("图片保存成功");
        }
    };

    public static BaseNiceDialog newInstance(Activity activity,String url,boolean isQR) {
        mActivity = activity;
        SaveImgDialog dialog = new SaveImgDialog();
        Bundle bundle = new Bundle();
        bundle.putString("imgUrl",url);
        bundle.putBoolean("isQR",isQR);
        dialog.setArguments(bundle);
        return dialog;
    }
}
