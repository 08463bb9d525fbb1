/*
 * Holds all process-wide state as static fields (start-up flags, folder paths, the open map and
 * its centre, scales, touch and GPS state, display settings and the centres of the on-screen
 * buttons), so activities, threads and drawing code share it without passing objects around. Its
 * helpers fall into groups: field and number parsing, file and asset installation, conversion
 * between image, bitmap and view pixels with the current scale, great-circle geometry, and a track
 * replay that feeds GPS fixes from a file. loadingMap and busy are volatile, so their writes are
 * seen at once by other threads.
 */
package VelreLia.Main;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.os.PowerManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The application's shared state: settings, paths, the map position, GPS state and the positions
 * of the on-screen buttons, with the small helpers that work on them. Everything is static; the
 * same members are also reached as AppState.
 */
public class Globals {

	// ----- version, start-up and licence state -----
	static float version = 1.0F;
	static boolean loading = true;
	static boolean canStart = true;
	static boolean sdCardNotMounted = false;
	static boolean developerMode = false;
	static boolean updatesEnabled = false;
	static boolean waypointFileExists = false;
	static int appMode = 0;
	static int appPathStatus = 0;
	static int utmStatus = 0;
	static int latLonStatus = 0;
	static long startupDelay = 3000L;
	static long loadStartTime = 0L;
	static long lastTickTime = 0L;
	static String buildInfo = "";
	static String deviceInfo = "";
	static String deviceKey = "";
	static String extraId = "";
	static String imei = "";
	static String serial = "";
	static String androidId = "";
	static String modelProduct = "";
	static PowerManager powerManager;
	static PowerManager.WakeLock wakeLock;

	// ----- paths -----
	static String dataDir = "";
	static String filesDir = "";
	static String externalStoragePath = "";
	static String oziPath = "";
	static String defaultMapsPath = "";
	static String mapsPath = "";
	static String mapBrowsePath = "";
	static String worldMapFile = "";
	static String defaultDataPath = "";
	static String dataPath = "";
	static String nameSearchPath = "";
	static String nameSearchDatabase = "";
	static String landscapeConfigFile = "";
	static String portraitConfigFile = "";
	static String lastFolderPath = "";
	static String languageFile = "";
	static String routeFile = "";
	static int routeFileOption = 0;

	// ----- language (shown on the splash screen) -----
	static String languageName = "";
	static String translatorName = "";
	static String secondTranslatorName = "";
	static String thirdTranslatorName = "";
	static String translationVersion = "";

	// ----- views, bitmaps and the splash -----
	static MapSurfaceView mainView = null;
	static ReentrantLock splashLock = new ReentrantLock();
	static Bitmap splashTile = null;
	static String statusMessage = "";
	static String statusText = "";
	static Bitmap mapBitmap;
	static Bitmap frameBitmap;
	static Bitmap screenBitmap;
	static Bitmap satEarthBitmap;
	static Bitmap rightNearIcon, rightFarIcon, leftNearIcon, leftFarIcon;
	static Bitmap upNearIcon, upFarIcon, downNearIcon, downFarIcon;
	static Bitmap toolbarFirstIcon, toolbarSecondIcon, toolbarThirdIcon, toolbarFourthIcon;
	static Bitmap toolbarFifthIcon, toolbarSixthIcon, toolbarSeventhIcon;
	static Bitmap bottomFirstIcon, bottomSecondIcon, bottomSecondActiveIcon, bottomThirdIcon, bottomFourthIcon;
	static float density = 1.0F;
	static double aspectRatio = 1.0;
	static int screenHeightPixels = 0;
	static int canvasWidth, canvasHeight, renderOffset;
	static boolean paintSuspended = false;
	static long paintStartTime, paintDuration;

	// ----- the layout: map and header rectangles -----
	static int page = 0;
	static int mapLeft, mapTop, mapWidth, mapHeight;
	static int headerLeft, headerTop, headerWidth, headerHeight;
	static int headerColor = 0xFF39819B;
	static int backgroundColor = 0xFF000000;

