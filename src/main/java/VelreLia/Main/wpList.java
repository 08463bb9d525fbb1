/*
 * Lists the named waypoints from cLib, sorted by name or, in mode 1, by distance from a reference
 * point. Each row reads "NNNNN name". The five-digit prefix is a waypoint index in mode 0 and a
 * distance-sort position in mode 1. Tapping a row opens its context menu, which sets wpIndex and
 * selected. A menu choice then deletes through a confirmation dialog, edits in wpEdit, or writes
 * map and navigation state to Globals and closes the list.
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
import java.util.Arrays;
import java.util.Comparator;

public class wpList extends ListActivity implements View.OnCreateContextMenuListener
{
   String name;
   int   count = 0, wpIndex; int selected = -1;
   static double lat = 0, lon = 0; String items[];
   /**
    * Five digits cover every index the 0 to 9999 loops can produce, and the menu code reads back
    * exactly the first 5 characters.
    */
   DecimalFormat df = new DecimalFormat("00000");
   DecimalFormat df2 = new DecimalFormat("#.#");
   int mode = 0;

   @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (data != null) {
	 Bundle x = data.getExtras();
	 // These keys match the extras sent to wpEdit, so the edited row can be found again.
	 wpIndex = x.getInt("0"); selected = x.getInt("1");
	 // A result code of 1 keeps the row's number prefix and replaces only the name with the one
	 // cLib now holds.
	 if (resultCode == 1) { String s = cLib.wpGetName(wpIndex); String a = items[selected].substring(0, 5); items[selected] = a + " " + s;
	    BaseAdapter adapter = (BaseAdapter) getListAdapter(); adapter.notifyDataSetChanged(); }
      }
      return;
   }

   @Override public void onCreate(Bundle icicle) { String a; WpListAdapter adapter;
      super.onCreate(icicle);
      // The reference point is the map position, replaced by the GPS fix when tracking is active,
      // or by caller-supplied coordinates when mode is 2.
      lat = cLib.xy2Lat(Globals.mapX, Globals.mapY); lon = cLib.xy2Lon(Globals.mapX, Globals.mapY);
      if (Globals.gpsValid && Globals.gpsTracking) { lat = Globals.gpsMapLat; lon = Globals.gpsMapLon; }
      mode = 0; Bundle x = getIntent().getExtras();
      // Mode 2 is distance order with an explicit point, so it becomes mode 1 after lat and lon
      // are read.
      if (x != null) { mode = x.getInt("0"); if (mode == 2) { mode = 1;	lat = x.getDouble("lat");  lon = x.getDouble("lon"); } }
      cLib.wpCalcWpNearest(lat, lon, 0);
      count = cLib.wpNumWaypoints(); items = new String[count]; int j = 0;
      if (mode == 1)
      { for (int i=0;i < 10000; i++) { int index = cLib.wpGetDistSortArrayIndex(i); if (index == -1) continue;
	    name = cLib.wpGetName(index);
	    if (name.length() > 0) { a = df.format(i) + " " + name; items[j++] = a; } } }
      else
      { for (int i=0;i < 10000; i++) { name = cLib.wpGetName(i);
	    if (name.length() > 0) { a = df.format(i) + " " + name; items[j++] = a; } }
	 Comparator nameComparator = new WpNameComparator(this);
	 // The number prefix travels with each name, so it still identifies the waypoint after
	 // sorting.
	 Arrays.sort(items, nameComparator); }
      getListView().setOnCreateContextMenuListener(this);
      adapter = new WpListAdapter(this, this, items); setListAdapter(adapter);
      setTitle(Translator.translate((String) getTitle())); return; }
   @Override public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
      AdapterView.AdapterContextMenuInfo info; String s="";
      info = (AdapterView.AdapterContextMenuInfo)menuInfo; selected = info.position;
      // A null or short row leaves without building a menu. For example, "00042 Home" yields
      // "00042", which parses to 42.
      try { s = items[selected].substring(0,5).trim(); } catch (Exception e) { return; }
      if (s.length() == 0) return;
      wpIndex = Integer.parseInt(s);
      // in distance order the list number is a sort position, not a waypoint index
      if (mode == 1) wpIndex = cLib.wpGetDistSortArrayIndex(wpIndex);
      menu.setHeaderTitle(Translator.translate("Waypoint Options"));
      menu.add(0, 3, 2, Translator.translate("Show on Map"));
      menu.add(0, 4, 2, Translator.translate("Navigate To"));
      menu.add(0, 5, 2, Translator.translate("Cancel Navigation"));
      menu.add(0, 2, 2, Translator.translate("Edit Properties"));
      menu.add(0, 1, 2, Translator.translate("Delete Waypoint")); return; }
   @Override public void onDestroy() { super.onDestroy();
      return; }
   @Override protected void onListItemClick(ListView l, View v, int position, long id) { super.onListItemClick(l, v, position, id);
      v.showContextMenu(); return; }
   /**
    * Item ids are 1 delete, 2 edit, 3 show on map, 4 navigate and 5 cancel navigation.
    */
   @Override public boolean onMenuItemSelected(int featureId, MenuItem item) { super.onMenuItemSelected(featureId, item);
      boolean flag = false; int id = item.getItemId();
      if (id == 1) { flag = true;
	 String s = cLib.wpGetName(wpIndex);
	 AlertDialog.Builder builder = new AlertDialog.Builder(getListView().getContext());
	 builder.setMessage(Translator.translate("Are you sure you want to Delete Waypoint") + " [" + s + "] ?")
	    .setCancelable(false)
	    .setPositiveButton(Translator.translate("Yes"), new WpListDeleteClickListener(this))
	    .setNegativeButton(Translator.translate("No"), new WpListCancelClickListener(this));
	 AlertDialog alert = builder.create(); alert.show(); }
      else if (id == 2) { flag = true; Intent intent = new Intent(this, wpEdit.class);
	 intent.putExtra("0", wpIndex);	intent.putExtra("1", selected);
	 startActivityForResult(intent, 1); }
      else if (id == 3) { flag = true; Globals.gpsTracking = false; MapLoader.selectMapAt(cLib.wpGetLat(wpIndex), cLib.wpGetLon(wpIndex)); this.finish(); }
      else if (id == 4) { flag = true; double wpLat = cLib.wpGetLat(wpIndex); double wpLon = cLib.wpGetLon(wpIndex);
	 // The target is converted from map coordinates to WGS84, and the current GPS fix becomes the
	 // start of the route.
	 Globals.navLat = cLib.latMap2WGS84(wpLat, wpLon); Globals.navLon = cLib.lonMap2WGS84(wpLat, wpLon); Globals.navStartLat = Globals.gpsLat; Globals.navStartLon = Globals.gpsLon; Globals.navWaypointIndex = wpIndex;  Globals.navName = cLib.wpGetName(wpIndex); Globals.navigating = true;
	 this.finish(); }
      else if (id == 5) { flag = true; Globals.navigating = false; Globals.navLat = Globals.navStartLat = Globals.navStartLon = -777; Globals.navLon = -777; Globals.navWaypointIndex = -1; Globals.navName = "unknown"; this.finish(); }
      else { flag = super.onOptionsItemSelected(item); }
      return flag; }

   @Override public void onStop() { super.onStop();
      return; }
}
