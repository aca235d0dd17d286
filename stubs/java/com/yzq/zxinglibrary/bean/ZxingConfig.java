// Stand-in for the QR code library's ZxingConfig: the scan screen's settings.
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

/**
 * 震动和取景框的设置只对相机取景有用, 从图片识别时不起作用
 */
public class ZxingConfig implements Serializable {
    private boolean playBeep = true;
    private boolean decodeBarCode = true;

    public boolean isPlayBeep() {
        return playBeep;
    }

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    /**
     * Ignored here, as are the colour and full-screen setters below; the library's config stores
     * them.
     */
    public void setShake(boolean shake) {
    }

    public boolean isDecodeBarCode() {
        return decodeBarCode;
    }

    public void setDecodeBarCode(boolean decodeBarCode) {
        this.decodeBarCode = decodeBarCode;
    }

    public void setReactColor(int reactColor) {
    }

    public void setFrameLineColor(int frameLineColor) {
    }

    public void setFullScreenScan(boolean fullScreenScan) {
    }
}
