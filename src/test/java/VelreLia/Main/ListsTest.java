/*
 * Robolectric tests, run with native graphics, of the waypoint, waypoint-set, route and
 * name-search lists and their edit, export and save screens. openMap gives a map where x is 100 ×
 * (longitude + 10) and y is 100 × (60 − latitude), so centring results are easy to predict.
 * Helpers write files through TestState, load them into cLib and open screens with intents whose
 * extras pick an order or an index. Context menus are driven by building the menu and then
 * selecting an item id. answer presses an alert button and idles so its work runs.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The waypoint, route and name-search lists and their edit and save screens */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListsTest {

	/**
	 * Storage and an open 4000x3000 map of 60N 10W - 30N 30E (100 pixels a degree), centred at 45N 10E;
	 * positions shown in decimal degrees.
	 */
	private static void openMap() throws IOException {
		TestState.start();
		Globals.positionFormat = 0;
		MapScale.openMap(TestState.map(Globals.mapsPath + "/w.map", 60, -10, 30, 30, 4000, 3000));
		MapLoader.createMapIndexes();
	}

	/** Imports a .wpt file of "name,lat,lon" entries and returns its path. */
	private static String wpt(String name, String... entries) throws IOException {
		String path = TestState.waypoints(Globals.dataPath + "/" + name, entries);
		// Each import adds a waypoint set named by this path, which callers keep so they can find
		// or delete the set.
		cLib.wpImportWpFile(path);
		return path;
	}

	/** Writes and loads a .rt2 route of "name,lat,lon" waypoints. */
	private static void route(String... points) throws IOException {
		// Three header lines come first, then one "W," line per waypoint with ",0" appended.
		StringBuilder text = new StringBuilder("H1,Route File Version 1.0\nH2,WGS 84\nH3,R1,,255\n");
		for (String p : points)
			text.append("W,").append(p).append(",0\n");
		cLib.rtLoadRouteFile(TestState.write(Globals.dataPath + "/r.rt2", text.toString()), 0);
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static wpList wpList(int order) {
		// Extra "0" is the sort order: 0 by name, 1 by distance, 2 by distance from the lat and
		// lon extras.
		return start(wpList.class, new Intent().putExtra("0", order));
	}

	/** A TextView of the adapter's row. */
	private static String row(ListActivity list, int position, int id) {
		return text(list.getListAdapter().getView(position, null, list.getListView()), id);
	}

	private static String text(Object owner, int id) {
		// Accepts either an activity or a row view, since both can be searched by id.
		android.view.View view = owner instanceof Activity ? ((Activity) owner).findViewById(id) : ((android.view.View) owner).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Long press on a row, then the context menu item. */
	private static void menu(ListActivity list, int position, int item) {
		// The menu info's position and id both equal the row, so the list acts on that row's
		// entry.
		list.onCreateContextMenu(new ContextMenuBuilder(list), list.getListView(),
				new AdapterView.AdapterContextMenuInfo(null, position, position));
		list.onMenuItemSelected(0, new RoboMenuItem(item));
	}

	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idles so the work the button posts has run before the caller asserts.
		TestState.idle();
	}

	@Test
	public void waypointListSortsAndShowsNavigatesAndCancels() throws Exception {
		openMap();
		wpt("a.wpt", "Zeta,45.1,10", "Alpha,46,10", "Mike,45,10.5");

		wpList byName = wpList(0);
		// Order 0 sorts by name, whatever the import order.
		assertEquals("Alpha", row(byName, 0, R.id.wplist2));
		assertEquals("Mike", row(byName, 1, R.id.wplist2));
		assertEquals("Zeta", row(byName, 2, R.id.wplist2));

		wpList list = wpList(1);
		assertEquals("Zeta", row(list, 0, R.id.wplist2));
		// With no GPS position, distance is measured from the map centre at 45N 10E: Zeta lies 0.1
		// degrees north, 11.12 km away at bearing 000.
		assertEquals("N45.10000 E010.00000 | 11.12 km | 000 deg", row(list, 0, R.id.wplist3));
		// Mike is 0.5 degrees east at 45N: 0.5 × 111.19 km × cos 45 ≈ 39.31 km, bearing 090.
		assertTrue(row(list, 1, R.id.wplist3).endsWith("| 39.31 km | 090 deg"));
		assertEquals("Alpha", row(list, 2, R.id.wplist2));
		// Item 3 centres on Alpha at 46N 10E: x = 100 × (10 + 10) = 2000, y = 100 × (60 − 46) =
		// 1400.
		menu(list, 2, 3);
		assertEquals(2000, Globals.mapX);
		assertEquals(1400, Globals.mapY);
		assertTrue(list.isFinishing());

		menu(list, 1, 4);
		assertTrue(Globals.navigating);
		assertEquals("Mike", Globals.navName);
		// The index is Mike's storage slot, 2, not its row, 1.
		assertEquals(2, Globals.navWaypointIndex);
		assertEquals(10.5, Globals.navLon, 1e-9);
		// Item 5 stops navigation and resets the name to "unknown".
		menu(list, 1, 5);
		assertFalse(Globals.navigating);
		assertEquals("unknown", Globals.navName);
	}

	@Test
	public void editedWaypointIsSavedAndItsRowRenamed() throws Exception {
		openMap();
		wpt("a.wpt", "Zeta,45.1,10", "Alpha,46,10");
		wpList list = wpList(0);
		// Row 1 by name is Zeta, in storage slot 0, which the checks below read.
		menu(list, 1, 2);
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		wpEdit editor = start(wpEdit.class, intent);
		// 45.1 degrees shows as degrees and decimal minutes, since 0.1 degrees is 6 minutes.
		assertEquals("45 06.0000", text(editor, R.id.wpe_lat));

		type(editor, R.id.wpe_name, "Home");
		type(editor, R.id.wpe_desc, "My house");
		// -33 degrees 30 minutes parses to -33.5; plain decimals such as 151.25 are accepted too.
		type(editor, R.id.wpe_lat, "-33 30.0000");
		type(editor, R.id.wpe_lon, "151.25");
		type(editor, R.id.wpe_proximity, "50");
		click(editor, R.id.wpe_save);

		assertEquals("Home", cLib.wpGetName(0));
		assertEquals("My house", cLib.wpGetDescription(0));
		assertEquals(-33.5, cLib.wpGetLat(0), 1e-9);
		assertEquals(151.25, cLib.wpGetLon(0), 1e-9);
		assertEquals(50, cLib.wpGetProximity(0), 1e-9);
		ShadowActivity result = shadowOf(editor);
		// Result code 1 marks a save; passing it back lets the list rename the row.
		assertEquals(1, result.getResultCode());
		shadowOf(list).receiveResult(intent, result.getResultCode(), result.getResultIntent());
		assertEquals("Home", row(list, 1, R.id.wplist2));
	}

	@Test
	public void deletingAWaypointSetRemovesOnlyItsWaypoints() throws Exception {
		openMap();
		String first = wpt("a.wpt", "Alpha,46,10");
		wpt("b.wpt", "Bravo,47,11", "Charlie,48,12");
		wpSetList sets = start(wpSetList.class, new Intent());
		assertEquals(2, sets.getListAdapter().getCount());
		assertEquals(first, row(sets, 0, R.id.wpsetlist2));

		// Item 1 deletes the set after the confirmation below.
		menu(sets, 0, 1);
		answer(DialogInterface.BUTTON_POSITIVE);

		assertEquals("[Deleted]", row(sets, 0, R.id.wpsetlist2));
		assertEquals(1, cLib.wpNumWaypointSets());
		// Slot 0 keeps its index but is emptied, so Bravo stays at 1 while the count drops to two.
		assertEquals(2, cLib.wpNumWaypoints());
		assertEquals("", cLib.wpGetName(0));
		assertEquals("Bravo", cLib.wpGetName(1));
	}

	@Test
	public void exportedWaypointsImportBack() throws Exception {
		openMap();
		String set = wpt("a.wpt", "Alpha,46,10", "Bravo,-47.5,11.25");
		wpExport export = start(wpExport.class, new Intent());
		assertEquals("wp1.wpt", text(export, R.id.wpx_filename));
		click(export, R.id.wpx_save);
		assertTrue(export.isFinishing());

		// Removing the source set first lets the reimported waypoints be checked at slots 0 and 1.
		cLib.wpDeleteWaypointSet(set);
		assertEquals(2, cLib.wpImportWpFile(Globals.dataPath + "/wp1.wpt"));
		assertEquals("Alpha", cLib.wpGetName(0));
		assertEquals("Bravo", cLib.wpGetName(1));
		assertEquals(-47.5, cLib.wpGetLat(1), 1e-6);
		assertEquals(11.25, cLib.wpGetLon(1), 1e-6);
	}

	@Test
	public void routeListShowsRowsCentresAndEdits() throws Exception {
		openMap();
		route("A,45,10", "B,46,11", "C,47,12");
		rt2List list = start(rt2List.class, new Intent());
		// Three waypoints plus the closing "End of Route" row.
		assertEquals(4, list.getListAdapter().getCount());
		assertEquals("B", row(list, 1, R.id.wplist2));
		assertEquals("N46.00000 E011.00000", row(list, 1, R.id.wplist3));
		assertEquals("End of Route", row(list, 3, R.id.wplist2));

		Globals.gpsTracking = true;
		// Centring on B at 46N 11E gives x 2100 and y 1400, and turns GPS tracking off.
		menu(list, 1, 3);
		assertEquals(2100, Globals.mapX);
		assertEquals(1400, Globals.mapY);
		assertFalse(Globals.gpsTracking);
		assertTrue(list.isFinishing());
		menu(list, 2, 2);
		Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(rt2WpEdit.class.getName(), edit.getComponent().getClassName());
		// The route index reaches the editor in extra "0".
		assertEquals(2, edit.getIntExtra("0", -1));
	}

	@Test
	public void routeWaypointEditSavesAndOpensTheSaveScreen() throws Exception {
		openMap();
		route("A,45,10", "B,46,11");
		rt2List list = start(rt2List.class, new Intent());
		menu(list, 1, 2);
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		rt2WpEdit editor = start(rt2WpEdit.class, intent);
		assertEquals("46 00.0000", text(editor, R.id.rt2_wp_lat));

		type(editor, R.id.rt2_name, "Trip");
		type(editor, R.id.rt2_wp_name, "Peak");
		type(editor, R.id.rt2_wp_lat, "-33 30.0000");
		// 151 degrees 15 minutes is 151.25.
		type(editor, R.id.rt2_wp_lon, "151 15.0000");
		click(editor, R.id.rt2_wp_save);

		assertEquals("Trip", cLib.rtGetRouteName());
		assertEquals("Peak", cLib.rtGetWpName(1));
		assertEquals(-33.5, cLib.rtGetRouteWpLat(1), 1e-9);
		assertEquals(151.25, cLib.rtGetRouteWpLon(1), 1e-9);
		// Saving a route waypoint also starts the route save screen from Main.
		assertEquals(rt2Save.class.getName(), shadowOf(TestState.main).getNextStartedActivity().getComponent().getClassName());
		ShadowActivity result = shadowOf(editor);
		assertEquals(1, result.getResultCode());
		shadowOf(list).receiveResult(intent, result.getResultCode(), result.getResultIntent());
		assertEquals("Peak", row(list, 1, R.id.wplist2));
	}

	@Test
	public void savedRouteLoadsBackAndCancelCloses() throws Exception {
		openMap();
		route("A,45,10", "B,-46.5,11.25");
		Globals.routeFile = "";
		rt2Save save = start(rt2Save.class, new Intent());
		// With no route file set, the proposed name is rt1.rt2; after a save, the next screen
		// proposes the saved file's name, trip.rt2.
		assertEquals("rt1.rt2", text(save, R.id.rtx_filename));
		// The .rt2 suffix is added on save.
		type(save, R.id.rtx_filename, "trip");
		click(save, R.id.rtx_save);
		String path = Globals.dataPath + "/trip.rt2";
		assertEquals(path, Globals.routeFile);
		assertTrue(save.isFinishing());

		cLib.rtClearRoute();
		// The load returns the waypoint count, and the route name R1 comes from the header line.
		assertEquals(2, cLib.rtLoadRouteFile(path, 0));
		assertEquals("R1", cLib.rtGetRouteName());
		assertEquals("B", cLib.rtGetWpName(1));
		assertEquals(-46.5, cLib.rtGetRouteWpLat(1), 1e-9);
		assertEquals(11.25, cLib.rtGetRouteWpLon(1), 1e-9);

		rt2Save again = start(rt2Save.class, new Intent());
		assertEquals("trip.rt2", text(again, R.id.rtx_filename));
		click(again, R.id.rtx_cancel);
		assertTrue(again.isFinishing());
	}

	@Test
	public void nameSearchListsNarrowsAndActsOnRecords() throws Exception {
		TestState.loaded();
		nsList list = start(nsList.class, new Intent());
		// TestState.loaded provides the name-search records, 24 of them in the unfiltered list.
		assertEquals(24, list.getListAdapter().getCount());
		assertEquals("00000 Amsterdam", row(list, 0, R.id.wplist2));

		type(list, R.id.ns_text, "ma");
		CheckBox left = (CheckBox) list.findViewById(R.id.ns_left);
		// When checked, the search matches only names starting with the text, so "ma" finds
		// Madrid. When unchecked, it matches anywhere and adds Lima; case is ignored either way.
		left.setChecked(true);
		click(list, R.id.ns_search);
		assertEquals(1, list.getListAdapter().getCount());
		assertEquals("00000 Madrid", row(list, 0, R.id.wplist2));
		left.setChecked(false);
		click(list, R.id.ns_search);
		assertEquals(2, list.getListAdapter().getCount());
		assertEquals("00000 Lima", row(list, 0, R.id.wplist2));

		int waypoints = cLib.wpNumWaypoints();
		// Item 2 adds a waypoint from the Madrid record. Its slot is unknown, so the loop finds it
		// by name among the first 1000 slots.
		menu(list, 1, 2);
		assertEquals(waypoints + 1, cLib.wpNumWaypoints());
		int created = -1;
		for (int i = 0; i < 1000; i++)
			if (cLib.wpGetName(i).equals("Madrid"))
				created = i;
		assertEquals(40.4168, cLib.wpGetLat(created), 1e-9);
		// Items 3 and 4 start and stop navigation to the row's record.
		menu(list, 0, 3);
		assertTrue(Globals.navigating);
		assertEquals("Lima", Globals.navName);
		assertEquals(-12.0464, Globals.navLat, 1e-9);
		menu(list, 0, 4);
		assertFalse(Globals.navigating);
		assertEquals("unknown", Globals.navName);
		Globals.gpsTracking = true;
		// Item 1 centres on Madrid at the map position cLib computes for it, and turns GPS
		// tracking off.
		menu(list, 1, 1);
		assertFalse(Globals.gpsTracking);
		assertEquals(cLib.LatLon2x(40.4168, -3.7038), Globals.mapX);
		assertEquals(cLib.LatLon2y(40.4168, -3.7038), Globals.mapY);

		// An empty search text restores the full list.
		type(list, R.id.ns_text, "");
		click(list, R.id.ns_search);
		assertEquals(24, list.getListAdapter().getCount());
	}

	@Test
	public void positionsParseAndTheEditFormRoundTripsThem() throws Exception {
		assertEquals(-33.5, Globals.parsePosition("-33 30.0000"), 1e-9);
		assertEquals(151.25, Globals.parsePosition(" 151.25 "), 1e-9);
		// -777 is what parsePosition returns for text it rejects, whether a word or 75 minutes.
		assertEquals(-777.0, Globals.parsePosition("north"), 0);
		assertEquals(-777.0, Globals.parsePosition("12 75.0"), 0);

		// just south and west of 0,0 the degrees are "-00": saving the form unchanged keeps the sign
		openMap();
		wpt("a.wpt", "Gulf,-0.5,-0.25");
		// Extras "0" and "1" are both 0 here, which opens the editor on storage slot 0.
		wpEdit editor = start(wpEdit.class, new Intent().putExtra("0", 0).putExtra("1", 0));
		assertEquals("-00 30.0000", text(editor, R.id.wpe_lat));
		click(editor, R.id.wpe_save);
		assertEquals(-0.5, cLib.wpGetLat(0), 1e-9);
		assertEquals(-0.25, cLib.wpGetLon(0), 1e-9);
	}

	@Test
	public void unparseablePositionKeepsTheOldOneAndCancelSavesNothing() throws Exception {
		openMap();
		wpt("a.wpt", "Zeta,45.1,10");
		Intent intent = new Intent().putExtra("0", 0).putExtra("1", 0);
		wpEdit editor = start(wpEdit.class, intent);
		type(editor, R.id.wpe_name, "Home");
		type(editor, R.id.wpe_lat, "north");
		click(editor, R.id.wpe_save);
		TestState.idle();
		// A rejected position shows a toast and keeps the old latitude, yet the new name is still
		// stored.
		assertEquals("Invalid Position format", ShadowToast.getTextOfLatestToast());
		assertEquals(45.1, cLib.wpGetLat(0), 1e-9);
		assertEquals("Home", cLib.wpGetName(0));

		wpEdit other = start(wpEdit.class, intent);
		type(other, R.id.wpe_name, "Other");
		click(other, R.id.wpe_cancel);
		// Cancel returns result 0 and stores nothing, so the name stays "Home".
		assertEquals(0, shadowOf(other).getResultCode());
		assertTrue(other.isFinishing());
		assertEquals("Home", cLib.wpGetName(0));
	}

	@Test
	public void deleteAsksAndYesDeletesTheWaypointOfTheRow() throws Exception {
		openMap();
		wpt("a.wpt", "Alpha,46,10", "Mike,45,10.5");
		wpList list = wpList(0);
		menu(list, 0, 1);
		// No keeps the waypoint and its row.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Alpha", cLib.wpGetName(0));
		assertEquals("Alpha", row(list, 0, R.id.wplist2));
		menu(list, 0, 1);
		answer(DialogInterface.BUTTON_POSITIVE);
		// Yes empties slot 0, and its row shows "[Deleted]" with "-----", while Mike keeps slot 1.
		assertEquals("", cLib.wpGetName(0));
		assertEquals("[Deleted]", row(list, 0, R.id.wplist2));
		assertEquals("-----", row(list, 0, R.id.wplist3));
		assertEquals("Mike", cLib.wpGetName(1));

		// route waypoints after a deleted one move up an index: their rows move with them
		route("A,45,10", "B,46,11", "C,47,12");
		rt2List routes = start(rt2List.class, new Intent());
		menu(routes, 0, 1);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, cLib.rtGetRouteNumWp());
		menu(routes, 0, 1);
		answer(DialogInterface.BUTTON_POSITIVE);
		// Yes removes the route waypoint, so the count drops from 3 to 2.
		assertEquals(2, cLib.rtGetRouteNumWp());
		assertEquals("B", row(routes, 0, R.id.wplist2));
		assertEquals("N46.00000 E011.00000", row(routes, 0, R.id.wplist3));
		// Row 0 is now B at 11E, so centring gives x = 100 × (11 + 10) = 2100.
		menu(routes, 0, 3);
		assertEquals(2100, Globals.mapX);
	}

	@Test
	public void distanceOrderMeasuresFromTheFollowedFixOrTheGivenPoint() throws Exception {
		openMap();
		wpt("a.wpt", "Zeta,45.1,10", "Alpha,46,10");
		// With a followed GPS position at Alpha's place, order 1 measures from there, so Alpha
		// comes first.
		Globals.gpsValid = Globals.gpsTracking = true;
		Globals.gpsMapLat = 46;
		Globals.gpsMapLon = 10;
		assertEquals("Alpha", row(wpList(1), 0, R.id.wplist2));
		// the given point wins over the followed fix
		wpList fromPoint = start(wpList.class, new Intent().putExtra("0", 2).putExtra("lat", 45.0).putExtra("lon", 10.0));
		assertEquals("Zeta", row(fromPoint, 0, R.id.wplist2));
	}
}
