/*
 * Cancelling leaves the route and the list rows as they were; only the dialog goes away.
 */
package VelreLia.Main;

import android.content.DialogInterface;

/**
 * No button of rt2List's delete dialog.
 */
final class DeleteCancelListener implements DialogInterface.OnClickListener {
	final rt2List list;

	DeleteCancelListener(rt2List rt2list) {
		list = rt2list;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		// Only closes the dialog; nothing is deleted.
		dialoginterface.cancel();
	}
}
