// Stand-in for AwesomeQRCode 1.2.0 (com.github.SumiMakito:AwesomeQRCode, JitPack only, not on Maven
// Central), written from the app's callers: renderAsync encodes the content with zxing core and draws
// the modules into a still Bitmap with the given colours, border and logo, off the calling thread.
package com.github.sumimakito.awesomeqr;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.github.sumimakito.awesomeqr.option.RenderOption;
import com.github.sumimakito.awesomeqr.option.color.Color;
import com.github.sumimakito.awesomeqr.option.logo.Logo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Encodes the option's content with zxing at one matrix cell per module, paints each module into a
 * square ARGB bitmap scaled to the option's size and border, then draws a framed logo in the
 * middle; renderAsync runs this on a new thread and hands either the result or the exception to
 * its callback on that thread.
 */
public final class AwesomeQrRenderer {

    private AwesomeQrRenderer() {
    }

    /** Renders on a worker thread; exactly one of the callbacks is called, on that thread. */
    public static void renderAsync(final RenderOption option, final Function1<RenderResult, Unit> onResult,
                                   final Function1<Exception, Unit> onError) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RenderResult result;
                try {
                    // This stub always gives a Still result, while the library can also give a GIF
                    // when the option has a GIF background, which this stub's RenderOption has no
                    // way to set.
                    result = new RenderResult(render(option), RenderResult.OutputType.Still);
                } catch (Exception e) {
                    onError.invoke(e);
                    return;
                }
                onResult.invoke(result);
            }
        }, "AwesomeQrRenderer").start();
    }

    private static Bitmap render(RenderOption option) throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, option.getEcl());
        hints.put(EncodeHintType.MARGIN, 0);
        // Width and height 0: one matrix cell per module, scaled below.
        BitMatrix matrix = new QRCodeWriter().encode(option.getContent(), BarcodeFormat.QR_CODE, 0, 0, hints);
        int modules = matrix.getWidth();

        int size = option.getSize();
        int border = Math.max(0, option.getBorderWidth());
        float unit = (size - 2f * border) / modules;
        if (unit <= 0) {
            throw new IllegalArgumentException("size " + size + " too small for border " + border);
        }
        Color color = option.getColor();

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawColor(color.getBackground());
        if (!option.getClearBorder()) {
            canvas.drawColor(color.getLight());
        }

        float scale = option.getPatternScale() > 0 && option.getPatternScale() <= 1 ? option.getPatternScale() : 1f;
        for (int y = 0; y < modules; y++) {
            for (int x = 0; x < modules; x++) {
                float left = border + x * unit;
                float top = border + y * unit;
                boolean dark = matrix.get(x, y);
                paint.setColor(dark ? color.getDark() : color.getLight());
                if (!dark || isFinderOrTiming(x, y, modules)) {
                    // Light modules and the position patterns are drawn whole, so the code stays readable.
                    canvas.drawRect(left, top, left + unit, top + unit, paint);
                    continue;
                }
                float inset = unit * (1 - scale) / 2;
                RectF dot = new RectF(left + inset, top + inset, left + unit - inset, top + unit - inset);
                if (option.getRoundedPatterns()) {
                    canvas.drawOval(dot, paint);
                } else {
                    canvas.drawRect(dot, paint);
                }
            }
        }

        Logo logo = option.getLogo();
        if (logo != null && logo.getBitmap() != null && logo.getScale() > 0) {
            drawLogo(canvas, logo, size, size - 2 * border, color.getLight());
        }
        return bitmap;
    }

    private static boolean isFinderOrTiming(int x, int y, int modules) {
        boolean finder = (x < 8 && y < 8) || (x >= modules - 8 && y < 8) || (x < 8 && y >= modules - 8);
        return finder || x == 6 || y == 6;
    }

    /** The logo's side is its scale of the inner size (inside the border), centred. */
    private static void drawLogo(Canvas canvas, Logo logo, int size, int innerSize, int frameColor) {
        float side = innerSize * Math.min(logo.getScale(), 0.5f);
        float left = (size - side) / 2;
        RectF frame = new RectF(left, left, left + side, left + side);
        float radius = Math.max(0, logo.getBorderRadius());

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int bw = Math.max(0, logo.getBorderWidth());
        if (bw > 0) {
            paint.setColor(frameColor);
            canvas.drawRoundRect(frame, radius, radius, paint);
        }
        RectF inner = new RectF(frame.left + bw, frame.top + bw, frame.right - bw, frame.bottom - bw);
        Bitmap src = logo.getBitmap();
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, src.getWidth(), src.getHeight()), inner, Matrix.ScaleToFit.FILL);
        shader.setLocalMatrix(m);
        paint.setColor(0xFF000000);
        paint.setShader(shader);
        canvas.drawRoundRect(inner, radius, radius, paint);
    }
}
