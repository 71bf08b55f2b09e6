package com.dorsario.client.android.event;

/**
 * Shows the profile of the user targetId on the profile tab.
 */
public class TargetEvent {
    public final String targetId;

    public TargetEvent(String targetId) {
        this.targetId = targetId;
    }
}
