/*
 * Projects every route waypoint through Painter.toBitmap once, then makes three passes over the
 * same coordinates: joining lines, circles and bold labels. All three use the caller's Paint, and
 * the settings changed here stay changed after the call.
 */
package VelreLia.Main;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Draws the open route on the map bitmap: a magenta line through its waypoints, a small circle at
 * each and the waypoint names.
 */
final class RoutePainter {

	static void draw(Canvas canvas, Paint paint) {
		int count = cLib.rtGetRouteNumWp();
		if (count <= 0) {
			return;
		}
		float[] xs = new float[count];
		float[] ys = new float[count];
		for (int i = 0; i < count; i++) {
			float[] point = Painter.toBitmap(cLib.rtGetRouteWpLat(i), cLib.rtGetRouteWpLon(i));
			xs[i] = point[0];
			ys[i] = point[1];
		}

		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * Globals.density);
		paint.setColor(Color.MAGENTA);
		// Starting at 1 draws count - 1 segments, so a one-waypoint route gets a circle and a name
		// but no line.
		for (int i = 1; i < count; i++) {
			canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], paint);
		}

		float radius = 5 * Globals.density;
		paint.setStrokeWidth(2 * Globals.density);
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(xs[i], ys[i], radius, paint);
		}

		// names to the right of the circles
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		paint.setTextSize(12 * Globals.density);
		for (int i = 0; i < count; i++) {
			// Labels start 2 dp past the circle's edge and sit a radius below its centre, since
			// drawText places the text baseline at y.
			canvas.drawText(cLib.rtGetWpName(i), xs[i] + radius + 2 * Globals.density, ys[i] + radius, paint);
		}
		paint.setStrokeWidth(0);
	}
}
