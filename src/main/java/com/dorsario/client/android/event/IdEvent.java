package com.dorsario.client.android.event;

/**
 * The post id was removed.
 */
public class IdEvent {
    public final String id;

    public IdEvent(String id) {
        this.id = id;
    }
}
