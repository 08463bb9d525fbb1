package VelreLia.Main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Java stand-in for the app's native engine library, which cannot be had. It keeps the engine's
 * static entry points and does their work in plain Java: the waypoint store and its sets, the
 * nearest-waypoint sort, proximity alarms, .wpt import and export, .plt tracks, .rt2 routes, GPX
 * files, the name-search database, .map calibration files (linear between the corner points, the
 * datum stays WGS 84), the map index and the map search.
 * Raster tile drawing is a plain stand-in: DrawMap only fills the bitmap with the loading tile.
 * The licence calls answer as for an unlicensed copy.
 */
public final class cLib {
	private static final int WP_LIMIT = 1000, TRACK_LIMIT = 20, POINT_LIMIT = 10000, TILE = 128;
	private static final double EARTH_RADIUS_KM = 6371.0;

	/** A waypoint, a route point or a name-search record. */
	private static final class Point {
		String name, description = "", set = "";
		double lat, lon, alt = -777.0, proximity;
		boolean inside;

		Point(String name, double lat, double lon) {
			this.name = name;
			this.lat = lat;
			this.lon = lon;
		}
	}

	/** A .map calibration: the area its corners cover and the image size. */
	private static final class MapInfo {
		String path, title = "", datum = "", projection = "";
		int width, height;
		double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180, metresPerPixel;
	}

	private static String dataPath = "";

	// waypoints keep their slot (index) for life; a free slot is null
	private static final Point[] waypoints = new Point[WP_LIMIT];
	private static int createdCount;
	private static final List<String> waypointSets = new ArrayList<>();
	private static int[] sortIndex = new int[0];
	private static double[] sortDistance = new double[0], sortBearing = new double[0];

	private static MapInfo openMap;
	private static List<MapInfo> mapIndex = new ArrayList<>();
	private static short[] tilePixels;
	private static Bitmap tileBitmap;

	// each track is {latitudes, longitudes}
	private static final List<double[][]> tracks = new ArrayList<>();
	private static final List<String> trackFiles = new ArrayList<>();

	private static String routeName = "";
	private static final List<Point> route = new ArrayList<>();
	private static int routeAdded;

	private static final List<Point> nsRecords = new ArrayList<>();
	private static List<Point> nsResults = new ArrayList<>();
	private static Point nsCurrent;

	// ----- licence and set-up calls -----

	/**
	 * Records the data folder (for map.idx1 and the track tail) and reads back the map index saved
	 * there; answers 0, as unlicensed.
	 */
	public static int SdAppPath(String ozi, String files, String maps, String data) {
		dataPath = data == null ? "" : data;
		List<String> lines = readLines(dataPath + "/System Files/map.idx1");
		mapIndex = new ArrayList<>();
		for (int i = 0; lines != null && i < lines.size(); i++) {
			String[] f = lines.get(i).split(",", 6);
			if (f.length < 6)
				continue;
			MapInfo m = new MapInfo();
			m.metresPerPixel = number(f[0]);
			m.minLat = number(f[1]);
			m.maxLat = number(f[2]);
			m.minLon = number(f[3]);
			m.maxLon = number(f[4]);
			m.path = f[5];
			mapIndex.add(m);
		}
		return 0;
	}

	/** Licence set-up: no effect. */
	public static void InitializeCPPcode(String build, String key, String extra, String imei, String serial, String androidId, String model) {
	}

	public static int SetUTM(int code) { return 0; }
	public static int SetLatLon(int code) { return 0; }
	public static boolean CheckWpFileExists(String a, String b, int c, int d) { return false; }
	public static void setTimeZone(String zone) {}
	public static void setExitPaint(boolean exit) {}
	public static void CheckIfSdExists() {}

	// ----- waypoints -----

	private static Point wp(int i) { return i >= 0 && i < WP_LIMIT ? waypoints[i] : null; }

	/** Stores p in the first free slot and returns it, -1 when the store is full. */
	private static int addWaypoint(Point p) {
		for (int i = 0; i < WP_LIMIT; i++)
			if (waypoints[i] == null) {
				if (p.name.length() == 0)
					p.name = "WPT" + (i + 1);
				waypoints[i] = p;
				return i;
			}
		return -1;
	}

	/** A new waypoint named WP001, WP002, ...; returns its index or -1 past the limit. */
	public static int createWaypoint(double lat, double lon, double alt, int colour) {
		Point p = new Point(String.format(Locale.US, "WP%03d", createdCount + 1), lat, lon);
		p.alt = alt;
		int i = addWaypoint(p);
		if (i >= 0)
			createdCount++;
		return i;
	}

