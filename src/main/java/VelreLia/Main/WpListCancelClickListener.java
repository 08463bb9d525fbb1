/*
 * Cancels the waypoint list dialog when its button is pressed.
 */
package VelreLia.Main;

import android.content.DialogInterface;

final class WpListCancelClickListener implements android.content.DialogInterface.OnClickListener {
	final wpList list;
	WpListCancelClickListener(wpList wplist) {
		list = wplist;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.cancel();
	}
}
