/*
 * Shared drawing state for the painters: prepare records the frame's centre and scale, and
 * toBitmap turns a map-datum position into bitmap coordinates through cLib image pixels and
 * Globals.imageToScreen.
 */
package VelreLia.Main;

/**
 * What the painters share: the view centre and scale of the frame being drawn, recorded before the
 * layers are drawn, and the placing of a map position on the map bitmap.
 */
final class Painter {
	static double centreLat = 0.0;
	static double centreLon = 0.0;
	static double viewScale = 1.0;

	static void prepare(double centreLat, double centreLon, double viewScale) {
		Painter.centreLat = centreLat;
		Painter.centreLon = centreLon;
		Painter.viewScale = viewScale;
	}

	/** A position in the map datum as x, y on the map bitmap. */
	static float[] toBitmap(double lat, double lon) {
		int imageX = cLib.LatLon2x(lat, lon);
		int imageY = cLib.LatLon2y(lat, lon);
		// Selector 1 gives the x and selector 2 the y of the same image pixel.
		return new float[] {Globals.imageToScreen(imageX, imageY, 1), Globals.imageToScreen(imageX, imageY, 2)};
	}
}
