/*
 * Dialog button listener that finishes Main, whichever button was pressed.
 */
package VelreLia.Main;

import android.content.DialogInterface;

final class CloseAppListener implements DialogInterface.OnClickListener {
	final Main main;

	CloseAppListener(Main m) {
		main = m;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		// the app cannot run without its storage, so it closes
		main.finish();
	}
}
