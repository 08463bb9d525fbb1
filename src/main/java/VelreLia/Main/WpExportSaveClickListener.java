package VelreLia.Main;

import android.view.View;
import android.widget.Toast;

final class WpExportSaveClickListener implements View.OnClickListener {
	final wpExport exporter;
	WpExportSaveClickListener(wpExport wpexport) {
		exporter = wpexport;
	}

	@Override
	public void onClick(View v) {
		Toast.makeText(exporter, Translator.translate("Saved"), Toast.LENGTH_LONG).show();
		String fileName = exporter.fileNameInput.getText().toString();
		// The typed name is appended to dataPath as is. The toast shows before the export runs.
		cLib.wpExportWaypoints(AppState.dataPath + "/" + fileName);
		exporter.finish();
	}
}
