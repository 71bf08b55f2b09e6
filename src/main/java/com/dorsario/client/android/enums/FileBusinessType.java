/*
 * Tags a file with the business purpose it serves: AVATAR, WEB_DETAIL or TEST.
 */
package com.dorsario.client.android.enums;

public enum FileBusinessType {
    AVATAR, WEB_DETAIL, TEST
}
