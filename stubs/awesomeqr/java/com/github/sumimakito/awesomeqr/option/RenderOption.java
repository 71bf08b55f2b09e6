// Stand-in for AwesomeQRCode 1.2.0 (com.github.SumiMakito:AwesomeQRCode, JitPack only, not on Maven
// Central), written from the app's callers: what to encode and how to draw it.
package com.github.sumimakito.awesomeqr.option;

import com.github.sumimakito.awesomeqr.option.color.Color;
import com.github.sumimakito.awesomeqr.option.logo.Logo;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

public final class RenderOption {
    private String content = "";
    private int size = 800;
    private int borderWidth = 20;
    private ErrorCorrectionLevel ecl = ErrorCorrectionLevel.M;
    private float patternScale = 0.4f;
    private boolean roundedPatterns = false;
    private boolean clearBorder = true;
    private Color color = new Color();
    private Logo logo;

    public void setContent(String content) {
        this.content = content;
    }

    /** Side of the whole picture, border included, in pixels. */
    public void setSize(int size) {
        this.size = size;
    }

    /** Quiet zone around the modules, in pixels. */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setEcl(ErrorCorrectionLevel ecl) {
        this.ecl = ecl;
    }

    /** Size of each drawn data dot as a share of its module (1 = full module). */
    public void setPatternScale(float patternScale) {
        this.patternScale = patternScale;
    }

    public void setRoundedPatterns(boolean roundedPatterns) {
        this.roundedPatterns = roundedPatterns;
    }

    /** Keep the border plain background (true) or paint it in the light colour (false). */
    public void setClearBorder(boolean clearBorder) {
        this.clearBorder = clearBorder;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setLogo(Logo logo) {
        this.logo = logo;
    }

    public String getContent() {
        return content;
    }

    public int getSize() {
        return size;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public ErrorCorrectionLevel getEcl() {
        return ecl;
    }

    public float getPatternScale() {
        return patternScale;
    }

    public boolean getRoundedPatterns() {
        return roundedPatterns;
    }

    public boolean getClearBorder() {
        return clearBorder;
    }

    public Color getColor() {
        return color;
    }

    public Logo getLogo() {
        return logo;
    }
}
