package VelreLia.Main;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class MapGestureListener extends GestureDetector.SimpleOnGestureListener
{
  final MapSurfaceView mapView;

  MapGestureListener(MapSurfaceView mapview)
  {
    super();
    mapView = mapview;
  }

  /**
   * Stores the touch-down point and the map position at that moment; onScroll offsets the map from
   * these. Returns false, so the touch down is not consumed here.
   */
  public final boolean onDown(MotionEvent motionevent)
  {
    if(!Globals.touchLocked)
    {
      mapView.drag_x = (int)motionevent.getX();
      mapView.drag_y = (int)motionevent.getY();
      Globals.panning = false;
      Globals.mouseDown = true;
      Globals.dragging = false;
      Globals.dragStartX = mapView.drag_x;
      Globals.dragStartY = mapView.drag_y;
      Globals.dragStartMapX = Globals.mapX;
      Globals.dragStartMapY = Globals.mapY;
    }
    return false;
  }

  public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
  {
    boolean flag = false;
    if(!Globals.touchLocked) {
      flag = true;
    int i = (int)motionevent.getX();
    int j = (int)motionevent.getY();
    int k = (int)motionevent1.getX();
    int l = (int)motionevent1.getY();
    // A fling is a map switch only when both its start and end lie within 50 px of the main view's
    // bottom edge. Moving right to left (end x < start x) goes to the next map.
    if(j > -50 + Globals.mainView.getHeight() && l > -50 + Globals.mainView.getHeight())
    {
      // a swipe along the bottom strip switches between maps
      Globals.panning = false;
      Globals.drawMode = 1;
      if(k < i)
        MapLoader.nextMap();
      else
        MapLoader.previousMap();
    } else
    if(!MapSurfaceView.isInsideMap(mapView.drag_x, mapView.drag_y)) {
      // gesture started outside the map: consumed without scrolling
    } else
    if(Globals.gpsTracking)
    {
      // Shows the tracking hint at most once per 2500 ms. The timestamp is shared with onScroll,
      // so both gestures obey the same limit.
      if(System.currentTimeMillis() - MapSurfaceView.lastTrackingHintTime > 2500L)
      {
        MapSurfaceView.toast.cancel();
        MapSurfaceView.toastButton.setText(Translator.translate("Turn off GPS Tracking to Scroll"));
        MapSurfaceView.toast.show();
        MapSurfaceView.lastTrackingHintTime = System.currentTimeMillis();
      }
    } else
    {
      mapView.startFling(f, f1);
    }
    }
    return flag;
  }

  public final void onLongPress(MotionEvent motionevent)
  {
  }

  public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, float f, float f1)
  {
    if(Globals.touchLocked) {
      return false;
    }
    final int x = (int)e1.getX();
    final int y1 = (int)e1.getY();
    final int x1 = (int)e2.getX();
    final int y2 = (int)e2.getY();
    // Scrolls that start within 80 px of the bottom edge move nothing but are still consumed.
    if(y1 <= -80 + Globals.mainView.getHeight()) {
      if(MapSurfaceView.isInsideMap(x, y1)) {
        if(Globals.gpsTracking) {
          if(System.currentTimeMillis() - MapSurfaceView.lastTrackingHintTime > 2500L) {
            MapSurfaceView.toast.cancel();
            MapSurfaceView.toastButton.setText(Translator.translate("Turn off GPS Tracking to Scroll"));
            MapSurfaceView.toast.show();
            MapSurfaceView.lastTrackingHintTime = System.currentTimeMillis();
          }
        } else {
          Globals.panning = true;
          Globals.drawMode = 3;
          // Exit mode is switched on only on the first scroll event of a drag, while dragging is
          // still false.
          if(!Globals.dragging)
            MapSurfaceView.setExitMode(true);
          Globals.dragging = true;
          // The position comes from the drag start, not from the per-event distances f and f1, so
          // rounding does not build up. At scale 2, a finger 10 px left of its start gives mapX =
          // dragStartMapX + 20.
          Globals.mapX = (int)(Globals.dragStartMapX + (double)(Globals.dragStartX - x1) * Globals.scales[Globals.scaleIndex]);
          Globals.mapY = (int)(Globals.dragStartMapY + (double)(Globals.dragStartY - y2) * Globals.scales[Globals.scaleIndex]);
          MapSurfaceView.requestRedraw();
        }
      }
    }
    return true;
  }
}