	// ----- button centres, stored when the buttons are drawn -----
	static int rightNearX, rightNearY, rightFarX, rightFarY, leftNearX, leftNearY, leftFarX, leftFarY;
	static int upNearX, upNearY, upFarX, upFarY, downNearX, downNearY, downFarX, downFarY;
	static int toolbarFirstX, toolbarFirstY, toolbarSecondX, toolbarSecondY, toolbarThirdX, toolbarThirdY;
	static int toolbarFourthX, toolbarFourthY, toolbarFifthX, toolbarFifthY, toolbarSixthX, toolbarSixthY;
	static int toolbarSeventhX, toolbarSeventhY;
	static float bottomFirstX, bottomFirstY, bottomSecondX, bottomSecondY;
	static float bottomThirdX, bottomThirdY, bottomFourthX, bottomFourthY;

	// ----- the open map and the position on it (image pixels at the view centre) -----
	static int mapType = 0;
	static String currentMapPath = "";
	static String openedMapPath = "";
	static String loadedMapPath = "";
	static String searchedMap = "";
	/**
	 * The static block fills all 32 slots with empty strings, so readers never meet null.
	 */
	static String[] recentMaps = new String[32];
	static int imageWidth, imageHeight;
	static int mapX, mapY;
	static int mapOriginX, mapOriginY;
	static int viewOffsetX, viewOffsetY;
	/** centre of the map bitmap, set by drawMap */
	static int centerX, centerY;
	static double centerLat, centerLon;
	static double viewScale = 1.0;
	/** map pixels per screen pixel */
	static double[] scales = new double[32];
	static int scaleIndex = 0;
	static int scaleCount = 1;
	static int unitScaleIndex = 0;
	/**
	 * isZoomed tests exact equality with 1.0.
	 */
	static double zoomScale = 1.0;
	static int drawMode = 1;
	static volatile boolean loadingMap = false;
	static volatile boolean busy = false;
	static boolean refreshNeeded = false;
	static boolean autoBestMap = false;
	static int bestMapInterval = 30;
	static long lastBestMapCheck = 0L;
	static boolean alwaysIndexMaps = false;

	// ----- touch -----
	static boolean touchDisabled = false;
	static boolean touchLocked = false;
	static boolean touched, mouseDown, dragging, panning;
	static int touchStartX, touchStartY, panStartX, panStartY;
	static int dragStartX, dragStartY, dragStartMapX, dragStartMapY;
	static int pressedButton = -1;
	static int stepSmall = 20;
	static int stepLarge = 100;

	// ----- GPS and navigation -----
	static boolean gpsTracking = false;
	static boolean gpsValid = false;
	static int trackingState = 0;
	static double gpsLat, gpsLon, gpsAltitude;
	static double gpsMapLat, gpsMapLon;
	static double markLat, markLon;
	static double speedFactor = 1.0;
	static boolean navigating = false;
	static double navLat = -777, navLon = -777, navStartLat = -777, navStartLon = -777;
	static int navWaypointIndex = -1;
	static String navName = "unknown";

	// ----- settings -----
	static boolean keepScreenOn = false;
	static boolean vibrateOnPress = true;
	static boolean selectMapOnTap = true;
	static boolean proximityAlarm = true;
	static boolean nameSearchLeft = true;
	static boolean showMoveButtons = true;
	static boolean showToolbar = true;
	static boolean showBottomButtons = true;
	static boolean showOverlay = true;
	static boolean showOverlayMarks = true;
	static boolean showWaypoints = true;
	static boolean showWaypointNames = true;
	static boolean showWaypointDescriptions = false;
	static boolean showProximityCircles = true;
	static boolean showCenterLine = true;
	static boolean showMarkLine = false;
	static int centerLineColor = 0xFFFF0000;
	static int centerLineWidth = 3;
	static int markLineColor = 0xFF0000FF;
	static int markLineWidth = 3;
	static int waypointColor = 0xFFFFFF00;
	static int waypointRadius = 8;
	static int waypointTextSize = 14;
	static int maxWaypoints = 1000;
	static int positionFormat = 0;

	static {
		// scales[0] is 1.0 so the first scaleIndex maps one image pixel to one screen pixel.
		scales[0] = 1.0;
		for (int i = 0; i < recentMaps.length; i++) {
			recentMaps[i] = "";
		}
	}

