package com.dorsario.client.android.event;

import com.dorsario.client.android.enums.NotificationType;

/**
 * Notifications of a type were read.
 */
public class NotificationEvent {
    public final NotificationType type;

    public NotificationEvent(NotificationType type) {
        this.type = type;
    }
}
