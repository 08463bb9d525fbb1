/*
 * Robolectric tests that drive AndroidFileBrowser, MapFind, MapInformation and the folder and
 * colour pickers against files written by TestState, then check the global state the screens
 * change. Loading runs on loader threads, so each click that loads a file is followed by
 * waitForLoaders before any assertion. browse sets the static mode before building the activity.
 * click picks a row by its shown text and fails with the row list if that row is absent.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** File browser and its loaders, map finder, map information, folder and colour pickers. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
	/**
	 * These are the thread classes waitForLoaders joins; a loader not listed here would not be
	 * waited for, and its result could land after the assertions.
	 */
	private static final List<Class<?>> LOADERS = Arrays.asList(DataFileLoadThread.class, WaypointImportThread.class,
			TrackLoadThread.class, GpxLoader.class, LanguageLoadThread.class, MapLoadThread.class);

	/**
	 * Track file header with no point lines: the success case appends two points, and the failing
	 * case uses it alone.
	 */
	private static final String PLT = "Track Point File\nWGS 84\nAltitude is in Feet\nReserved 3\n0,2,255,T,0,0,2,255\n2\n";

	@Test
	public void browserOpensEachKindOfFile() throws Exception {
		TestState.start();
		// Counts are taken first, so the final checks measure what these loads added rather than
		// totals.
		int waypoints = cLib.wpNumWaypoints(), tracks = cLib.trNumTracks();
		String map = TestState.map(Globals.mapsPath + "/a.map", 50, 0, 40, 10, 1000, 1000);
		// Each row holds the browser mode, the file to click and the expected latest toast. The
		// map case runs first, so its null means no toast has been shown yet.
		Object[][] cases = {
				{ 1, map, null },
				{ 2, TestState.waypoints(Globals.dataPath + "/w.wpt", "A,45.5,5.5"), "Waypoint File Loaded" },
				{ 3, TestState.write(Globals.dataPath + "/t.plt", PLT + "45.1,5.1,1,0,0,,\n45.2,5.2,0,0,0,,\n"), "Track File Loaded" },
				{ 4, TestState.write(Globals.dataPath + "/g.gpx", "<gpx><wpt lat=\"45\" lon=\"5\"><name>G</name></wpt>"
						+ "<trk><trkseg><trkpt lat=\"45\" lon=\"5\"/><trkpt lat=\"46\" lon=\"6\"/></trkseg></trk></gpx>"), "GPX File Loaded" },
				{ 5, TestState.write(Globals.oziPath + "/Languages/Deutsch.lng", "#Language=Deutsch\nYes=Ja\n"),
						"Language File Loaded - VelreLia must be Restarted" } };

		for (Object[] c : cases) {
			AndroidFileBrowser browser = browse((Integer) c[0]);
			click(browser, new File((String) c[1]).getName());
			waitForLoaders();
			assertTrue("mode " + c[0], browser.isFinishing());
			assertEquals("mode " + c[0], c[2], ShadowToast.getTextOfLatestToast());
		}

		assertEquals(map, Globals.currentMapPath);
		// Each count rises by two: one waypoint from w.wpt and one from the GPX file, one track
		// from t.plt and one from the GPX trkseg.
		assertEquals(waypoints + 2, cLib.wpNumWaypoints());
		assertEquals(tracks + 2, cLib.trNumTracks());
		assertEquals("Ja", Translator.translate("Yes"));
		// Loads a header-only language file, which leaves the text map empty, so later tests see
		// English again.
		Translator.loadLanguageFile(TestState.write(Globals.oziPath + "/Languages/English.lng", "#Language=English\n"));
	}

	@Test
	public void filesThatDoNotParseShowNoSuccessMessage() throws Exception {
		TestState.start();
		int waypoints = cLib.wpNumWaypoints(), tracks = cLib.trNumTracks();
		Object[][] cases = { { 2, TestState.write(Globals.dataPath + "/bad.wpt", "not a waypoint file\n") },
				{ 3, TestState.write(Globals.dataPath + "/bad.plt", PLT) },
				{ 4, TestState.write(Globals.dataPath + "/bad.gpx", "<gpx><wpt lat=") } };

		for (Object[] c : cases) {
			AndroidFileBrowser browser = browse((Integer) c[0]);
			click(browser, new File((String) c[1]).getName());
			waitForLoaders();
			assertTrue("mode " + c[0], browser.isFinishing());
			// No toast at all: these kinds show neither a success nor an error message.
			assertEquals("mode " + c[0], 0, ShadowToast.shownToastCount());
		}
		assertEquals(waypoints, cLib.wpNumWaypoints());
		assertEquals(tracks, cLib.trNumTracks());

		TestState.write(Globals.mapsPath + "/bad.map", "not a map file\n");
		click(browse(1), "bad.map");
		waitForLoaders();
		// Unlike the other kinds, a map that does not parse reports its failure.
		assertEquals("Map File NOT Loaded", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void browserListsFoldersThenTheModesFilesByName() throws Exception {
		TestState.start();
		String data = Globals.dataPath;
		TestState.write(data + "/b.WPT", "");
		TestState.write(data + "/A.wpt", "");
		TestState.write(data + "/c.plt", "");
		TestState.write(data + "/zed/x.txt", "");
		new File(data, "Alpha").mkdirs();

		AndroidFileBrowser browser = browse(2);
		// The parent link comes first, then bracketed folders, then only files with the mode's
		// extension. Extensions are matched and names sorted without regard to case, so c.plt is
		// hidden and "A.wpt" precedes "b.WPT".
		List<String> top = Arrays.asList("../", "[Alpha]", "[zed]", "A.wpt", "b.WPT");
		assertEquals(top, rows(browser));
		click(browser, "[zed]");
		// zed holds only x.txt, so just the parent link remains.
		assertEquals(Arrays.asList("../"), rows(browser));
		click(browser, "../");
		assertEquals(top, rows(browser));
		assertFalse(browser.isFinishing());

		TestState.write(Globals.oziPath + "/Languages/Deutsch.lng", "");
		// Mode 5 lists the .lng files of the Languages folder; an empty file is enough to be
		// listed.
		assertEquals(Arrays.asList("../", "Deutsch.lng"), rows(browse(5)));
	}

	@Test
	public void mapFindListsCoveringMapsBySizeAndLoadsThePickedOne() throws Exception {
		TestState.start();
		String big = TestState.map(Globals.mapsPath + "/big.map", 46, 9, 44, 11, 1000, 1000);
		String fine = TestState.map(Globals.mapsPath + "/sub/fine.map", 45.05, 9.95, 44.95, 10.05, 1000, 1000);
		// far.map overlaps neither big.map nor fine.map and is expected to be left out of the
		// list.
		TestState.map(Globals.mapsPath + "/far.map", 10, 100, 0, 110, 1000, 1000);
		// Indexes are built after all three files exist, so each of them is included.
		MapLoader.createMapIndexes();
		MapScale.openMap(big);

		MapFind find = Robolectric.buildActivity(MapFind.class).setup().get();
		ListAdapter adapter = find.getListAdapter();
		assertEquals(2, adapter.getCount());
		// 7.86 m before 157.25 m: sorted as numbers, not as text
		assertEquals("fine.map", text(find.getListView(), 0, R.id.std_list_2lines2));
		assertEquals("big.map", text(find.getListView(), 1, R.id.std_list_2lines2));
		// The values match a pixel's width at 45N. For fine.map, 0.1 degrees of longitude over
		// 1000 pixels is 0.0001 × 111.19 km × cos 45 ≈ 7.86 m. For big.map, 2 degrees gives 157.25
		// m.
		assertEquals("Pixel Scale : 7.86", text(find.getListView(), 0, R.id.std_list_2lines3));

		shadowOf(find.getListView()).performItemClick(0);
		// The pick loads through a loader thread, so the test waits before checking the open map.
		waitForLoaders();
		assertEquals(fine, Globals.currentMapPath);
		assertTrue(find.isFinishing());
	}

	@Test
	public void mapInformationShowsTheOpenMap() throws Exception {
		TestState.start();
		MapScale.openMap(TestState.map(Globals.mapsPath + "/info.map", 1, 0, -1, 1, 1000, 1000));

		MapInformation info = Robolectric.buildActivity(MapInformation.class).setup().get();

		// Rows are file name, datum, projection and pixel scale; at the equator, one thousandth of
		// a degree of longitude is 111.19 m.
		assertEquals(4, info.getListAdapter().getCount());
		String[] expected = { "info.map", "WGS 84", "Latitude/Longitude", "111.19 m" };
		for (int i = 0; i < 4; i++) {
			assertEquals(expected[i], text(info.getListView(), i, R.id.std_list3));
		}
		assertEquals("Pixel Scale : ", text(info.getListView(), 3, R.id.std_list2));
	}

	@Test
	public void folderPickerEntersFoldersAndOkSetsTheMapsFolder() throws Exception {
		TestState.start();
		File start = Files.createTempDirectory("pick").toFile();
		new File(start, "b").mkdirs();
		new File(start, "a/inner").mkdirs();
		Globals.lastFolderPath = start.getAbsolutePath();

		// Action 118 opens the folder picker, as the cast of the latest dialog shows.
		ButtonActions.perform(-1, 118);
		FolderPicker picker = (FolderPicker) ShadowDialog.getLatestDialog();
		ListView list = (ListView) picker.findViewById(R.id.folders);
		assertEquals(Arrays.asList("a", "b"), folderNames(list));
		// The starting folder has no up-level row; entering a subfolder adds one at the top.
		assertFalse(((FolderEntry) list.getAdapter().getItem(0)).parentEntry);

		shadowOf(list).performItemClick(0);
		assertTrue(((FolderEntry) list.getAdapter().getItem(0)).parentEntry);
		assertEquals(Arrays.asList("[ .. up one level ]", "inner"), folderNames(list));

		// OK stores the folder being shown, here "a", not the starting one.
		picker.findViewById(R.id.ok_btn).performClick();
		assertEquals(new File(start, "a").getAbsolutePath(), Globals.mapsPath);
		assertFalse(picker.isShowing());
	}

	@Test
	public void colorPickerTouchSetsSaturationAndValueAndOkStoresIt() throws Exception {
		TestState.start();
		Globals.waypointColor = Color.RED;

		ButtonActions.perform(-1, 119);
		ColorPicker picker = (ColorPicker) ShadowDialog.getLatestDialog();
		ViewGroup layout = (ViewGroup) picker.preview.getParent();
		View square = layout.getChildAt(0);
		// Saturation is x / size and value is 1 - y / size. Halfway across and a quarter down
		// gives 0.5 and 0.75, and the red hue 0 is kept.
		touch(square, MotionEvent.ACTION_DOWN, picker.size / 2f, picker.size / 4f);

		assertEquals(0.5f, picker.saturation, 1e-6);
		assertEquals(0.75f, picker.value, 1e-6);
		int expected = Color.HSVToColor(new float[] { 0f, 0.5f, 0.75f });
		assertEquals(expected, ColorPicker.computeColor(picker));
		assertEquals(expected, ((ColorDrawable) picker.preview.getBackground()).getColor());

		// The layout's third child stores the colour in Globals.waypointColor and closes the
		// dialog.
		layout.getChildAt(2).performClick();
		assertEquals(expected, Globals.waypointColor);
		assertFalse(picker.isShowing());
	}

	@Test
	public void pickerCancelAndTouchesOutsideTheSquare() throws Exception {
		TestState.start();
		String maps = Globals.mapsPath;
		Globals.lastFolderPath = Files.createTempDirectory("pick").toString();
		ButtonActions.perform(-1, 118);
		FolderPicker folders = (FolderPicker) ShadowDialog.getLatestDialog();
		folders.findViewById(R.id.cancel_btn).performClick();
		assertEquals(maps, Globals.mapsPath);
		assertFalse(folders.isShowing());

		Globals.waypointColor = Color.RED;
		ColorPicker picker = new ColorPicker(TestState.main);
		View square = ((ViewGroup) picker.preview.getParent()).getChildAt(0);
		// Points outside the square are clamped: an x of -10 gives saturation 0, and a y of twice
		// the size gives value 0.
		touch(square, MotionEvent.ACTION_MOVE, -10, picker.size * 2);
		assertEquals(0f, picker.saturation, 1e-6);
		assertEquals(0f, picker.value, 1e-6);
		assertFalse(shadowOf(square).getOnTouchListener().onTouch(square,
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0)));
		assertEquals(0f, picker.saturation, 1e-6);
	}

	private static AndroidFileBrowser browse(int mode) {
		// The mode is static and must be set before the activity is built, because setup runs
		// onCreate.
		AndroidFileBrowser.mode = mode;
		return Robolectric.buildActivity(AndroidFileBrowser.class).setup().get();
	}

	private static List<String> rows(ListActivity activity) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < activity.getListAdapter().getCount(); i++) {
			rows.add(activity.getListAdapter().getItem(i).toString());
		}
		return rows;
	}

	private static void click(ListActivity activity, String row) {
		int position = rows(activity).indexOf(row);
		if (position < 0) {
			fail("no row " + row + " in " + rows(activity));
		}
		shadowOf(activity.getListView()).performItemClick(position);
	}

	/** Joins the loader threads the clicks started, then runs their messages and toasts. */
	private static void waitForLoaders() throws InterruptedException {
		// Threads that have already ended are absent from the set; live ones get up to 10 s each.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (LOADERS.contains(thread.getClass())) {
				thread.join(10000);
			}
		}
		TestState.idle();
	}

	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	private static List<String> folderNames(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(text(list, i, R.id.folder_name));
		}
		return names;
	}

	private static void touch(View view, int action, float x, float y) {
		// Calls the view's touch listener directly with an event built at time 0.
		shadowOf(view).getOnTouchListener().onTouch(view, MotionEvent.obtain(0, 0, action, x, y, 0));
	}
}
