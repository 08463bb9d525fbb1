package VelreLia.Main;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Draws the navigation line at the top of the map bitmap: target name, distance and bearing from
 * the GPS fix (or from the map centre without a fix) to the target.
 */
final class InfoPainter {
	private static final double EARTH_RADIUS_KM = 6371.0;

	static void draw(Canvas canvas, Paint paint) {
		if (!Globals.navigating) {
			return;
		}
		String text = navigationText();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		paint.setTextSize(14 * Globals.density);
		int height = Globals.textHeight(paint, "Op");
		int margin = (int)(4 * Globals.density);

		// white band across the bitmap, the text on it
		paint.setStyle(Paint.Style.FILL);
		paint.setARGB(180, 255, 255, 255);
		canvas.drawRect(0, 0, canvas.getWidth(), height + 2 * margin, paint);
		paint.setARGB(255, 0, 0, 0);
		canvas.drawText(text, margin, height + margin, paint);
	}

	/** "name  distance unit  bearing unit" for the navigation target. */
	static String navigationText() {
		double lat;
		double lon;
		if (Globals.gpsValid) {
			lat = Globals.gpsLat;
			lon = Globals.gpsLon;
		} else {
			double mapLat = cLib.xy2Lat(Globals.mapX, Globals.mapY);
			double mapLon = cLib.xy2Lon(Globals.mapX, Globals.mapY);
			lat = cLib.latMap2WGS84(mapLat, mapLon);
			lon = cLib.lonMap2WGS84(mapLat, mapLon);
		}
		double[] distanceBearing = greatCircle(lat, lon, Globals.navLat, Globals.navLon);
		// each format call sets unitLabel, so it is read right after its call
		return (new StringBuilder()).append(Globals.navName).append("  ")
				.append(Formatter.formatDistance(-1, distanceBearing[0], 2)).append(" ").append(Formatter.unitLabel)
				.append("  ")
				.append(Formatter.formatBearing(-1, distanceBearing[1])).append(" ").append(Formatter.unitLabel)
				.toString();
	}

	/**
	 * Distance in km and initial bearing in degrees (0 to 360, clockwise from north) along the
	 * great circle from the first point to the second.
	 */
	private static double[] greatCircle(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1);
		double p2 = Math.toRadians(lat2);
		double dp = p2 - p1;
		double dl = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		double distance = 2 * EARTH_RADIUS_KM * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double y = Math.sin(dl) * Math.cos(p2);
		double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
		double bearing = (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0;
		return new double[] {distance, bearing};
	}
}
