/*
 * Yes button of the GPS prompt: starts the system location-settings screen from Main, which stays
 * open beneath it.
 */
package VelreLia.Main;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class EnableGpsListener implements DialogInterface.OnClickListener {
	final Main main;

	EnableGpsListener(Main m) {
		main = m;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		// opens the system location settings where the user can switch GPS on
		main.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
