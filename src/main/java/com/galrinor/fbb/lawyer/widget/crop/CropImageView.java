/*
 * Shows a bitmap scaled to fit and centred, dims everything outside a crop rectangle, and lets the
 * user drag the rectangle or its corners within the image. Two rectangles in view coordinates
 * carry the state: mImageRect, recomputed by resetRects on every new bitmap, rotation or size
 * change, and mCropRect, which touches move or resize. getCroppedImage maps mCropRect back to
 * bitmap pixels through the fit scale. Until the view has both a size and a bitmap the rectangles
 * are empty, which turns off drawing and touch handling.
 */
package com.galrinor.fbb.lawyer.widget.crop;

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
 * 显示一张图片和一个裁剪框：拖动框内移动，拖动四角缩放；可旋转，取出框内的图片
 */
public class CropImageView extends View {

    /**
     * Which part of the frame the current gesture holds; chosen on ACTION_DOWN and kept until UP
     * or CANCEL.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_MOVE = 1;
    private static final int TOUCH_LEFT_TOP = 2;
    private static final int TOUCH_RIGHT_TOP = 3;
    private static final int TOUCH_LEFT_BOTTOM = 4;
    private static final int TOUCH_RIGHT_BOTTOM = 5;

    private Bitmap mBitmap;
    /** 图片在视图中的显示区域 */
    private final RectF mImageRect = new RectF();
    /** 裁剪框（视图坐标） */
    private final RectF mCropRect = new RectF();
    /**
     * With GRID_ON_TOUCH the thirds grid shows only while a gesture is active; with GRID_ON it
     * always shows.
     */
    private int mGuidelines = CropImageType.CROPIMAGE_GRID_ON_TOUCH;
    private int mTouchMode = TOUCH_NONE;
    /**
     * Previous touch position, used to turn move events into deltas when the whole frame is
     * dragged.
     */
    private float mLastX;
    private float mLastY;
    /**
     * Touch tolerance around each crop edge, 24dp in pixels; twice this is the smallest side
     * resizeTo allows.
     */
    private final float mHandle;

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mShadePaint = new Paint();
    private final Paint mFramePaint = new Paint();
    private final Paint mGridPaint = new Paint();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mHandle = 24 * density;
        // Alpha 160 of 255 dims the image outside the crop frame while keeping it visible.
        mShadePaint.setColor(Color.argb(160, 0, 0, 0));
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
        mGridPaint.setColor(Color.argb(170, 255, 255, 255));
        mGridPaint.setStrokeWidth(1);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // Rectangles are reset, so the new image starts with the centred default frame and any
        // earlier crop is lost.
        resetRects();
        invalidate();
    }

    public void rotateImage(int degrees) {
        if (mBitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Rotation replaces mBitmap with a rotated copy, so for 90 degrees width and height swap,
        // and the crop frame returns to its default.
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        resetRects();
        invalidate();
    }

    /** 裁剪框内的图片（按原图像素）；还没有布局时返回整张图片 */
    public Bitmap getCroppedImage() {
        // Before layout mImageRect is empty, and the whole bitmap, or null, is returned.
        if (mBitmap == null || mImageRect.isEmpty()) {
            return mBitmap;
        }
        // Bitmap pixels per view pixel; one factor serves both axes because resetRects scales them
        // equally.
        float scale = mBitmap.getWidth() / mImageRect.width();
        // Example: a 2000x1000 bitmap shown 1000x500 at left 0 gives scale 2, so a crop left of
        // 100 maps to x 200. Clamping keeps x and y inside the bitmap, and w and h at least 1 and
        // no larger than what remains past x and y, so createBitmap is always given an area within
        // the bitmap.
        int x = clamp(Math.round((mCropRect.left - mImageRect.left) * scale), 0, mBitmap.getWidth() - 1);
        int y = clamp(Math.round((mCropRect.top - mImageRect.top) * scale), 0, mBitmap.getHeight() - 1);
        int w = clamp(Math.round(mCropRect.width() * scale), 1, mBitmap.getWidth() - x);
        int h = clamp(Math.round(mCropRect.height() * scale), 1, mBitmap.getHeight() - y);
        return Bitmap.createBitmap(mBitmap, x, y, w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any size change recomputes the fit and discards the user's crop frame.
        resetRects();
    }

    /** 图片居中完整显示，裁剪框取图片的中间部分 */
    private void resetRects() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            mImageRect.setEmpty();
            mCropRect.setEmpty();
            return;
        }
        // Example: a 2000x1000 bitmap in a 1000x1000 view takes scale min(0.5, 1) = 0.5 and is
        // drawn 1000x500 at top 250; the frame is then inset 100 and 50, leaving the middle 80% of
        // each side.
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        float dw = mBitmap.getWidth() * scale;
        float dh = mBitmap.getHeight() * scale;
        float left = (getWidth() - dw) / 2;
        float top = (getHeight() - dh) / 2;
        mImageRect.set(left, top, left + dw, top + dh);
        mCropRect.set(mImageRect);
        mCropRect.inset(dw / 10, dh / 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mImageRect.isEmpty()) {
            return;
        }
        // A null source rectangle draws the whole bitmap scaled into mImageRect.
        canvas.drawBitmap(mBitmap, null, mImageRect, mBitmapPaint);
        // The four shade rectangles cover the image above, below, left and right of the frame
        // without overlapping, so the dimming is even.
        canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mCropRect.top, mShadePaint);
        canvas.drawRect(mImageRect.left, mCropRect.bottom, mImageRect.right, mImageRect.bottom, mShadePaint);
        canvas.drawRect(mImageRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom, mShadePaint);
        canvas.drawRect(mCropRect.right, mCropRect.top, mImageRect.right, mCropRect.bottom, mShadePaint);
        if (mGuidelines == CropImageType.CROPIMAGE_GRID_ON
                || (mGuidelines == CropImageType.CROPIMAGE_GRID_ON_TOUCH && mTouchMode != TOUCH_NONE)) {
            float cw = mCropRect.width() / 3;
            float ch = mCropRect.height() / 3;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(mCropRect.left + cw * i, mCropRect.top, mCropRect.left + cw * i, mCropRect.bottom, mGridPaint);
                canvas.drawLine(mCropRect.left, mCropRect.top + ch * i, mCropRect.right, mCropRect.top + ch * i, mGridPaint);
            }
        }
        // The frame is drawn last so it sits over the shade and the grid.
        canvas.drawRect(mCropRect, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no bitmap or no layout lets the touch go to the parent.
        if (mBitmap == null || mImageRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchMode = touchModeAt(x, y);
                mLastX = x;
                mLastY = y;
                invalidate();
                // A touch outside the frame and its handles returns false, which declines the
                // gesture, so its later events do not come here.
                return mTouchMode != TOUCH_NONE;
            case MotionEvent.ACTION_MOVE:
                if (mTouchMode == TOUCH_MOVE) {
                    // Each delta is clamped so the frame never leaves the image: with crop left
                    // 120 and image left 100, a leftward move of 50 is cut to -20.
                    float dx = clamp(x - mLastX, mImageRect.left - mCropRect.left, mImageRect.right - mCropRect.right);
                    float dy = clamp(y - mLastY, mImageRect.top - mCropRect.top, mImageRect.bottom - mCropRect.bottom);
                    mCropRect.offset(dx, dy);
                } else if (mTouchMode != TOUCH_NONE) {
                    resizeTo(x, y);
                }
                // The last position is always updated, so the next delta starts from the finger
                // even when the clamp absorbed part of this move.
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchMode = TOUCH_NONE;
                invalidate();
                return true;
            default:
                return false;
        }
    }

    private int touchModeAt(float x, float y) {
        // Each edge matches within mHandle; corners are tested before the interior, in the order
        // shown, and a touch near one edge but no corner counts as a move only if it lies inside
        // the frame.
        boolean left = Math.abs(x - mCropRect.left) <= mHandle;
        boolean right = Math.abs(x - mCropRect.right) <= mHandle;
        boolean top = Math.abs(y - mCropRect.top) <= mHandle;
        boolean bottom = Math.abs(y - mCropRect.bottom) <= mHandle;
        if (left && top) {
            return TOUCH_LEFT_TOP;
        } else if (right && top) {
            return TOUCH_RIGHT_TOP;
        } else if (left && bottom) {
            return TOUCH_LEFT_BOTTOM;
        } else if (right && bottom) {
            return TOUCH_RIGHT_BOTTOM;
        } else if (mCropRect.contains(x, y)) {
            return TOUCH_MOVE;
        }
        return TOUCH_NONE;
    }

    /** 拖动一个角，框不小于两个手柄宽，也不超出图片 */
    private void resizeTo(float x, float y) {
        // The moving corner is clamped between the image edge and the opposite side less min, so
        // each side stays at least 2*mHandle (48dp) and the frame never crosses the image;
        // dragging left past the image stops at mImageRect.left.
        float min = 2 * mHandle;
        if (mTouchMode == TOUCH_LEFT_TOP || mTouchMode == TOUCH_LEFT_BOTTOM) {
            mCropRect.left = clamp(x, mImageRect.left, mCropRect.right - min);
        } else {
            mCropRect.right = clamp(x, mCropRect.left + min, mImageRect.right);
        }
        if (mTouchMode == TOUCH_LEFT_TOP || mTouchMode == TOUCH_RIGHT_TOP) {
            mCropRect.top = clamp(y, mImageRect.top, mCropRect.bottom - min);
        } else {
            mCropRect.bottom = clamp(y, mCropRect.top + min, mImageRect.bottom);
        }
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }
}
