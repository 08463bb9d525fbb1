/*
 * Turns gestures on the map view into map actions unless Globals.touchLocked is set. onDown
 * records the touch point and the map position in Globals as the drag origin. onScroll then moves
 * the map relative to that origin. onFling either switches maps, when the swipe runs along the
 * bottom edge, or starts a fling scroll. While GPS tracking is on, scrolling is refused and a hint
 * toast is shown at most once every 2.5 seconds, through the shared lastTrackingHintTime.
 */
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

  public final boolean onDown(MotionEvent motionevent)
  {
    if(!Globals.touchLocked)
    {
      // drag_x and drag_y are stored on the view because onFling tests them, not the fling's own
      // start event, against the map area.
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

  public final boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY)
  {
    boolean handled = false;
    if(!Globals.touchLocked) {
      handled = true;
    int startX = (int)start.getX();
    int startY = (int)start.getY();
    int endX = (int)end.getX();
    int endY = (int)end.getY();
    // Both ends must lie within 50 px of the view's bottom: with height 800, startY 760 and endY
    // 770 qualify, while startY 740 does not.
    if(startY > -50 + Globals.mainView.getHeight() && endY > -50 + Globals.mainView.getHeight())
    {
      // a swipe along the bottom strip switches between maps
      Globals.panning = false;
      Globals.drawMode = 1;
      // A right-to-left swipe (endX < startX) goes to the next, older recent map, and any other
      // direction goes back.
      if(endX < startX)
        MapLoader.nextMap();
      else
        MapLoader.previousMap();
    } else
    if(!MapSurfaceView.isInsideMap(mapView.drag_x, mapView.drag_y)) {
      // gesture started outside the map: consumed without scrolling
    } else
    if(Globals.gpsTracking)
    {
      // This throttle is shared with onScroll: a toast appears only if more than 2500 ms have
      // passed since the last one, and cancel replaces any toast still showing.
      if(System.currentTimeMillis() - MapSurfaceView.lastTrackingHintTime > 2500L)
      {
        MapSurfaceView.toast.cancel();
        MapSurfaceView.toastButton.setText(Translator.translate("Turn off GPS Tracking to Scroll"));
        MapSurfaceView.toast.show();
        MapSurfaceView.lastTrackingHintTime = System.currentTimeMillis();
      }
    } else
    {
      mapView.startFling(velocityX, velocityY);
    }
    }
    // The result is true whenever touch is not locked, even when the fling started outside the
    // map; a locked screen leaves the fling unhandled.
    return handled;
  }

  public final void onLongPress(MotionEvent motionevent)
  {
  }

  public final boolean onScroll(final MotionEvent start, final MotionEvent current, float distanceX, float distanceY)
  {
    if(Globals.touchLocked) {
      return false;
    }
    final int startX = (int)start.getX();
    final int startY = (int)start.getY();
    final int currentX = (int)current.getX();
    final int currentY = (int)current.getY();
    // Scrolls that start in the bottom 80 px are not panned; that strip is where onFling looks for
    // map-switching swipes (using 50 px).
    if(startY <= -80 + Globals.mainView.getHeight()) {
      if(MapSurfaceView.isInsideMap(startX, startY)) {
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
          // Because dragging is still false only on the first scroll event after onDown, exit mode
          // is set once per drag.
          if(!Globals.dragging)
            MapSurfaceView.setExitMode(true);
          Globals.dragging = true;
          // The position comes from the drag start, not from the per-event distances, so
          // rounding does not build up. At scale 2, a finger 10 px left of its start gives mapX =
          // dragStartMapX + 20.
          Globals.mapX = (int)(Globals.dragStartMapX + (Globals.dragStartX - currentX) * Globals.scales[Globals.scaleIndex]);
          Globals.mapY = (int)(Globals.dragStartMapY + (Globals.dragStartY - currentY) * Globals.scales[Globals.scaleIndex]);
          MapSurfaceView.requestRedraw();
        }
      }
    }
    // Returns true whenever touch is not locked, including scrolls that were ignored.
    return true;
  }
}
