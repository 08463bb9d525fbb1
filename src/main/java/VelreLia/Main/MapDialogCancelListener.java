/*
 * Negative-button handler of the quit dialog, built with the map view like its positive
 * counterpart.
 */
package VelreLia.Main;

import android.content.DialogInterface;

final class MapDialogCancelListener implements DialogInterface.OnClickListener {
	final MapSurfaceView view;

	MapDialogCancelListener(MapSurfaceView mapview) {
		view = mapview;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		// No to "quit?": only closes the dialog.
		dialoginterface.cancel();
	}
}
