/*
 * Cancels the waypoint set list dialog when its button is pressed.
 */
package VelreLia.Main;

import android.content.DialogInterface;

final class WpSetListCancelClickListener implements
		android.content.DialogInterface.OnClickListener {
	final wpSetList list;
	WpSetListCancelClickListener(wpSetList wpsetlist) {
		list = wpsetlist;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.cancel();
	}
}
