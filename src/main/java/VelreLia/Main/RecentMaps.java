/*
 * Reads and writes one properties file holding several groups of values, each group a list of
 * Globals field names moved in and out by reflection, plus the recent maps and the lists of loaded
 * waypoint and track files. Every write first reads the current file and overwrites only its own
 * keys, so other keys survive. A missing or unreadable file gives empty properties without any
 * error; the language and the version are kept in separate binary files.
 */
package VelreLia.Main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.Properties;

/**
 * Keeps the settings, the 32 recent maps and the files loaded last time in Settings.cfg
 * ("name=value" lines) in the application's files folder. Each group of settings is the list of
 * the Globals members of that name.
 */
final class RecentMaps {
	private static final String[] FOLDER_SETTINGS = {"mapsPath", "dataPath", "nameSearchPath", "worldMapFile", "lastFolderPath"};
	private static final String[] USER_SETTINGS = {"waypointColor", "positionFormat", "proximityAlarm", "vibrateOnPress", "keepScreenOn",
			"selectMapOnTap", "autoBestMap", "alwaysIndexMaps", "nameSearchLeft", "stepSmall", "stepLarge"};
	private static final String[] NAVIGATION_SETTINGS = {"navigating", "navLat", "navLon", "navStartLat", "navStartLon", "navWaypointIndex",
			"navName", "routeFile", "gpsTracking"};
	private static final String[] DISPLAY_SETTINGS = {"showMoveButtons", "showToolbar", "showBottomButtons", "showOverlay", "showOverlayMarks",
			"showWaypoints", "showWaypointNames", "showWaypointDescriptions", "showProximityCircles", "showCenterLine", "waypointRadius",
			"waypointTextSize"};

	private static File settingsFile() {
		return new File(Globals.filesDir, "Settings.cfg");
	}

	private static Properties read() {
		Properties settings = new Properties();
		try {
			FileInputStream in = new FileInputStream(settingsFile());
			settings.load(in);
			in.close();
		} catch (IOException e) {
		}
		return settings;
	}

	private static void write(Properties settings) {
		try {
			FileOutputStream out = new FileOutputStream(settingsFile());
			settings.store(out, null);
			out.close();
		} catch (IOException e) {
		}
	}

	/** Sets each named Globals member that the settings hold. */
	private static void load(String[] names) {
		Properties settings = read();
		for (String name : names) {
			String value = settings.getProperty(name);
			// Keys absent from the file leave the current Globals value in place.
			if (value == null) {
				continue;
			}
			// A missing field, a number that fails to parse, or a String set into a field of
			// another type throws, and the catch skips only that name.
			try {
				Field field = Globals.class.getDeclaredField(name);
				Class<?> type = field.getType();
				// The parser is chosen by the field's declared type; Boolean.parseBoolean turns
				// anything but "true" (in any case) into false.
				if (type == int.class) {
					field.setInt(null, Integer.parseInt(value));
				} else if (type == boolean.class) {
					field.setBoolean(null, Boolean.parseBoolean(value));
				} else if (type == double.class) {
					field.setDouble(null, Double.parseDouble(value));
				} else {
					field.set(null, value);
				}
			} catch (Exception e) {
			}
		}
	}

	private static void store(Properties settings, String[] names) {
		for (String name : names) {
			try {
				// Values are written with String.valueOf, so a double 1.5 becomes "1.5" and a
				// boolean "true", text that load parses back.
				settings.setProperty(name, String.valueOf(Globals.class.getDeclaredField(name).get(null)));
			} catch (Exception e) {
			}
		}
	}

	static void loadFolderSettings() {
		load(FOLDER_SETTINGS);
	}

	/** The recent maps, most recent first. */
	static void loadConfiguration() {
		Properties settings = read();
		for (int i = 0; i < Globals.recentMaps.length; i++) {
			// Slots with no stored key become empty strings.
			Globals.recentMaps[i] = settings.getProperty("recentMap" + i, "");
		}
	}