	/** "" for a free or unknown slot. */
	public static String wpGetName(int i) { Point p = wp(i); return p == null ? "" : p.name; }
	public static String wpGetDescription(int i) { Point p = wp(i); return p == null ? "" : p.description; }
	public static double wpGetLat(int i) { Point p = wp(i); return p == null ? 0 : p.lat; }
	public static double wpGetLon(int i) { Point p = wp(i); return p == null ? 0 : p.lon; }

	/** Proximity radius in metres, 0 for none. */
	public static double wpGetProximity(int i) { Point p = wp(i); return p == null ? 0 : p.proximity; }

	/** An empty name is ignored: it would mark the slot as free. */
	public static void wpSetWaypointName(int i, String name) {
		Point p = wp(i);
		if (p != null && name.length() > 0)
			p.name = name;
	}

	public static void wpSetWaypointDescription(int i, String description) {
		Point p = wp(i);
		if (p != null)
			p.description = description;
	}

	public static void wpSetWaypointLatLon(int i, double lat, double lon) {
		Point p = wp(i);
		if (p != null) {
			p.lat = lat;
			p.lon = lon;
		}
	}

	public static void wpSetWaypointProximity(int i, double metres) {
		Point p = wp(i);
		if (p != null)
			p.proximity = metres;
	}

	/** Frees the slot; the other waypoints keep their indexes. */
	public static void wpDeleteWaypoint(int i) {
		if (wp(i) != null)
			waypoints[i] = null;
	}

	public static int wpNumWaypoints() {
		int n = 0;
		for (Point p : waypoints)
			if (p != null)
				n++;
		return n;
	}

	/** The loaded waypoint files, in load order. */
	public static int wpNumWaypointSets() { return waypointSets.size(); }
	public static String wpGetSetName(int i) { return i >= 0 && i < waypointSets.size() ? waypointSets.get(i) : ""; }

	/** Removes the set and its waypoints: 1, or 0 when no such set is loaded. */
	public static int wpDeleteWaypointSet(String name) {
		if (!waypointSets.remove(name))
			return 0;
		for (int i = 0; i < WP_LIMIT; i++)
			if (waypoints[i] != null && waypoints[i].set.equals(name))
				waypoints[i] = null;
		return 1;
	}

