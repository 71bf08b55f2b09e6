/*
 * Places a bitmap under a ClipView through one Matrix applied to a MATRIX-scaled ImageView.
 * setImageSrc decodes the picture and fitImage sets the starting matrix. Pinches and one-finger
 * drags append scales and translations. Each of these ends in applyMatrix, which clamps the matrix
 * so the picture covers the frame and hands it to the ImageView. clip() reads the same matrix back
 * to render the frame's area at the picture's own pixel scale. Every frame lookup uses
 * ClipView.getClipRect with this layout's size.
 */
package com.dorsario.client.android.ui.widget.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * 图片裁剪区：下层是可拖动、可双指缩放的图片，上层是裁剪框（ClipView）。
 * 图片至少盖满裁剪框；clip() 按当前位置和缩放截出框内的图片（圆形框截其外接正方形）。
 */
public class ClipViewLayout extends FrameLayout {
    private static final int MAX_SIDE = 2048;
    private final ImageView imageView;
    private final ClipView clipView;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    /**
     * These hold the anchor of a one-finger drag; a negative lastX means there is no anchor, so
     * the next move only sets one.
     */
    private float lastX, lastY;

    public ClipViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        clipView = new ClipView(context);
        addView(clipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Scales about the fingers' focus point; applyMatrix may then enlarge further to
                // keep the frame covered.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public void setClipType(ClipView.ClipType clipType) {
        clipView.setClipType(clipType);
    }

    /**
     * 读入图片（过大的按2的倍数缩小），缩放到刚好盖满裁剪框并居中
     */
    public void setImageSrc(Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size. That stream is used up, so a second stream
            // is opened for the real decode.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // Doubles the sample until both edges fit. A 5000x3000 image gives 2500x1500 at 2,
            // still too wide, then 1250x750 at 4.
            while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            Log.e("ClipViewLayout", "cannot load " + uri, e);
            // On any failure there is no bitmap: the view is cleared, and fitImage, applyMatrix
            // and clip return early.
            bitmap = null;
        }
        imageView.setImageBitmap(bitmap);
        // 尚未量好大小时由 onSizeChanged 摆放
        if (getWidth() > 0) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        if (bitmap == null) {
            return;
        }
        RectF clipRect = clipView.getClipRect(getWidth(), getHeight());
        // This is the cover scale, the larger of the two ratios, so the shorter image edge matches
        // the frame. A 200x100 image under a 980 px frame gets 9.8.
        float scale = Math.max(clipRect.width() / bitmap.getWidth(), clipRect.height() / bitmap.getHeight());
        // The scale is zero when the frame side is 0, that is, when the shorter view edge is at
        // most 100 px; 1 avoids a zero scale, which clip() divides by.
        if (scale <= 0) {
            scale = 1;
        }
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(clipRect.centerX() - bitmap.getWidth() * scale / 2,
                clipRect.centerY() - bitmap.getHeight() * scale / 2);
        applyMatrix();
    }

    /** 限制缩放和位移，使图片始终盖满裁剪框 */
    private void applyMatrix() {
        if (bitmap == null) {
            return;
        }
        RectF clipRect = clipView.getClipRect(getWidth(), getHeight());
        RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(shown);
        // If the image is too small in either direction, it is scaled up about the frame centre by
        // the factor that makes both edges reach the frame, and the bounds are then remapped.
        if (shown.width() < clipRect.width() || shown.height() < clipRect.height()) {
            float factor = Math.max(clipRect.width() / shown.width(), clipRect.height() / shown.height());
            matrix.postScale(factor, factor, clipRect.centerX(), clipRect.centerY());
            shown.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(shown);
        }
        // Once the image is at least as wide as the frame, its left edge inside the frame and its
        // right edge inside the frame cannot both be true, so each axis needs at most one of its
        // two shifts.
        float dx = 0, dy = 0;
        if (shown.left > clipRect.left) dx = clipRect.left - shown.left;
        if (shown.right < clipRect.right) dx = clipRect.right - shown.right;
        if (shown.top > clipRect.top) dy = clipRect.top - shown.top;
        if (shown.bottom < clipRect.bottom) dy = clipRect.bottom - shown.bottom;
        matrix.postTranslate(dx, dy);
        imageView.setImageMatrix(matrix);
        imageView.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                // After a second finger comes or goes, getX may belong to another finger. The
                // anchor is cleared, so the next single-finger move only re-anchors instead of
                // jumping.
                lastX = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    if (lastX >= 0) {
                        matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                        applyMatrix();
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
        }
        return true;
    }

    /**
     * 截出裁剪框内的图片，大小为框在原图中的像素大小；没有图片时返回null
     */
    public Bitmap clip() {
        if (bitmap == null) {
            return null;
        }
        RectF clipRect = clipView.getClipRect(getWidth(), getHeight());
        float[] values = new float[9];
        matrix.getValues(values);
        // Only the X scale is read: the matrix only ever gets uniform scales and translations, so
        // the X and Y scales match.
        float scale = values[Matrix.MSCALE_X];
        // This is the frame side in image pixels; a 980 px frame over an image shown at 9.8 gives
        // 100.
        int width = Math.max(1, Math.round(clipRect.width() / scale));
        int height = Math.max(1, Math.round(clipRect.height() / scale));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Matrix drawMatrix = new Matrix(matrix);
        // Shifts the frame's top-left to the origin and then undoes the display scale, so one
        // output pixel equals one source pixel.
        drawMatrix.postTranslate(-clipRect.left, -clipRect.top);
        drawMatrix.postScale(1 / scale, 1 / scale);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, drawMatrix, null);
        return result;
    }
}
