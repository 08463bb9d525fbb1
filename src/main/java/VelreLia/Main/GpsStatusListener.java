/*
 * Listens to GPS engine status events and reacts only to the stop event, ignoring all others.
 */
package VelreLia.Main;

import android.location.GpsStatus;

/**
 * Marks the fix invalid when the GPS engine stops.
 */
final class GpsStatusListener implements GpsStatus.Listener {

	@Override
	public void onGpsStatusChanged(int event) {
		if (event == GpsStatus.GPS_EVENT_STOPPED) {
			Globals.gpsValid = false;
			MapSurfaceView.requestRedraw();
		}
	}
}
