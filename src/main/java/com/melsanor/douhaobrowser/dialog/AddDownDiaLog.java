/*
 * Dialog for a new download: it reads an address and an optional file name, and on confirm posts
 * an AddLoadEvent, closes itself and finishes the DownLoadActivity that opened it. Create it
 * through newInstance, because that method stores the activity in the static field that onClick
 * uses.
 */
package com.melsanor.douhaobrowser.dialog;

import android.view.View;
import android.widget.EditText;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.activity.DownLoadActivity;
import com.melsanor.douhaobrowser.event.AddLoadEvent;
import com.xg.xroot.dialog.BaseNiceDialog;
import com.xg.xroot.dialog.ViewHolder;
import com.xg.xroot.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

//新建下载
public class AddDownDiaLog extends BaseNiceDialog implements View.OnClickListener {

    /**
     * Static and set only by newInstance, so onClick uses whichever activity was passed most
     * recently.
     */
    private static DownLoadActivity activity;
    private EditText editUrl;
    private EditText editName;

    @Override
    public int intLayoutId() {
        return R.layout.dialog_add_down;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        editUrl = holder.getView(R.id.edit_url);
        editName = holder.getView(R.id.edit_name);
        holder.getView(R.id.tv_confirm).setOnClickListener(this);
        holder.getView(R.id.tv_cancel).setOnClickListener(this);
    }

    public static BaseNiceDialog newInstance(DownLoadActivity downLoadActivity) {
        activity = downLoadActivity;
        return new AddDownDiaLog();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            // trim makes an address of only spaces count as empty, which shows the toast and keeps
            // the dialog open.
            String url = editUrl.getText().toString().trim();
            if (url.isEmpty()) {
                ToastUtil.ToastSystemInfo("请输入下载地址");
                return;
            }
            // 网页加载该地址，下载时用填写的文件名（空则按地址取名）
            EventBus.getDefault().post(new AddLoadEvent(url, editName.getText().toString().trim()));
            dismiss();
            // 回到浏览器，下载对话框在首页弹出
            activity.animFinish();
            return;
        }
        // Cancel only closes the dialog, and nothing is posted.
        dismiss();
    }
}
