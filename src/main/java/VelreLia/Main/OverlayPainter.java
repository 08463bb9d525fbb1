/*
 * Keeps the GPS tail in four parallel arrays indexed together, with tailCount entries in use, and
 * paints the tracks read from cLib plus the tail. Changes to the tail and the drawing of the tail
 * both hold the class lock, because fixes are appended by the location listener independently of
 * drawing.
 */
package VelreLia.Main;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Arrays;

/**
 * Draws the loaded tracks and the GPS track tail on the map bitmap, and holds the tail: the last
 * 2000 GPS fixes (WGS 84, altitude in feet, time in days), oldest first. The tail is saved by
 * Main.onStop and read back at start-up.
 */
final class OverlayPainter {
	static final int TAIL_SIZE = 2000;
	static double[] tailLatitudes = new double[TAIL_SIZE];
	static double[] tailLongitudes = new double[TAIL_SIZE];
	static double[] tailAltitudes = new double[TAIL_SIZE];
	static double[] tailTimes = new double[TAIL_SIZE];
	static int tailCount = 0;

	/** Empties the tail. */
	static synchronized void init() {
		Arrays.fill(tailLatitudes, 0.0);
		Arrays.fill(tailLongitudes, 0.0);
		Arrays.fill(tailAltitudes, 0.0);
		Arrays.fill(tailTimes, 0.0);
		tailCount = 0;
	}

	/** Fills the tail with the one saved when the app last stopped. */
	static synchronized void loadTracks() {
		// tailCount takes the count that trLoadTrackTail returns after filling the arrays.
		tailCount = cLib.trLoadTrackTail(tailLatitudes, tailLongitudes, tailAltitudes, tailTimes);
	}

	/** Appends a fix to the tail; when the tail is full the oldest fix is dropped. */
	static synchronized void addTailPoint(double lat, double lon, double alt, double time) {
		// When the tail is full, every entry shifts down one slot and index 0 is dropped. With
		// 2000 fixes, slots 1 to 1999 move to 0 to 1998, the count drops to 1999, and the new fix
		// lands in slot 1999, bringing the count back to 2000.
		if (tailCount == TAIL_SIZE) {
			System.arraycopy(tailLatitudes, 1, tailLatitudes, 0, TAIL_SIZE - 1);
			System.arraycopy(tailLongitudes, 1, tailLongitudes, 0, TAIL_SIZE - 1);
			System.arraycopy(tailAltitudes, 1, tailAltitudes, 0, TAIL_SIZE - 1);
			System.arraycopy(tailTimes, 1, tailTimes, 0, TAIL_SIZE - 1);
			tailCount--;
		}
		tailLatitudes[tailCount] = lat;
		tailLongitudes[tailCount] = lon;
		tailAltitudes[tailCount] = alt;
		tailTimes[tailCount] = time;
		tailCount++;
	}

	/** Each loaded track as a red line, then the tail as a blue line. */
	static void draw(Canvas canvas, Paint paint) {
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * Globals.density);

		paint.setColor(Color.RED);
		int tracks = cLib.trNumTracks();
		// Tracks stop being drawn once exitMode is set, so an aborted frame can end early; the
		// tail is still drawn.
		for (int t = 0; t < tracks && !MapSurfaceView.exitMode; t++) {
			int points = cLib.trNumPoints(t);
			// null marks the first point of each track, so no line joins one track to the next.
			float[] last = null;
			for (int i = 0; i < points; i++) {
				last = lineTo(canvas, paint, last, cLib.trGetLat(t, i), cLib.trGetLon(t, i));
			}
		}

		// the tail holds WGS 84 fixes, converted to the map datum first
		paint.setColor(Color.BLUE);
		// The lock is held for the whole tail loop, so addTailPoint cannot shift the arrays or
		// change tailCount in the middle of drawing.
		synchronized (OverlayPainter.class) {
			float[] last = null;
			for (int i = 0; i < tailCount; i++) {
				last = lineTo(canvas, paint, last, cLib.latWGS842Map(tailLatitudes[i], tailLongitudes[i]),
						cLib.lonWGS842Map(tailLatitudes[i], tailLongitudes[i]));
			}
		}
		// Width 0 puts the shared paint back to a hairline for whatever draws next.
		paint.setStrokeWidth(0);
	}

	/** A small dot at the start (green) and the end (red) of each loaded track. */
	static void drawMarks(Canvas canvas, Paint paint) {
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		float radius = 4 * Globals.density;
		int tracks = cLib.trNumTracks();
		for (int t = 0; t < tracks; t++) {
			int last = cLib.trNumPoints(t) - 1;
			// Empty tracks get no marks; a one-point track gets both dots at the same place, with
			// red drawn last on top.
			if (last < 0) {
				continue;
			}
			paint.setColor(Color.GREEN);
			drawDot(canvas, paint, cLib.trGetLat(t, 0), cLib.trGetLon(t, 0), radius);
			paint.setColor(Color.RED);
			drawDot(canvas, paint, cLib.trGetLat(t, last), cLib.trGetLon(t, last), radius);
		}
	}

	private static void drawDot(Canvas canvas, Paint paint, double lat, double lon, float radius) {
		float[] point = Painter.toBitmap(lat, lon);
		canvas.drawCircle(point[0], point[1], radius, paint);
	}

	/** Draws the line from last (none when null) to lat, lon and returns that point. */
	private static float[] lineTo(Canvas canvas, Paint paint, float[] last, double lat, double lon) {
		float[] point = Painter.toBitmap(lat, lon);
		if (last != null) {
			canvas.drawLine(last[0], last[1], point[0], point[1], paint);
		}
		return point;
	}
}
