/*
 * Lists entries of the name search database, opened on create and closed on destroy. Tapping a row
 * opens a context menu that loads the chosen record, either from the search results or from the
 * full database depending on searchMode. The record can be shown on the map, made a waypoint, or
 * set as the navigation target, or navigation can be cancelled. Every menu choice closes the
 * activity.
 */
package VelreLia.Main;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;

public class nsList extends ListActivity implements View.OnCreateContextMenuListener {

	String names[];
	/**
	 * Static, so it lasts for the process, not one activity instance; onCreate resets it to false.
	 */
	static boolean searchMode=false;	// search mode on or off
	int count = 0;
	/**
	 * The reference point for this list: the map centre, or the GPS fix when GPS is valid and
	 * tracking.
	 */
	static double centerLat=0;
	static double centerLon=0;
	int selectedRow = -1;
	int selectedPosition;
	/**
	 * Zero-pads to five digits, for example 42 becomes "00042".
	 */
	DecimalFormat idFormat = new DecimalFormat("00000");
	/**
	 * At most one decimal, for example 3.14 becomes "3.1".
	 */
	DecimalFormat distanceFormat = new DecimalFormat("#.#");
	int offset=0; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nslist2);
		@SuppressWarnings("unused")
		ListView list = getListView();
	    String str = (String)this.getTitle();    
	     this.setTitle(Translator.translate(str));
		Button searchButton=(Button) findViewById(R.id.ns_search);
	    str = (String)searchButton.getText();
	    searchButton.setText(Translator.translate(str));
		CheckBox checkbox = (CheckBox) findViewById(R.id.ns_left);
		str = (String)checkbox.getText();
	    checkbox.setText(Translator.translate(str));
		TextView textView = (TextView)getListView().getEmptyView(); 
		str = (String)textView.getText();
	    textView.setText(Translator.translate(str));
		
		searchMode=false;
		
		centerLat = cLib.xy2Lat(AppState.mapX, AppState.mapY);
		centerLon = cLib.xy2Lon(AppState.mapX, AppState.mapY);
		if(AppState.gpsValid && AppState.gpsTracking){
			centerLat = AppState.gpsLat;
			centerLon = AppState.gpsLon;
		}

		
		// A negative count from the database open is treated as zero, giving an empty names array.
		count = cLib.nsOpenDatabase(AppState.nameSearchDatabase);
		if(count<0) count=0;
		names = new String[count];

		getListView().setOnCreateContextMenuListener(this);

		setListAdapter(new NsListAdapter(this, this, names));

	    str = (String)this.getTitle();    
	    this.setTitle(Translator.translate(str));

		checkbox = (CheckBox) findViewById(R.id.ns_left);
		// The checkbox starts in its layout state, and is toggled only when nameSearchLeft is set.
		if(AppState.nameSearchLeft){
			checkbox.toggle();
		}

		
		Button button=(Button) findViewById(R.id.ns_search);
		button.setOnClickListener(new NsSearchClickListener(this));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, 
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		// Both fields hold the tapped row; onMenuItemSelected uses selectedPosition as the record
		// number.
		selectedRow=info.position;
		selectedPosition=info.position;
		menu.setHeaderTitle(Translator.translate("Name Options"));
		menu.add(Menu.NONE, 1, 2, Translator.translate("Show on Map"));
		menu.add(Menu.NONE, 2, 2, Translator.translate("Create Waypoint"));
		menu.add(Menu.NONE, 3, 2, Translator.translate("Navigate To"));
		menu.add(Menu.NONE, 4, 2, Translator.translate("Cancel Navigation"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The database is closed here, so it stays open for as long as the activity exists.
		cLib.nsCloseDatabase();
		DataManager.reset();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// A plain tap opens the same context menu as a long press.
		super.onListItemClick(l, v, position, id);
		// Display context menu
		v.showContextMenu();	
	}
	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Each case first loads the record by selectedPosition, from the search results when
		// searchMode is set and from the full database otherwise. That load must happen before
		// nsGetLat, nsGetLon and nsGetName are read.
		super.onMenuItemSelected(featureId, item);
		boolean selected = false;
		switch(item.getItemId()) {
			// Show on Map Context menu
			case 1:
				// gpsTracking is cleared first, because when it is set with a valid fix, the GPS
				// position wins over the map position, as in onCreate and createWaypointAtCenter.
				AppState.gpsTracking = false;
				if (searchMode) {
					cLib.nsLoadSearchRecord(selectedPosition);
				} else {
					cLib.nsLoadRecord(selectedPosition);
				}
				double lat = cLib.nsGetLat();
				double lon = cLib.nsGetLon();

				MapLoader.selectMapAt(lat, lon);
				finish();
				selected = true;
				break;
			// Create Waypoint Context menu
			case 2:
				if (searchMode) {
					cLib.nsLoadSearchRecord(selectedPosition);
				} else {
					cLib.nsLoadRecord(selectedPosition);
				}
				lat = cLib.nsGetLat();
				lon = cLib.nsGetLon();

				// createWaypoint returns a negative index when the store is full, and the name is
				// set only for a real index.
				int success = WaypointHelper.createWaypoint(lat, lon);
				if(success >= 0) {
					String str = cLib.nsGetName();
					cLib.wpSetWaypointName(success, str);				
				}
				finish();
				selected = true;
				break;
			// Navigate Context menu
			case 3:
				if (searchMode) {
					cLib.nsLoadSearchRecord(selectedPosition);
				} else {
					cLib.nsLoadRecord(selectedPosition);
				}
				lat = cLib.nsGetLat();
				lon = cLib.nsGetLon();
				
				AppState.navLat=lat;
				AppState.navLon=lon;
				// The start point is the last GPS position even if the fix is not valid;
				// navWaypointIndex is -1 because the target is not a stored waypoint.
				AppState.navStartLat=AppState.gpsLat;
				AppState.navStartLon=AppState.gpsLon;
				AppState.navWaypointIndex=-1;
				AppState.navName=cLib.nsGetName();
				AppState.navigating=true;
				finish();				
				selected = true;
				break;
			// Cancel Navigation Context menu
			case 4:
				// Resets the navigation fields to the values -777 and "unknown".
				AppState.navigating=false;
				AppState.navLat=-777;
				AppState.navLon=-777;
				AppState.navStartLat=-777;
				AppState.navStartLon=-777;
				AppState.navWaypointIndex=-1;
				AppState.navName="unknown";
				finish();
				selected = true;
				break;
			default:
				// Other item ids go to the options menu handling.
				selected = super.onOptionsItemSelected(item);
		 }
		 return selected;
	}
	

	
	@Override
	public void onStop() {
		super.onStop();
	}
}
