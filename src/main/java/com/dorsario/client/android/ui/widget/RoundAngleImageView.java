/*
 * An image view with rounded corners. draw renders the normal content into an offscreen bitmap,
 * erases the four corner areas from that bitmap with a DST_OUT paint, and then copies the bitmap
 * onto the real canvas. The corner radii come from XML attributes, or from a 10 dp default when no
 * attributes are given.
 */
package com.dorsario.client.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.dorsario.client.android.R;

public class RoundAngleImageView extends AppCompatImageView {

    /**
     * The default of 10 is scaled by screen density only when attrs is null. When attrs exist but
     * the attribute is missing, 10 is used as raw pixels. For example, at density 3 the no-attrs
     * radius is 30 px, while the missing-attribute radius stays 10 px.
     */
    private int roundWidth = 10;
    private int roundHeight = 10;
    private Paint paint;
    private Paint bitmapPaint;

    public RoundAngleImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
            // The attributes are read by index in R.styleable.RoundAngleImageView: 1 is the corner
            // width and 0 is the corner height.
            roundWidth = a.getDimensionPixelSize(1, roundWidth);
            roundHeight = a.getDimensionPixelSize(0, roundHeight);
            a.recycle();
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            roundWidth = (int) (roundWidth * density);
            roundHeight = (int) (roundHeight * density);
        }

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        // With DST_OUT, the destination keeps alpha only where the paint is transparent. The
        // opaque white paths therefore clear those pixels fully, and only the paint's alpha
        // matters, not its color.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        // No transfer mode means ordinary source-over, so the finished bitmap, with clear corners,
        // is drawn over whatever lies behind the view.
        bitmapPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // Bitmap.createBitmap throws for a zero width or height, so a view that has not been laid
        // out draws directly instead.
        if (getWidth() == 0 || getHeight() == 0) {
            super.draw(canvas);
            return;
        }
        Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // The content is drawn into the offscreen bitmap so that the DST_OUT erase affects only
        // this view's pixels, not what is already on the screen canvas. A new bitmap is allocated
        // and recycled on every draw.
        super.draw(c);
        drawTopLeftCorner(c);
        drawBottomLeftCorner(c);
        drawTopRightCorner(c);
        drawBottomRightCorner(c);
        canvas.drawBitmap(bmp, 0, 0, bitmapPaint);
        bmp.recycle();
    }

    private void drawTopLeftCorner(Canvas canvas) {
        // The path runs from (0, h) up to the corner, across to (w, 0), then back along the
        // quarter arc of the ellipse in the box from 0 to 2w by 0 to 2h, from its top point (-90°)
        // to its left point (180°). That encloses the sliver outside the arc. For example, with 30
        // by 30 it is the area outside a circle of radius 30 centred at (30, 30).
        Path p = new Path();
        p.moveTo(0, roundHeight);
        p.lineTo(0, 0);
        p.lineTo(roundWidth, 0);
        RectF oval1 = new RectF(0, 0, roundWidth * 2, roundHeight * 2);
        p.arcTo(oval1, -90, -90);
        p.close();
        canvas.drawPath(p, paint);
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        Path p = new Path();
        p.moveTo(0, getHeight() - roundHeight);
        p.lineTo(0, getHeight());
        p.lineTo(roundWidth, getHeight());
        RectF oval2 = new RectF(0, getHeight() - roundHeight * 2, roundWidth * 2, getHeight());
        // The arc sweeps from the ellipse's bottom point (90°) to its left point (180°), ending
        // where the path began, so close adds no extra edge.
        p.arcTo(oval2, 90, 90);
        p.close();
        canvas.drawPath(p, paint);
    }

    private void drawBottomRightCorner(Canvas canvas) {
        Path p = new Path();
        p.moveTo(getWidth() - roundWidth, getHeight());
        p.lineTo(getWidth(), getHeight());
        p.lineTo(getWidth(), getHeight() - roundHeight);
        RectF oval3 = new RectF(getWidth() - roundWidth * 2, getHeight() - roundHeight * 2, getWidth(), getHeight());
        // The arc starts at angle 0, the ellipse's right point, which is exactly the current point
        // (width, height − h), and sweeps clockwise to the bottom point.
        p.arcTo(oval3, 0, 90);
        p.close();
        canvas.drawPath(p, paint);
    }

    private void drawTopRightCorner(Canvas canvas) {
        Path p = new Path();
        p.moveTo(getWidth(), roundHeight);
        p.lineTo(getWidth(), 0);
        p.lineTo(getWidth() - roundWidth, 0);
        RectF oval4 = new RectF(getWidth() - roundWidth * 2, 0, getWidth(), 0 + roundHeight * 2);
        // The arc starts at -90°, the top point (width − w, 0), which is where the lines ended,
        // and sweeps clockwise to the right point (width, h).
        p.arcTo(oval4, -90, 90);
        p.close();
        canvas.drawPath(p, paint);
    }
}
