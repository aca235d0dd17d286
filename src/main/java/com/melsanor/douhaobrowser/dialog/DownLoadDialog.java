/*
 * Confirms a download offered by a page. newInstance stores the URL and file name in the
 * fragment's arguments, and convertView reads them back, shows the name and, on confirm, starts
 * DownLoadUtils.download into the DouHaoBrowser folder on external storage. Arguments survive the
 * fragment being recreated, which plain fields would not. The outcome is reported later by the
 * listener as a toast, once the dialog has already been dismissed.
 */
package com.melsanor.douhaobrowser.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.util.DownLoadUtils;
import com.melsanor.douhaobrowser.widget.MingWebView;
import com.xg.xroot.dialog.BaseNiceDialog;
import com.xg.xroot.dialog.ViewHolder;
import com.xg.xroot.utils.ToastUtil;

import java.io.File;

//网页下载确认
public class DownLoadDialog extends BaseNiceDialog {

    @Override
    public int intLayoutId() {
        return R.layout.dialog_down_load;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        // Relies on newInstance having set the arguments; getArguments returns null otherwise.
        Bundle arguments = getArguments();
        final String url = arguments.getString("url");
        final String fileName = arguments.getString("fileName");
        TextView tvName = holder.getView(R.id.tv_name);
        tvName.setText(fileName);

        holder.getView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 存到下载列表读取的文件夹
                String filePath = Environment.getExternalStorageDirectory() + "/DouHaoBrowser/";
                DownLoadUtils.download(url, filePath, fileName, new DownLoadUtils.OnDownLoadListener() {
                    @Override
                    public void onSuccess(File file) {
                        ToastUtil.ToastSystemInfo("下载完成：" + file.getName());
                    }

                    @Override
                    public void onFailure(Exception e) {
                        ToastUtil.ToastSystemInfo("下载失败");
                    }
                });
                // Dismissed as soon as download returns; the result is reported only by the toasts
                // in onSuccess and onFailure.
                dismiss();
            }
        });
        holder.getView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static BaseNiceDialog newInstance(Activity activity, String url, String fileName, MingWebView webView) {
        DownLoadDialog dialog = new DownLoadDialog();
        Bundle bundle = new Bundle();
        // These keys must match the ones read in convertView.
        bundle.putString("url", url);
        bundle.putString("fileName", fileName);
        dialog.setArguments(bundle);
        return dialog;
    }
}
