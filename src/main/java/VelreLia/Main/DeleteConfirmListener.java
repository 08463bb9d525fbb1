/*
 * Deletes through cLib by index, then takes the new count from the route, makes a new label array
 * and sets a new adapter, since the old rows no longer match the route.
 */
package VelreLia.Main;

import android.content.DialogInterface;

/**
 * Yes button of rt2List's delete dialog: deletes the selected route waypoint and lists the route again.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final rt2List list;

	DeleteConfirmListener(rt2List rt2list) {
		list = rt2list;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		cLib.rtDeleteWaypoint(list.selectedWaypoint);
		// The later waypoints move up an index, and rt2List takes a row for the waypoint of that
		// index: the rows are made again from the route.
		list.count = cLib.rtGetRouteNumWp() + 1;
		// The old labels are dropped because after the deletion they would sit one index off.
		list.listLabels = new String[list.count];
		list.setListAdapter(new RouteListAdapter(list, list, list.listLabels));
	}
}
