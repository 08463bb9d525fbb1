/*
 * Deletes the waypoint chosen in the list from the native store and marks its row as deleted in
 * place.
 */
package VelreLia.Main;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

final class WpListDeleteClickListener implements android.content.DialogInterface.OnClickListener {
	final wpList list;
	WpListDeleteClickListener(wpList wplist) {
		list = wplist;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		cLib.wpDeleteWaypoint(list.wpIndex);
		// Six leading spaces blank the index field, so WpListAdapter shows "-----" for the row.
		// The list's wpIndex and selected must already point at this row.
		list.items[list.selected] = "      [" + Translator.translate(Translator.deletedText)
				+ "]";
		((BaseAdapter) list.getListAdapter()).notifyDataSetChanged();
	}
}
