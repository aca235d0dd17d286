/*
 * Contact dialog built from dialog_apply; the only handler set here closes it when rl_close is
 * tapped, and newInstance returns a new dialog on each call.
 */
package com.melsanor.douhaobrowser.dialog;

import android.view.View;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.activity.HomeActivity;
import com.xg.xroot.dialog.BaseNiceDialog;
import com.xg.xroot.dialog.ViewHolder;

//联系我们
public class ApplyDialog extends BaseNiceDialog {

    @Override
    public int intLayoutId() {
        return R.layout.dialog_apply;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        holder.getView(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static BaseNiceDialog newInstance(HomeActivity homeActivity) {
        return new ApplyDialog();
    }
}
