/*
 * Fills each route-list row from the route held by cLib, using rt2List for the inflater, the row
 * count and a label cache. Each label is built once, on its row's first display, and kept in
 * list.listLabels. Later calls only trim the prefix and read the waypoint's position from cLib
 * afresh.
 */
package VelreLia.Main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Shows a route waypoint per row: the name after the 6-character prefix, then its position. The
 * extra last row closes the list with "End of Route".
 */
public final class RouteListAdapter extends ArrayAdapter {
	final rt2List list;

	public RouteListAdapter(rt2List rt2list, Context context, String labels[]) {
		super(context, R.layout.wplist, labels);
		list = rt2list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = list.getLayoutInflater().inflate(R.layout.wplist,
				parent, false);
		TextView nameView = (TextView) row.findViewById(R.id.wplist2);
		TextView detailView = (TextView) row.findViewById(R.id.wplist3);
		// The last position is the extra closing row, so it gets only the translated text and no
		// position.
		if (position == list.count - 1) {
			nameView.setText(Translator.translate("End of Route"));
			return row;
		}
		int numWp = cLib.rtGetRouteNumWp();
		// Labels are made on first show, "00042 Name" for waypoint 42.
		if (list.listLabels[position] == null && position < numWp) {
			list.listLabels[position] = list.indexFormat.format(position) + " "
					+ cLib.rtGetWpName(position);
		}
		try {
			nameView.setText(list.listLabels[position].substring(6));
			if (position < numWp) {
				detailView.setText(cLib.GetPosition(cLib.rtGetRouteWpLat(position),
						cLib.rtGetRouteWpLon(position), Globals.positionFormat, 2));
			}
		} catch (Exception exception) {
		}
		return row;
	}
}
