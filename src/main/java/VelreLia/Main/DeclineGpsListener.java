/*
 * No button of the GPS prompt: closes the dialog and leaves location settings untouched.
 */
package VelreLia.Main;

import android.content.DialogInterface;

final class DeclineGpsListener implements DialogInterface.OnClickListener {
	final Main main;

	DeclineGpsListener(Main m) {
		main = m;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		// GPS stays off; only the prompt closes
		dialoginterface.cancel();
	}
}
