/*
 * Creates waypoints in the native store, draws the visible ones on the map canvas, and raises the
 * proximity alarm.
 */
package VelreLia.Main;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public final class WaypointHelper {
	static int waypointLimit=200;
	/**
	 * Stores a waypoint at the given position with altitude -777.0 and the current waypoint
	 * colour. It returns the native index, negative when the store is full, so callers such as
	 * nsList can name it.
	 */
	public static int createWaypoint(double lat, double lon) {
		int wpIndex = cLib.createWaypoint(lat, lon, -777.0, AppState.waypointColor);
		if (wpIndex < 0) {
			AppState.showMessage(Translator.translate("Number Waypoints Exceeded"));
		} else {
			AppState.showMessage(Translator.translate("Waypoint Created"));
		}
		AppState.refreshMap();
		return wpIndex;
	}

	/**
	 * Uses the map centre, but when GPS is both valid and tracking, the GPS position and altitude
	 * take its place.
	 */
	public static void createWaypointAtCenter() {
		double lat = cLib.xy2Lat(AppState.mapX, AppState.mapY);
		double lon = cLib.xy2Lon(AppState.mapX, AppState.mapY);
		double alt = -777;
		if (AppState.gpsValid && AppState.gpsTracking) {
			lat = AppState.gpsLat;
			lon = AppState.gpsLon;
			alt = AppState.gpsAltitude;
		}
		int wpIndex = cLib.createWaypoint(lat, lon, alt, AppState.waypointColor);
		if (wpIndex < 0) {
			AppState.showMessage(Translator.translate("Number Waypoints Exceeded"));
		} else {
			AppState.showMessage(Translator.translate("Waypoint Created"));
		}
		AppState.refreshMap();
	}

	/**
	 * Asks the native layer which waypoints are on screen, then draws a marker for each,
	 * optionally with a proximity circle and name and description labels.
	 */
	public static void drawWaypoints(Canvas canvas, Paint paint) {
		if(AppState.showWaypoints) { 
			int radius=AppState.waypointRadius;

			// Filled by wpScreenWps; at most the first 500 entries are read below.
			int[] wpIndices =new int[1002];	// storage for nearest waypoint's index values
			int screenCount = cLib.wpScreenWps(wpIndices, MapLoader.screenWidth, MapLoader.screenHeight, AppState.mapX, AppState.mapY, 
					AppState.scales[AppState.scaleIndex], AppState.viewOffsetX, AppState.viewOffsetY, AppState.mapRotation());
			
			// The count is capped at 500 and at maxWaypoints, and the marker shrinks as it grows:
			// 31 to 100 waypoints give radius 6, over 100 give radius 4. For example, 150 on
			// screen draw 150 markers of radius 4, with no labels, since labels need fewer than
			// 101.
			int count = screenCount;
			if(count>500) count = 500;
			if(count > AppState.maxWaypoints) count = AppState.maxWaypoints;
			if(count>30) radius=6;   // reduce size of waypoints
			if(count>100) radius=4;  // reduce size of waypoints
						
			paint.setAntiAlias(true);
			paint.setColor(Color.CYAN);
						
			// Draws from the last index to the first, so earlier entries are painted over later
			// ones; exitMode stops drawing at once.
			for (int i = count - 1; i >= 0; i--) {
				if(MapSurfaceView.exitMode) break;
				int index=wpIndices[i];
				String desc = cLib.wpGetName(index);
				// Skips waypoints with an empty name or with both latitude and longitude exactly
				// 0.0.
				if ((desc.length() > 0) && ((cLib.wpGetLat(index) != 0.0) || (cLib.wpGetLon(index) != 0.0))) {
					int x = cLib.LatLon2x(cLib.wpGetLat(index), cLib.wpGetLon(index));
					int y = cLib.LatLon2y(cLib.wpGetLat(index), cLib.wpGetLon(index));
					int x1 = AppState.imageToScreen(x, y, 1);
					int y1 = AppState.imageToScreen(x, y, 2);
					if(AppState.showProximityCircles){
						// The radius is the proximity divided by the map X scale and then by the
						// zoom scale, rounded to nearest. For example, 100 / 2 / 2 gives 25
						// pixels.
						double pixelsPerMetre = cLib.getMapScaleX();
						double proximity = cLib.wpGetProximity(index) / pixelsPerMetre;
						proximity=proximity / AppState.scales[AppState.scaleIndex];
						int pixelRad = (int)(proximity + 0.5); 
						paint.setStyle(Paint.Style.FILL);
						paint.setARGB(50, 200, 0, 0);
						canvas.drawCircle(x1, y1, pixelRad, paint);
					}
					paint.setStyle(Paint.Style.FILL);
					paint.setARGB(255, 255, 255, 000);
					paint.setColor(AppState.waypointColor);
					paint.setAlpha(255);
					canvas.drawCircle(x1, y1, radius, paint);
					paint.setStyle(Paint.Style.STROKE);
					paint.setARGB(255, 0, 0, 0);
					canvas.drawCircle(x1, y1, radius, paint); 
					canvas.drawLine(x1-radius, y1, x1+radius, y1, paint); 
					canvas.drawLine(x1, y1-radius, x1, y1+radius, paint);

					// Tests the uncapped screen count, so labels disappear once 101 or more
					// waypoints are on screen, even though at most 500 are drawn.
					if(screenCount < 101) {
						int totalheight = 0;
						if(AppState.showWaypointNames) {
							paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
							paint.setTextSize(AppState.waypointTextSize);
							int len = AppState.textWidth(paint, desc);
							int height = AppState.textHeight(paint, desc);
							paint.setARGB(180, 255, 255, 255); // background transparent white blending colour
							paint.setStyle(Paint.Style.FILL);
							canvas.drawRect(x1 + radius + AppState.density*4, y1 - height-1, x1 + radius + len + AppState.density*8, y1 + height+1, paint);
							paint.setARGB(255, 000, 000, 000);
							canvas.drawText(desc, x1 + radius + AppState.density*6, y1 + height/2, paint);
							// Moves the description box down by one and a half name heights so it
							// sits below the name box; when names are hidden it stays at 0 and the
							// description takes the name's place.
							totalheight = (int)(height * 1.5d);
						}
						if(AppState.showWaypointDescriptions){
							paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
							paint.setTextSize(AppState.waypointTextSize);
							desc = cLib.wpGetDescription(index);
							int len = AppState.textWidth(paint, desc);
							int height = AppState.textHeight(paint, desc);
							paint.setARGB(180, 255, 255, 255); // background transparent white blending colour
							paint.setStyle(Paint.Style.FILL);
							canvas.drawRect(x1 + radius + AppState.density*4, y1 - height-1 + totalheight, x1 + radius + len + AppState.density*8, 
									y1 + height+1+ totalheight, paint);
							paint.setARGB(255, 000, 000, 000);
							canvas.drawText(desc, x1 + radius + AppState.density*6, y1 + height/2+ totalheight, paint);
						}
					}
				}
			}
		}
	}
	
    /**
     * Does nothing unless the alarm is enabled; a non-negative index from the native check plays
     * the sound and names the waypoint in a message.
     */
    public static void checkProximity(double lat, double lon){
    	if(!AppState.proximityAlarm) return;
        int index=cLib.wpCheckProximityWaypoints(lat, lon);
        if(index>=0){
        	DataFacade.playSound("wp_proximity.wav", 10);
        	String name = cLib.wpGetName(index);
			String message = Translator.translate("Proximity entered for waypoint") + " " + name;
			AppState.showMessage(message);
        }
    }


}
