/*
 * Wraps an AMap location client for single-shot, high-accuracy locating with an address. start()
 * builds the client on first use and starts locating. stop() ends it and drops the client, so the
 * next start() builds a fresh one. The client's results pass through onLocationChanged, which
 * forwards only those with error code 0 to the listener given to the constructor.
 */
package com.dorsario.client.android.helper;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德定位：start() 定位一次，成功的定位结果交给 listener；失败只记日志。stop() 停止并释放客户端。
 */
public class LocationHelper {
    private final Context mContext;
    private final AMapLocationListener listener;
    private AMapLocationClient locationClient;

    public LocationHelper(Context context, AMapLocationListener listener) {
        // The application context is kept, so the helper does not hold on to an activity.
        this.mContext = context.getApplicationContext();
        this.listener = listener;
    }

    public void start() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(mContext);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(true);
            option.setNeedAddress(true);
            locationClient.setLocationOption(option);
            locationClient.setLocationListener(this::onLocationChanged);
        }
        locationClient.startLocation();
    }

    public void stop() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    private void onLocationChanged(AMapLocation location) {
        // A null result is ignored and nothing is logged.
        if (location != null && location.getErrorCode() == 0) {
            listener.onLocationChanged(location);
        } else if (location != null) {
            Log.e("LocationHelper", "定位失败," + location.getErrorCode() + ": " + location.getErrorInfo());
        }
    }
}
