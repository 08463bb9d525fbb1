/*
 * Closes the waypoint export screen without exporting and without setting a result.
 */
package VelreLia.Main;

import android.view.View;

final class WpExportCancelClickListener implements View.OnClickListener {
	final wpExport exporter;
	WpExportCancelClickListener(wpExport wpexport) {
		exporter = wpexport;
	}

	@Override
	public void onClick(View v) {
		exporter.finish();
	}
}
