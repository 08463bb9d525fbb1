/*
 * Counts down startupDelay milliseconds with a tick every 250 ms; a tick requests a redraw only
 * while Globals.loading is set, and the finish always requests a full one.
 */
package VelreLia.Main;

import android.os.CountDownTimer;

/**
 * Redraws the splash screen every 250 ms while start-up loading runs, then asks for a full redraw.
 */
final class MainCountdownTimer extends CountDownTimer {
	final Main main;

	MainCountdownTimer(Main m, long startupDelay) {
		super(startupDelay, 250L);
		main = m;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (Globals.loading) {
			MapSurfaceView.requestRedraw();
		}
	}

	@Override
	public void onFinish() {
		MapSurfaceView.requestFullRedraw();
	}
}
