package com.dorsario.client.android.event;

/**
 * The bottom bar's tab at position was selected or reselected.
 */
public class ItemPositionEvent {
    public final int position;

    public ItemPositionEvent(int position) {
        this.position = position;
    }
}
