/*
 * Builds, without onCreate, the static state that lets the other tests drive Main, Globals and
 * cLib. start points every path at a fresh temporary folder, or at a given one to simulate a
 * restart. It resets the engine, then sets the Globals flags, the view and the screen for an
 * 800x480 landscape layout, and empties the route, the waypoint sets and every waypoint slot.
 * loaded then runs Main.loadResources; write, map and waypoints create input files, and idle runs
 * the main looper's queued work.
 */
package VelreLia.Main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.Robolectric;

/**
 * Puts the app in the state that Main.setUpActivity leaves it in (behind the licence check), with
 * the storage in a new temporary folder. The static state is reset for every test.
 */
final class TestState {
	/**
	 * The Main from the most recent start, used by tests that call loadResources or onStop on it.
	 */
	static Main main;

	/** A Main that was not created (its check is not passed) and the state setUpActivity sets. */
	static Main start() throws IOException {
		return start(Files.createTempDirectory("storage").toFile());
	}

	/** start() on the given storage: a restart when the app ran on it before. */
	static Main start(File storage) throws IOException {
		main = Robolectric.buildActivity(Main.class).get();
		Globals.externalStoragePath = storage.getAbsolutePath();
		Globals.filesDir = new File(storage, "files").getAbsolutePath();
		new File(Globals.filesDir).mkdirs();
		Globals.oziPath = Globals.externalStoragePath + "/VelreLia";
		Globals.mapsPath = Globals.oziPath + "/Maps";
		Globals.mapBrowsePath = Globals.mapsPath;
		Globals.worldMapFile = Globals.mapsPath + "/world.map";
		Globals.dataPath = Globals.oziPath + "/Data";
		Globals.nameSearchPath = Globals.oziPath + "/Name Search";
		Globals.createFolder(Globals.mapsPath);
		Globals.createFolder(Globals.dataPath);
		Globals.createFolder(Globals.nameSearchPath);
		// a new process: no data folder and no map index in the engine yet
		cLib.SdAppPath("", "", "", "");
		cLib.CreateMapIndexes2("");
		// The real folders are set again. In cLib this rereads <data>/System Files/map.idx1, so a
		// restart on the same storage gets its saved index back.
		cLib.SdAppPath(Globals.oziPath, Globals.filesDir, Globals.mapsPath, Globals.dataPath);
		Initializer.initialize();
		Globals.gpsTracking = false;
		Globals.gpsValid = false;
		Globals.gpsLat = Globals.gpsLon = 0;
		Globals.navigating = false;
		Globals.panning = Globals.dragging = false;
		Globals.scales = new double[32];
		Globals.scales[0] = 1.0;
		Globals.scaleIndex = 0;
		Globals.autoBestMap = false;
		Globals.showToolbar = Globals.showMoveButtons = Globals.showBottomButtons = true;
		Globals.pressedButton = -1;
		MapSurfaceView.exitMode = false;
		Globals.mainView = new MapSurfaceView(main);
		// The layout gives the view its 800x480 size without a window.
		Globals.mainView.layout(0, 0, 800, 480);
		Globals.aspectRatio = 800 / 480.0;
		MapLoader.screenWidth = 800;
		MapLoader.screenHeight = 480;
		Globals.powerManager = (PowerManager) main.getSystemService(Context.POWER_SERVICE);
		Globals.wakeLock = Globals.powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyWakelock");
		// Not reference-counted, so a single release undoes any number of acquires.
		Globals.wakeLock.setReferenceCounted(false);
		Globals.initScreenConfig(800, 480);
		cLib.rtClearRoute();
		// There is no i++: each delete removes set 0 from the list, so the loop ends once the list
		// is empty.
		for (int i = 0; i < cLib.wpNumWaypointSets(); ) {
			cLib.wpDeleteWaypointSet(cLib.wpGetSetName(i));
		}
		// Slots 0 to 999 are the whole cLib store, which also covers waypoints that belong to no
		// set.
		for (int i = 0; i < 1000; i++) {
			cLib.wpDeleteWaypoint(i);
		}
		return main;
	}

	/** start() then the start-up loading that StartupThread runs. */
	static Main loaded() throws IOException {
		start().loadResources();
		return main;
	}

	/** Writes a text file and returns its path. */
	static String write(String path, String text) throws IOException {
		// The path must have a parent folder, otherwise getParentFile gives null; the callers pass
		// absolute paths.
		new File(path).getParentFile().mkdirs();
		FileWriter writer = new FileWriter(path);
		writer.write(text);
		writer.close();
		return path;
	}

	/** A .map calibration file of an image width x height covering the given corners. */
	static String map(String path, double north, double west, double south, double east, int width, int height) throws IOException {
		// MMPLL lines give longitude before latitude. For example, map(p, 50, 0, 40, 10, 1000,
		// 1000) writes the corners (0,50), (10,50), (10,40) and (0,40) for a 1000x1000 image.
		return write(path, "Map Calibration File Version 1.0\n" + new File(path).getName() + "\nimage.png\n1\nWGS 84\n"
				+ "Map Projection,Latitude/Longitude\n"
				+ "MMPLL,1," + west + "," + north + "\nMMPLL,2," + east + "," + north + "\n"
				+ "MMPLL,3," + east + "," + south + "\nMMPLL,4," + west + "," + south + "\n"
				+ "IWH,Map Image Width/Height," + width + "," + height + "\n");
	}

	/** A .wpt waypoint file of "name,lat,lon" entries. */
	static String waypoints(String path, String... entries) throws IOException {
		// The four header lines are skipped when cLib imports the file.
		StringBuilder text = new StringBuilder("Waypoint File\nWGS 84\nReserved 2\nReserved 3\n");
		for (int i = 0; i < entries.length; i++) {
			// Each entry is split on commas, so a name must not contain a comma.
			String[] f = entries[i].split(",");
			// Numbering starts at 1. As cLib reads the line, field 10 becomes "desc <name>", field
			// 13 (proximity) is 0 and field 14 (altitude) is -777.
			text.append(i + 1).append(',').append(f[0]).append(',').append(f[1]).append(',').append(f[2])
					.append(",0,0,1,3,0,65535,desc ").append(f[0]).append(",0,0,0,-777\n");
		}
		return write(path, text.toString());
	}

	/** Runs what is waiting on the main looper (toasts, posted messages). */
	static void idle() {
		// Runs only the tasks that are due at the looper's current time; delayed ones wait until
		// its clock is moved on.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
