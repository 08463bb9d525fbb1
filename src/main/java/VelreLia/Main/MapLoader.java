package VelreLia.Main;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MapLoader
{

  static List maps = new ArrayList();

  public static void createMapIndexes()
  {
    // The System Files folder is created and the old map.idx1 deleted before the index is rebuilt
    // from mapsPath.
    Globals.makeDir((new StringBuilder()).append(Globals.dataPath).append("/System Files").toString());
    Globals.deleteFile((new StringBuilder()).append(Globals.dataPath).append("/System Files/map.idx1").toString());
    cLib.CreateMapIndexes2(Globals.mapsPath);
  }

  /**
   * d and d1 are WGS84 latitude and longitude. An empty string from the native search means keep
   * the current map.
   */
  public static void updateMapAt(double d, double d1)
  {
    String s = cLib.mmCheck4NewMap(d, d1, false);
    if(s.length() > 0)
    {
      MapScale.openMap(s);
      if(Globals.mapType > 0)
      {
        double d2 = cLib.latWGS842Map(d, d1);
        double d3 = cLib.lonWGS842Map(d, d1);
        Globals.mapX = cLib.LatLon2x(d2, d3);
        Globals.mapY = cLib.LatLon2y(d2, d3);
      }
    }
    if(Globals.autoBestMap)
    {
      long l = System.currentTimeMillis();
      // The best-map search runs at most once per bestMapInterval seconds, so 30 gives 30000 ms.
      // The time is recorded even when no better map is found.
      if(l - Globals.lastBestMapCheck >= 1000L * (long)Globals.bestMapInterval)
      {
        String s1 = cLib.mmCheck4BestMap(d, d1);
        if(s1.length() > 0)
        {
          MapScale.openMap(s1);
          if(Globals.mapType > 0)
          {
            double d4 = cLib.latWGS842Map(d, d1);
            double d5 = cLib.lonWGS842Map(d, d1);
            Globals.mapX = cLib.LatLon2x(d4, d5);
            Globals.mapY = cLib.LatLon2y(d4, d5);
          }
        }
        Globals.lastBestMapCheck = l;
      }
    }
  }

  public static void searchMap(int i)
  {
    String s;
    double d;
    double d1;
    if(Globals.gpsTracking)
    {
      d = Globals.gpsLat;
      d1 = Globals.gpsLon;
    } else
    {
      double d2 = cLib.xy2Lat(Globals.mapX, Globals.mapY);
      double d3 = cLib.xy2Lon(Globals.mapX, Globals.mapY);
      d = cLib.latMap2WGS84(d2, d3);
      d1 = cLib.lonMap2WGS84(d2, d3);
    }
    // With GPS tracking on but no fix (both zero), the current map centre is used instead.
    if(d == 0.0D && d1 == 0.0D)
    {
      double d4 = cLib.xy2Lat(Globals.mapX, Globals.mapY);
      double d5 = cLib.xy2Lon(Globals.mapX, Globals.mapY);
      d = cLib.latMap2WGS84(d4, d5);
      d1 = cLib.lonMap2WGS84(d4, d5);
    }
    s = cLib.SearchMaps(i, d, d1);
    if(s.length() > 0)
    {
      MapSurfaceView.setExitMode(true);
      Globals.searchedMap = s;
      loadMap(s);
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
  public static void loadMap(String s)
  {
    double d;
    double d1;
    if(Globals.gpsTracking)
    {
      d = Globals.gpsLat;
      d1 = Globals.gpsLon;
    } else
    {
      double d2 = cLib.xy2Lat(Globals.mapX, Globals.mapY);
      double d3 = cLib.xy2Lon(Globals.mapX, Globals.mapY);
      d = cLib.latMap2WGS84(d2, d3);
      d1 = cLib.lonMap2WGS84(d2, d3);
    }
    if(d == 0.0D && d1 == 0.0D)
    {
      double d4 = cLib.xy2Lat(Globals.mapX, Globals.mapY);
      double d5 = cLib.xy2Lon(Globals.mapX, Globals.mapY);
      d = cLib.latMap2WGS84(d4, d5);
      d1 = cLib.lonMap2WGS84(d4, d5);
    }
    Globals.busy = true;
    Globals.loadingMap = true;
    // Exit mode is set and waitForIdle is called before the map is swapped. Exit mode is cleared
    // only after the new position is set.
    MapSurfaceView.setExitMode(true);
    String s1 = (new File(s)).getName();
    Globals.statusText = (new StringBuilder()).append(Translator.translate("Loading - ")).append(s1).append(" ...").toString();
    Main.messageHandler.sendEmptyMessage(63);
    MapSurfaceView.waitForIdle();
    Globals.loadedMapPath = s;
    MapScale.openMap(s);
    if(Globals.mapType > 0)
    {
      double d6 = cLib.latWGS842Map(d, d1);
      double d7 = cLib.lonWGS842Map(d, d1);
      Globals.mapX = cLib.LatLon2x(d6, d7);
      Globals.mapY = cLib.LatLon2y(d6, d7);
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
    MapSurfaceView.unusedFlag = true;
    MapSurfaceView.unusedTime = System.currentTimeMillis();
  }

  /**
   * d and d1 are coordinates in the current map's datum. The position is recomputed even when no
   * new map opens, using whatever map is then current.
   */
  public static void selectMapAt(double d, double d1)
  {
    double d2 = cLib.latMap2WGS84(d, d1);
    double d3 = cLib.lonMap2WGS84(d, d1);
    String s = cLib.mmCheck4NewMap(d2, d3, true);
    if(s.length() > 0)
    {
      MapScale.openMap(s);
      int i = Globals.mapType;
    }
    double d4 = cLib.latWGS842Map(d2, d3);
    double d5 = cLib.lonWGS842Map(d2, d3);
    Globals.mapX = cLib.LatLon2x(d4, d5);
    Globals.mapY = cLib.LatLon2y(d4, d5);
  }

  /**
   * Same as selectMapAt, but leaves the position untouched and returns false when no map covers
   * the point.
   */
  public static boolean trySelectMapAt(double d, double d1)
  {
    double d2 = cLib.latMap2WGS84(d, d1);
    double d3 = cLib.lonMap2WGS84(d, d1);
    String s = cLib.mmCheck4NewMap(d2, d3, true);
    if(s.length() > 0)
    {
      MapScale.openMap(s);
      int i = Globals.mapType;
      double d4 = cLib.latWGS842Map(d2, d3);
      double d5 = cLib.lonWGS842Map(d2, d3);
      Globals.mapX = cLib.LatLon2x(d4, d5);
      Globals.mapY = cLib.LatLon2y(d4, d5);
      return true;
    } else
    {
      return false;
    }
  }
}
