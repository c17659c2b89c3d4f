package hk.taldazo.common.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;

/**
 * Voice message playback mode: while it is on, the proximity sensor picks the output. With the
 * phone held to the ear, sound goes to the earpiece; otherwise to the speaker.
 */
public class AudioModeHelper {

	private static SensorManager sensorManager;
	private static AudioManager audioManager;
	private static SensorEventListener listener;
	private static boolean speakerOn = true;

	/**
	 * Starts following the proximity sensor. Does nothing while already on.
	 */
	public static synchronized void startVoiceMode(Activity activity) {
		if (listener != null) {
			return;
		}
		Context context = activity.getApplicationContext();
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		Sensor proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		listener = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent event) {
				boolean near = event.values[0] < event.sensor.getMaximumRange();
				setSpeaker(!near);
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
		if (proximity != null) {
			sensorManager.registerListener(listener, proximity, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/**
	 * Stops following the sensor and puts the sound back on the speaker.
	 */
	public static synchronized void stopVoiceMode(Activity activity) {
		if (listener == null) {
			return;
		}
		sensorManager.unregisterListener(listener);
		listener = null;
		setSpeaker(true);
	}

	/**
	 * False while playback is routed to the earpiece.
	 */
	public static synchronized boolean isSpeakerOn() {
		return speakerOn;
	}

	private static synchronized void setSpeaker(boolean on) {
		if (speakerOn == on || audioManager == null) {
			return;
		}
		speakerOn = on;
		audioManager.setMode(on ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
		audioManager.setSpeakerphoneOn(on);
	}
}
