package VelreLia.Main;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens and finds maps, and holds the screen layout: where the map, the header, the screen data
 * buttons and the page menu items sit on the map view. There is one page (page 0), which holds
 * the map.
 *
 * Layout file (plain text, one entry a line, comma-separated, numbers in view pixels; empty lines
 * and lines starting with '#' are skipped; a label may not hold a comma):
 * <pre>
 * map,&lt;left&gt;,&lt;top&gt;,&lt;width&gt;,&lt;height&gt;
 * header,&lt;left&gt;,&lt;top&gt;,&lt;width&gt;,&lt;height&gt;,&lt;colour as 8 hex digits AARRGGBB&gt;
 * button,&lt;action id&gt;,&lt;left&gt;,&lt;top&gt;,&lt;width&gt;,&lt;height&gt;,&lt;label&gt;
 * menu,&lt;id&gt;,&lt;left&gt;,&lt;top&gt;,&lt;width&gt;,&lt;height&gt;
 * </pre>
 * A button is a screen data button: its action id (100 and up) is an options-menu id, run by
 * ButtonActions when it is tapped. A menu line is a page menu item: 1 file browser, 2 quit,
 * 20 info panel (shown as "Info", or as "Hide" with id 21 while the panel is shown).
 * Without a map line the map takes the whole view. Once the view size is known, every rectangle
 * is clamped to the view (the map keeps at least one pixel); before that the file values are used.
 */
public final class MapLoader
{

  static List maps = new ArrayList();

  /** Size of the map view, set by the view; 0 until it is laid out. */
  static int screenWidth = 0;
  static int screenHeight = 0;
  static boolean infoPanelShown = false;

  private static final int DEFAULT_HEADER_COLOUR = 0xff39819b;

  /** One screen data button or page menu item. */
  private static final class Item {
    boolean menu;
    int id;
    String label;
    /** left, top, width, height as read from the file. */
    int[] box;
    /** the rectangle on the view, set by applyLayout. */
    Rect rect = new Rect();
  }

  private static int[] mapBox = null;
  private static int[] headerBox = null;
  private static int headerColour = DEFAULT_HEADER_COLOUR;
  private static ArrayList<Item> items = new ArrayList<Item>();

  /** view size the layout was last applied for. */
  private static int appliedWidth = -1;
  private static int appliedHeight = -1;

  /** recent maps as they were when browsing with the swipe began, and the position in them. */
  private static String[] browseList = null;
  private static int browseIndex = -1;

  /** Forgets the loaded layout. */
  static void clearLayouts() {
    mapBox = null;
    headerBox = null;
    headerColour = DEFAULT_HEADER_COLOUR;
    items = new ArrayList<Item>();
  }

