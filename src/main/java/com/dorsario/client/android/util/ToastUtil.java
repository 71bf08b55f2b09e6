/*
 * Shows short messages through one static Toast: the first call creates it, and later calls only
 * update its text and duration before showing it again.
 */
package com.dorsario.client.android.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    //因为只需要toast显示的消息为一个，所以只要一个Toast实例即可
    private static Toast toast;

    public static void show(Context context, CharSequence text, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        toast.show();
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }
}
