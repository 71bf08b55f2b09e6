package com.dorsario.client.android.event;

/**
 * The page at position was selected.
 */
public class PagePositionEvent {
    public final int position;

    public PagePositionEvent(int position) {
        this.position = position;
    }
}
