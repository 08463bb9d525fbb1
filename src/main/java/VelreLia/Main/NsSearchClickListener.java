/*
 * Click handler that switches nsList between search results and the full record list by setting
 * its static searchMode and its count, then installs a new adapter so the list shows the change.
 */
package VelreLia.Main;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * Search button of nsList: lists the records matching the typed text (from the left when the box
 * is checked, anywhere otherwise), or all records again when the text is empty.
 */
final class NsSearchClickListener implements View.OnClickListener {
	final nsList list;

	/**
	 * Made in nsList.onCreate right after the database opens, so the list's count is then the
	 * number of all records.
	 */
	final int recordCount;

	NsSearchClickListener(nsList nslist) {
		list = nslist;
		recordCount = nslist.count;
	}

	@Override
	public void onClick(View v) {
		String text = ((EditText) list.findViewById(R.id.ns_text)).getText().toString();
		boolean fromLeft = ((CheckBox) list.findViewById(R.id.ns_left)).isChecked();
		if (text.length() == 0) {
			nsList.searchMode = false;
			list.count = recordCount;
		} else {
			nsList.searchMode = true;
			// count becomes the number of matches nsSearch reports, and NsListAdapter then reads
			// the matches row by row.
			list.count = cLib.nsSearch(text, fromLeft);
		}
		// A fresh array sized to count; the adapter fills its rows from cLib, not from this array.
		list.names = new String[list.count];
		list.setListAdapter(new NsListAdapter(list, list, list.names));
	}
}
