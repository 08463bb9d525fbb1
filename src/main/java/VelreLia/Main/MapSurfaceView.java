/*
 * Draws a map screen on an Android SurfaceView and turns touches and key presses into map movement
 * and button actions. A RenderThread is built in the constructor and started from surfaceCreated.
 * drawFrame either tiles a splash screen or builds the frame in Globals.frameBitmap from the
 * background, MapLoader content, the map from drawMap, and the move, toolbar and bottom buttons,
 * then copies it into Globals.screenBitmap and onto the surface. Most state lives in static
 * Globals fields, and only the redraw flags are guarded by stateLock. handleTouch records the
 * button pressed on ACTION_DOWN and acts only when ACTION_UP lands on the same button index.
 */
package VelreLia.Main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Vibrator;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.Toast;

import java.util.Timer;
import java.util.concurrent.locks.ReentrantLock;

/**
 * View that draws, takes keystrokes, etc. for the map.
 * 
 * Has a thread that does the drawing.
 */
public final class MapSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	public static boolean isRunning = false;
	/**
	 * One anti-aliased Paint shared by the overlay, waypoint, route, object and info painters
	 * inside drawMap. drawMap resets it after copying the map bitmap, so stroke, colour and alpha
	 * set for the GPS lines do not carry into the next frame.
	 */
	private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private MapGestureListener gestureListener;
	SurfaceHolder surfaceHolder;
	
	/**
	 * Gives the 60 ms press feedback in handleTouch when Globals.vibrateOnPress is set.
	 */
	Vibrator vibrator;
	
	/**
	 * Static and replaceable: surfaceCreated swaps in a new RenderThread once the old one has
	 * terminated, because a Java Thread can be started only once.
	 */
	static RenderThread renderThread = null;

	/** guards the redraw flags. */
	static ReentrantLock stateLock = new ReentrantLock();
	static long lastTrackingHintTime = 0;
	/**
	 * redrawPending is set by requestRedraw and requestFullRedraw. fullRedrawPending is also set
	 * by drawFrame when it reallocates a frame bitmap, and cleared there when the background is
	 * repainted.
	 */
	static boolean redrawPending = false;
	static boolean fullRedrawPending = false;
	int drag_x;
	int drag_y;
	/**
	 * A single Toast whose view is toastButton. handleTouch changes the button text and cancels
	 * the toast before each show, so a new message replaces the old one instead of queueing behind
	 * it.
	 */
	static Toast toast = null;
	static Button toastButton = null;
	
	/**
	 * Read before each drawing stage in drawMap and drawFrame. Set through setExitMode so the
	 * native paint flag stays in step with it.
	 */
	public static boolean exitMode = false;

	/**
	 * A copy of Globals.drawMode taken just before each base-map draw.
	 */
	static int lastMode = 1;
	/**
	 * Set on ACTION_DOWN over an action button or a screen button, at the same moment the 1200 ms
	 * tip task is scheduled.
	 */
	long pressStartTime = 0;

	/**
	 * Creates the new MapSurfaceView.
	 * @param c The current context
	 */
	public MapSurfaceView(final Context c) {
		super(c);
		SurfaceHolder holder = getHolder();
		// Registers this view for the surface callbacks, so surfaceCreated and surfaceDestroyed
		// control the render thread.
		holder.addCallback(this);

		// The thread is only created here. It is started in surfaceCreated, once a surface exists
		// to draw on.
		renderThread = new RenderThread(this, holder);

		// Focus is needed for onKeyDown and onKeyUp to receive key events.
		setFocusable(true);
		vibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
		// The toast sits 50 px below the top edge. The button text set here is overwritten in
		// handleTouch before every show.
		toast = new Toast(getContext());
		toastButton = new Button(getContext());
		toastButton.setPadding(10, 10, 10, 10);
		toastButton.setText("a");
		toast.setView(toastButton);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 50);

		// touch events go through the gesture detector
		gestureListener = new MapGestureListener(this);
		// Assigns the gestureDetector field declared below the constructor.
		gestureDetector = new GestureDetector(c, gestureListener);
		setOnTouchListener(new MapTouchListener(this));

	}
	
	/**
	 * Assigned in the constructor even though it is declared after it.
	 */
	GestureDetector gestureDetector;
	
	/**
	 * Sleeps in 10ms steps while Globals.busy is set, for at most 3 seconds.
	 */
	static void waitForIdle() {
		// Polls every 10 ms. It returns as soon as Globals.busy clears, or after more than 3000 ms
		// with busy still set, so a caller never blocks longer than about three seconds.
		long startTime = System.currentTimeMillis();
		while (Globals.busy) {
			// let other threads do something for a while
			Globals.sleep(10);
			// cancel waiting if it took more than 3 seconds
			if ((System.currentTimeMillis()-startTime) > 3000) {
				break;
			}
		}
	}

	/**
	 * Sets the exit paint mode here and in the native library.
	 */
	static void setExitMode(boolean src) {
		// The Java flag is set before the native call, so drawing code that checks exitMode stops
		// even before the native library is told.
		exitMode = src;
		cLib.setExitPaint(src);
	}

	/**
	 * Draws the map and its overlays into the map bitmap, then copies that bitmap onto the given canvas.
	 * 
	 * @param c the canvas the result is drawn onto
	 */
	protected static void drawMap(final Canvas c) {
		// A local Paint for the no-map text and the header, kept separate from the shared static
		// paint.
		Paint p = new Paint();
		// Any Exception from a painter or the native library is printed and ends the map drawing
		// for this frame. It does not reach the caller.
		try {
			int mapWidth;
			int mapHeight;
			// When mapType is zero or negative, only a white rectangle over the map area and the
			// centred no-map text are drawn. No bitmap is allocated in that case.
			if (Globals.mapType <= 0) {
				mapWidth = Globals.mapWidth;
				mapHeight = Globals.mapHeight;

				p.setARGB(0xff, 0xff, 0xff, 0xff);
				p.setStyle(Paint.Style.FILL);
				p.setAntiAlias(true);
				c.drawRect(Globals.mapLeft, Globals.mapTop, Globals.mapLeft + mapWidth, Globals.mapTop + mapHeight, p);
				p.setTextSize(20);
				p.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				p.setARGB(255, 0, 0, 0);
				int tw = Globals.textWidth(p, Translator.translate(Translator.noMapText));
				// Horizontal centring example: mapWidth 400 and a text width of 120 put the text
				// at mapLeft + 140. The baseline sits 70 px above the vertical middle of the map
				// area.
				c.drawText(Translator.translate(Translator.noMapText), Globals.mapLeft + ((mapWidth-tw)/2), Globals.mapTop + mapHeight/2-70, p);

			} else {

				int width = Globals.mainView.getWidth();
				int height = Globals.mainView.getHeight();
				
				// The screen size is refreshed from mainView on every map draw, not only when the
				// surface is created.
				MapLoader.screenWidth = width;
				MapLoader.screenHeight = height;
				
				// global settings
				Globals.canvasWidth = c.getWidth();
				Globals.canvasHeight = c.getHeight();
				Globals.renderOffset=0;
				// The centre starts at half the unzoomed map size. When zoomed it is recomputed on
				// the scaled size, so zoomScale 2.0 with mapWidth 400 gives centerX 400 and an
				// 800-wide bitmap.
				Globals.centerX = Globals.mapWidth / 2;
				Globals.centerY = Globals.mapHeight / 2;

				mapWidth = Globals.mapWidth;
				mapHeight = Globals.mapHeight;

				if(Globals.isZoomed()) {
					Globals.centerX = (int)(((double)mapWidth * Globals.zoomScale) / 2.0);
					Globals.centerY = (int)(((double)mapHeight * Globals.zoomScale) / 2.0);

					mapWidth = (int)(mapWidth * Globals.zoomScale);
					mapHeight = (int)(mapHeight * Globals.zoomScale);
				}

				// allocate the bitmap for the large image
				if((Globals.mapBitmap == null) || (Globals.mapBitmap.getWidth() != mapWidth) || (Globals.mapBitmap.getHeight() != mapHeight)) {
					if(Globals.mapBitmap != null) {
						Globals.recycleBitmap(Globals.mapBitmap);
					}
					Globals.mapBitmap = Bitmap.createBitmap(mapWidth, mapHeight, Bitmap.Config.RGB_565);
				}

				// fill the header area
				if(!Globals.panning) {
					int left = Globals.headerLeft;
					int right1 = Globals.headerLeft + Globals.headerWidth;
					int top1 = Globals.headerTop;
					int bottom = Globals.headerTop + Globals.headerHeight;

					p.setColor(Globals.headerColor);
					p.setStyle(Paint.Style.FILL);
					c.drawRect(left, top1, right1, bottom, p);    
				}

				// exitMode is read again before each stage that follows. A change made by
				// setExitMode while a frame is being drawn therefore skips the remaining stages
				// and leaves c without the map copy.
				if(!exitMode) {
					// Painter gets the centre and view scale first. Then the position update runs,
					// and after that the base map is drawn at the map origin with the current
					// scale entry and draw mode.
					Painter.prepare(Globals.centerLat, Globals.centerLon, Globals.viewScale);
					Globals.updatePosition();

					int left = Globals.mapOriginX;
					int topY = Globals.mapOriginY;
					if(!exitMode) {

						// store the current mode
						lastMode = Globals.drawMode;

						// draws the base map into the map bitmap
						Globals.drawBaseMap(left, topY, Globals.scales[Globals.scaleIndex], Globals.drawMode);

						if(!exitMode) {
							Canvas canvas;
							// A second canvas over mapBitmap, so the overlays and lines land in
							// the same bitmap as the base map before it is copied out.
							canvas = new Canvas(Globals.mapBitmap);
							// Overlays, marks, waypoints and routes are skipped while panning.
							// Objects and info are drawn in both cases.
							if(!Globals.panning) {
								if(Globals.showOverlay) {
									OverlayPainter.draw(canvas, MapSurfaceView.paint);
								}
								if(Globals.showOverlayMarks) {
									OverlayPainter.drawMarks(canvas, MapSurfaceView.paint);
								}
                                
								WaypointHelper.drawWaypoints(canvas, MapSurfaceView.paint);
								RoutePainter.draw(canvas, MapSurfaceView.paint);
							}
							if(!exitMode) {
								// GPS lines
								Paint pt = MapSurfaceView.paint;
								if(Globals.gpsValid) {
									if(Globals.showCenterLine) {
										// The GPS fix is converted from WGS84 to map coordinates,
										// then to image pixels, then to screen pixels.
										// imageToScreen returns x for selector 1 and y for
										// selector 2.
										double mapLat = cLib.latWGS842Map(Globals.gpsLat, Globals.gpsLon);
										double mapLon = cLib.lonWGS842Map(Globals.gpsLat, Globals.gpsLon);
										int imageX = cLib.LatLon2x(mapLat, mapLon);
										int imageY = cLib.LatLon2y(mapLat, mapLon);
										float startX = Globals.imageToScreen(imageX, imageY, 1);
										float startY = Globals.imageToScreen(imageX, imageY, 2);
										float endX;
										float endY;

										// When tracking, the line ends at the screen point of the
										// view centre latitude and longitude. Otherwise it ends at
										// centerX/centerY.
										if(Globals.gpsValid && Globals.gpsTracking) {
											imageX = cLib.LatLon2x(Globals.centerLat, Globals.centerLon);
											imageY = cLib.LatLon2y(Globals.centerLat, Globals.centerLon);
											endX = Globals.imageToScreen(imageX, imageY, 1);
											endY = Globals.imageToScreen(imageX, imageY, 2);
										} else {
											endX = Globals.centerX;
											endY = Globals.centerY;
										}

										// set the stroke width
										pt.setStyle(Paint.Style.STROKE);
										pt.setStrokeWidth(Globals.centerLineWidth);
										pt.setAntiAlias(true);
										// set the stroke color
										pt.setColor(Globals.centerLineColor);

										// setAlpha comes after setColor because setColor replaces
										// the alpha with the colour's own.
										pt.setAlpha(200);

										// draw the line
										canvas.drawLine(startX, startY, endX, endY, pt);
									}
									// The mark line starts at the GPS point like the centre line.
									// When tracking, it ends at the converted mark position;
									// otherwise it ends at the map centre.
									if(Globals.showMarkLine) {
										double mapLat = cLib.latWGS842Map(Globals.gpsLat, Globals.gpsLon);
										double mapLon = cLib.lonWGS842Map(Globals.gpsLat, Globals.gpsLon);
										int imageX = cLib.LatLon2x(mapLat, mapLon);
										int imageY = cLib.LatLon2y(mapLat, mapLon);
										float startX = Globals.imageToScreen(imageX, imageY, 1);
										float startY = Globals.imageToScreen(imageX, imageY, 2);
										float endX;
										float endY;

										if(Globals.gpsValid && Globals.gpsTracking) {
											mapLat = cLib.latWGS842Map(Globals.markLat, Globals.markLon);
											mapLon = cLib.lonWGS842Map(Globals.markLat, Globals.markLon);
											imageX = cLib.LatLon2x(mapLat, mapLon);
											imageY = cLib.LatLon2y(mapLat, mapLon);
											endX = Globals.imageToScreen(imageX, imageY, 1);
											endY = Globals.imageToScreen(imageX, imageY, 2);
										} else {
											endX = Globals.centerX;
											endY = Globals.centerY;
										}

										// set the stroke width
										pt.setStyle(Paint.Style.STROKE);
										pt.setStrokeWidth(Globals.markLineWidth);
										pt.setAntiAlias(true);
										// set the stroke color
										pt.setColor(Globals.markLineColor);

										pt.setAlpha(200);

										// draw the line
										canvas.drawLine(startX, startY, endX, endY, pt);
									}
								}
								// Drawn whether or not the GPS lines were drawn. They share the
								// static paint, which still holds the line settings until the
								// reset below.
								ObjectPainter.draw(canvas, MapSurfaceView.paint);
								InfoPainter.draw(canvas, MapSurfaceView.paint);
                               
								if( !exitMode ) {
									if(Globals.isZoomed()) {
										// Receives the enlarged bitmap size and the unzoomed map
										// size as its arguments.
										Globals.scaleMapBitmap(Globals.mapBitmap.getWidth(), Globals.mapBitmap.getHeight(), Globals.mapWidth, Globals.mapHeight);
									}

									if(!exitMode) {
										MapSurfaceView.paint.setAntiAlias(true);

										if(!exitMode) {
											// copy the map bitmap onto the canvas
											c.drawBitmap(Globals.mapBitmap, Globals.mapLeft, Globals.mapTop, null);
											// restore the paint
											MapSurfaceView.paint.reset();
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception err) {
			// The exception is printed and the frame goes on without the rest of the map.
			err.printStackTrace();
		}
	}

	/**
	 * Sets the redraw flags, asking for a full redraw.
	 */
	static void requestFullRedraw() {
		// Both flags change inside one locked section, so a reader holding stateLock never sees a
		// full redraw without the plain redraw flag.
		stateLock.lock();
		redrawPending = true;
		fullRedrawPending = true;
		stateLock.unlock();
	}

	/**
	 * Sets the redraw flag.
	 */
	static void requestRedraw() {
		// Leaves fullRedrawPending as it is, so an earlier full request is not downgraded.
		stateLock.lock();
		redrawPending = true;
		stateLock.unlock();
	}

	/**
	 * Fills the whole view with the background colour.
	 * @param c the canvas to be drawn into.
	 */
	private static void drawBackground(final Canvas c) {
		// The size comes from mainView, not from c, and the fill covers (0,0) to that size.
		Paint p = new Paint();
		int backcolor = Globals.backgroundColor;
		// Reads the view's current size each time the background is drawn.
		float width = Globals.mainView.getWidth();
		float height = Globals.mainView.getHeight();
		p.setColor(backcolor);
		p.setStyle(Paint.Style.FILL);
		c.drawRect(0, 0, width, height, p);
	}

	protected final void startFling(final float velocityX, final float velocityY) {
		// Each call starts its own FlingThread with the given velocities. Earlier flings are not
		// stopped here.
		new FlingThread(this, velocityX, velocityY).start();
	}

	/**
	 * Draws the splash screen, or the map with its on-screen buttons.
	 */
	protected final void drawFrame(Canvas c) {
		// While painting is suspended the method returns without touching c, so the surface keeps
		// whatever the caller's canvas already holds.
		if(!Globals.paintSuspended) {
			try {
				// Records the frame start. paintDuration is only updated in the map branch, where
				// it is timed from its own start time.
				Globals.paintStartTime = System.currentTimeMillis();

				// The splash screen is drawn as long as a splash tile is set. Otherwise the map
				// frame is built.
				if(Globals.splashTile != null) {
					Paint p = new Paint();
					drawBackground(c);
					int width = Globals.mainView.getWidth();
					int height = Globals.mainView.getHeight();

					p.setARGB(0xff, 0xff, 0xff, 0xff);
					p.setStyle(Paint.Style.FILL);
					p.setAntiAlias(true);
					// The second setARGB replaces the white, so the whole view is filled black
					// over the background.
					p.setARGB(255, 0, 0, 0);
					c.drawRect(0, 0, width, height, p);

					p.setARGB(255, 100, 100, 100);

					Rect r1 = new Rect();
					Rect r2 = new Rect();

					// the source rectangle
					r1.left = 0;
					r1.top = 0;
					r1.right = Globals.splashTile.getWidth();
					r1.bottom = Globals.splashTile.getHeight();

					// the dest rectangle
					r2.left = 0;
					r2.top = 0;
					r2.right = width;
					r2.bottom = height;

					// tile the splash image, up to 10 rows and 10 columns

					for(int k = 0; k < 10; ++k) {

						if(Globals.splashTile.getHeight() * k > height) {
							break;
						}

						for(int j = 0; j < 10; ++j) {

							if(Globals.splashTile.getWidth() * j > width) {
								break;
							}

							c.drawBitmap(Globals.splashTile, Globals.splashTile.getWidth() * j, Globals.splashTile.getHeight() * k, p);
						}
					}

					// ARGB_8888 keeps the icon's transparency where it is drawn in the top-right
					// corner. The screenshot below is decoded as RGB_565.
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
					Bitmap defaultbitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.gps3, opts);
					p.setARGB(255, 0, 0, 0);
					c.drawBitmap(defaultbitmap, width - defaultbitmap.getWidth(), 0, null);

					BitmapFactory.Options screenshotOptions = new BitmapFactory.Options();
					screenshotOptions.inPreferredConfig = Bitmap.Config.RGB_565;
					Bitmap androidshot = BitmapFactory.decodeResource(getResources(),
							R.drawable.android_sh, screenshotOptions);
					p.setARGB(255, 0, 0, 0);
					// Placed 70 and 60 density-scaled pixels in from the right and bottom edges.
					c.drawBitmap(androidshot, width - 70 * Globals.density, height
							- 60 * Globals.density, null);

					p.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					p.setTextSize(35);
					// The height of "Op" covers both ascender and descender and spaces the lines
					// below the title. "for" sits th + 73 down, and "ANDROID" starts 6 px after
					// the width of "for".
					int th = Globals.textHeight(p, "Op");
					p.setARGB(0xff, 0xff, 0xff, 0xff);

					c.drawText("VelreLia", 20, 70, p);

					p.setARGB(0xff, 0xff, 0xff, 0xff);
					p.setTextSize(20);
					int tw = Globals.textWidth(p, "for");
					c.drawText("for", 30, th + 70 + 3, p);

					p.setARGB(0xff, 0x00, 0x9B, 0x00);
					p.setTextSize(25);
					c.drawText("ANDROID", 30 + tw + 6, th + 70 + 4, p);

					p.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					// The credits block starts 120 px above the bottom of the view.
					int curY = Globals.mainView.getHeight() - 120;

					p.setARGB(0xff, 200, 200, 200);
					p.setTextSize(14);
					th = Globals.textHeight(p, "Op");

					// Extra translator names are joined with " , ", and empty ones are skipped. If
					// the first name is empty and the second is "B", the text is " , B".
					String translator = Globals.translatorName;

					if(Globals.secondTranslatorName.length() > 0) {
						translator = translator + " , " + Globals.secondTranslatorName;
					}
					if(Globals.thirdTranslatorName.length() > 0) {
						translator = translator + " , " + Globals.thirdTranslatorName;
					}
					if(Globals.languageName.length() > 0) {
						// Each credit line is drawn only when its text is non-empty.
						c.drawText(Translator.translate("Language") + " : " + Globals.languageName, 20, curY, p);
					}
					if(translator.length() > 0) {
						c.drawText(Translator.translate("Translated by") + " : " + translator, 20, curY + 4 + th, p);
					}
					if(Globals.translationVersion.length() > 0) {
						String version = Translator.translate("Translation Version") + " : " + Globals.translationVersion;
						// The version line sits 8 px lower plus two line heights below curY, i.e.
						// at curY + 8 + 2*th.
						curY += 8;
						c.drawText(version, 20, curY + th + th, p);
					}

					p.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					p.setTextSize(12);
					p.setARGB(0xff, 0xff, 0xff, 0xff);
					// The status message goes near the bottom-left corner, 20 px above the bottom.
					c.drawText(Globals.statusMessage, 5, height - 20, p);

				} else {
					long t = System.currentTimeMillis();

					int width = Globals.mainView.getWidth();
					int height = Globals.mainView.getHeight();
					// The frame and screen bitmaps follow the view size. Either one being
					// reallocated sets fullRedrawPending, since its new pixels are blank.
					if ((Globals.frameBitmap == null) || (Globals.frameBitmap.getWidth() != width) || (Globals.frameBitmap.getHeight() != height)) {
						if (Globals.frameBitmap != null) {  
							Globals.recycleBitmap(Globals.frameBitmap);
						}
						Globals.frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
						// the bitmap was just allocated and needs to be refreshed
						fullRedrawPending = true;
					}
					if ((Globals.screenBitmap == null) || (Globals.screenBitmap.getWidth() != width) || (Globals.screenBitmap.getHeight() != height)) {
						if (Globals.screenBitmap != null) {  
							Globals.recycleBitmap(Globals.screenBitmap);
						}
						Globals.screenBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
						fullRedrawPending = true;
					}
					Canvas bc = new Canvas(Globals.frameBitmap);

					// When not panning, the background is repainted and the full-redraw request is
					// cleared. While panning, the old frame content stays underneath what is drawn
					// next.
					if(!Globals.panning) {
						// draw the background of the main canvas
						fullRedrawPending = false;
						drawBackground(bc);    
					}
					// draw the map itself
					if(Globals.panning && (cLib.PageHasMap(Globals.page)==1)) {
						drawMap(bc);
					}
					
					// MapLoader draws into the frame on every frame, in both the panning and
					// non-panning cases.
					MapLoader.draw(bc);

					// draw the eight directional buttons
					if(!exitMode && !Globals.gpsTracking) {
						if(Globals.showMoveButtons) {
							if (cLib.PageHasMap(Globals.page)==1 && !Globals.panning) {
								// centerX/centerY come from the most recent drawMap call, because
								// this branch itself runs only when not panning.
								int offsetx= (int)(Globals.mapLeft);
								int offsety=(int)(Globals.mapTop); 
								// Example: density 2 gives dist 100. With centerX 200 and mapLeft
								// 0, rightNearX is 300, rightFarX 400, leftNearX 100 and leftFarX
								// 0. Each icon is then drawn centred on its point.
								int dist = (int)(50*Globals.density);
								// The button centres are written to Globals, so they outlast this
								// frame.
								Globals.rightNearX = (int)(Globals.centerX + dist) + offsetx;
								Globals.rightNearY = (int)(Globals.centerY + 0) + offsety;
								Globals.rightFarX = (int)(Globals.centerX + 2 * dist) + offsetx;
								Globals.rightFarY = (int)(Globals.centerY + 0) + offsety;
								Globals.leftNearX = (int)(Globals.centerX - dist) + offsetx;
								Globals.leftNearY = (int)(Globals.centerY + 0) + offsety;
								Globals.leftFarX = (int)(Globals.centerX - 2 * dist) + offsetx;
								Globals.leftFarY = (int)(Globals.centerY + 0) + offsety;
								Globals.upNearX = (int)(Globals.centerX + 0) + offsetx;
								Globals.upNearY = (int)(Globals.centerY - dist) + offsety;
								Globals.upFarX = (int)(Globals.centerX + 0) + offsetx;
								Globals.upFarY = (int)(Globals.centerY - 2 * dist) + offsety;
								Globals.downNearX = (int)(Globals.centerX + 0) + offsetx;
								Globals.downNearY = (int)(Globals.centerY + dist) + offsety;
								Globals.downFarX = (int)(Globals.centerX + 0) + offsetx;
								Globals.downFarY = (int)(Globals.centerY + 2 * dist) + offsety;

								bc.drawBitmap(Globals.rightNearIcon, Globals.rightNearX - (Globals.rightNearIcon.getWidth()/2), Globals.rightNearY - (Globals.rightNearIcon.getHeight()/2), null);
								bc.drawBitmap(Globals.rightFarIcon, Globals.rightFarX - (Globals.rightFarIcon.getWidth()/2), Globals.rightFarY - (Globals.rightFarIcon.getHeight()/2), null);
								bc.drawBitmap(Globals.leftNearIcon, Globals.leftNearX - (Globals.leftNearIcon.getWidth()/2), Globals.leftNearY - (Globals.leftNearIcon.getHeight()/2), null);
								bc.drawBitmap(Globals.leftFarIcon, Globals.leftFarX - (Globals.leftFarIcon.getWidth()/2), Globals.leftFarY - (Globals.leftFarIcon.getHeight()/2), null);
								bc.drawBitmap(Globals.upNearIcon, Globals.upNearX - (Globals.upNearIcon.getWidth()/2), Globals.upNearY - (Globals.upNearIcon.getHeight()/2), null);
								bc.drawBitmap(Globals.upFarIcon, Globals.upFarX - (Globals.upFarIcon.getWidth()/2), Globals.upFarY - (Globals.upFarIcon.getHeight()/2), null);
								bc.drawBitmap(Globals.downNearIcon, Globals.downNearX - (Globals.downNearIcon.getWidth()/2), Globals.downNearY - (Globals.downNearIcon.getHeight()/2), null);
								bc.drawBitmap(Globals.downFarIcon, Globals.downFarX - (Globals.downFarIcon.getWidth()/2), Globals.downFarY - (Globals.downFarIcon.getHeight()/2), null);
							}
						}
					}

					// draw the toolbar buttons
					if(!exitMode && !Globals.gpsTracking && Globals.showToolbar) {
						if (cLib.PageHasMap(Globals.page)==1 && !Globals.panning) {
							// The first icon's width sets the spacing for all seven toolbar
							// buttons.
							int loadBitmapWidth = Globals.toolbarFirstIcon.getWidth();
							//get the offset for the map
							int offsetx= (int)(Globals.mapLeft);
							int offsety=(int)(Globals.mapTop);
							// Narrow example: centerX 160 and an icon width of 48 put the first
							// button at x 40 and the sixth at 280. The seventh sits under the
							// sixth, one icon width lower. The y value is 20*density + width/4,
							// which is 42 for density 1.5.
							if(Globals.mapWidth < 350) {
								// narrow maps put the last button on a second row
								int firstBtnX = offsetx + (int)(Globals.centerX-2.50*loadBitmapWidth);
								int firstBtnY = offsety + (int)(20*Globals.density+(loadBitmapWidth/4));
								Globals.toolbarFirstX = firstBtnX;
								Globals.toolbarFirstY = firstBtnY;
								Globals.toolbarSecondX = firstBtnX+(loadBitmapWidth*1);
								Globals.toolbarSecondY = firstBtnY;
								Globals.toolbarThirdX = firstBtnX+(2*loadBitmapWidth);
								Globals.toolbarThirdY = firstBtnY;
								Globals.toolbarFourthX = firstBtnX+(3*loadBitmapWidth);
								Globals.toolbarFourthY = firstBtnY;
								Globals.toolbarFifthX = firstBtnX+(4*loadBitmapWidth);
								Globals.toolbarFifthY = firstBtnY;
								Globals.toolbarSixthX = firstBtnX+(5*loadBitmapWidth);
								Globals.toolbarSixthY = firstBtnY;									
								Globals.toolbarSeventhX = firstBtnX+(5*loadBitmapWidth);
								Globals.toolbarSeventhY = firstBtnY+loadBitmapWidth;
							} else {
								// Wide example: centerX 200 and an icon width of 48 put the first
								// button at x 56 and the seventh at 344, all on one row.
								int firstBtnX = offsetx + (int)(Globals.centerX-3.00*loadBitmapWidth);
								int firstBtnY = offsety + (int)(20*Globals.density+(loadBitmapWidth/4));							
								Globals.toolbarFirstX = firstBtnX;
								Globals.toolbarFirstY = firstBtnY;
								Globals.toolbarSecondX = firstBtnX + loadBitmapWidth;
								Globals.toolbarSecondY = firstBtnY;
								Globals.toolbarThirdX = firstBtnX + (2*loadBitmapWidth);
								Globals.toolbarThirdY = firstBtnY;
								Globals.toolbarFourthX = firstBtnX + (3*loadBitmapWidth);
								Globals.toolbarFourthY = firstBtnY;
								Globals.toolbarFifthX = firstBtnX + (4*loadBitmapWidth);
								Globals.toolbarFifthY = firstBtnY;
								Globals.toolbarSixthX = firstBtnX + (5*loadBitmapWidth);
								Globals.toolbarSixthY = firstBtnY;								
								Globals.toolbarSeventhX = firstBtnX + (6*loadBitmapWidth);
								Globals.toolbarSeventhY = firstBtnY;
							}

							// the coordinates are the center of the image, so
							// subtract half image size in x and y directions to
							// be able to use them

							bc.drawBitmap(Globals.toolbarFirstIcon, Globals.toolbarFirstX - (Globals.toolbarFirstIcon.getWidth()/2), Globals.toolbarFirstY - (Globals.toolbarFirstIcon.getHeight()/2), null);							
							bc.drawBitmap(Globals.toolbarSecondIcon, Globals.toolbarSecondX - (Globals.toolbarSecondIcon.getWidth()/2), Globals.toolbarSecondY - (Globals.toolbarSecondIcon.getHeight()/2), null);
							bc.drawBitmap(Globals.toolbarThirdIcon, Globals.toolbarThirdX - (Globals.toolbarThirdIcon.getWidth()/2), Globals.toolbarThirdY - (Globals.toolbarThirdIcon.getHeight()/2), null);
							bc.drawBitmap(Globals.toolbarFourthIcon, Globals.toolbarFourthX - (Globals.toolbarFourthIcon.getWidth()/2), Globals.toolbarFourthY - (Globals.toolbarFourthIcon.getHeight()/2), null);
							bc.drawBitmap(Globals.toolbarFifthIcon, Globals.toolbarFifthX - (Globals.toolbarFifthIcon.getWidth()/2), Globals.toolbarFifthY - (Globals.toolbarFifthIcon.getHeight()/2), null);
							bc.drawBitmap(Globals.toolbarSixthIcon, Globals.toolbarSixthX - (Globals.toolbarSixthIcon.getWidth()/2), Globals.toolbarSixthY - (Globals.toolbarSixthIcon.getHeight()/2), null);
							bc.drawBitmap(Globals.toolbarSeventhIcon, Globals.toolbarSeventhX - (Globals.toolbarSeventhIcon.getWidth()/2), Globals.toolbarSeventhY - (Globals.toolbarSeventhIcon.getHeight()/2), null);
						}
					}

					// draw the buttons along the bottom
					if(!exitMode && Globals.showBottomButtons) {

						// A local Paint that hides the shared static paint within this block.
						Paint paint = new Paint();

						int offsetx;
						int offsety;
						float widOfMap;
						float heiOfMap;

						// small map areas use the whole view
						if(Globals.mapWidth < 200) {
							widOfMap = Globals.mainView.getWidth();
							heiOfMap = Globals.mainView.getHeight();
							offsetx=0;
							offsety=0;
						} else {
							offsetx = Globals.mapLeft;
							offsety = Globals.mapTop;
							widOfMap = Globals.mapWidth;
							heiOfMap = Globals.mapHeight;
						}

						float widthOfLargestButtonWithPadding;
						float fixPerButton;
						int panelWidth;

						// A slot is a fifth of the area width, capped at 58, then scaled by
						// density and truncated; each panel holds two slots. Example: width 400
						// and density 1.5 give 80, then 58, then 87. That makes a 174-wide left
						// panel, with the right panel starting at 226.
						widthOfLargestButtonWithPadding = (widOfMap / 5);
						if(widthOfLargestButtonWithPadding > 58) {
							widthOfLargestButtonWithPadding = 58;
						}
						fixPerButton = (int)(widthOfLargestButtonWithPadding * Globals.density);
						panelWidth = (int)(2 * fixPerButton);

						// The right panel starts two slots short of the right edge, so both panels
						// have the same width.
						int rightPanelLeft = (int)(widOfMap - (int)(2 * fixPerButton));
						// The panel height is 50 density-scaled pixels, and top is the panel's
						// upper edge in view coordinates.
						int panelHeight = (int)(50 * Globals.density);
						float top = heiOfMap - panelHeight + offsety;

						paint.setAntiAlias(true);
						paint.setStyle(Paint.Style.FILL);
						// The two colours share one RGB and differ only in alpha, 190 and 90. The
						// gradient therefore fades from top to bottom. getColor packs each one
						// into an ARGB int.
						paint.setARGB(190, 0x39, 0x81, 0x9B);
						int startColor = paint.getColor();
						paint.setARGB(90, 0x39, 0x81, 0x9B);
						int endColor = paint.getColor();

						Rect rect2;
						// shw insets both panels from the left and bottom edges. Example: density
						// 1.5 gives shw 7, panelHeight 75 and, for heiOfMap 600, a panel from y
						// 518 to 593.
						int shw = (int)(5 * Globals.density);
						rect2 = new Rect();
						rect2.left = shw + 0 + offsetx;
						rect2.right = panelWidth + shw + offsetx;
						rect2.top = (int)(heiOfMap - panelHeight - shw + offsety);
						rect2.bottom = (int)(heiOfMap - shw + offsety);

						GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
								new int[] {startColor, endColor});
						background.setCornerRadius(10);
						background.setBounds(rect2.left, rect2.top, rect2.right, rect2.bottom);
						background.draw(bc);

						// the right-hand background
						rect2.left = rightPanelLeft - (int)(3 * Globals.density) + offsetx;
						rect2.right = (int)(widOfMap - (int)(3 * Globals.density) + offsetx);

						background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
								new int[] {startColor,endColor});
						background.setCornerRadius((int)(10 * Globals.density));
						background.setBounds(rect2.left, rect2.top, rect2.right, rect2.bottom);
						background.draw(bc);

						if(!exitMode) {
							// The first and second centres are offset by half of
							// bottomSecondIcon's size, and the third and fourth by half of
							// bottomThirdIcon's. Example: shw 7, fixPerButton 87, map width 400
							// and 48-px icons give x 31, 118, 257 and 344.
							Globals.bottomFirstX = offsetx + shw + 0 + Globals.bottomSecondIcon.getWidth()/2;
							Globals.bottomFirstY = -shw + top + Globals.bottomSecondIcon.getHeight()/2;
							Globals.bottomSecondX = offsetx + shw + 1.0F * fixPerButton + Globals.bottomSecondIcon.getWidth()/2;
							Globals.bottomSecondY = -shw + top + Globals.bottomSecondIcon.getHeight()/2;
							Globals.bottomThirdX = offsetx + shw + widOfMap - (2*fixPerButton) + Globals.bottomThirdIcon.getWidth()/2;
							Globals.bottomThirdY = -shw + top + Globals.bottomThirdIcon.getHeight()/2;
							Globals.bottomFourthX = offsetx + shw + widOfMap - fixPerButton + Globals.bottomThirdIcon.getWidth()/2;
							Globals.bottomFourthY = -shw + top + Globals.bottomThirdIcon.getHeight()/2;

							if(!exitMode) {
								bc.drawBitmap(Globals.bottomFirstIcon, Globals.bottomFirstX - Globals.bottomFirstIcon.getWidth()/2, Globals.bottomFirstY - Globals.bottomFirstIcon.getHeight()/2, null);
								// While tracking, the active icon is drawn first, and the normal
								// second icon is then drawn at the same centre on top of it.
								if(Globals.gpsTracking) {
									bc.drawBitmap(Globals.bottomSecondActiveIcon, Globals.bottomSecondX - Globals.bottomSecondActiveIcon.getWidth()/2, Globals.bottomSecondY - Globals.bottomSecondActiveIcon.getHeight()/2, null);
								}
								bc.drawBitmap(Globals.bottomSecondIcon, Globals.bottomSecondX - Globals.bottomSecondIcon.getWidth()/2, Globals.bottomSecondY - Globals.bottomSecondIcon.getHeight()/2, null);
								bc.drawBitmap(Globals.bottomThirdIcon, Globals.bottomThirdX - Globals.bottomThirdIcon.getWidth()/2, Globals.bottomThirdY - Globals.bottomThirdIcon.getHeight()/2, null);
								bc.drawBitmap(Globals.bottomFourthIcon, Globals.bottomFourthX - Globals.bottomFourthIcon.getWidth()/2, Globals.bottomFourthY - Globals.bottomFourthIcon.getHeight()/2, null);
							}
						}
					}

					// In exit mode the last finished screenBitmap is drawn over the frame, so the
					// surface keeps showing the last complete frame. Otherwise the new frame
					// replaces screenBitmap.
					if(exitMode) {
						bc.drawBitmap(Globals.screenBitmap, 0, 0, null);
					} else {
						new Canvas(Globals.screenBitmap).drawBitmap(Globals.frameBitmap, 0, 0, null);
					}

					c.drawBitmap(Globals.screenBitmap, 0, 0, null);
					// Measures only the map-frame branch, from its own start time.
					Globals.paintDuration = System.currentTimeMillis() - t;
				}
			} catch (Throwable e) {
				// Throwables are rethrown unchanged, so failures here reach whatever called
				// drawFrame.
				throw e;
			}
		}
	}

	/**
	 * Bounds are inclusive on both sides. With mapLeft 10 and mapWidth 400, x from 10 to 410
	 * counts as inside. Any non-zero PageHasMap result counts here, while drawFrame checks for
	 * exactly 1.
	 */
	static boolean isInsideMap(int x, int y2) {
		if((cLib.PageHasMap(Globals.page)!=0)) {
			if((x >= Globals.mapLeft) && (x <= (Globals.mapLeft + Globals.mapWidth))) {
				if((y2 >= Globals.mapTop) && (y2 <= (Globals.mapTop + Globals.mapHeight))) {
					return true;
				}
			}
		}
		return false;
	}

	public final boolean handleTouch(final MotionEvent event) {
		// The result is false only when touch is disabled. Every other path returns true, either
		// directly or through handled.
		boolean handled = false;
		// A fresh Timer for this event, used only to schedule the 1200 ms tip tasks on
		// ACTION_DOWN.
		Timer timer = new Timer();
		if (!Globals.touchDisabled) {

			int destX = (int)event.getX();
			int destY = (int) event.getY();

			// getAction is not masked. Secondary-pointer actions carry index bits, so they match
			// no case and fall to default.
			int action = event.getAction();

			switch (action) {

			case MotionEvent.ACTION_DOWN: {
				// A new press clears panning and dragging, remembers where the touch and the map
				// started, and forgets any earlier pressed button.
				Globals.panning = false;
				Globals.touched = true;
				Globals.dragging = false;
				Globals.touchStartX = destX;
				Globals.touchStartY = destY;
				Globals.panStartX = Globals.mapX;
				Globals.panStartY = Globals.mapY;
				Globals.pressedButton = -1;

				// Get the hit point
				int hit_i = MenuHitTester.hitMoveButton(destX, destY);            		

				if(hit_i >= 0) {
					// mark screen button location
					Globals.pressedButton = hit_i;
					return true;
				}

				hit_i = MenuHitTester.hitActionButton(destX, destY);                    

				if(hit_i >= 0) {
					Globals.pressedButton = hit_i;
					pressStartTime = System.currentTimeMillis();
					// Toolbar and screen data buttons schedule a tip after 1200 ms, using the Timer
					// made for this event.
					timer.schedule(new ToolTipTask(this), 1200);
					return true;
				}

				hit_i = MenuHitTester.hitMenuItem(destX, destY);                    

				if(hit_i >= 0) {
					Globals.pressedButton = hit_i;
					return true;
				}

				hit_i = MapLoader.hitTest(destX, destY);                    

				if(hit_i >= 0) {
					Globals.pressedButton = hit_i;
					pressStartTime = System.currentTimeMillis();
					timer.schedule(new MessageTipTask(this), 1200);
					return true;
				}

				break;
			}

			case MotionEvent.ACTION_UP: {
				if(Globals.dragging) {
					// stop panning map
					Globals.dragging = false;
					// allow drawing to go on
					Globals.panning = false;
				}

				// On release, a control acts only if the release is over the same index that
				// ACTION_DOWN stored. A release elsewhere leaves pressedButton as it was until the
				// next press resets it.
				int hitKey = MenuHitTester.hitMoveButton(destX, destY);            		

				if(hitKey >= 0) {

					if(Globals.pressedButton == hitKey) {

						Globals.pressedButton = -1;

						if(Globals.vibrateOnPress) {
							vibrator.vibrate(60);
						}
						// Keys 1 and 2 add to mapX and request a redraw. Keys 3 and 4 subtract
						// from mapX, 5 and 6 subtract from mapY, and 7 and 8 add to mapY, with no
						// redraw request. Odd keys step by stepSmall and even keys by stepLarge.
						if(hitKey == 1) {
							Globals.mapX += Globals.stepSmall;
							requestRedraw();
							return true;
						}
						else if(hitKey == 2) {
							Globals.mapX += Globals.stepLarge;
							requestRedraw();
							return true;
						}
						else if(hitKey == 3) {
							Globals.mapX -= Globals.stepSmall;
							return true;
						}
						else if(hitKey == 4) {
							Globals.mapX -= Globals.stepLarge;
							return true;
						}
						else if(hitKey == 5) {
							Globals.mapY -= Globals.stepSmall;
							return true;
						}
						else if(hitKey == 6) {
							Globals.mapY -= Globals.stepLarge;
							return true;
						}
						else if(hitKey == 7) {
							Globals.mapY += Globals.stepSmall;
							return true;
						}
						else if(hitKey == 8) {	
							Globals.mapY += Globals.stepLarge;
							return true;
						}
					}
					return true;
				}    

				hitKey = MenuHitTester.hitActionButton(destX, destY);

				if(hitKey >=0) {
					if(Globals.pressedButton == hitKey) {
						Globals.pressedButton = -1;
						if(Globals.vibrateOnPress) {
							vibrator.vibrate(60);
						}
						// Action buttons pass -1 as the first argument and the button index as the
						// second. Screen buttons below use the opposite layout, (index, 0).
						ButtonActions.perform(-1, hitKey);
					}
					return true;
				}

				int hit_i = MenuHitTester.hitMenuItem(destX, destY);            		

				if(hit_i >= 0) {

					if(Globals.pressedButton == hit_i) {

						Globals.pressedButton = -1;

						if(Globals.vibrateOnPress) {
							vibrator.vibrate(60);
						}
						
						// open the file browser
						if(hit_i == 1) {
							// The browser mode is set before the activity starts, so the browser
							// can read it when it opens.
							Intent myIntent = new Intent(getContext(), AndroidFileBrowser.class);
							AndroidFileBrowser.mode = 1;
							getContext().startActivity(myIntent);
							return true;
						}	
						
						else if(hit_i == 8) {	
							// Menu item 8 only posts message code 83 to the main handler.
							Main.messageHandler.sendEmptyMessage(83);
							return true;
						}
						
						else if(hit_i == 2) {	
							// ask if user wants to quit the application
							AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
							// The dialog cannot be dismissed with the back key. Only Yes or No
							// close it.
							builder.setMessage(Translator.translate("Are you sure you want to quit?"))
							.setCancelable(false)
							.setPositiveButton(Translator.translate("Yes"), new MapConfirmListener(this))
							.setNegativeButton(Translator.translate("No"), new MapDialogCancelListener(this));
							AlertDialog alert = builder.create();
							alert.show();
							return true;
						}
						
						else if(hit_i == 3) {	
							// toggle GPS position tracking
							if(Globals.gpsTracking) {
								Globals.gpsTracking = false;
							} else {
								Globals.gpsTracking = true;
							}
							// The tracking state returns to 0 on every toggle, in both directions.
							Globals.trackingState = 0;

							requestRedraw();
							toast.cancel();
							if(Globals.gpsTracking) {
								toastButton.setText(Translator.translate("GPS Position Tracking is ON"));
								toast.show();
							} else {
								toastButton.setText(Translator.translate("GPS Position Tracking is OFF"));
								toast.show();
								Globals.trackingState = 0;
							}
							return true;
							
						} else if(hit_i == 9) {	
							// Items 9 and 10 search with arguments 4 and 5 respectively, then ask
							// for a redraw.
							MapLoader.searchMap(4);
							requestRedraw();
							return true;
							
						} else if(hit_i == 10) {	
							MapLoader.searchMap(5);
							requestRedraw();
							return true;
							
						} else if(hit_i == 20) {	
							MapLoader.showInfoPanel();
							return true;
							
						} else if(hit_i == 21) {	
							MapLoader.hideInfoPanel();
							return true;
						}
					}
					return true;
				}

				// Get the hit point
				hit_i = MapLoader.hitTest(destX, destY);                    

				if(hit_i >= 0) {

					if(Globals.pressedButton == hit_i) {

						Globals.pressedButton = -1;

						Log.d("MainView", "Screen Button Pressed");

						if(Globals.vibrateOnPress) {
							vibrator.vibrate(60);
						}

						ButtonActions.perform(hit_i, 0);

					}
					return true;
				}

				// tapping inside the map selects the map at that point
				if(Globals.selectMapOnTap && Globals.gpsTracking == false && isInsideMap(destX, destY)) {
					int imageX = Globals.screenToImage(destX, destY, 1);
					int imageY = Globals.screenToImage(destX, destY, 2);

					MapLoader.trySelectMapAt(cLib.xy2Lat(imageX, imageY), cLib.xy2Lon(imageX, imageY));
				}
				break;
			}

			// Move events are consumed here without changing any state.
			case MotionEvent.ACTION_MOVE:
				return true;

			default:
				break;
			}

			handled = true;
		}
		return handled;
	}
	
	/**
	 * Passes the pressed key code to the render thread.
	 */
	@Override
	public final boolean onKeyDown(final int keyCode, final KeyEvent msg) {
		// The key code is handed to the render thread's setDelay. super still runs, so default key
		// handling such as back navigation is kept.
		renderThread.setDelay(keyCode);
		return super.onKeyDown(keyCode, msg);
	}

	/**
	 * Tells the render thread that the key was released.
	 */
	@Override
	public final boolean onKeyUp(final int keyCode, final KeyEvent msg) {
		// Any key release resets the delay, whichever key was pressed.
		renderThread.resetDelay();
		return super.onKeyUp(keyCode, msg);
	}

	/**
	 * Empty. Size changes are picked up by drawFrame, which reallocates its bitmaps whenever the
	 * view size differs.
	 */
	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		// The screen size is taken from mainView, as in drawMap.
		MapLoader.screenWidth = Globals.mainView.getWidth();
		MapLoader.screenHeight = Globals.mainView.getHeight();
		// The thread made in the constructor is still NEW on the first call and is started
		// directly. After a surfaceDestroyed join it is TERMINATED and must be replaced.
		if (renderThread.getState() == Thread.State.TERMINATED) {
			renderThread = new RenderThread(this, holder);
		}
		// The running flag is set before start.
		renderThread.setRunning(true);
		renderThread.start();
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		// tell the thread to shut down and wait for it to finish
		setExitMode(true);    	

		// Exit mode is set first, so a frame in progress skips its remaining stages. Then the loop
		// stops and the join waits for the thread to end.
		renderThread.setRunning(false);
		boolean retry = true;
		// join is retried after every interruption. The method returns only once the thread has
		// finished, so nothing draws on the surface after it is destroyed.
		while (retry) {
			try {
				renderThread.join();
				retry = false;
			} catch (InterruptedException e) {
				// try again until the thread has finished
			}
		}

	}
}
