/*
 * The four content kinds a notification can carry: comment, message, mention, request.
 */
package com.dorsario.client.android.enums;

/**
 * 通知内容类型
 *
 */
public enum NotificationType {
    COMMENT,
    MESSAGE,
    AT,
    REQUEST
}
