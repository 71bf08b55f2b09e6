/*
 * Turns a map marker to follow the device heading. It listens to the orientation sensor, adds the
 * screen rotation to the azimuth, folds the sum into -180..180 and sets the marker's rotate angle
 * from it. Callers create it, attach a marker with setMarker and bracket use with startListening
 * and stopListening. Updates come at most once per 100 ms and are skipped when the heading moved
 * less than 3 degrees.
 */
package com.dorsario.client.android.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.amap.api.maps2d.model.Marker;

public class MarkerRotationListener implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor compassSensor;
    private Context mContext;
    private long lastUpdateTime = 0;
    private final int minIntervalMs = 100;// Minimum interval between updates
    private Marker marker;
    /**
     * Last heading applied to the marker, in the range -180 to 180; it starts at 0.
     */
    private float currentAngle;

    public MarkerRotationListener(Context context) {
        this.mContext = context;
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        compassSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    public void startListening() {
        sensorManager.registerListener(this, compassSensor,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stopListening() {
        sensorManager.unregisterListener(this, compassSensor);
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastUpdateTime < minIntervalMs)
            return;

        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float x = event.values[0];
            // Azimuth 350 with the screen turned 90 gives 440 % 360 = 80; azimuth 200 at rotation
            // 0 gives 200, folded to -160.
            x = (x + getDisplayRotation(mContext)) % 360;
            if (x > 180) {
                x -= 360;
            } else if (x < -180) {
                x += 360;
            }
            // The difference between the old direction and the new one must be greater than a Threshold to notify
            if (Math.abs(currentAngle - x) < 3) {
                return;
            }
            // A NaN heading fails the threshold test above, since comparisons with NaN are false,
            // so it reaches here and is stored as 0.
            currentAngle = (float) (Float.isNaN(x) ? 0 : x);
            if (marker != null) {
                // The direction of rotation changed
                marker.setRotateAngle(360 - currentAngle);
            }
            // The clock restarts only after an applied change, so ignored small changes never
            // delay the next update.
            lastUpdateTime = System.currentTimeMillis();
        }

    }

    /**
     * Maps the display's rotation constant to degrees; ROTATION_270 gives -90, the same angle as
     * 270 modulo 360.
     */
    public static int getDisplayRotation(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        switch (display.getRotation()) {
            case Surface.ROTATION_0: return 0;
            case Surface.ROTATION_90: return 90;
            case Surface.ROTATION_180: return 180;
            case Surface.ROTATION_270: return -90;
        }
        return 0;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
