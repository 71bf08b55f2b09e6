/*
 * Static helpers that read device identity and capabilities. For identity it gives the wlan0 MAC
 * from the network interfaces, a device id whose source depends on the API level, and the hardware
 * serial. For checks, isRealDevice and the two support checks ask PackageManager for system
 * features, and isEmulator matches lower-cased Build strings. getDeviceId and isRealDevice also
 * save the application context that hasLocationSupport and hasNetworkSupport read, so one of them
 * must run before those two.
 */
package com.dorsario.client.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息与设备检查：MAC、设备号、序列号；是否真机、是否模拟器、是否有定位和网络功能。
 * 功能检查用 PackageManager 的系统功能，模拟器检查用 Build 的值。
 */
public class DeviceUtil {
    /**
     * Kept from the last call that had a Context, for the feature checks that take none.
     */
    private static Context appContext;

    /**
     * wlan0 的硬件地址，如 "a4:50:46:12:34:56"；没有时为 null。
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 counts. Others are skipped, and without a wlan0
                // the loop ends and null is returned.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) continue;
                byte[] mac = nif.getHardwareAddress();
                // A missing or empty address gives null rather than an empty string.
                if (mac == null || mac.length == 0) return null;
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    // Each byte becomes two lower-case hex digits; String.format renders a
                    // negative byte as its unsigned value, so 0xA4 gives "a4".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // Errors while enumerating interfaces are printed and end in null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Below API 29 the IMEI/MEID (needs READ_PHONE_STATE, else SecurityException); from 29 on,
     * apps may not read it, so ANDROID_ID stands for the device.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        // The application context is stored, not the caller's, so the static field keeps no
        // activity referenced.
        appContext = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 29) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getDeviceId();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceSerial() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // From API 26 the serial needs READ_PHONE_STATE; without it the call throws and
                // Build.UNKNOWN is returned instead.
                return Build.getSerial();
            } catch (SecurityException e) {
                return Build.UNKNOWN;
            }
        }
        // Before API 26 the serial is read from the Build field directly.
        return Build.SERIAL;
    }

    /**
     * 手机：有电话功能和加速度传感器。
     */
    public static boolean isRealDevice(Context context) {
        appContext = context.getApplicationContext();
        PackageManager pm = context.getPackageManager();
        // Both features are required; a device with an accelerometer but no telephony counts as
        // not real.
        return pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
                && pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
    }

    /**
     * Build 的值带有模拟器的标记（generic、sdk、goldfish、ranchu、Genymotion 等）。
     */
    public static boolean isEmulator() {
        // lower() turns a null field into an empty string, so the tests below simply fail for it
        // instead of throwing.
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String product = lower(Build.PRODUCT);
        String hardware = lower(Build.HARDWARE);
        return fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk") || model.contains("emulator")
                || model.contains("android sdk built for")
                || lower(Build.MANUFACTURER).contains("genymotion")
                || (lower(Build.BRAND).startsWith("generic") && lower(Build.DEVICE).startsWith("generic"))
                || product.contains("sdk") || product.contains("emulator") || product.contains("simulator")
                || hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox86");
    }

    /**
     * 有定位功能，且有 GPS 或网络定位。
     */
    public static boolean hasLocationSupport() {
        PackageManager pm = appContext.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_LOCATION)
                && (pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)
                || pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK));
    }

    /**
     * 有 Wi-Fi 或移动网络。
     */
    public static boolean hasNetworkSupport() {
        PackageManager pm = appContext.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_WIFI)
                || pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase();
    }
}
