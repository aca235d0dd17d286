/*
 * Draws a bitmap fitted and centred in the view, dims everything outside a crop frame, and lets
 * the user drag that frame. The frame is kept in bitmap pixels. onDraw maps it to the screen
 * through the same matrix used for the bitmap, onTouchEvent divides finger movement by the draw
 * scale, and getCroppedImage cuts at full resolution. Every setter recomputes the frame from the
 * current bitmap, ratio and fixed flag.
 */
package com.xg.xroot.pic.cropper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪控件：居中显示图片，上面一个可拖动的裁剪框（框的位置按图片像素记）
 */
public class CropImageView extends View {
    private Bitmap mBitmap;
    private final RectF mFrame = new RectF();
    private final RectF mShown = new RectF();
    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The frame ratio, used only while mFixed is true.
     */
    private int mRatioX = 1;
    private int mRatioY = 1;
    private boolean mFixed;
    /**
     * Screen pixels per bitmap pixel; each onDraw updates it and onTouchEvent reads it.
     */
    private float mScale = 1;
    /**
     * The last touch position in view coordinates.
     */
    private float mLastX, mLastY;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(int x, int y) {
        mRatioX = x;
        mRatioY = y;
        resetFrame();
    }

    public void setFixedAspectRatio(boolean fixed) {
        mFixed = fixed;
        resetFrame();
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        resetFrame();
    }

    // 裁剪框内的部分，按图片本身的分辨率
    public Bitmap getCroppedImage() {
        // Frame coordinates are truncated to whole pixels before cutting.
        return Bitmap.createBitmap(mBitmap, (int) mFrame.left, (int) mFrame.top,
                (int) mFrame.width(), (int) mFrame.height());
    }

    // 框放在图片中间，固定比例时取最大的该比例框，否则取整张图
    private void resetFrame() {
        if (mBitmap == null) {
            return;
        }
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        if (mFixed) {
            // The largest frame of the ratio that fits the bitmap. A 1000x600 bitmap at 4:3 gives
            // s = min(250, 200) = 200, a frame of 800x600, centred at x 100, y 0.
            float s = Math.min(w / mRatioX, h / mRatioY);
            w = (int) (s * mRatioX);
            h = (int) (s * mRatioY);
        }
        mFrame.set(0, 0, w, h);
        mFrame.offsetTo((int) ((mBitmap.getWidth() - w) / 2), (int) ((mBitmap.getHeight() - h) / 2));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        // The fit scale is the smaller of the two ratios, so the whole bitmap shows. A 1000x600
        // bitmap in a 500x500 view gets 0.5, is drawn at 500x300 and is shifted 100 down.
        mScale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        mMatrix.setScale(mScale, mScale);
        mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * mScale) / 2, (getHeight() - mBitmap.getHeight() * mScale) / 2);
        canvas.drawBitmap(mBitmap, mMatrix, null);
        RectF frame = mShown;
        // Maps the bitmap-space frame into view coordinates, reusing mShown instead of allocating
        // during drawing.
        mMatrix.mapRect(frame, mFrame);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x99000000);
        // Four rectangles cover the areas above, below, left of and right of the frame, leaving
        // the frame itself undimmed.
        canvas.drawRect(0, 0, getWidth(), frame.top, mPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), mPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        // The border is 2 dp wide.
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(frame, mPaint);
    }

    // 拖动移动裁剪框，不出图片范围
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Converts the finger movement to bitmap pixels using the scale from the last draw.
            float dx = (event.getX() - mLastX) / mScale;
            float dy = (event.getY() - mLastY) / mScale;
            // Clamps the move so the frame stays inside the bitmap. With left at 100, it can move
            // at most 100 bitmap pixels leftwards.
            dx = Math.max(-mFrame.left, Math.min(dx, mBitmap.getWidth() - mFrame.right));
            dy = Math.max(-mFrame.top, Math.min(dy, mBitmap.getHeight() - mFrame.bottom));
            mFrame.offset(dx, dy);
            invalidate();
        }
        // Recorded on every event, including DOWN, so the first MOVE is measured from the press
        // point.
        mLastX = event.getX();
        mLastY = event.getY();
        // Consuming DOWN keeps the following MOVE events coming to this view.
        return true;
    }
}
