package VelreLia.Main;

/**
 * View centre and scale of the frame being drawn, recorded for the painters before the layers
 * are drawn.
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
}
