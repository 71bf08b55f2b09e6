// Stand-in for AwesomeQRCode 1.2.0 (com.github.SumiMakito:AwesomeQRCode, JitPack only, not on Maven
// Central), written from the app's callers: the rendered picture and its kind.
package com.github.sumimakito.awesomeqr;

import android.graphics.Bitmap;

public final class RenderResult {
    public enum OutputType { Still, GIF }

    private final Bitmap bitmap;
    private final OutputType type;

    public RenderResult(Bitmap bitmap, OutputType type) {
        this.bitmap = bitmap;
        this.type = type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public OutputType getType() {
        return type;
    }
}
