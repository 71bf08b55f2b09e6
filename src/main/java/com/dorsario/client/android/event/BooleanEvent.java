package com.dorsario.client.android.event;

/**
 * Turns the bottom bar on or off.
 */
public class BooleanEvent {
    public final boolean enabled;

    public BooleanEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
