/*
 * Turns the typed name into a path under Globals.dataPath, asks cLib to write the route there,
 * then closes the screen.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.Toast;

/**
 * Save button of rt2Save: writes the route to the data folder under the typed name.
 */
final class SaveClickListener implements View.OnClickListener {
	final rt2Save saver;

	SaveClickListener(rt2Save rt2save) {
		saver = rt2save;
	}

	@Override
	public void onClick(View v) {
		String fileName = saver.fileNameInput.getText().toString();
		// The check ignores case, so "trip.RT2" is kept as typed while "trip" becomes "trip.rt2".
		if (!fileName.toLowerCase().endsWith(".rt2")) {
			fileName = fileName + ".rt2";
		}
		String path = Globals.dataPath + "/" + fileName;
		// The saved file becomes the open route file only when writing worked.
		if (cLib.rtSaveRouteFile(path) == 0) {
			Globals.routeFile = path;
			Toast.makeText(saver, Translator.translate("Saved"), Toast.LENGTH_LONG).show();
		}
		// Runs whatever the save returned, so a failed write closes the screen without a message.
		saver.finish();
	}
}
