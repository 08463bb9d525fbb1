/*
 * Timer task run after a data button is pressed; it reads the shared pressedButton at run time.
 */
package VelreLia.Main;

import java.util.TimerTask;

/**
 * Shows the label of a screen data button that is still held 1200 ms after it was pressed.
 */
final class MessageTipTask extends TimerTask {
	final MapSurfaceView view;

	MessageTipTask(MapSurfaceView mapview) {
		view = mapview;
	}

	@Override
	public void run() {
		// data buttons have action ids of 100 and up; the release clears pressedButton
		int hit = Globals.pressedButton;
		// Any id below 100, including the -1 set on release, shows nothing.
		if (hit >= 100) {
			Globals.showMessage(Translator.translate(MapLoader.buttonLabel(hit)));
		}
	}
}
