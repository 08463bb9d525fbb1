/*
 * Lists the current route's waypoints and drives per-waypoint actions from a context menu. A click
 * on any row except the last opens the menu, which records the row as both selectedIndex and
 * selectedWaypoint. The chosen item then asks to confirm a delete, opens rt2WpEdit for a result,
 * or centres the map on the waypoint and closes this list. When rt2WpEdit returns result code 1,
 * the extras "0" and "1" name the waypoint and the row whose label is rebuilt.
 */
package VelreLia.Main;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.text.DecimalFormat;

public class rt2List extends ListActivity implements View.OnCreateContextMenuListener {
	
	int selectedWaypoint;
	
	int selectedIndex = -1;

	/**
	 * Pads the waypoint number to five digits, e.g. 7 becomes "00007".
	 */
	DecimalFormat indexFormat = new DecimalFormat("00000");

	DecimalFormat distanceFormat = new DecimalFormat("#.#");
	
	double savedDistance = 0.0;
	
	static double savedLat = 0.0;
	
	static double savedLon = 0.0;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (null != data) {
			Bundle extras = data.getExtras();
			selectedWaypoint = extras.getInt("0");
			selectedIndex = extras.getInt("1");
			// Only result code 1 changes a label; any other code leaves the list as it was.
			switch (resultCode) {
				case 1 : // save route
					String name = cLib.rtGetWpName(selectedWaypoint);
					String indx = indexFormat.format(selectedWaypoint);
					// E.g. waypoint 12 named Bridge gives "00012 Bridge"; the adapter is then told
					// to redraw.
					listLabels[selectedIndex] = indx + " " + name;
					((BaseAdapter) getListAdapter()).notifyDataSetChanged();
					break;
			}
		}
	}

	int count = 0;

	String[] listLabels;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		count = cLib.rtGetRouteNumWp();
		// One more row than the route has waypoints; onListItemClick gives that last row no menu.
		count++;
		listLabels = new String[count];

		getListView().setOnCreateContextMenuListener(this);

		RouteListAdapter listAdapter = new RouteListAdapter(this, this, listLabels);
		setListAdapter(listAdapter);

		String title = (String) this.getTitle();
		title = Translator.translate(title);
		setTitle(title);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The row position is used as both the list index and the waypoint number.
		selectedIndex = info.position;
		selectedWaypoint = info.position;
		menu.setHeaderTitle(Translator.translate("Route Waypoint Options"));

		// Add regular menu
		menu.add(0, 3, 2, Translator.translate("Show on Map"));
		// Item ids 3, 2 and 1 are the cases onMenuItemSelected switches on.
		menu.add(0, 2, 2, Translator.translate("Edit Properties"));
		menu.add(0, 1, 2, Translator.translate("Delete Waypoint"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Positions 0 to count-2 are waypoints; e.g. a 4-waypoint route has 5 rows, and row 4
		// opens no menu.
		if (position < (count - 1))
			v.showContextMenu();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);

		boolean retval = true;

		String msg1;
		switch (item.getItemId()) {
			case 1 :
				// Nothing is deleted here; DeleteConfirmListener acts only if the user answers Yes
				// to a prompt naming the waypoint.
				String rtName = cLib.rtGetWpName(selectedWaypoint);
				AlertDialog.Builder builder = new AlertDialog.Builder(getListView().getContext());
				msg1 = Translator.translate("Are you sure you want to Delete Waypoint") + " [" + rtName + "] ?";
				builder.setMessage(msg1).setCancelable(false)
						.setPositiveButton(Translator.translate("Yes"), new DeleteConfirmListener(this))
						.setNegativeButton(Translator.translate("No"), new DeleteCancelListener(this));
				AlertDialog alert = builder.create();
				alert.show();
				break;
			case 2 : // Edit Waypoint properties
				Intent rtEditItem = new Intent(this, rt2WpEdit.class);
				rtEditItem.putExtra("0", selectedWaypoint);
				rtEditItem.putExtra("1", selectedIndex);
				// Request code 1 with both numbers in extras; the edit screen's answer comes back
				// through onActivityResult.
				startActivityForResult(rtEditItem, 1);
				break;
			// Ids 4 and 5 are consumed without any action and still return true.
			case 4 :
			case 5 : // handled, nothing to do
				break;
			case 3 : // Centre on Map
				// GPS tracking is switched off before the map is moved to the waypoint's
				// coordinates.
				AppState.gpsTracking = false;
				double lat = cLib.rtGetRouteWpLat(selectedWaypoint);
				double lon = cLib.rtGetRouteWpLon(selectedWaypoint);
				MapLoader.selectMapAt(lat, lon);
				finish();
				break;
			default :
				// Any other id goes to onOptionsItemSelected, and its answer is returned.
				retval = super.onOptionsItemSelected(item);
		}
		return retval;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
