/*
 * Deletes the chosen waypoint set by name and marks its row as deleted.
 */
package VelreLia.Main;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

final class WpSetDeleteClickListener implements
		android.content.DialogInterface.OnClickListener {
	final wpSetList list;

	WpSetDeleteClickListener(wpSetList wpsetlist) {
		list = wpsetlist;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		int j = cLib.wpDeleteWaypointSet(list.setNames[list.selected]);
		// The row changes only when the native delete returns 1; any other result leaves the list
		// as it was.
		if (j == 1) {
			list.setNames[list.selected] = "["
					+ Translator.translate(Translator.deletedText) + "]";
			((BaseAdapter) list.getListAdapter()).notifyDataSetChanged();
		}
	}
}
