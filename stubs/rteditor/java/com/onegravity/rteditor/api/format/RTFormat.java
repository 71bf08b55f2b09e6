// Stand-in for RTEditor's RTFormat (com.onegravity.rteditor, not on Maven Central), written from the
// app's callers: the format RTEditText.getText(RTFormat) gives its content in.
package com.onegravity.rteditor.api.format;

public abstract class RTFormat {

    public static final RTFormat HTML = new RTFormat() { };

    private RTFormat() {
    }
}
