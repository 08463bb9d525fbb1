/*
 * Reads the shared Globals.pressedButton when the timer fires, not when the task is scheduled, and
 * shows the tip at index key minus one.
 */
package VelreLia.Main;

import java.util.TimerTask;

/**
 * Shows the tip of a toolbar key that is still held 1200 ms after it was pressed.
 */
final class ToolTipTask extends TimerTask {
	final MapSurfaceView view;
	/** Tips of toolbar keys 1-7. */
	private static final String[] tips = {"Add Route Waypoint", "Insert Route Waypoint", "List Route Waypoints",
			"Save Route", "Clear Route", "Show Move Buttons", "Close Toolbar"};

	ToolTipTask(MapSurfaceView mapview) {
		view = mapview;
	}

	@Override
	public void run() {
		// The release clears pressedButton, so a key that is no longer held shows nothing.
		int key = Globals.pressedButton;
		// Any other value shows nothing; key 4, for example, shows "Save Route".
		if (key >= 1 && key <= 7) {
			Globals.showMessage(Translator.translate(tips[key - 1]));
		}
	}
}
