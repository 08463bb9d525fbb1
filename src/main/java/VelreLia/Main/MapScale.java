/*
 * Opens a map file through the native library and sets up its zoom scale table. openMap records
 * the scale in use and calls CloseOZF before asking getTrack for the map type. For a positive type
 * it moves the path to the front of the recent-maps list, loads the type's scale table, reads the
 * image size and centres the view on the image. loadScales fills Globals.scales and scaleCount,
 * then uses findScaleIndex to locate scale 1 and to keep the previous scale when the new table has
 * it.
 */
package VelreLia.Main;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class MapScale
{

  /**
   * Holds the scale that was in use when openMap was last called; it is captured before the new
   * map's table replaces Globals.scales.
   */
  static double currentScale = 1.0D;

  // returns the first matching scale, or the unit scale index when none matches
  private static int findScaleIndex(double scale)
  {
    // Compares to one decimal by truncating tenths: 1.3333333 and 1.333333333 both give 13, so the
    // two differently written thirds match, and 0.66666667 gives 6.
    for(int i = 0; i < Globals.scaleCount; i++)
      if((int)(10D * Globals.scales[i]) == (int)(10D * scale))
        return i;

    return Globals.unitScaleIndex;
  }

  public static int openMap(String path)
  {
    // A missing file changes nothing, and openMap returns 0 on every path.
    if(Globals.fileExists(path))
    {
      // Read before loadScales overwrites the table, so the new table can select the same zoom
      // again.
      currentScale = Globals.scales[Globals.scaleIndex];
      cLib.CloseOZF();
      // A type of 0 or below leaves the recent list, current path and view position unchanged;
      // only openedMapPath and drawMode are set.
      Globals.mapType = cLib.getTrack(path);
      Globals.openedMapPath = path;
      if(Globals.mapType > 0)
      {
        String others[];
        int i;
        int j;
        others = new String[32];
        for(i = 0; i < 32; i++)
          others[i] = "";

        // Moves path to the front of the 32-slot recent list without duplicates. If it was not
        // listed, the compacted list has 32 entries and the last one is dropped. If it was, the
        // final slot is left as "".
        j = 0;
        for(i = 0; i < 32; i++)
          if(!path.equals(Globals.recentMaps[i]))
          {
            others[j] = Globals.recentMaps[i];
            j++;
          }

        for(i = 0; i < 31; i++)
          Globals.recentMaps[i + 1] = others[i];

        Globals.recentMaps[0] = path;
        RecentMaps.update();
      }
      if(Globals.mapType == 9)
      {
        Globals.unitScaleIndex = findScaleIndex(1D);
        Globals.scaleIndex = findScaleIndex(currentScale);
        Globals.scaleIndex = 3;
      }
      // This is the default draw mode; type 3 changes it to 3 below.
      Globals.drawMode = 1;
      if(Globals.mapType == 1)
      {
        // Types 1, 3 and 4 each load their scale table before reading the image size from the
        // native library.
        loadScales();
        Globals.imageWidth = cLib.GetImageWidth();
        Globals.imageHeight = cLib.GetImageHeight();
      }
      if(Globals.mapType == 3)
      {
        loadScales();
        Globals.imageWidth = cLib.GetImageWidth();
        Globals.imageHeight = cLib.GetImageHeight();
        Globals.drawMode = 3;
      }
      if(Globals.mapType == 4)
      {
        loadScales();
        Globals.imageWidth = cLib.GetImageWidth();
        Globals.imageHeight = cLib.GetImageHeight();
      }
      if(Globals.mapType > 0)
      {
        Globals.currentMapPath = path;
        // Starts at the image centre: a 4000 x 3000 image gives 2000, 1500.
        Globals.mapX = Globals.imageWidth / 2;
        Globals.mapY = Globals.imageHeight / 2;
        // A zero sum of GPS latitude and longitude is taken as no position, and the map-datum GPS
        // position is left at zero.
        if(Globals.gpsLat + Globals.gpsLon == 0.0D)
        {
          Globals.gpsMapLat = 0.0D;
          Globals.gpsMapLon = 0.0D;
        } else
        {
          Globals.gpsMapLat = cLib.latWGS842Map(Globals.gpsLat, Globals.gpsLon);
          Globals.gpsMapLon = cLib.lonWGS842Map(Globals.gpsLat, Globals.gpsLon);
        }
        if(Globals.mapType == 9)
        {
          // Type 9 starts three quarters of the way across: a width of 4000 gives mapX 3000.
          Globals.mapX = Globals.imageWidth / 2 + Globals.imageWidth / 4;
          Globals.mapY = Globals.imageHeight / 2;
          return 0;
        }
      }
    }
    return 0;
  }

  private static void loadScales()
  {
    int i;
    int count;
    // Type 0 leaves the table as it was, and types other than 1, 3 and 4 also set nothing.
    if(Globals.mapType == 0)
      return;
    if(Globals.mapType == 1)
    {
      // 100 bytes hold 25 floats. Slot 0 is a count, and slots 1 to count+1 hold zoom percentages,
      // read last to first.
      FloatBuffer floatbuffer = ByteBuffer.allocateDirect(100).order(ByteOrder.nativeOrder()).asFloatBuffer();
      cLib.OzfGetScales(floatbuffer);
      floatbuffer.rewind();
      i = -1;
      // count + 1 values are read, from slot count+1 down to slot 1: a count of 2 reads slots 3, 2
      // and 1.
      count = (int)floatbuffer.get(0);
      for(int slot = count; slot >= 0; slot--)
      {
        float percent = floatbuffer.get(slot + 1);
        // Each recognised percentage becomes a factor of 100 / percent, so 2.5 gives 40, and 33 is
        // matched by truncation and stored as 3; other values are skipped. Because i starts at -1,
        // the first match lands at index 0.
        if(percent == 1.0F)
        {
          i++;
          Globals.scales[i] = 100D;
        }
        if(percent == 2.5F)
        {
          i++;
          Globals.scales[i] = 40D;
        }
        if(percent == 5F)
        {
          i++;
          Globals.scales[i] = 20D;
        }
        if(percent == 10F)
        {
          i++;
          Globals.scales[i] = 10D;
        }
        if(percent == 20F)
        {
          i++;
          Globals.scales[i] = 5D;
        }
        if(percent == 25F)
        {
          i++;
          Globals.scales[i] = 4D;
        }
        if((int)percent == 33)
        {
          i++;
          Globals.scales[i] = 3D;
        }
      }

      // Seven fixed factors, from 2 down to 0.2, follow the file's entries, so scaleCount is the
      // number of matches plus 7.
      i++;
      Globals.scales[i] = 2D;
      i++;
      Globals.scales[i] = 1.3333333299999999D;
      i++;
      Globals.scales[i] = 1.0D;
      i++;
      Globals.scales[i] = 0.66666666999999996D;
      i++;
      Globals.scales[i] = 0.5D;
      i++;
      Globals.scales[i] = 0.40000000000000002D;
      i++;
      Globals.scales[i] = 0.20000000000000001D;
      Globals.scaleCount = i + 1;
      Globals.unitScaleIndex = findScaleIndex(1.0D);
      Globals.scaleIndex = findScaleIndex(currentScale);
    }
    if(Globals.mapType == 3)
    {
      // Type 3 uses a fixed 11-entry table, largest factor first.
      Globals.scales[0] = 100D;
      Globals.scales[1] = 20D;
      Globals.scales[2] = 10D;
      Globals.scales[3] = 4D;
      Globals.scales[4] = 2D;
      Globals.scales[5] = 1.333333333D;
      Globals.scales[6] = 1.0D;
      Globals.scales[7] = 0.66666667D;
      Globals.scales[8] = 0.5D;
      Globals.scales[9] = 0.40000000000000002D;
      Globals.scales[10] = 0.20000000000000001D;
      Globals.scaleCount = 11;
      Globals.unitScaleIndex = findScaleIndex(1.0D);
      Globals.scaleIndex = findScaleIndex(currentScale);
    }
    if(Globals.mapType == 4)
    {
      // Type 4 keeps only the seven factors from 2 down to 0.2.
      Globals.scales[0] = 2D;
      Globals.scales[1] = 1.333333333D;
      Globals.scales[2] = 1.0D;
      Globals.scales[3] = 0.66666667D;
      Globals.scales[4] = 0.5D;
      Globals.scales[5] = 0.40000000000000002D;
      Globals.scales[6] = 0.20000000000000001D;
      Globals.scaleCount = 7;
      Globals.unitScaleIndex = findScaleIndex(1.0D);
      Globals.scaleIndex = findScaleIndex(currentScale);
    }
  }
}
