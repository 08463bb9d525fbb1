/*
 * start schedules Main's tick; stop clears Main.uiHandler's whole queue, so the tick and any other
 * posted work stop.
 */
package VelreLia.Main;

/**
 * Starts and stops the one-second screen tick of Main.
 */
final class AppController {
	final Main main;

	AppController(Main m) {
		main = m;
	}

	void start() {
		Main.scheduleTick();
	}

	/** Drops the pending tick (and anything else posted to Main.uiHandler). */
	void stop() {
		Main.uiHandler.removeCallbacksAndMessages(null);
	}
}
