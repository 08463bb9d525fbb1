/*
 * Stamps Main.lastUpdateTime first, then requests the redraw and reschedules, so the tick repeats.
 */
package VelreLia.Main;

/**
 * The one-second tick: redraws the screen and posts itself again through Main.scheduleTick.
 */
final class TickRunnable implements Runnable {

	@Override
	public void run() {
		Main.lastUpdateTime = System.currentTimeMillis();
		MapSurfaceView.requestRedraw();
		Main.scheduleTick();
	}
}
