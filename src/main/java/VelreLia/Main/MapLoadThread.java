/*
 * Loads mapFind.mapPath away from the UI thread, ignores any exception, then always sends an empty
 * message 0 to mapFind.handler.
 */
package VelreLia.Main;

final class MapLoadThread extends Thread
{
  final MapFind mapFind;

  MapLoadThread(MapFind mapfind)
  {
    super();
    mapFind = mapfind;
  }

  public final void run()
  {
    try
    {
      MapLoader.loadMap(mapFind.mapPath);
    }
    catch(Exception e) { }
    mapFind.handler.sendEmptyMessage(0);
  }
}
