// Stand-in for AwesomeQRCode 1.2.0 (com.github.SumiMakito:AwesomeQRCode, JitPack only, not on Maven
// Central), written from the app's callers: the picture drawn in the middle of the code.
package com.github.sumimakito.awesomeqr.option.logo;

import android.graphics.Bitmap;

public final class Logo {
    private Bitmap bitmap;
    private int borderRadius = 8;
    private int borderWidth = 10;
    private float scale = 0.2f;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Corner radius of the logo, in pixels. */
    public void setBorderRadius(int borderRadius) {
        this.borderRadius = borderRadius;
    }

    /** Width of the plain frame around the logo, in pixels. */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    /** Logo side as a share of the code's side (0.3 = 30 %). */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getBorderRadius() {
        return borderRadius;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public float getScale() {
        return scale;
    }
}
