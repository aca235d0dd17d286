/*
 * Runs with native graphics, so bitmaps hold real pixels that can be saved and scanned for a QR
 * code. Before each test, home opens the first tile so that a page is current, and LocalFiles
 * serves the pictures. longPress fakes the hit-test result and the long click, then returns the
 * texts of SaveImgDialog. Saving writes into the public pictures folder and broadcasts a media
 * scan for the new file. The QR entry appears only for the QR picture, and choosing it loads the
 * decoded URL.
 */
package com.melsanor.douhaobrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melsanor.douhaobrowser.activity.HomeActivity;
import com.melsanor.douhaobrowser.dialog.SaveImgDialog;
import com.melsanor.douhaobrowser.widget.MingWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

/** Long-press an image on a page: save it to the gallery, or open what its QR code says. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageQrTest extends AppTestBase {
    private final LocalFiles files = new LocalFiles();
    private final Map<String, byte[]> pics = files.files;
    private final String base = files.base;
    private HomeActivity home;
    /**
     * home and web are set in servePictures before each test.
     */
    private MingWebView web;

    @Before
    public void servePictures() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        home = openHome();
        web = webView(home);
        ((RecyclerView) home.findViewById(R.id.rv_five)).findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @After
    public void stopPictures() {
        files.stop();
    }

    @Test
    public void longPressImage() throws Exception {
        // A blank 60×40 picture that holds no code.
        pics.put("/photo.png", png(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)));
        // The code holds a URL on the same server, which the web view loads once the code is read.
        pics.put("/qr.png", png(qr(base + "/qr-page")));
        File gallery = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertEquals("[保存图片, 取消]", longPress(WebView.HitTestResult.IMAGE_TYPE, "/photo.png"));
        BookmarkHistoryTest.find(home, SaveImgDialog.class).getView().findViewById(R.id.tv_save).performClick();
        waitFor(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // One file in the gallery, because each test starts with it empty.
        assertEquals(1, gallery.list().length);
        // The newest broadcast is the media-scan request for the saved file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(new File(gallery, gallery.list()[0]).getPath(), scan.getData().getPath());

        assertEquals("[保存图片, 识别图中二维码, 取消]", longPress(WebView.HitTestResult.IMAGE_ANCHOR_TYPE, "/qr.png"));
        BookmarkHistoryTest.find(home, SaveImgDialog.class).getView().findViewById(R.id.tv_code).performClick();
        settle();
        assertEquals(base + "/qr-page", web.getUrl());
    }

    @Test
    public void linksAndMissingImages() throws Exception {
        // 长按文字链接：不弹框
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, base + "/a"));
        // A long press on a text link opens no dialog.
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        settle();
        assertTrue(home.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof SaveImgDialog));
        // 图片取不到：没有识别项，保存失败有提示
        assertEquals("[保存图片, 取消]", longPress(WebView.HitTestResult.IMAGE_TYPE, "/gone.png"));
        BookmarkHistoryTest.find(home, SaveImgDialog.class).getView().findViewById(R.id.tv_save).performClick();
        // Saving a picture that got a 404 ends in the failure toast.
        waitFor(() -> "图片下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The renderer reports an image under the finger and long-clicks; returns what the dialog shows. */
    private String longPress(int type, String path) throws Exception {
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(type, base + path));
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        // The dialog comes up only after the picture is fetched off the main thread, so the wait
        // is for a SaveImgDialog that has a view.
        waitFor(() -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof SaveImgDialog && f.getView() != null));
        return visibleTexts(BookmarkHistoryTest.find(home, SaveImgDialog.class).getView()).toString();
    }

    static Bitmap qr(String text) throws Exception {
        // Encodes into a 200×200 matrix, margin included, where true marks a dark module.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return b;
    }

    private static byte[] png(Bitmap b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
