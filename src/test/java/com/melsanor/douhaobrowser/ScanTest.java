/*
 * Drives the scan button end to end under Robolectric, with a picked picture in place of the
 * camera. The scan helper taps the button, builds the capture screen from the intent home started,
 * and feeds it a PNG holding a QR code. It then passes the capture screen's result code and data
 * back to home. The tests check where home goes next: a web address loads in the web view, the
 * WECHAT link opens a launcher activity only when one resolves, a blank picture keeps the capture
 * screen open, and a cancel leaves home as it was.
 */
package com.melsanor.douhaobrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;

import com.melsanor.douhaobrowser.activity.HomeActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Scan (a picked picture instead of the camera) and open what the code says. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest extends AppTestBase {
    /**
     * Link scanned in the messaging-app case; it is never loaded into the web view, as the last
     * assertion of the first test checks.
     */
    private static final String WECHAT = "https://u.wechat.com/EAbc";

    @Test
    public void scanOpensWhatTheCodeSays() throws Exception {
        HomeActivity home = openHome();
        scan(home, Activity.RESULT_OK, "http://127.0.0.1/scanned");
        assertEquals("http://127.0.0.1/scanned", webView(home).getUrl());
        // Once a scanned page is loaded, the home menu bar is no longer shown; in the cancel case
        // below it stays visible.
        assertFalse(home.findViewById(R.id.ll_menu).isShown());
        // 微信链接：没装微信时提示安装，装了就打开微信
        assertNull(scan(home, Activity.RESULT_OK, WECHAT));
        assertEquals("请安装微信应用", ShadowToast.getTextOfLatestToast());
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering an activity with a MAIN/LAUNCHER filter makes the launch resolvable, so the
        // second scan returns an intent aimed at that component instead of null.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        assertEquals(launcher, scan(home, Activity.RESULT_OK, WECHAT).getComponent());
        assertEquals("http://127.0.0.1/scanned", webView(home).getUrl());
    }

    @Test
    public void pictureWithoutCodeOrCancel() throws Exception {
        HomeActivity home = openHome();
        home.findViewById(R.id.img_scanning).performClick();
        settle();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        // An 80x80 blank bitmap holds no code, so decoding fails: the capture screen toasts and
        // stays open rather than finishing.
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888))));
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(capture.isFinishing());
        // 取消扫描：首页不变
        scan(home, Activity.RESULT_CANCELED, "http://127.0.0.1/never");
        // After a cancel the web view still shows the bundled start page and the menu bar is still
        // shown.
        assertEquals("file:///android_asset/index.html", webView(home).getUrl());
        assertTrue(home.findViewById(R.id.ll_menu).isShown());
    }

    /** Taps scan, picks a picture holding that code (or cancels), hands the result home; returns what home started. */
    private Intent scan(HomeActivity home, int pickResult, String text) throws Exception {
        home.findViewById(R.id.img_scanning).performClick();
        settle();
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        shadowOf(capture).receiveResult(pick, pickResult, new Intent().setData(picture(ImageQrTest.qr(text))));
        // Drains whatever home has recorded as started so far, so the final getNextStartedActivity
        // sees only what home started in reply to the result.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // 略过扫描页和图库
        }
        // While checkActivities is on, Robolectric makes a start whose intent no installed
        // activity resolves fail instead of recording it, which is why an absent app yields null
        // here; it is switched off right after so later starts are recorded as usual.
        shadowOf(app).checkActivities(true);
        // Delivers the capture screen's result to home under the original request intent, as the
        // system would on return.
        shadowOf(home).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        shadowOf(app).checkActivities(false);
        settle();
        // Null when home started nothing in response to the result.
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Writes the bitmap as a lossless PNG into a fresh temp file under the cache directory and
     * returns a file Uri, the form a gallery result carries.
     */
    private Uri picture(Bitmap bitmap) throws Exception {
        File file = File.createTempFile("code", ".png", app.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
