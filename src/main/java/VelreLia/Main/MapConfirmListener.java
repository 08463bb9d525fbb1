/*
 * Positive-button handler of the quit dialog; it keeps the map view only to reach the activity
 * hosting it.
 */
package VelreLia.Main;

import android.app.Activity;
import android.content.DialogInterface;

final class MapConfirmListener implements DialogInterface.OnClickListener {
	final MapSurfaceView view;

	MapConfirmListener(MapSurfaceView mapview) {
		view = mapview;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		// Yes to "quit?": closes the activity that shows the map.
		((Activity) view.getContext()).finish();
	}
}
