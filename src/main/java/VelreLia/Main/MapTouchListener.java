/*
 * Touch listener of the map view that forwards each event to two handlers and clears the pressed
 * button on release.
 */
package VelreLia.Main;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands every touch on the map view to its gesture detector first (drag, swipe), then to the
 * view's own button and tap handling, whose answer is returned.
 */
final class MapTouchListener implements View.OnTouchListener {
	final MapSurfaceView mapView;

	MapTouchListener(MapSurfaceView view) {
		super();
		mapView = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector always sees the event, even when handleTouch then handles it; only
		// handleTouch's answer decides whether the event is consumed.
		mapView.gestureDetector.onTouchEvent(event);
		boolean handled = mapView.handleTouch(event);
		// a button is no longer held once the finger is lifted, wherever that was
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Globals.pressedButton = -1;
		}
		return handled;
	}
}
