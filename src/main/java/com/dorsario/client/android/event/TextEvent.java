package com.dorsario.client.android.event;

/**
 * Carries a text from a child screen to its parent.
 */
public class TextEvent {
    public final String value;

    public TextEvent(String value) {
        this.value = value;
    }
}
