/*
 * Holds one bottom-sheet menu entry: an icon resource id, a title and a disabled flag, all fixed
 * at construction because there are no setters.
 */
package com.dorsario.client.android.ui.widget.bottomSheet;

public class BottomSheetItem {
    private int iconRes;
    private String mTitle;
    private boolean disabled;

    /**
     * Entries built without the flag are always enabled.
     */
    public BottomSheetItem(int iconRes, String title) {
        this.iconRes = iconRes;
        this.mTitle = title;
        disabled = false;
    }

    public BottomSheetItem(int iconRes, String title, boolean disabled) {
        this.iconRes = iconRes;
        this.mTitle = title;
        this.disabled = disabled;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return mTitle;
    }
}
