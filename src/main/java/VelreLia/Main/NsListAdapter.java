/*
 * Adapter for nsList that builds every row from cLib's name-search records, not from the labels
 * array: getView loads the record for the row, either from the search results or from the full
 * list, then reads its name and position.
 */
package VelreLia.Main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Shows a name-search record per row: "NNNNN name", then its position and its distance from the
 * list's reference point. In search mode row i is the i-th search result.
 */
public final class NsListAdapter extends ArrayAdapter {
	final nsList list;

	public NsListAdapter(nsList nslist, Context context, String labels[]) {
		super(context, R.layout.wplist, labels);
		list = nslist;
	}

	@Override
	public int getCount() {
		// The row count is nsList's count, not the length of the labels array.
		return list.count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = list.getLayoutInflater().inflate(R.layout.wplist,
				parent, false);
		if (nsList.searchMode) {
			// The load must come before the nsGet calls, which read the record that was last
			// loaded.
			cLib.nsLoadSearchRecord(position);
		} else {
			cLib.nsLoadRecord(position);
		}
		double lat = cLib.nsGetLat();
		double lon = cLib.nsGetLon();
		TextView nameView = (TextView) row.findViewById(R.id.wplist2);
		nameView.setText(list.idFormat.format(position) + " " + cLib.nsGetName());
		TextView detailView = (TextView) row.findViewById(R.id.wplist3);
		double km = Globals.greatCircle(nsList.centerLat, nsList.centerLon, lat, lon)[0];
		detailView.setText(cLib.GetPosition(lat, lon, Globals.positionFormat, 2)
				+ " | " + Formatter.formatDistance(-1, km, 2) + " "
				+ Formatter.unitLabel);
		return row;
	}
}
