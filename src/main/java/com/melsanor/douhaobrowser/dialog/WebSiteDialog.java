/*
 * Shows a small prompt dialog on the home screen: tapping the message opens WebSiteActivity
 * through the host's animated start, and tapping either the message or the close area dismisses
 * the dialog.
 */
package com.melsanor.douhaobrowser.dialog;

import android.view.View;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.activity.HomeActivity;
import com.melsanor.douhaobrowser.activity.WebSiteActivity;
import com.xg.xroot.dialog.BaseNiceDialog;
import com.xg.xroot.dialog.ViewHolder;

public class WebSiteDialog extends BaseNiceDialog implements View.OnClickListener {
    /**
     * The home screen that shows the dialog, taken when its view is made (also after a restore).
     */
    private HomeActivity activity;

    @Override
    public int intLayoutId() {
        return R.layout.dialog_web_site;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        // The cast needs the dialog to be shown from a HomeActivity.
        activity = (HomeActivity) getActivity();
        holder.getView(R.id.tv_message).setOnClickListener(this);
        holder.getView(R.id.rl_close).setOnClickListener(this);
    }

    public static BaseNiceDialog newInstance(HomeActivity homeActivity) {
        return new WebSiteDialog();
    }

    @Override
    public void onClick(View v) {
        // Only the message view starts WebSiteActivity; any click then dismisses.
        if (v.getId()==R.id.tv_message){
            activity.startAnimActivity(WebSiteActivity.class);
        }
        dismiss();
    }
}
