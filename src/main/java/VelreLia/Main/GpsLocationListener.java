/*
 * Receives each location fix from the platform and fans it out, in order, to the shared position
 * in Globals, the track tail, the map loader, the map-datum position and the proximity check, then
 * asks for a redraw. The tail time is the fix time in milliseconds divided by 86400000 ms a day
 * plus the offset, so a fix one day after the epoch gives 1 + 25569 = 25570.
 */
package VelreLia.Main;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Takes GPS fixes: stores the position, adds it to the track tail, follows it with the map while
 * tracking, and checks the proximity alarm.
 */
final class GpsLocationListener implements LocationListener {

	@Override
	public void onLocationChanged(Location location) {
		double lat = location.getLatitude();
		double lon = location.getLongitude();
		// Platform altitude is in metres; times 3.2808399 feet per metre, so 100 m is stored as
		// about 328.08 ft.
		double altFeet = location.getAltitude() * 3.2808399;
		Globals.gpsLat = lat;
		Globals.gpsLon = lon;
		Globals.gpsAltitude = altFeet;
		Globals.gpsValid = true;
		// the tail time is in days since 30 December 1899 (25569 days before 1 January 1970)
		OverlayPainter.addTailPoint(lat, lon, altFeet, location.getTime() / 86400000.0 + 25569.0);
		if (Globals.gpsTracking) {
			MapLoader.updateMapAt(lat, lon);
		}
		// converted after updateMapAt, which may have opened a map in another datum
		Globals.gpsMapLat = cLib.latWGS842Map(lat, lon);
		Globals.gpsMapLon = cLib.lonWGS842Map(lat, lon);
		if (Globals.gpsTracking && Globals.mapType > 0) {
			Globals.mapX = cLib.LatLon2x(Globals.gpsMapLat, Globals.gpsMapLon);
			Globals.mapY = cLib.LatLon2y(Globals.gpsMapLat, Globals.gpsMapLon);
		}
		WaypointHelper.checkProximity(lat, lon);
		MapSurfaceView.requestRedraw();
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Enabling the provider again does not set gpsValid; only the next fix does.
		Globals.gpsValid = false;
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
