/*
 * Runs on its own thread after a fling and moves the shared map centre in 25 steps, redrawing
 * after each, until the steps run out or a new drag starts.
 */
package VelreLia.Main;

/**
 * Lets the map glide on after a fling for about half a second, slowing down each step.
 */
final class FlingThread extends Thread {
	final MapSurfaceView view;
	private float velocityX;
	private float velocityY;

	/** Velocities in screen pixels per second, as GestureDetector reports them. */
	FlingThread(MapSurfaceView mapview, float vx, float vy) {
		view = mapview;
		velocityX = vx;
		velocityY = vy;
	}

	@Override
	public void run() {
		int startX = Globals.mapX;
		int startY = Globals.mapY;
		double offsetX = 0.0;
		double offsetY = 0.0;
		// 25 steps of 20 ms. Each step sleeps first, so the release of the flinging touch has
		// cleared dragging before the first check; a new drag sets it again and stops the glide.
		for (int step = 0; step < 25; step++) {
			Globals.sleep(20);
			if (Globals.dragging) {
				return;
			}
			// The scale is read each step, so a zoom during the glide takes effect at once;
			// velocity times 0.02 s is screen pixels per step, and times the scale it becomes map
			// pixels.
			double scale = Globals.scales[Globals.scaleIndex];
			offsetX += velocityX * 0.02 * scale;
			offsetY += velocityY * 0.02 * scale;
			// The map moves with the finger, so the centre pixel moves against the velocity.
			Globals.mapX = (int) (startX - offsetX);
			Globals.mapY = (int) (startY - offsetY);
			// Each step keeps 90% of the speed: 1000 px/s ends near 72 px/s, and the glide covers
			// about 0.02 * 1000 * (1 - 0.9^25) / 0.1, roughly 186 screen pixels.
			velocityX *= 0.9f;
			velocityY *= 0.9f;
			MapSurfaceView.requestRedraw();
		}
	}
}