  /** Reads a layout file (format in the class comment); a missing file leaves the layout empty. */
  static void loadLayout(String file) {
    ArrayList<Item> list = new ArrayList<Item>();
    try {
      BufferedReader reader = new BufferedReader(new FileReader(file));
      try {
        String line;
        while ((line = reader.readLine()) != null) {
          line = line.trim();
          if (line.length() == 0 || line.startsWith("#")) {
            continue;
          }
          String kind = field(line, 1);
          if (kind.equals("map")) {
            mapBox = box(line, 2);
          } else if (kind.equals("header")) {
            headerBox = box(line, 2);
            headerColour = parseColour(field(line, 6));
          } else if (kind.equals("button") || kind.equals("menu")) {
            Item item = new Item();
            item.menu = kind.equals("menu");
            item.id = number(line, 2);
            item.box = box(line, 3);
            item.label = field(line, 7);
            list.add(item);
          }
        }
      } finally {
        reader.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    items = list;
  }

  /**
   * Puts the loaded layout on the view: sets the map and header rectangles and colour in Globals
   * and shows page 0.
   */
  static void applyLayout() {
    appliedWidth = screenWidth;
    appliedHeight = screenHeight;

    Rect map = place(mapBox != null ? mapBox : new int[] {0, 0, screenWidth, screenHeight});
    Globals.mapLeft = map.left;
    Globals.mapTop = map.top;
    Globals.mapWidth = Math.max(1, map.width());
    Globals.mapHeight = Math.max(1, map.height());

    Rect header = place(headerBox != null ? headerBox : new int[4]);
    Globals.headerLeft = header.left;
    Globals.headerTop = header.top;
    Globals.headerWidth = header.width();
    Globals.headerHeight = header.height();
    Globals.headerColor = headerColour;

    for (Item item : items) {
      item.rect = place(item.box);
    }
    Globals.page = 0;
  }

  /**
   * Draws the page into the frame: the map, or the "no map" text, (drawFrame draws the map while
   * it is dragged), the header, the data buttons, the page menu
   * items and the info panel.
   */
  static void draw(Canvas c) {
    // the view size changed since the layout was applied
    if (screenWidth != appliedWidth || screenHeight != appliedHeight) {
      applyLayout();
    }
    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

    if (!Globals.panning) {
      MapSurfaceView.drawMap(c);
    }

    p.setStyle(Paint.Style.FILL);
    p.setColor(Globals.headerColor);
    c.drawRect(Globals.headerLeft, Globals.headerTop, Globals.headerLeft + Globals.headerWidth,
        Globals.headerTop + Globals.headerHeight, p);

    for (Item item : items) {
      drawBox(c, p, item.rect, Translator.translate(label(item)));
    }

    if (infoPanelShown) {
      drawInfoPanel(c, p);
    }
  }

  /** Action id of the data button at x, y, or -1. */
  static int hitTest(int x, int y) {
    for (Item item : items) {
      if (!item.menu && item.rect.contains(x, y)) {
        return item.id;
      }
    }
    return -1;
  }

  /** Id of the page menu item at x, y (20 turns into 21 while the info panel is shown), or -1. */
  static int hitMenuItem(int x, int y) {
    for (Item item : items) {
      if (item.menu && item.rect.contains(x, y)) {
        if (item.id == 20 && infoPanelShown) {
          return 21;
        }
        return item.id;
      }
    }
    return -1;
  }

  /** Label of the data button with this action id, "" when there is none. */
  static String buttonLabel(int actionId) {
    for (Item item : items) {
      if (!item.menu && item.id == actionId) {
        return item.label;
      }
    }
    return "";
  }

  /** Opens the next older recent map that exists; nothing when there is none. */
  static void nextMap() {
    stepMap(1);
  }

  /** Goes back to the recent map opened before the last nextMap; nothing when there is none. */
  static void previousMap() {
    stepMap(-1);
  }

  static void showInfoPanel() {
    infoPanelShown = true;
    MapSurfaceView.requestRedraw();
  }

  static void hideInfoPanel() {
    infoPanelShown = false;
    MapSurfaceView.requestRedraw();
  }

  /**
   * Default layout for a view of this size: a header bar across the top holding three data
   * buttons (waypoint list, create waypoint, find map) and the page menu items (file browser,
   * info panel, quit), the map below it.
   */
  static String defaultLayout(int width, int height) {
    int bar = Math.max(32, Math.min(width, height) / 12);
    int gap = 4;
    int boxWidth = (width - 7 * gap) / 6;
    int boxHeight = bar - 2 * gap;
    String[] kinds = {"button,101", "button,105", "button,110", "menu,1", "menu,20", "menu,2"};
    String[] labels = {",Waypoints", ",Create Waypoint", ",Find Map", "", "", ""};
    StringBuilder sb = new StringBuilder();
    sb.append("# VelreLia screen layout for ").append(width).append('x').append(height).append('\n');
    sb.append("header,0,0,").append(width).append(',').append(bar).append(",ff39819b\n");
    sb.append("map,0,").append(bar).append(',').append(width).append(',').append(height - bar).append('\n');
    for (int i = 0; i < kinds.length; i++) {
      sb.append(kinds[i]).append(',').append(gap + i * (boxWidth + gap)).append(',').append(gap)
          .append(',').append(boxWidth).append(',').append(boxHeight).append(labels[i]).append('\n');
    }
    return sb.toString();
  }

  /**
   * Steps through the recent maps, as listed when browsing began (opening a map reorders the
   * list), from the current map towards older (1) or newer (-1) ones, and opens the first one
   * that exists.
   */
  private static void stepMap(int step) {
    String current = Globals.currentMapPath;
    if (browseList == null || browseIndex < 0 || !browseList[browseIndex].equals(current)) {
      browseList = Globals.recentMaps.clone();
      browseIndex = -1;
      for (int i = 0; i < browseList.length; i++) {
        if (browseList[i] != null && browseList[i].equals(current)) {
          browseIndex = i;
          break;
        }
      }
    }
    for (int i = browseIndex + step; i >= 0 && i < browseList.length; i += step) {
      String path = browseList[i];
      if (path != null && path.length() > 0 && !path.equals(current) && Globals.fileExists(path)) {
        browseIndex = i;
        loadMap(path);
        return;
      }
    }
  }

  /** Text shown on an item: the data button's label, or the menu item's name. */
  private static String label(Item item) {
    if (!item.menu) {
      return item.label;
    }
    switch (item.id) {
    case 1:
      return "Files";
    case 2:
      return "Quit";
    case 20:
      return infoPanelShown ? "Hide" : "Info";
    default:
      return item.label;
    }
  }

  /** A dark rounded box with its label centred, the text shrunk to fit. */
  private static void drawBox(Canvas c, Paint p, Rect r, String text) {
    if (r.width() <= 0 || r.height() <= 0) {
      return;
    }
    p.setStyle(Paint.Style.FILL);
    p.setARGB(200, 30, 30, 30);
    float radius = 4 * Globals.density;
    c.drawRoundRect(new RectF(r), radius, radius, p);

    p.setARGB(255, 255, 255, 255);
    p.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    p.setTextSize(r.height() * 0.45f);
    int room = r.width() - 4;
    int tw = Globals.textWidth(p, text);
    if (tw > room && tw > 0) {
      p.setTextSize(p.getTextSize() * room / tw);
      tw = Globals.textWidth(p, text);
    }
    int th = Globals.textHeight(p, "Op");
    c.drawText(text, r.left + (r.width() - tw) / 2, r.top + (r.height() + th) / 2, p);
  }

  /** A panel over the top of the map: GPS fix, map centre and, while navigating, the target. */
  private static void drawInfoPanel(Canvas c, Paint p) {
    ArrayList<String> lines = new ArrayList<String>();
    if (Globals.gpsValid) {
      lines.add(Translator.translate("GPS") + " : " + cLib.GetPosition(Globals.gpsLat, Globals.gpsLon, Globals.positionFormat, 2));
    } else {
      lines.add(Translator.translate("GPS") + " : " + Translator.translate("No Fix"));
    }
    if (cLib.PageHasMap(Globals.page) == 1) {
      double lat = cLib.xy2Lat(Globals.mapX, Globals.mapY);
      double lon = cLib.xy2Lon(Globals.mapX, Globals.mapY);
      lines.add(Translator.translate("Map") + " : " + cLib.GetPosition(cLib.latMap2WGS84(lat, lon), cLib.lonMap2WGS84(lat, lon), Globals.positionFormat, 2));
    }
    if (Globals.navigating) {
      lines.add(InfoPainter.navigationText());
    }

    p.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    p.setTextSize(14 * Globals.density);
    int th = Globals.textHeight(p, "Op");
    int margin = (int)(4 * Globals.density);
    int lineHeight = th + margin;

    p.setStyle(Paint.Style.FILL);
    p.setARGB(200, 0, 0, 0);
    c.drawRect(Globals.mapLeft, Globals.mapTop, Globals.mapLeft + Globals.mapWidth,
        Globals.mapTop + lines.size() * lineHeight + margin, p);
    p.setARGB(255, 255, 255, 255);
    for (int i = 0; i < lines.size(); i++) {
      c.drawText(lines.get(i), Globals.mapLeft + margin, Globals.mapTop + (i + 1) * lineHeight, p);
    }
  }

  /** The rectangle of a file box on the view, clamped to the view once its size is known. */
  private static Rect place(int[] box) {
    int left = box[0];
    int top = box[1];
    int right = box[0] + Math.max(0, box[2]);
    int bottom = box[1] + Math.max(0, box[3]);
    if (screenWidth > 0 && screenHeight > 0) {
      left = clamp(left, 0, screenWidth - 1);
      top = clamp(top, 0, screenHeight - 1);
      right = clamp(right, left, screenWidth);
      bottom = clamp(bottom, top, screenHeight);
    }
    return new Rect(left, top, right, bottom);
  }

  private static int clamp(int value, int low, int high) {
    return Math.max(low, Math.min(high, value));
  }

  private static String field(String line, int n) {
    return Globals.getField(line, n, "").trim();
  }

  private static int number(String line, int n) {
    return (int)Globals.toDouble(field(line, n));
  }

  /** left, top, width, height from four fields starting at field n. */
  private static int[] box(String line, int n) {
    return new int[] {number(line, n), number(line, n + 1), number(line, n + 2), number(line, n + 3)};
  }

  private static int parseColour(String text) {
    try {
      return (int)Long.parseLong(text, 16);
    } catch (NumberFormatException e) {
      return DEFAULT_HEADER_COLOUR;
    }
  }

  public static void createMapIndexes()
  {
    // The System Files folder is created and the old map.idx1 deleted before the index is rebuilt
    // from mapsPath.
    Globals.createFolder(Globals.dataPath + "/System Files");
    Globals.deleteFile(Globals.dataPath + "/System Files/map.idx1");
    cLib.CreateMapIndexes2(Globals.mapsPath);
  }

  /**
   * lat and lon are WGS84. An empty string from the native search means keep the current map.
   */
  public static void updateMapAt(double lat, double lon)
  {
    String mapPath = cLib.mmCheck4NewMap(lat, lon, false);
    if(mapPath.length() > 0)
    {
      MapScale.openMap(mapPath);
      if(Globals.mapType > 0)
      {
        double mapLat = cLib.latWGS842Map(lat, lon);
        double mapLon = cLib.lonWGS842Map(lat, lon);
        Globals.mapX = cLib.LatLon2x(mapLat, mapLon);
        Globals.mapY = cLib.LatLon2y(mapLat, mapLon);
      }
    }
    if(Globals.autoBestMap)
    {
      long now = System.currentTimeMillis();
      // The best-map search runs at most once per bestMapInterval seconds, so 30 gives 30000 ms.
      // The time is recorded even when no better map is found.
      if(now - Globals.lastBestMapCheck >= 1000L * Globals.bestMapInterval)
      {
        String bestMapPath = cLib.mmCheck4BestMap(lat, lon);
        if(bestMapPath.length() > 0)
        {
          MapScale.openMap(bestMapPath);
          if(Globals.mapType > 0)
          {
            double mapLat = cLib.latWGS842Map(lat, lon);
            double mapLon = cLib.lonWGS842Map(lat, lon);
            Globals.mapX = cLib.LatLon2x(mapLat, mapLon);
            Globals.mapY = cLib.LatLon2y(mapLat, mapLon);
          }
        }
        Globals.lastBestMapCheck = now;
      }
    }
  }

  public static void searchMap(int searchType)
  {
    String mapPath;
    double lat;
    double lon;
    if(Globals.gpsTracking)
    {
      lat = Globals.gpsLat;
      lon = Globals.gpsLon;
    } else
    {
      double mapLat = cLib.xy2Lat(Globals.mapX, Globals.mapY);
      double mapLon = cLib.xy2Lon(Globals.mapX, Globals.mapY);
      lat = cLib.latMap2WGS84(mapLat, mapLon);
      lon = cLib.lonMap2WGS84(mapLat, mapLon);
    }
    // With GPS tracking on but no fix (both zero), the current map centre is used instead.
    if(lat == 0.0D && lon == 0.0D)
    {
      double mapLat = cLib.xy2Lat(Globals.mapX, Globals.mapY);
      double mapLon = cLib.xy2Lon(Globals.mapX, Globals.mapY);
      lat = cLib.latMap2WGS84(mapLat, mapLon);
      lon = cLib.lonMap2WGS84(mapLat, mapLon);
    }
    mapPath = cLib.SearchMaps(searchType, lat, lon);
    if(mapPath.length() > 0)
    {
      MapSurfaceView.setExitMode(true);
      Globals.searchedMap = mapPath;
      loadMap(mapPath);
      // Choosing a map by search turns off automatic best-map switching in updateMapAt.
      if(Globals.autoBestMap)
        Globals.autoBestMap = false;
    } else
    {
      Globals.alertUser();
      Globals.showMessage(Translator.translate("No more maps found"));
    }
  }

  /**
   * The position is captured in WGS84 before openMap, which recentres mapX and mapY on the new
   * image. It is then projected into the new map.
   */
  public static void loadMap(String mapPath)
  {
    double lat;
    double lon;
    if(Globals.gpsTracking)
    {
      lat = Globals.gpsLat;
      lon = Globals.gpsLon;
    } else
    {
      double mapLat = cLib.xy2Lat(Globals.mapX, Globals.mapY);
      double mapLon = cLib.xy2Lon(Globals.mapX, Globals.mapY);
      lat = cLib.latMap2WGS84(mapLat, mapLon);
      lon = cLib.lonMap2WGS84(mapLat, mapLon);
    }
    if(lat == 0.0D && lon == 0.0D)
    {
      double mapLat = cLib.xy2Lat(Globals.mapX, Globals.mapY);
      double mapLon = cLib.xy2Lon(Globals.mapX, Globals.mapY);
      lat = cLib.latMap2WGS84(mapLat, mapLon);
      lon = cLib.lonMap2WGS84(mapLat, mapLon);
    }
    Globals.busy = true;
    Globals.loadingMap = true;
    // Exit mode is set and waitForIdle is called before the map is swapped. Exit mode is cleared
    // only after the new position is set.
    MapSurfaceView.setExitMode(true);
    String fileName = (new File(mapPath)).getName();
    Globals.statusText = Translator.translate("Loading - ") + fileName + " ...";
    Main.messageHandler.sendEmptyMessage(63);
    MapSurfaceView.waitForIdle();
    Globals.loadedMapPath = mapPath;
    MapScale.openMap(mapPath);
    if(Globals.mapType > 0)
    {
      double mapLat = cLib.latWGS842Map(lat, lon);
      double mapLon = cLib.lonWGS842Map(lat, lon);
      Globals.mapX = cLib.LatLon2x(mapLat, mapLon);
      Globals.mapY = cLib.LatLon2y(mapLat, mapLon);
      Globals.gpsMapLat = cLib.latWGS842Map(Globals.gpsLat, Globals.gpsLon);
      Globals.gpsMapLon = cLib.lonWGS842Map(Globals.gpsLat, Globals.gpsLon);
    }
    MapSurfaceView.setExitMode(false);
    Globals.loadingMap = false;
    Globals.drawMode = 1;
    if(Globals.mapType == 3)
      Globals.drawMode = 3;
    MapSurfaceView.lastMode = 0;
    MapSurfaceView.requestRedraw();
    Globals.busy = false;
  }

  /**
   * lat and lon are coordinates in the current map's datum. The position is recomputed even when
   * no new map opens, using whatever map is then current.
   */
  public static void selectMapAt(double lat, double lon)
  {
    double wgsLat = cLib.latMap2WGS84(lat, lon);
    double wgsLon = cLib.lonMap2WGS84(lat, lon);
    String mapPath = cLib.mmCheck4NewMap(wgsLat, wgsLon, true);
    if(mapPath.length() > 0)
    {
      MapScale.openMap(mapPath);
    }
    double mapLat = cLib.latWGS842Map(wgsLat, wgsLon);
    double mapLon = cLib.lonWGS842Map(wgsLat, wgsLon);
    Globals.mapX = cLib.LatLon2x(mapLat, mapLon);
    Globals.mapY = cLib.LatLon2y(mapLat, mapLon);
  }

  /**
   * Same as selectMapAt, but leaves the position untouched and returns false when no map covers
   * the point.
   */
  public static boolean trySelectMapAt(double lat, double lon)
  {
    double wgsLat = cLib.latMap2WGS84(lat, lon);
    double wgsLon = cLib.lonMap2WGS84(lat, lon);
    String mapPath = cLib.mmCheck4NewMap(wgsLat, wgsLon, true);
    if(mapPath.length() > 0)
    {
      MapScale.openMap(mapPath);
      double mapLat = cLib.latWGS842Map(wgsLat, wgsLon);
      double mapLon = cLib.lonWGS842Map(wgsLat, wgsLon);
      Globals.mapX = cLib.LatLon2x(mapLat, mapLon);
      Globals.mapY = cLib.LatLon2y(mapLat, mapLon);
      return true;
    } else
    {
      return false;
    }
  }
}