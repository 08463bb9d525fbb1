/*
 * Receives sensor callbacks and ignores both kinds; it keeps a Main reference but reads nothing
 * from it.
 */
package VelreLia.Main;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class SensorListener implements SensorEventListener {
	final Main main;

	SensorListener(Main m) {
		main = m;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// the map is not rotated by the sensor, so readings are ignored
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// nothing depends on the accuracy
	}
}