	/** Sorts the waypoints by distance from the point, for the wpGetDistSortArray* getters. */
	public static void wpCalcWpNearest(double lat, double lon, int unused) {
		final double[] dist = new double[WP_LIMIT];
		List<Integer> live = new ArrayList<>();
		for (int i = 0; i < WP_LIMIT; i++)
			if (waypoints[i] != null) {
				live.add(i);
				dist[i] = distanceKm(lat, lon, waypoints[i].lat, waypoints[i].lon);
			}
		Collections.sort(live, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return Double.compare(dist[a], dist[b]);
			}
		});
		int n = live.size();
		int[] index = new int[n];
		double[] distance = new double[n], bearing = new double[n];
		for (int k = 0; k < n; k++) {
			int i = live.get(k);
			index[k] = i;
			distance[k] = dist[i];
			bearing[k] = bearingDeg(lat, lon, waypoints[i].lat, waypoints[i].lon);
		}
		sortIndex = index;
		sortDistance = distance;
		sortBearing = bearing;
	}

	/** Waypoint index at sort position k, -1 past the end. */
	public static int wpGetDistSortArrayIndex(int k) { return k >= 0 && k < sortIndex.length ? sortIndex[k] : -1; }

	/** Distance in km at sort position k, 0 past the end. */
	public static double wpGetDistSortArrayDistance(int k) {
		return k >= 0 && k < sortDistance.length ? sortDistance[k] : 0;
	}

	/** Initial bearing in degrees (0-360) at sort position k, 0 past the end. */
	public static double wpGetDistSortArrayBearing(int k) {
		return k >= 0 && k < sortBearing.length ? sortBearing[k] : 0;
	}

	/** The index of a waypoint whose proximity circle was entered since the last call, else -1. */
	public static int wpCheckProximityWaypoints(double lat, double lon) {
		int entered = -1;
		for (int i = 0; i < WP_LIMIT; i++) {
			Point p = waypoints[i];
			if (p == null || p.proximity <= 0)
				continue;
			boolean inside = distanceKm(lat, lon, p.lat, p.lon) * 1000 <= p.proximity;
			if (inside && !p.inside && entered < 0)
				entered = i;
			p.inside = inside;
		}
		return entered;
	}

	/**
	 * Fills out with the waypoints whose image pixel lies in the width*scale by height*scale
	 * rectangle centred on (centreX, centreY); offsets and rotation are not used. Returns the count.
	 */
	public static int wpScreenWps(int[] out, int width, int height, int centreX, int centreY, double scale, int offX, int offY, double rotation) {
		if (openMap == null)
			return 0;
		double halfWidth = width * scale / 2, halfHeight = height * scale / 2;
		int n = 0;
		for (int i = 0; i < WP_LIMIT && n < out.length; i++) {
			Point p = waypoints[i];
			if (p != null && Math.abs(LatLon2x(p.lat, p.lon) - centreX) <= halfWidth
					&& Math.abs(LatLon2y(p.lat, p.lon) - centreY) <= halfHeight)
				out[n++] = i;
		}
		return n;
	}

	/**
	 * Loads a .wpt file as a waypoint set named by its path (replacing a set of that name).
	 * Returns the number loaded (at most 98), 99 when the store filled up, -2 when unreadable or
	 * no line is a waypoint.
	 */
	public static int wpImportWpFile(String path) {
		List<String> lines = readLines(path);
		if (lines == null)
			return -2;
		wpDeleteWaypointSet(path);
		int loaded = 0;
		boolean full = false;
		for (int l = 4; l < lines.size() && !full; l++) {
			String[] f = lines.get(l).split(",", -1);
			if (f.length < 4)
				continue;
			Point p = new Point(field(f, 1), number(field(f, 2)), number(field(f, 3)));
			p.description = field(f, 10);
			p.proximity = number(field(f, 13));
			if (f.length > 14)
				p.alt = number(field(f, 14));
			p.set = path;
			full = addWaypoint(p) < 0;
			if (!full)
				loaded++;
		}
		if (loaded == 0 && !full)
			return -2;
		return setLoaded(path, loaded, full);
	}

	/** Registers a loaded set and gives the loaders' return code. */
	private static int setLoaded(String set, int loaded, boolean full) {
		if (loaded > 0)
			waypointSets.add(set);
		return full ? 99 : Math.min(loaded, 98);
	}

	/** Writes every waypoint as a .wpt file. */
	public static void wpExportWaypoints(String path) {
		StringBuilder sb = new StringBuilder("Waypoint File Version 1.1\nWGS 84\nReserved 2\nReserved 3\n");
		int n = 0;
		for (Point p : waypoints)
			if (p != null)
				sb.append(String.format(Locale.US, "%d,%s,%.6f,%.6f,0,0,1,3,0,65535,%s,0,0,%.0f,%.0f\n",
						++n, clean(p.name), p.lat, p.lon, clean(p.description), p.proximity, p.alt));
		writeText(path, sb.toString());
	}

	/** The stand-in keeps no binary waypoint store. */
	public static int wpLoadBinaryWaypoints() { return 0; }

	/**
	 * Format 0: decimal degrees, "N12.34567 E045.67890" (decimals + 3 places); any other format
	 * degrees and minutes, "N12 20.7402 E045 40.7340" (decimals + 2 places of minutes).
	 */
	public static String GetPosition(double lat, double lon, int format, int decimals) {
		decimals = Math.max(0, decimals);
		return angle(lat, format, decimals, 'N', 'S', 2) + " " + angle(lon, format, decimals, 'E', 'W', 3);
	}

	private static String angle(double value, int format, int decimals, char plus, char minus, int digits) {
		char hemisphere = value < 0 ? minus : plus;
		value = Math.abs(value);
		if (format == 0)
			return hemisphere + String.format(Locale.US, "%0" + (digits + decimals + 4) + "." + (decimals + 3) + "f", value);
		long unit = (long) Math.pow(10, decimals + 2);
		long total = Math.round(value * 60 * unit);
		long degrees = total / (60 * unit);
		double minutes = (total - degrees * 60 * unit) / (double) unit;
		return hemisphere + String.format(Locale.US, "%0" + digits + "d %0" + (decimals + 5) + "." + (decimals + 2) + "f", degrees, minutes);
	}

	// ----- maps -----

	/** Reads a .map calibration file; null when it lacks corners or the image size. */
	private static MapInfo readMap(String path) {
		List<String> lines = readLines(path);
		if (lines == null || lines.size() < 5)
			return null;
		MapInfo m = new MapInfo();
		m.path = path;
		m.title = lines.get(1).trim();
		m.datum = field(lines.get(4).split(",", -1), 0);
		int corners = 0;
		for (String line : lines) {
			String[] f = line.split(",", -1);
			String key = field(f, 0);
			if (key.equals("Map Projection")) {
				m.projection = field(f, 1);
			} else if (key.equals("MMPLL") && f.length >= 4) {
				double lon = number(field(f, 2)), lat = number(field(f, 3));
				m.minLat = Math.min(m.minLat, lat);
				m.maxLat = Math.max(m.maxLat, lat);
				m.minLon = Math.min(m.minLon, lon);
				m.maxLon = Math.max(m.maxLon, lon);
				corners++;
			} else if (key.equals("IWH") && f.length >= 4) {
				m.width = (int) number(field(f, 2));
				m.height = (int) number(field(f, 3));
			}
		}
		if (corners < 4 || m.width <= 0 || m.height <= 0 || m.maxLat <= m.minLat || m.maxLon <= m.minLon)
			return null;
		double centreLat = Math.toRadians((m.minLat + m.maxLat) / 2);
		m.metresPerPixel = Math.toRadians(m.maxLon - m.minLon) * EARTH_RADIUS_KM * 1000 * Math.cos(centreLat) / m.width;
		return m;
	}

	/** Opens a .map calibration file: 4 (calibrated raster), or 0 and no map open. */
	public static int getTrack(String mapFile) { openMap = readMap(mapFile); return openMap == null ? 0 : 4; }
	public static void CloseOZF() { openMap = null; }
	public static int GetImageWidth() { return openMap == null ? 0 : openMap.width; }
	public static int GetImageHeight() { return openMap == null ? 0 : openMap.height; }

	/** No zoom levels are stored: count 0. */
	public static void OzfGetScales(FloatBuffer scales) { scales.put(0, 0f); }
	public static int PageHasMap(int page) { return openMap == null ? 0 : 1; }
	public static String GetMapName() { return openMap == null ? "" : openMap.title; }
	public static String GetMapDatum() { return openMap == null ? "" : openMap.datum; }
	public static String GetMapProjection() { return openMap == null ? "" : openMap.projection; }

	/** Metres per image pixel across the centre of the open map, 0 when none is open. */
	public static double getMapScaleX() { return openMap == null ? 0 : openMap.metresPerPixel; }

	// image pixel <-> lat/lon: linear between the corners (top left = pixel 0,0)
	public static int LatLon2x(double lat, double lon) {
		MapInfo m = openMap;
		return m == null ? 0 : (int) Math.round((lon - m.minLon) / (m.maxLon - m.minLon) * m.width);
	}

	public static int LatLon2y(double lat, double lon) {
		MapInfo m = openMap;
		return m == null ? 0 : (int) Math.round((m.maxLat - lat) / (m.maxLat - m.minLat) * m.height);
	}

	public static double xy2Lat(int x, int y) {
		MapInfo m = openMap;
		return m == null ? 0 : m.maxLat - (double) y / m.height * (m.maxLat - m.minLat);
	}

	public static double xy2Lon(int x, int y) {
		MapInfo m = openMap;
		return m == null ? 0 : m.minLon + (double) x / m.width * (m.maxLon - m.minLon);
	}

	// the map datum is always WGS 84
	public static double latWGS842Map(double lat, double lon) { return lat; }
	public static double lonWGS842Map(double lat, double lon) { return lon; }
	public static double latMap2WGS84(double lat, double lon) { return lat; }
	public static double lonMap2WGS84(double lat, double lon) { return lon; }

	/** Keeps the 128x128 RGB_565 loading tile that DrawMap paints. */
	public static void SetLoadTile(ShortBuffer tile) {
		ShortBuffer buffer = tile.duplicate();
		buffer.rewind();
		short[] pixels = new short[TILE * TILE];
		buffer.get(pixels, 0, Math.min(buffer.remaining(), pixels.length));
		tilePixels = pixels;
		tileBitmap = null;
	}

	/**
	 * Stand-in raster drawing: tiles the loading tile over the bitmap, the pattern shifted by
	 * left/top so it moves with the map; light grey when no tile was set.
	 */
	public static void DrawMap(Bitmap bitmap, int left, int top, double scale, int mode) {
		Canvas canvas = new Canvas(bitmap);
		if (tilePixels == null) {
			canvas.drawColor(Color.LTGRAY);
			return;
		}
		if (tileBitmap == null) {
			Bitmap tile = Bitmap.createBitmap(TILE, TILE, Bitmap.Config.RGB_565);
			tile.copyPixelsFromBuffer(ShortBuffer.wrap(tilePixels));
			tileBitmap = tile;
		}
		int startX = -(((left % TILE) + TILE) % TILE), startY = -(((top % TILE) + TILE) % TILE);
		for (int y = startY; y < bitmap.getHeight(); y += TILE)
			for (int x = startX; x < bitmap.getWidth(); x += TILE)
				canvas.drawBitmap(tileBitmap, x, y, null);
	}

	/**
	 * Indexes the .map files below the folder (kept in memory) and writes the index as text to
	 * <data>/System Files/map.idx1: a line a map, "m/pixel,minLat,maxLat,minLon,maxLon,path".
	 */
	public static void CreateMapIndexes2(String mapsFolder) {
		List<MapInfo> found = new ArrayList<>();
		indexFolder(new File(mapsFolder), found);
		mapIndex = found;
		if (dataPath.length() == 0)
			return;
		StringBuilder sb = new StringBuilder();
		for (MapInfo m : found)
			sb.append(String.format(Locale.US, "%.4f,%.6f,%.6f,%.6f,%.6f,%s\n",
					m.metresPerPixel, m.minLat, m.maxLat, m.minLon, m.maxLon, m.path));
		writeText(dataPath + "/System Files/map.idx1", sb.toString());
	}

	private static void indexFolder(File folder, List<MapInfo> found) {
		File[] files = folder.listFiles();
		if (files == null)
			return;
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				indexFolder(f, found);
			} else if (f.getName().toLowerCase(Locale.US).endsWith(".map")) {
				MapInfo m = readMap(f.getPath());
				if (m != null)
					found.add(m);
			}
		}
	}

	private static boolean covers(MapInfo m, double lat, double lon) {
		return lat >= m.minLat && lat <= m.maxLat && lon >= m.minLon && lon <= m.maxLon;
	}

	/** The most detailed indexed map covering the point, or null. */
	private static MapInfo bestMap(double lat, double lon) {
		MapInfo best = null;
		for (MapInfo m : mapIndex)
			if (covers(m, lat, lon) && (best == null || m.metresPerPixel < best.metresPerPixel))
				best = m;
		return best;
	}

	/**
	 * "" while the open map still covers the point, for a GPS fix and a tap alike; otherwise the most
	 * detailed indexed map covering it ("" when none).
	 */
	public static String mmCheck4NewMap(double lat, double lon, boolean tap) {
		if (openMap != null && covers(openMap, lat, lon))
			return "";
		MapInfo best = bestMap(lat, lon);
		return best == null ? "" : best.path;
	}

	/** The most detailed indexed map covering the point; "" when none or it is already open. */
	public static String mmCheck4BestMap(double lat, double lon) {
		MapInfo best = bestMap(lat, lon);
		return best == null || (openMap != null && best.path.equals(openMap.path)) ? "" : best.path;
	}

	/** Among the maps covering the point: dir 4 the next less detailed, dir 5 the next more detailed. */
	public static String SearchMaps(int dir, double lat, double lon) {
		double current = openMap != null ? openMap.metresPerPixel : dir == 4 ? 0 : Double.MAX_VALUE;
		MapInfo found = null;
		for (MapInfo m : mapIndex) {
			if (!covers(m, lat, lon))
				continue;
			double s = m.metresPerPixel;
			if (dir == 4 && s > current && (found == null || s < found.metresPerPixel))
				found = m;
			if (dir == 5 && s < current && (found == null || s > found.metresPerPixel))
				found = m;
		}
		return found == null ? "" : found.path;
	}

	/** Indexed maps covering the point, rows "file name,m/pixel,path". */
	public static String[] mmMapsAt(double lat, double lon) {
		List<String> rows = new ArrayList<>();
		for (MapInfo m : mapIndex)
			if (covers(m, lat, lon))
				rows.add(new File(m.path).getName() + "," + String.format(Locale.US, "%.2f", m.metresPerPixel) + "," + m.path);
		return rows.toArray(new String[0]);
	}

	// ----- tracks -----

	/** Adds a track of {lat, lon} points read from file; false when it has none. */
	private static boolean addTrack(List<double[]> points, String file) {
		int n = points.size();
		if (n == 0)
			return false;
		double[][] track = new double[2][n];
		for (int i = 0; i < n; i++) {
			track[0][i] = points.get(i)[0];
			track[1][i] = points.get(i)[1];
		}
		tracks.add(track);
		trackFiles.add(file);
		return true;
	}

	/** Loads a .plt track: 0, 99 when cut at 10000 points, -1 with 20 tracks loaded, -2 unreadable or empty. */
	public static int trLoadTrackFile(String path) {
		if (tracks.size() >= TRACK_LIMIT)
			return -1;
		List<String> lines = readLines(path);
		if (lines == null)
			return -2;
		List<double[]> points = new ArrayList<>();
		boolean full = false;
		for (int l = 6; l < lines.size(); l++) {
			String[] f = lines.get(l).split(",", -1);
			if (f.length < 2)
				continue;
			if (points.size() == POINT_LIMIT) {
				full = true;
				break;
			}
			points.add(new double[] { number(field(f, 0)), number(field(f, 1)) });
		}
		return !addTrack(points, path) ? -2 : full ? 99 : 0;
	}

	public static int trNumTracks() { return tracks.size(); }

	/** The file a track was loaded from. */
	public static String trGetFileName(int track) {
		return track >= 0 && track < tracks.size() ? trackFiles.get(track) : "";
	}

	public static int trNumPoints(int track) {
		return track >= 0 && track < tracks.size() ? tracks.get(track)[0].length : 0;
	}

	public static double trGetLat(int track, int i) {
		return i >= 0 && i < trNumPoints(track) ? tracks.get(track)[0][i] : 0;
	}

	public static double trGetLon(int track, int i) {
		return i >= 0 && i < trNumPoints(track) ? tracks.get(track)[1][i] : 0;
	}

	private static String tailFile() { return dataPath + "/System Files/tracktail.plt"; }

	/** Writes the first n tail points as <data>/System Files/tracktail.plt. */
	public static void trSaveTrackTail(int n, double[] lat, double[] lon, double[] alt, double[] time) {
		if (dataPath.length() == 0)
			return;
		n = Math.min(n, Math.min(Math.min(lat.length, lon.length), Math.min(alt.length, time.length)));
		StringBuilder sb = new StringBuilder("Track Point File Version 2.1\nWGS 84\nAltitude is in Feet\nReserved 3\n0,2,255,Track Tail,0,0,2,255\n");
		sb.append(Math.max(n, 0)).append('\n');
		for (int i = 0; i < n; i++)
			sb.append(lat[i]).append(',').append(lon[i]).append(',').append(i == 0 ? 1 : 0).append(',')
					.append(alt[i]).append(',').append(time[i]).append(",,\n");
		writeText(tailFile(), sb.toString());
	}

	/** Reads the saved tail into the arrays (up to their length); returns the count, 0 when none. */
	public static int trLoadTrackTail(double[] lat, double[] lon, double[] alt, double[] time) {
		List<String> lines = dataPath.length() == 0 ? null : readLines(tailFile());
		if (lines == null)
			return 0;
		int max = Math.min(Math.min(lat.length, lon.length), Math.min(alt.length, time.length)), n = 0;
		for (int l = 6; l < lines.size() && n < max; l++) {
			String[] f = lines.get(l).split(",", -1);
			if (f.length < 5)
				continue;
			lat[n] = number(field(f, 0));
			lon[n] = number(field(f, 1));
			alt[n] = number(field(f, 3));
			time[n] = number(field(f, 4));
			n++;
		}
		return n;
	}

	// ----- GPX -----

	/**
	 * Loads a GPX 1.1 file: waypoints as a set named by the path, each trk as a track, the first rte
	 * as the route. Returns the waypoints loaded (at most 98), 99 when the store filled up, -2 when
	 * it can't be parsed.
	 */
	public static int gpxLoadGpxFile(String path) {
		Element root;
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler()); // fails quietly on bad files
			root = builder.parse(new File(path)).getDocumentElement();
		} catch (Exception e) {
			return -2;
		}
		wpDeleteWaypointSet(path);
		int loaded = 0;
		boolean full = false;
		NodeList list = root.getElementsByTagName("wpt");
		for (int i = 0; i < list.getLength() && !full; i++) {
			Element e = (Element) list.item(i);
			Point p = gpxPoint(e);
			p.description = childText(e, "desc");
			p.set = path;
			full = addWaypoint(p) < 0;
			if (!full)
				loaded++;
		}
		list = root.getElementsByTagName("trk");
		for (int i = 0; i < list.getLength() && tracks.size() < TRACK_LIMIT; i++) {
			NodeList points = ((Element) list.item(i)).getElementsByTagName("trkpt");
			List<double[]> track = new ArrayList<>();
			for (int k = 0; k < points.getLength() && k < POINT_LIMIT; k++) {
				Point p = gpxPoint((Element) points.item(k));
				track.add(new double[] { p.lat, p.lon });
			}
			addTrack(track, path);
		}
		list = root.getElementsByTagName("rte");
		if (list.getLength() > 0) {
			Element rte = (Element) list.item(0);
			rtClearRoute();
			routeName = childText(rte, "name");
			NodeList points = rte.getElementsByTagName("rtept");
			for (int k = 0; k < points.getLength(); k++)
				insertRoutePoint(route.size(), gpxPoint((Element) points.item(k)));
		}
		return setLoaded(path, loaded, full);
	}

	private static Point gpxPoint(Element e) {
		return new Point(childText(e, "name"), number(e.getAttribute("lat")), number(e.getAttribute("lon")));
	}

	/** Text of the first child element with the tag, "" when there is none. */
	private static String childText(Element e, String tag) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && tag.equals(((Element) n).getTagName()))
				return n.getTextContent().trim();
		return "";
	}

	// ----- route -----

	private static Point routePoint(int i) { return i >= 0 && i < route.size() ? route.get(i) : null; }

	/** Inserts p at index, naming it RWP<n> when it has no name; returns the index. */
	private static int insertRoutePoint(int index, Point p) {
		routeAdded++;
		if (p.name.length() == 0)
			p.name = "RWP" + routeAdded;
		route.add(index, p);
		return index;
	}

	/** Replaces the route with a .rt2 file; returns its number of waypoints, -2 when unreadable. */
	public static int rtLoadRouteFile(String path, int option) {
		List<String> lines = readLines(path);
		if (lines == null)
			return -2;
		rtClearRoute();
		for (String line : lines) {
			String[] f = line.split(",", -1);
			String key = field(f, 0);
			if (key.equals("H3"))
				routeName = field(f, 1);
			else if (key.equals("W") && f.length >= 4)
				insertRoutePoint(route.size(), new Point(field(f, 1), number(field(f, 2)), number(field(f, 3))));
		}
		return route.size();
	}

	/** Writes the route as a .rt2 file: 0, or -1 when it can't be written. */
	public static int rtSaveRouteFile(String path) {
		StringBuilder sb = new StringBuilder("H1,Route File Version 1.0\nH2,WGS 84\n");
		sb.append("H3,").append(clean(routeName)).append(",,255\n");
		for (Point p : route)
			sb.append("W,").append(clean(p.name)).append(',').append(p.lat).append(',').append(p.lon).append(",0\n");
		return writeText(path, sb.toString()) ? 0 : -1;
	}

	public static String rtGetRouteName() { return routeName; }
	public static void rtSetRouteName(String name) { routeName = name; }
	public static int rtGetRouteNumWp() { return route.size(); }
	public static double rtGetRouteWpLat(int i) { Point p = routePoint(i); return p == null ? 0 : p.lat; }
	public static double rtGetRouteWpLon(int i) { Point p = routePoint(i); return p == null ? 0 : p.lon; }
	public static String rtGetWpName(int i) { Point p = routePoint(i); return p == null ? "" : p.name; }

	public static void rtSetWaypointName(int i, String name) { Point p = routePoint(i); if (p != null) p.name = name; }

	public static void rtSetWaypointLatLon(int i, double lat, double lon) {
		Point p = routePoint(i);
		if (p != null) {
			p.lat = lat;
			p.lon = lon;
		}
	}

	/** Appends a point named RWP<n>; returns its index. */
	public static int rtAddWaypoint(double lat, double lon) {
		return insertRoutePoint(route.size(), new Point("", lat, lon));
	}

	/** Inserts a point where it lengthens the route least (at the end with fewer than 2); returns its index. */
	public static int rtInsertWaypoint(double lat, double lon) {
		int n = route.size(), best = n;
		if (n >= 2) {
			double least = distanceKm(route.get(n - 1).lat, route.get(n - 1).lon, lat, lon);
			double added = distanceKm(lat, lon, route.get(0).lat, route.get(0).lon);
			if (added < least) {
				least = added;
				best = 0;
			}
			for (int i = 1; i < n; i++) {
				Point a = route.get(i - 1), b = route.get(i);
				added = distanceKm(a.lat, a.lon, lat, lon) + distanceKm(lat, lon, b.lat, b.lon) - distanceKm(a.lat, a.lon, b.lat, b.lon);
				if (added < least) {
					least = added;
					best = i;
				}
			}
		}
		return insertRoutePoint(best, new Point("", lat, lon));
	}

	public static void rtDeleteWaypoint(int i) {
		if (routePoint(i) != null)
			route.remove(i);
	}

	/** Empties the route and its name; point names start again at RWP1. */
	public static void rtClearRoute() {
		route.clear();
		routeName = "";
		routeAdded = 0;
	}

	// ----- name search -----

	/** Loads a "name,lat,lon" text database (the first entry of a .zip); returns the record count, -1 on error. */
	public static int nsOpenDatabase(String file) {
		nsCloseDatabase();
		List<String> lines;
		try {
			InputStream in = new FileInputStream(file);
			if (file.toLowerCase(Locale.US).endsWith(".zip")) {
				ZipInputStream zip = new ZipInputStream(in);
				in = zip;
				if (zip.getNextEntry() == null) {
					zip.close();
					return -1;
				}
			}
			lines = readLines(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			return -1;
		}
		for (String line : lines) {
			// lat and lon are the last two fields, so a name may hold commas
			int b = line.lastIndexOf(','), a = b > 0 ? line.lastIndexOf(',', b - 1) : -1;
			if (a > 0)
				nsRecords.add(new Point(line.substring(0, a).trim(), number(line.substring(a + 1, b)), number(line.substring(b + 1))));
		}
		nsResults = new ArrayList<>(nsRecords);
		return nsRecords.size();
	}

	public static void nsCloseDatabase() {
		nsRecords.clear();
		nsResults = new ArrayList<>();
		nsCurrent = null;
	}

	/** Makes record i of the database current. */
	public static void nsLoadRecord(int i) { nsCurrent = i >= 0 && i < nsRecords.size() ? nsRecords.get(i) : null; }

	/** Makes record i of the last search result current. */
	public static void nsLoadSearchRecord(int i) {
		nsCurrent = i >= 0 && i < nsResults.size() ? nsResults.get(i) : null;
	}

	public static String nsGetName() { return nsCurrent == null ? "" : nsCurrent.name; }
	public static double nsGetLat() { return nsCurrent == null ? 0 : nsCurrent.lat; }
	public static double nsGetLon() { return nsCurrent == null ? 0 : nsCurrent.lon; }

	/** Selects the records whose name starts with (fromLeft) or contains the text, ignoring case; returns their count. */
	public static int nsSearch(String text, boolean fromLeft) {
		String key = text.trim().toLowerCase(Locale.ROOT);
		List<Point> found = new ArrayList<>();
		for (Point p : nsRecords) {
			String name = p.name.toLowerCase(Locale.ROOT);
			if (fromLeft ? name.startsWith(key) : name.contains(key))
				found.add(p);
		}
		nsResults = found;
		return found.size();
	}

	// ----- helpers -----

	/** Great-circle distance in km. */
	private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** Initial great-circle bearing in degrees, 0-360. */
	private static double bearingDeg(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lon2 - lon1);
		double y = Math.sin(dl) * Math.cos(p2);
		double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
		return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
	}

	/** Field i (0-based) trimmed, "" when missing. */
	private static String field(String[] fields, int i) { return i < fields.length ? fields[i].trim() : ""; }

	private static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Commas would split the field: they become spaces. */
	private static String clean(String s) { return s.replace(',', ' '); }

	/** The lines of a text file, null when it can't be read. */
	private static List<String> readLines(String path) {
		try {
			return readLines(new FileReader(path));
		} catch (IOException e) {
			return null;
		}
	}

	private static List<String> readLines(Reader reader) throws IOException {
		List<String> lines = new ArrayList<>();
		BufferedReader in = new BufferedReader(reader);
		try {
			for (String line = in.readLine(); line != null; line = in.readLine())
				lines.add(line);
		} finally {
			in.close();
		}
		return lines;
	}

	/** Writes the text as the file, making the folder it goes in. */
	private static boolean writeText(String path, String text) {
		new File(path).getAbsoluteFile().getParentFile().mkdirs();
		try {
			Writer out = new FileWriter(path);
			try {
				out.write(text);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
