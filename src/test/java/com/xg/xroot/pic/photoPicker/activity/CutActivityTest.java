/*
 * Checks that confirming a crop in CutActivity posts a JPEG of the framed area that is smaller
 * than the crop file. The test writes a 400x300 PNG, red on the left and blue on the right, and
 * registers a static callback that keeps the posted file and finishes the activity. It starts
 * CutActivity with the file under the "imagePath" extra, clicks com_title_right_tv and then the
 * newest dialog's confirm_btn, and polls until the callback fires.
 */
package com.xg.xroot.pic.photoPicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import com.xg.xroot.R;
import com.xg.xroot.pic.cropper.util.CutImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Robolectric really draw, encode and decode bitmaps, which the MIME
 * and pixel checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutActivityTest {

    @Test
    public void cropConfirmGivesCompressedJpegOfTheFrame() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // 400x300：左半红、右半蓝
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(picture).drawRect(200, 0, 400, 300, blue);
        File source = new File(app.getFilesDir(), "source.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // A one-slot array is used because the anonymous callback can only capture effectively
        // final locals.
        final File[] posted = new File[1];
        CutActivity.setCallback(new CutActivity.OnPostFile() {
            @Override
            public void onPost(File file, Activity activity) {
                posted[0] = file;
                activity.finish();
            }
        });
        Activity activity = Robolectric.buildActivity(CutActivity.class,
                new Intent(app, CutActivity.class).putExtra("imagePath", source.getAbsolutePath())).setup().get();

        activity.findViewById(R.id.com_title_right_tv).performClick();
        // Runs queued main-thread work so that the dialog opened by the click exists when
        // getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        // Alternates 50 ms sleeps with looper drains so that results posted to the main thread can
        // land; after 100 rounds, about 5 s, it gives up and assertNotNull fails.
        for (int i = 0; i < 100 && posted[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(posted[0]);
        assertTrue(activity.isFinishing());
        File crop = CutImageUtils.getImagePath(app, "x").getParentFile().listFiles()[0];
        assertTrue(posted[0].length() < crop.length());
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap result = BitmapFactory.decodeFile(posted[0].getAbsolutePath(), opts);
        assertEquals("image/jpeg", opts.outMimeType);
        // 方框取中间 300x300：左边红、右边蓝
        assertEquals(300, result.getWidth());
        assertEquals(300, result.getHeight());
        // The centred frame covers source x 50 to 349, so result x 40 is source x 90 (red) and x
        // 260 is source x 310 (blue); the >200 and <60 bounds allow for JPEG colour error.
        assertTrue(Color.red(result.getPixel(40, 150)) > 200 && Color.blue(result.getPixel(40, 150)) < 60);
        assertTrue(Color.blue(result.getPixel(260, 150)) > 200 && Color.red(result.getPixel(260, 150)) < 60);
    }
}
