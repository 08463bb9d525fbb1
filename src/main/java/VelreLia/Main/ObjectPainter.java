/*
 * Paints the GPS marker at the map-datum position that the location listener stored.
 */
package VelreLia.Main;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws the GPS position on the map bitmap.
 */
final class ObjectPainter {

	/** A red dot with a white ring at the GPS fix, while the fix is valid. */
	static void draw(Canvas canvas, Paint paint) {
		if (!Globals.gpsValid) {
			return;
		}
		float[] point = Painter.toBitmap(Globals.gpsMapLat, Globals.gpsMapLon);
		float x = point[0];
		float y = point[1];

		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		// White at 10 dp is drawn first and red at 7 dp over it, leaving a 3 dp white ring; at
		// density 2 the radii are 20 and 14 pixels.
		canvas.drawCircle(x, y, 10 * Globals.density, paint);
		paint.setColor(Color.RED);
		canvas.drawCircle(x, y, 7 * Globals.density, paint);
	}
}
