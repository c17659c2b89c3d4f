/*
 * Listens to the accelerometer and calls the set OnShakeListener when the readings change fast
 * enough. Events less than 70 ms after the last accepted one are dropped; otherwise the distance
 * between the current and previous x, y, z values is divided by the elapsed milliseconds and
 * multiplied by 10000, and 3000 or more counts as a shake. The constructor registers at once, and
 * onShake is called without a null check, so a listener must be set before a fast enough event
 * arrives.
 */
package cc.velroro.hotapp.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

    private Context context;
    private OnShakeListener listener;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastTime;

    public ShakeDetector(Context context) {
        this.context = context;
        register();
    }

    public void register() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregister() {
        sensorManager.unregisterListener(this);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        // The first event is measured against lastTime 0, so diffTime is the whole clock value and
        // the speed comes out near zero.
        long diffTime = (currentTime - lastTime);
        if (diffTime < 70) {
            return;
        }
        lastTime = currentTime;
        float currX = event.values[0];
        float currY = event.values[1];
        float currZ = event.values[2];
        float deltaX = currX - lastX;
        float deltaY = currY - lastY;
        float deltaZ = currZ - lastZ;
        lastX = currX;
        lastY = currY;
        lastZ = currZ;
        double moved = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
        // For example, a change of 3 over 100 ms gives 3 / 100 * 10000 = 300, under the threshold;
        // a shake needs a change of 30 over 100 ms.
        double shakeSpeed = moved / diffTime * 10000;

        if (shakeSpeed >= 3000) {
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
