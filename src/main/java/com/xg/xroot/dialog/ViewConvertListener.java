/*
 * Binds views of a NiceDialog layout; it receives the holder and the dialog so it can dismiss it.
 */
package com.xg.xroot.dialog;

import java.io.Serializable;

/**
 * NiceDialog 的布局绑定回调
 */
public interface ViewConvertListener extends Serializable {
    void convertView(ViewHolder holder, BaseNiceDialog dialog);
}
