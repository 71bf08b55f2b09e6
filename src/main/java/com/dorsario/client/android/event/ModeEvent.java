package com.dorsario.client.android.event;

/**
 * The list switched to another mode.
 */
public class ModeEvent {
    public final int mode;

    public ModeEvent(int mode) {
        this.mode = mode;
    }
}
