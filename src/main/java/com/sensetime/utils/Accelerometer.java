package com.sensetime.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The device's direction from the accelerometer, for the face detection: 0 when the left side
 * points down, 1 upright, 2 when the right side points down, 3 upside down. Upright until a reading
 * comes.
 */
public class Accelerometer {

    private static volatile int direction = 1;

    private final SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            direction = directionOf(event.values[0], event.values[1]);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private final SensorManager manager;
    private final Sensor sensor;

    /** Starts listening at once. */
    public Accelerometer(Context context) {
        manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        start();
    }

    /** Listens to the sensor (again, on resume); a listener already registered stays registered once. */
    public void start() {
        if (sensor != null) {
            manager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /** Stops listening to the sensor when the manager is released; start() listens again on init or resume. */
    public void stop() {
        if (sensor != null) {
            manager.unregisterListener(listener, sensor);
        }
    }

    static int directionOf(float x, float y) {
        if (Math.abs(x) > Math.abs(y)) {
            return x > 0 ? 0 : 2;
        }
        return y > 0 ? 1 : 3;
    }

    public static int getDirection() {
        return direction;
    }
}
