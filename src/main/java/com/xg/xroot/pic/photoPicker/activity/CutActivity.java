/*
 * Lets the user crop an image, given by path in the "imagePath" intent extra, inside a crop view
 * held to a square frame, then saves the crop and hands it on. init decodes the image, passing the
 * screen size, and shows it. The title bar's right "裁剪" button opens a confirm dialog. Confirm
 * writes the crop to a JPEG file, passes the path through CutImageUtils.root, compresses the file
 * with Luban and delivers the compressed file to the static callback. The callback is shared by
 * every instance and must be set through setCallback before a crop is confirmed. The decoded
 * bitmap is recycled in onDestroy.
 */
package com.xg.xroot.pic.photoPicker.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xg.xroot.R;
import com.xg.xroot.dialog.BaseNiceDialog;
import com.xg.xroot.dialog.NiceDialog;
import com.xg.xroot.dialog.ViewConvertListener;
import com.xg.xroot.dialog.ViewHolder;
import com.xg.xroot.jack.KingActivity;
import com.xg.xroot.pic.compress.Luban;
import com.xg.xroot.pic.cropper.util.CutImageUtils;
import com.xg.xroot.pic.cropper.view.CropImageView;
import com.xg.xroot.utils.LogCat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CutActivity extends KingActivity{

    /**
     * Static, so it can be registered before this activity starts; it stays set until replaced and
     * serves every instance. It is called only when compression succeeds.
     */
    private static OnPostFile callback;
    private CropImageView cropImageView;


    public static void setCallback(OnPostFile callback) {
        CutActivity.callback = callback;
    }

    private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
    private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";

    // Constants
    private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;//初始化剪切框大小


    /**
     * Written to the saved state under the two keys above and read back after recreation; a
     * missing key reads as 0.
     */
    private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
    private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;

    /**
     * Decoded once in init and shown in the crop view; kept as a field so onDestroy can recycle
     * it.
     */
    private Bitmap bitMap;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ASPECT_RATIO_X, this.mAspectRatioX);
        outState.putInt(ASPECT_RATIO_Y, this.mAspectRatioY);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.mAspectRatioX = savedInstanceState.getInt(ASPECT_RATIO_X);
        this.mAspectRatioY = savedInstanceState.getInt(ASPECT_RATIO_Y);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null before init has stored a bitmap; setting it to null after recycling keeps a later
        // call from recycling it twice.
        if (bitMap!=null){
            bitMap.recycle();
            bitMap = null;
        }
    }

    @Override
    protected int loadLayout() {
        return R.layout.activity_cut_image;
    }

    @Override
    protected void initTitleBar(RelativeLayout titleBg, TextView leftTv, ImageView leftIv, TextView titleTv, ImageView rightIv, TextView rightTv) {
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText("裁剪");
        // The click does not crop; it only opens a dialog, and cropping starts from that dialog's
        // confirm button.
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NiceDialog.init()
                        .setLayoutId(R.layout.dialog_cut_pic)
                        .setConvertListener(new ViewConvertListener() {
                            @Override
                            public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                                holder.setOnClickListener(R.id.cancel_btn, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                holder.setOnClickListener(R.id.confirm_btn, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Dismissed first, so the dialog closes whether or not
                                        // saving succeeds.
                                        dialog.dismiss();

                                        String imageName = CutImageUtils.getPhotoFileName();
                                        Bitmap bitmap = cropImageView.getCroppedImage();
                                        // The file field is replaced on each confirm, before
                                        // anything is written to it.
                                        file = CutImageUtils.getImagePath(CutActivity.this,imageName);
                                        FileOutputStream out = null;
                                        try {
                                            out = new FileOutputStream(file);
                                            // Written at quality 100; size reduction comes
                                            // afterwards from Luban, and the sizes before and
                                            // after are logged.
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);// 把数据写入文件
                                            out.flush();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastSystemInfo("图片保存失败");
                                            // Returning here skips compression and the callback;
                                            // the finally block still closes the stream.
                                            return;
                                        } finally {
                                            try {
                                                if(out != null) {

                                                    out.close();
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // The pixels are no longer needed once written; only the
                                        // file is used from here on.
                                        if (bitmap!=null){
                                            bitmap.recycle();
                                        }
                                        String imagePath = file.getAbsolutePath();
                                        // Applied to the saved path before its size is read and
                                        // before compression.
                                        CutImageUtils.root(imagePath);
                                        File cutFile = new File(imagePath);
                                        LogCat.e("未压缩-->"+cutFile.length());
                                        // putGear(3) picks the Luban compression level; launch
                                        // starts it, and the result arrives through the listener
                                        // below.
                                        Luban.from(mContext).load(cutFile.getAbsoluteFile()).putGear(3).setCompressListener(new Luban.OnCompressListener() {
                                            @Override
                                            public void onSuccess(File file) {
                                                LogCat.e("压缩后-->"+file.length());
                                                // Hands the compressed file from onSuccess, together
                                                // with this activity, to whoever called setCallback.
                                                CutActivity.callback.onPost(file,mActivity);
                                            }

                                            // onPost is not called when compression fails; the
                                            // user is told instead.
                                            @Override
                                            public void onError(Throwable e) {
                                                ToastSystemInfo("图片压缩失败");
                                            }
                                        }).launch();
                                    }
                                });
                            }
                        })
                        .setMargin(30)
                        .setOutCancel(false)
                        .setAnimStyle(R.style.DefaultAnimation)
                        .show(getSupportFragmentManager());

            }
        });
    }

    @Override
    protected void onClickSet(int id) {

    }
    /**
     * Set by the confirm handler above; holds the most recently saved crop file.
     */
    private File file;
    @Override
    protected void init() {
        super.init();
        initTitle("裁剪图片");
        // Initialize GUI
        this.cropImageView = findViewById(R.id.CropImageView);
        // With equal sides and a fixed ratio, resizing the frame keeps it square.
        this.cropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES,DEFAULT_ASPECT_RATIO_VALUES);//初始化剪切框比例
        this.cropImageView.setFixedAspectRatio(true);//设置固定比例

        // getStringExtra returns null when the starting intent has no such extra.
        String imagePath = getIntent().getStringExtra("imagePath");

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen's pixel size is passed to convertToBitmap as the target dimensions for
        // decoding.
        int screenWidth = dm.widthPixels ;
        int screenHeigh= dm.heightPixels;

        bitMap = CutImageUtils.convertToBitmap(imagePath, screenWidth,screenHeigh);
        cropImageView.setImageBitmap(bitMap);
    }
    /**
     * Implemented by the caller and registered through setCallback; receives the compressed file
     * and the activity.
     */
    public interface OnPostFile{
        void onPost(File file, Activity activity);
    }
}
