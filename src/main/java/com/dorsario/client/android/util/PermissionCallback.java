/*
 * Receives the outcome of a permission request, tagged with its action id.
 */
package com.dorsario.client.android.util;

public interface PermissionCallback {
    void onPermissionGranted(int actionId);
    void onPermissionDenied(int actionId);
}
