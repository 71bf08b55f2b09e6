// Stand-in for AwesomeQRCode 1.2.0 (com.github.SumiMakito:AwesomeQRCode, JitPack only, not on Maven
// Central), written from the app's callers: the colours of a rendered code.
package com.github.sumimakito.awesomeqr.option.color;

public final class Color {
    private int background = 0xFFFFFFFF;
    private int light = 0xFFFFFFFF;
    private int dark = 0xFF000000;

    /** Take the colours from a background image; this stand-in draws no background image, so it keeps the given colours. */
    public void setAuto(boolean auto) {
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public void setDark(int dark) {
        this.dark = dark;
    }

    public int getBackground() {
        return background;
    }

    public int getLight() {
        return light;
    }

    public int getDark() {
        return dark;
    }
}
