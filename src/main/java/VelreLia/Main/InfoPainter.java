/*
 * Renders a one-line navigation readout over the map while navigating is set, reading the fix, the
 * map position and the target from Globals. draw builds the text with navigationText, then paints
 * a translucent band sized to that text and the text over it.
 */
package VelreLia.Main;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Draws the navigation line at the top of the map bitmap: target name, distance and bearing from
 * the GPS fix (or from the map centre without a fix) to the target.
 */
final class InfoPainter {
	static void draw(Canvas canvas, Paint paint) {
		if (!Globals.navigating) {
			return;
		}
		String text = navigationText();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		paint.setTextSize(14 * Globals.density);
		// Band height is the text height plus one margin above and one below; the baseline sits
		// one margin above the band's bottom edge.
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
		// Without a fix the map centre stands in, converted from the map datum to WGS 84, so it is
		// in the same datum as the GPS position it replaces.
		if (Globals.gpsValid) {
			lat = Globals.gpsLat;
			lon = Globals.gpsLon;
		} else {
			double mapLat = cLib.xy2Lat(Globals.mapX, Globals.mapY);
			double mapLon = cLib.xy2Lon(Globals.mapX, Globals.mapY);
			lat = cLib.latMap2WGS84(mapLat, mapLon);
			lon = cLib.lonMap2WGS84(mapLat, mapLon);
		}
		double[] distanceBearing = Globals.greatCircle(lat, lon, Globals.navLat, Globals.navLon);
		// each format call sets unitLabel, so it is read right after its call
		return (new StringBuilder()).append(Globals.navName).append("  ")
				.append(Formatter.formatDistance(-1, distanceBearing[0], 2)).append(" ").append(Formatter.unitLabel)
				.append("  ")
				.append(Formatter.formatBearing(-1, distanceBearing[1])).append(" ").append(Formatter.unitLabel)
				.toString();
	}
}