	/** The n-th comma-separated field of line (1-based), trimmed, or def when there is none. */
	static String getField(String line, int n, String def) {
		if (line == null) {
			return def;
		}
		// The -1 limit keeps trailing empty fields, so "a,b," has 3 fields and field 3 is ""
		// rather than def.
		String[] fields = line.split(",", -1);
		// Example: getField("1, 2 ,3", 2, "x") gives "2", while n = 0 or n = 4 gives "x".
		if (n < 1 || n > fields.length) {
			return def;
		}
		return fields[n - 1].trim();
	}

	static boolean fileExists(String path) {
		// An empty path counts as absent instead of meaning the working directory.
		return path != null && path.length() > 0 && new File(path).exists();
	}

	static void createFolder(String path) {
		// mkdirs creates missing parents as well; an existing folder or a failure leaves no trace.
		new File(path).mkdirs();
	}

	static void deleteFile(String path) {
		new File(path).delete();
	}

	/** 0.0 when s is not a number. */
	static double toDouble(String s) {
		try {
			// Null also gives 0.0, because trim on null throws into the catch.
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0.0;
		}
	}

	static int textWidth(Paint paint, String s) {
		// The advance width, cut down to an int.
		return (int) paint.measureText(s);
	}

	static int textHeight(Paint paint, String s) {
		Rect bounds = new Rect();
		paint.getTextBounds(s, 0, s.length(), bounds);
		// The height of the ink bounds, which depends on the characters: "ace" measures less than
		// "Ag".
		return bounds.height();
	}

