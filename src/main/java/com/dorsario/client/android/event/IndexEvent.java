package com.dorsario.client.android.event;

/**
 * Selects the tab of the bottom bar at index.
 */
public class IndexEvent {
    public final int index;

    public IndexEvent(int index) {
        this.index = index;
    }
}
