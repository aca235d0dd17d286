/*
 * Checks the share screen of a logged-in user. The QR image decodes to the server's share address
 * carrying the user's id. Long-pressing it saves one picture to the public Pictures folder. The
 * share board toasts when the target app is absent; once a package is installed, it starts an
 * intent for that package carrying the link.
 */
package com.melsanor.douhaobrowser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.net.RetrofitFactory;
import com.melsanor.douhaobrowser.zxing.DecodeImage;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics are needed so the QR bitmap holds real pixels to decode.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends AccountTestBase {

    /** The QR code holds the share link; long-press saves it; the board says a missing app, shares to one there. */
    @Test
    public void shareScreen() throws Exception {
        int id = login(PHONE, PASS).getUser_info().getId();
        PersonActivity person = menuLoginRow(openHome(), PersonActivity.class);
        ShareActivity share = open(person, R.id.ll_share, ShareActivity.class);
        ImageView code = share.findViewById(R.id.img_code);
        // The expected link is the base address, the share path and the user's numeric id as the
        // get parameter.
        String link = RetrofitFactory.baseUrl + "/share/index?get=" + id;
        assertEquals(link, DecodeImage.handleQRCodeFormBitmap(((BitmapDrawable) code.getDrawable()).getBitmap()).getText());

        code.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Exactly one file is expected in the Pictures directory, so that folder must be empty
        // when the test starts.
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list().length);

        tap(share, R.id.tv_ok);
        // Item 0 targets an app that is not installed, so only a toast appears.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing a PackageInfo makes the package known to the package manager, so item 2 of a
        // freshly opened board shares instead of toasting.
        shadowOf(share.getPackageManager()).installPackage(qq);
        tap(share, R.id.tv_ok);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(board).clickOnItem(2);
        assertEquals("QQ好友 分享成功", ShadowToast.getTextOfLatestToast());
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        // The intent is limited to that package, and its shared text ends with the link.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
    }
}
