/*
 * Draws the crop overlay for a square frame centred in the view. The mask path is the whole view
 * plus the frame shape under the even-odd rule, so filling it darkens only what lies outside the
 * frame. A white outline is then stroked along the frame. getClipRect hands the same frame to
 * callers, with a size-taking form for use before layout.
 */
package com.dorsario.client.android.ui.widget.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 裁剪框：框外盖一层半透明的黑色，框内透明，框边画一圈白线。
 * 框居中，宽为控件宽度减去左右边距；圆形和正方形框一样大。
 */
public class ClipView extends View {
    /** 随 Intent 传递（"clipType"），enum 本身即可序列化 */
    public enum ClipType {
        CIRCLE, RECTANGLE
    }

    private static final float HORIZONTAL_PADDING = 50f;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private ClipType clipType = ClipType.CIRCLE;

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.parseColor("#aa000000"));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The 2 dp stroke is converted to pixels with the display density.
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setClipType(ClipType clipType) {
        this.clipType = clipType;
        invalidate();
    }

    /**
     * 裁剪框在本控件中的位置
     */
    public RectF getClipRect() {
        return getClipRect(getWidth(), getHeight());
    }

    /**
     * 按给定的控件大小算出裁剪框（父控件在子控件布局前就要用到）
     */
    public RectF getClipRect(int width, int height) {
        // The side is the shorter view edge minus 50 px on each side, floored at 0. For a
        // 1080x1920 view that is 980, placed at left 50 and top 470.
        float side = Math.max(0, Math.min(width, height) - 2 * HORIZONTAL_PADDING);
        float left = (width - side) / 2;
        float top = (height - side) / 2;
        return new RectF(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rect = getClipRect();
        maskPath.reset();
        // Under even-odd, points inside both the outer rect and the frame shape count twice and
        // stay unfilled, which punches the hole.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (clipType == ClipType.CIRCLE) {
            maskPath.addCircle(rect.centerX(), rect.centerY(), rect.width() / 2, Path.Direction.CW);
        } else {
            maskPath.addRect(rect, Path.Direction.CW);
        }
        canvas.drawPath(maskPath, maskPaint);
        if (clipType == ClipType.CIRCLE) {
            canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2, borderPaint);
        } else {
            canvas.drawRect(rect, borderPaint);
        }
    }
}
