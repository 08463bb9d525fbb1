/*
 * Render loop on its own thread: each pass applies a held direction key, takes the shared redraw
 * request under MapSurfaceView.stateLock, draws a frame on the locked surface canvas if one was
 * pending, then sleeps 20 ms. running and heldKey are volatile because other threads set them.
 */
package VelreLia.Main;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.SurfaceHolder;

/**
 * Draws the map view whenever a redraw is pending, about every 20 ms, and keeps moving the map
 * while a direction key is held down.
 */
final class RenderThread extends Thread {
	private final MapSurfaceView view;
	private final SurfaceHolder holder;
	private volatile boolean running = false;
	/** the key held down, 0 when none. */
	private volatile int heldKey = 0;

	RenderThread(MapSurfaceView view, SurfaceHolder holder) {
		super();
		this.view = view;
		this.holder = holder;
	}

	/** The loop in run ends once this is set to false. */
	void setRunning(boolean run) {
		running = run;
	}

	/** Remembers the key just pressed; a DPAD direction moves the map on every frame. */
	void setDelay(int keyCode) {
		heldKey = keyCode;
	}

	/** The key was released: the map stops moving. */
	void resetDelay() {
		heldKey = 0;
	}

	@Override
	public void run() {
		while (running) {
			moveByHeldKey();

			// take the redraw request under the lock, then draw outside it
			boolean draw = false;
			MapSurfaceView.stateLock.lock();
			try {
				if (MapSurfaceView.redrawPending) {
					// Clearing the flag before drawing means a request made during the frame sets
					// it again and gets one more frame.
					MapSurfaceView.redrawPending = false;
					draw = true;
				}
			} finally {
				MapSurfaceView.stateLock.unlock();
			}

			if (draw) {
				// Exit mode aborts the frame being drawn (a drag begins, the surface goes); each new
				// frame starts with it cleared, except while a map loads, which clears it itself.
				if (MapSurfaceView.exitMode && running && !Globals.loadingMap) {
					MapSurfaceView.setExitMode(false);
				}
				// lockCanvas returns null while the surface is not ready; the request has then
				// already been taken and that frame is skipped.
				Canvas c = holder.lockCanvas();
				if (c != null) {
					try {
						view.drawFrame(c);
					} finally {
						// Done in finally so the canvas is posted and released even when drawFrame
						// throws.
						holder.unlockCanvasAndPost(c);
					}
				}
			}
			// between frames: a map that is loading waits in waitForIdle until this is cleared
			if (Globals.loadingMap) {
				Globals.busy = false;
			}
			// Each pass takes about 20 ms plus drawing time, so a held key moving stepSmall 10
			// pixels per pass goes at most about 500 pixels a second.
			Globals.sleep(20);
		}
	}

	/** Moves the map position by stepSmall image pixels towards the held direction key. */
	private void moveByHeldKey() {
		switch (heldKey) {
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			Globals.mapX += Globals.stepSmall;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			Globals.mapX -= Globals.stepSmall;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			Globals.mapY -= Globals.stepSmall;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			Globals.mapY += Globals.stepSmall;
			break;
		default:
			// Other keys neither move the map nor request a redraw.
			return;
		}
		MapSurfaceView.requestRedraw();
	}
}