	/** Shows a short toast on the UI thread. */
	static void showMessage(final String message) {
		// mainView is copied first so the posted toast uses the view seen now even if the field
		// changes later; with no view nothing is shown.
		final MapSurfaceView view = mainView;
		if (view == null) {
			return;
		}
		// Posting through Main.uiHandler lets any thread call this.
		Main.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** A short vibration that draws attention to a message. */
	static void alertUser() {
		if (mainView != null && mainView.vibrator != null) {
			// A 200 ms vibration.
			mainView.vibrator.vibrate(200);
		}
	}

	static void sleep(long ms) {
		try {
			// An interrupt only ends the sleep early, so callers such as FlingThread carry on.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	static void recycleBitmap(Bitmap bitmap) {
		bitmap.recycle();
	}

	static boolean isZoomed() {
		return zoomScale != 1.0;
	}

	/** Shrinks the enlarged map bitmap back to the map size. */
	static void scaleMapBitmap(int width, int height, int newWidth, int newHeight) {
		// A bitmap already of the new size is kept; otherwise mapBitmap is replaced by a filtered,
		// scaled copy.
		if (width != newWidth || height != newHeight) {
			mapBitmap = Bitmap.createScaledBitmap(mapBitmap, newWidth, newHeight, true);
		}
	}

	private static double scale() {
		double scale = scales[scaleIndex];
		// An unset or negative entry counts as 1.0, which also keeps the divisions below from
		// dividing by zero.
		return scale > 0 ? scale : 1.0;
	}

	/** Image pixel to map bitmap pixel; which 1 gives x, 2 gives y. */
	static int imageToScreen(int x, int y, int which) {
		if (which == 1) {
			// The offset from the centre pixel, divided by map pixels per screen pixel, is added
			// to the bitmap centre. Example: mapX 5000, scale 2, centerX 300 and x 5100 give 300 +
			// 50 = 350.
			return centerX + (int) Math.round((x - mapX) / scale());
		}
		return centerY + (int) Math.round((y - mapY) / scale());
	}

	/** View pixel to image pixel; which 1 gives x, 2 gives y. */
	static int screenToImage(int x, int y, int which) {
		if (which == 1) {
			// The offset from the middle of the map rectangle is multiplied by the scale. Example:
			// mapLeft 0, mapWidth 600, scale 2, mapX 5000 and x 400 give 5000 + 200 = 5200.
			return mapX + (int) Math.round((x - mapLeft - mapWidth / 2) * scale());
		}
		return mapY + (int) Math.round((y - mapTop - mapHeight / 2) * scale());
	}

	/** Follows the GPS fix while tracking, then sets the centre position and the view origin. */
	static void updatePosition() {
		if (gpsTracking && gpsValid) {
			// While tracking with a valid fix the centre jumps to the GPS position in image
			// pixels; otherwise the current centre stays.
			mapX = cLib.LatLon2x(gpsMapLat, gpsMapLon);
			mapY = cLib.LatLon2y(gpsMapLat, gpsMapLon);
		}
		centerLat = cLib.xy2Lat(mapX, mapY);
		centerLon = cLib.xy2Lon(mapX, mapY);
		viewScale = scale();
		// The image pixel at the bitmap's top-left is the centre minus the bitmap centre in image
		// pixels: mapX 5000, centerX 300 and scale 2 give 4400. It uses whatever centerX the last
		// drawMap set.
		mapOriginX = mapX - (int) (centerX * scale());
		mapOriginY = mapY - (int) (centerY * scale());
	}

	/**
	 * Distance in km and initial bearing in degrees (0 to 360, clockwise from north) along the
	 * great circle from the first point to the second.
	 */
	static double[] greatCircle(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1);
		double p2 = Math.toRadians(lat2);
		double dp = p2 - p1;
		double dl = Math.toRadians(lon2 - lon1);
		// Haversine: a is the squared half-chord between the points, and the distance is taken on
		// a 6371 km sphere.
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		double distance = 2 * 6371.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double y = Math.sin(dl) * Math.cos(p2);
		double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
		// atan2 gives -180 to 180; adding 360 and taking the remainder maps it into 0 up to 360,
		// so -90 becomes 270.
		double bearing = (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0;
		return new double[] {distance, bearing};
	}

	static void drawBaseMap(int left, int top, double scale, int mode) {
		cLib.DrawMap(mapBitmap, left, top, scale, mode);
	}

	/** The map is drawn north up. */
	static double mapRotation() {
		return 0.0;
	}

	static void refreshMap() {
		MapSurfaceView.requestRedraw();
	}

	/** "DD MM.MMMM" (sign on the degrees) or decimal degrees; -777.0 when it can't be read. */
	static double parsePosition(String s) {
		// Any run of whitespace separates degrees from minutes.
		String[] parts = s.trim().split("\\s+");
		try {
			if (parts.length == 2) {
				// The sign comes from the text, not the number, so "-0 30" gives -0.5 even though
				// -0 parses as -0.0.
				double degrees = Math.abs(Double.parseDouble(parts[0]));
				double minutes = Double.parseDouble(parts[1]);
				// Minutes must lie in [0, 60), so "52 60" is rejected.
				if (minutes < 0 || minutes >= 60) {
					return -777.0;
				}
				// Example: "-12 30.5" gives 12 + 30.5 / 60 = 12.5083, negated to -12.5083.
				double value = degrees + minutes / 60.0;
				return parts[0].startsWith("-") ? -value : value;
			}
			if (parts.length == 1) {
				// A single number is taken as decimal degrees with no range check.
				return Double.parseDouble(parts[0]);
			}
		} catch (NumberFormatException e) {
		}
		// Reached for three or more parts, for unparsable numbers and for empty text, since ""
		// splits into one empty part that fails to parse.
		return -777.0;
	}

	/** A distance in metres; a trailing unit such as "m" is ignored. */
	static double parseDistance(String s) {
		return toDouble(s.trim().replaceAll("[^0-9.\\-]+$", ""));
	}

	static String formatProximity(double metres) {
		// At most one decimal: 12.34 gives "12.3" and 5.0 gives "5".
		return new DecimalFormat("#0.#", new DecimalFormatSymbols(Locale.ENGLISH)).format(metres);
	}

	/** A file name that is not yet taken in the data folder, such as "wp1.wpt". */
	static String getFileName(String prefix, String ext) {
		int n = 1;
		// Tries n = 1, 2, ... until the name is free; with wp1.wpt and wp2.wpt present, prefix
		// "wp" and ext "wpt" give "wp3.wpt". Only the name comes back, not the path.
		while (fileExists(dataPath + "/" + prefix + n + "." + ext)) {
			n++;
		}
		return prefix + n + "." + ext;
	}

	/** Names the layout files and writes the default ones that are missing. */
	static void initScreenConfig(int width, int height) {
		// The System Data folder is made first so the defaults can be written into it.
		createFolder(oziPath + "/System Data");
		landscapeConfigFile = oziPath + "/System Data/Landscape.cfg";
		portraitConfigFile = oziPath + "/System Data/Portrait.cfg";
		// Landscape gets the longer side as width and portrait the shorter, whatever order width
		// and height came in: 800 by 480 gives layouts of 800x480 and 480x800.
		writeDefault(landscapeConfigFile, MapLoader.defaultLayout(Math.max(width, height), Math.min(width, height)));
		writeDefault(portraitConfigFile, MapLoader.defaultLayout(Math.min(width, height), Math.max(width, height)));
	}

	private static void writeDefault(String path, String text) {
		// An existing file is never overwritten, so edits to a layout survive.
		if (fileExists(path)) {
			return;
		}
		try {
			FileWriter writer = new FileWriter(path);
			writer.write(text);
			writer.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Copies the files of an assets folder into the same folder under the VelreLia folder ("VelreLia"
	 * itself is the VelreLia folder), when the version changed or the file is missing.
	 */
	static void installDefaultFiles(String folder, float previousVersion) {
		AssetManager assets = mainView.getContext().getAssets();
		String target = folder.equals("VelreLia") ? oziPath : oziPath + "/" + folder;
		try {
			// assets.list gives the names inside the assets folder; each is copied when the stored
			// previous version differs from version or the file is missing.
			for (String name : assets.list(folder)) {
				File file = new File(target, name);
				if (previousVersion != version || !file.exists()) {
					try {
						createFolder(target);
						copy(assets.open(folder + "/" + name), file);
					} catch (IOException e) {
						// a sub-folder, not a file
					}
				}
			}
		} catch (IOException e) {
		}
	}

	/** 7 installs the world cities name-search database, 8 its place types. */
	static void installRawResource(InputStream in, int code, float previousVersion) {
		// Any code other than 7 writes the types file, not only 8.
		File file = new File(nameSearchPath, code == 7 ? "World Cities.zip" : "World Cities Types.txt");
		if (code == 7) {
			// The database path is set even when nothing is copied, so it is known on every start.
			nameSearchDatabase = file.getAbsolutePath();
		}
		try {
			if (previousVersion != version || !file.exists()) {
				createFolder(nameSearchPath);
				copy(in, file);
			} else {
				// The stream is closed here when the copy is skipped; copy closes it otherwise.
				in.close();
			}
		} catch (IOException e) {
		}
	}

	private static void copy(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[8192];
		int n;
		// read returns -1 at the end; the > 0 test also stops on a read of 0 bytes.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		out.close();
		in.close();
	}

	/** True while an update package waits in the Update folder; clear removes it. */
	static boolean isUpdateReady(boolean clear) {
		String path = oziPath + "/Update/VelreLia.apk";
		boolean ready = fileExists(path);
		// Without clear the package stays; with clear it is deleted only if present, and the
		// result still reports that it was there.
		if (ready && clear) {
			deleteFile(path);
		}
		return ready;
	}

	/** Reads the settings again after a screen reported changes. */
	static void reloadSettings() {
		// User settings are read before display settings, and the full redraw comes last so it
		// uses both.
		RecentMaps.loadUserSettings();
		RecentMaps.loadDisplaySettings();
		MapSurfaceView.requestFullRedraw();
	}

	/** Developer mode: feeds the points of a .plt track in the VelreLia folder as GPS fixes, one a second. */
	static void loadSimulatedTrack(final String name) {
		new Thread() {
			@Override
			public void run() {
				// Each point is passed to onLocationChanged of a new GpsLocationListener, as a
				// real fix would be.
				GpsLocationListener listener = new GpsLocationListener();
				try {
					BufferedReader reader = new BufferedReader(new FileReader(oziPath + "/" + name));
					String line;
					int n = 0;
					while ((line = reader.readLine()) != null) {
						if (++n <= 6) {
							continue;
						}
						Location location = new Location("gps");
						location.setLatitude(toDouble(getField(line, 1, "0")));
						location.setLongitude(toDouble(getField(line, 2, "0")));
						// Field 4 is divided by 3.2808399 before setAltitude, which takes metres.
						location.setAltitude(toDouble(getField(line, 4, "0")) / 3.2808399);
						// Each fix is stamped with the current time, not a time from the file.
						location.setTime(System.currentTimeMillis());
						listener.onLocationChanged(location);
						// speedFactor shortens the pause: 2.0 gives a fix every 500 ms, since 1000
						// / 2.0 = 500.0 is cut to a long.
						Globals.sleep((long) (1000 / speedFactor));
					}
					reader.close();
				} catch (IOException e) {
				}
			}
		}.start();
	}
}