	static void loadUserSettings() {
		load(USER_SETTINGS);
	}

	static void loadNavigationSettings() {
		load(NAVIGATION_SETTINGS);
	}

	static void loadDisplaySettings() {
		load(DISPLAY_SETTINGS);
	}

	/** The language file that LanguageLoadThread recorded (written with writeChars). */
	static void loadLanguageSettings() {
		try {
			// Reads two-byte chars up to the first newline; a file without one ends in
			// EOFException, which is caught, leaving languageFile and languageName unchanged.
			RandomAccessFile file = new RandomAccessFile(Globals.filesDir + "/LastLanguageFile.cfg", "r");
			StringBuilder path = new StringBuilder();
			char c;
			while ((c = file.readChar()) != '\n') {
				path.append(c);
			}
			file.close();
			Globals.languageFile = path.toString();
			// The name is the file name without its last extension: "French.lng" becomes "French".
			Globals.languageName = new File(Globals.languageFile).getName().replaceFirst("\\.[^.]*$", "");
		} catch (IOException e) {
		}
	}

	/** The version that wrote VersionNumber.cfg, 0 when there is none. */
	static float readVersionNumber() {
		try {
			RandomAccessFile file = new RandomAccessFile(Globals.filesDir + "/VersionNumber.cfg", "r");
			// Reads the first four bytes as a big-endian float; a shorter file throws EOFException
			// and the method returns 0.
			float version = file.readFloat();
			file.close();
			return version;
		} catch (IOException e) {
			return 0.0F;
		}
	}

	/** Stores the recent maps. */
	static void update() {
		Properties settings = read();
		storeRecentMaps(settings);
		write(settings);
	}

	private static void storeRecentMaps(Properties settings) {
		for (int i = 0; i < Globals.recentMaps.length; i++) {
			settings.setProperty("recentMap" + i, Globals.recentMaps[i] == null ? "" : Globals.recentMaps[i]);
		}
	}

	static void saveSettings() {
		Properties settings = read();
		store(settings, FOLDER_SETTINGS);
		store(settings, USER_SETTINGS);
		store(settings, NAVIGATION_SETTINGS);
		store(settings, DISPLAY_SETTINGS);
		// Each name is followed by '|', so two sets give "a|b|"; the loaders split on '|', and
		// String.split drops the trailing empty piece.
		StringBuilder waypointFiles = new StringBuilder();
		for (int i = 0; i < cLib.wpNumWaypointSets(); i++) {
			waypointFiles.append(cLib.wpGetSetName(i)).append('|');
		}
		settings.setProperty("waypointFiles", waypointFiles.toString());
		StringBuilder trackFiles = new StringBuilder();
		for (int i = 0; i < cLib.trNumTracks(); i++) {
			trackFiles.append(cLib.trGetFileName(i)).append('|');
		}
		settings.setProperty("trackFiles", trackFiles.toString());
		storeRecentMaps(settings);
		write(settings);
	}

	/** Loads again the waypoint files that were loaded when the settings were saved. */
	static void loadWaypointFiles() {
		for (String path : read().getProperty("waypointFiles", "").split("\\|")) {
			// Only existing files with the expected extension, in any case, are loaded; an empty
			// list splits into one empty string, which fails this check.
			if (path.toLowerCase().endsWith(".wpt") && Globals.fileExists(path)) {
				cLib.wpImportWpFile(path);
			}
		}
	}

	/** Loads again the track files that were loaded when the settings were saved. */
	static void loadTrackFiles() {
		for (String path : read().getProperty("trackFiles", "").split("\\|")) {
			// The same filter as for waypoints, with the .plt extension.
			if (path.toLowerCase().endsWith(".plt") && Globals.fileExists(path)) {
				cLib.trLoadTrackFile(path);
			}
		}
	}
}
