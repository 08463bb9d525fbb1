/*
 * Drives the map screen through Robolectric with native graphics, so drawn pixels and drawn text
 * can be checked. Most tests start from open(), which is TestState.loaded. Tests that tap a button
 * by its Globals coordinates first call redraw(), since those coordinates exist only after a
 * frame. Gestures are synthetic MotionEvents passed to the view's registered touch listener. The
 * static time field carries the event clock from call to call, so every gesture must begin with a
 * DOWN. Assertions read the shared Globals, the cLib route and waypoint store, the started
 * activities and the latest toast or dialog, and TestState.idle first runs any posted work.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Menu;
import android.view.MotionEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The map screen: splash, map drawing, touches, buttons, menus, GPS and waypoint creation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapScreenTest {
	/**
	 * This is the event time of the last touch: a DOWN resets it to the current uptime and every
	 * later action adds its dt, so the timestamps within a gesture always increase.
	 */
	private static long time;

	/** A canvas that keeps the strings drawn with drawText. */
	static final class TextCanvas extends Canvas {
		/**
		 * Every string passed to drawText, in call order with duplicates kept; the tests only
		 * check membership.
		 */
		final List<String> texts = new ArrayList<String>();
		final Bitmap bitmap;

		TextCanvas() {
			// 800x480 is the size TestState lays the view out at, so text and tiles drawn for the
			// screen land inside this bitmap.
			this(Bitmap.createBitmap(800, 480, Bitmap.Config.RGB_565));
		}

		private TextCanvas(Bitmap bitmap) {
			super(bitmap);
			this.bitmap = bitmap;
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
			// The text is still drawn, so bitmap holds the real pixels as well as the recorded
			// strings.
			super.drawText(text, x, y, paint);
		}
	}

	/** The loaded app on an 800x480 landscape view (the world map open, the default layout). */
	private static Main open() throws IOException {
		Globals.selectMapOnTap = true;
		return TestState.loaded();
	}

	/** A frame, which stores the button centres. */
	private static void redraw() {
		// The pixels of this scratch bitmap are never read; only what drawFrame records in Globals
		// matters.
		Globals.mainView.drawFrame(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.RGB_565)));
	}

	/** A touch event dt ms after the previous one, through the view's own touch listener. */
	private static void touch(int action, float x, float y, long dt) {
		time = action == MotionEvent.ACTION_DOWN ? SystemClock.uptimeMillis() : time + dt;
		MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
		// This calls the listener Robolectric recorded for the view, so the app's own handler runs
		// without going through dispatchTouchEvent.
		shadowOf(Globals.mainView).getOnTouchListener().onTouch(Globals.mainView, event);
	}

	private static void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y, 0);
		// The UP comes 50 ms after the DOWN at the same point, so there is no movement in between.
		touch(MotionEvent.ACTION_UP, x, y, 50);
	}

	/** The finger rests for 300 ms, then lifts: no fling. */
	private static void release(float x, float y) {
		touch(MotionEvent.ACTION_MOVE, x, y, 300);
		touch(MotionEvent.ACTION_UP, x, y, 10);
	}

	private static String startedActivity(Main main) {
		// Each call takes the next intent from the shadow's queue, so it consumes one started
		// activity; when none is queued, getComponent is called on null and throws.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void splashShowsTitleAndStatus() throws Exception {
		// start, not loaded: the view is drawn before any map has been opened.
		Main main = TestState.start();
		// Globals is static, so this tile is cleared again at the end of the test to keep it out
		// of later tests.
		Globals.splashTile = BitmapFactory.decodeResource(main.getResources(), R.drawable.image3);
		Globals.statusMessage = "Loading Waypoints ....";
		TextCanvas canvas = new TextCanvas();

		Globals.mainView.drawFrame(canvas);

		assertTrue(canvas.texts.contains("VelreLia"));
		assertTrue(canvas.texts.contains("Loading Waypoints ...."));
		assertTrue(canvas.bitmap.getPixel(795, 240) != Color.BLACK); // the tiles reach the right edge
		Globals.splashTile = null;
	}

	@Test
	public void mapShowsWaypointsOrTheNoMapText() throws Exception {
		open();
		// Opaque magenta, so the checks below expect red 255, green 0 and blue 255.
		Globals.waypointColor = 0xFFFF00FF;
		// This is an image point 60 pixels west of and 60 pixels below the centre; xy2Lat and
		// xy2Lon turn it into the waypoint's position, and imageToScreen turns it back into the
		// screen pixel to sample.
		int x = Globals.mapX - 60;
		int y = Globals.mapY + 60;
		WaypointHelper.createWaypoint(cLib.xy2Lat(x, y), cLib.xy2Lon(x, y));

		redraw();

		// 4 pixels off the marker centre: inside the disc, off its black cross
		int pixel = Globals.mapBitmap.getPixel(Globals.imageToScreen(x, y, 1) + 4, Globals.imageToScreen(x, y, 2) + 4);
		// A tolerance of 8 per channel lets the sampled colour differ slightly from the set one.
		assertEquals(255, Color.red(pixel), 8);
		assertEquals(0, Color.green(pixel), 8);
		assertEquals(255, Color.blue(pixel), 8);

		// cLib.getTrack answers 0 when no map is open, so mapType 0 matches the closed map, and
		// drawMap is expected to write the no-map text instead.
		cLib.CloseOZF();
		Globals.mapType = 0;
		TextCanvas canvas = new TextCanvas();
		MapSurfaceView.drawMap(canvas);
		assertTrue(canvas.texts.contains(Translator.noMapText));
	}

	@Test
	public void dragMovesTheMapByTheScale() throws Exception {
		open();
		int startX = Globals.mapX;
		int startY = Globals.mapY;
		double scale = Globals.scales[Globals.scaleIndex];

		// The finger moves 50 px left and 10 px up in all. The map centre should move the other
		// way in image pixels, times the scale; at scale 1.0 that is +50 in x and +10 in y.
		touch(MotionEvent.ACTION_DOWN, 300, 200, 0);
		touch(MotionEvent.ACTION_MOVE, 280, 200, 20);
		touch(MotionEvent.ACTION_MOVE, 250, 190, 20);
		// panning should already be set while the finger is still down.
		assertTrue(Globals.panning);
		// Releasing without a fling means the position checked below is the final one.
		release(250, 190);

		assertFalse(Globals.panning);
		assertEquals(startX + (int)(50 * scale), Globals.mapX);
		assertEquals(startY + (int)(10 * scale), Globals.mapY);
	}

	@Test
	public void moveButtonStepsTheMap() throws Exception {
		open();
		redraw();
		int startX = Globals.mapX;

		tap(Globals.rightNearX, Globals.rightNearY);

		// One tap on the near right button moves the centre by exactly stepSmall image pixels.
		assertEquals(startX + Globals.stepSmall, Globals.mapX);
	}

	@Test
	public void swipeAlongTheBottomOpensTheOtherRecentMap() throws Exception {
		open();
		// Opening b.map and then a.map leaves a.map current and b.map as the other recent map,
		// which the swipe is expected to open.
		String other = TestState.map(Globals.mapsPath + "/b.map", 10, 0, 0, 10, 1000, 1000);
		String current = TestState.map(Globals.mapsPath + "/a.map", 10, 0, 0, 10, 1000, 1000);
		MapScale.openMap(other);
		MapScale.openMap(current);
		Globals.mainView.surfaceCreated(Globals.mainView.getHolder()); // the render thread runs
		// Wall-clock time, because Robolectric controls SystemClock in this test.
		long begin = System.currentTimeMillis();

		// A leftward swipe from x 600 to 200 along y 460 to 463, close to the bottom edge of the
		// 480-px view.
		touch(MotionEvent.ACTION_DOWN, 600, 460, 0);
		touch(MotionEvent.ACTION_MOVE, 450, 462, 10);
		touch(MotionEvent.ACTION_MOVE, 300, 463, 10);
		touch(MotionEvent.ACTION_UP, 200, 463, 10);

		long took = System.currentTimeMillis() - begin;
		// The render thread is stopped before the assertions, so it is stopped even when one of
		// them fails.
		Globals.mainView.surfaceDestroyed(Globals.mainView.getHolder());
		assertEquals(other, Globals.currentMapPath);
		assertTrue("the map change took " + took + " ms", took < 2000);
	}

	@Test
	public void bottomButtonsTrackGpsSearchMapsAndOpenTheMenu() throws Exception {
		Main main = open();
		// The index is built from the fresh storage, where no map is more or less detailed at this
		// point than the open one, so the search is expected to report none.
		MapLoader.createMapIndexes();
		redraw();

		// The tracking state is reported through MapSurfaceView.toastButton, whose text is read
		// directly.
		tap(Globals.bottomSecondX, Globals.bottomSecondY);
		assertTrue(Globals.gpsTracking);
		assertEquals("GPS Position Tracking is ON", MapSurfaceView.toastButton.getText().toString());
		tap(Globals.bottomSecondX, Globals.bottomSecondY);
		assertFalse(Globals.gpsTracking);
		assertEquals("GPS Position Tracking is OFF", MapSurfaceView.toastButton.getText().toString());

		tap(Globals.bottomThirdX, Globals.bottomThirdY);
		// The "No more maps found" toast is posted, so the looper must run before it can be read.
		TestState.idle();
		assertEquals("No more maps found", ShadowToast.getTextOfLatestToast());

		tap(Globals.bottomFirstX, Globals.bottomFirstY);
		TestState.idle();
		// Item 109 is the Name Search item, so finding it shows that the options menu was built.
		assertNotNull(shadowOf(main).getOptionsMenu().findItem(109));
	}

	@Test
	public void tapOpensTheIndexedMapAtThePoint() throws Exception {
		open();
		// a.map covers latitudes 40 to 50 and longitudes 0 to 10 on a 200x200 image, so screen x
		// 600 falls outside it to the east.
		MapScale.openMap(TestState.map(Globals.mapsPath + "/a.map", 50, 0, 40, 10, 200, 200));
		int ix = Globals.screenToImage(600, 150, 1); // east of a.map's image
		int iy = Globals.screenToImage(600, 150, 2);
		// a.map's linear calibration extrapolates past the image edge, so this gives the position
		// at the tapped screen point.
		double lat = cLib.xy2Lat(ix, iy);
		double lon = cLib.xy2Lon(ix, iy);
		// fine.map spans one degree on each side of that point on a 1000x1000 image, which makes
		// it the most detailed indexed map there.
		String fine = TestState.map(Globals.mapsPath + "/fine.map", lat + 1, lon - 1, lat - 1, lon + 1, 1000, 1000);
		MapLoader.createMapIndexes();

		tap(600, 150);

		assertEquals(fine, Globals.currentMapPath);
		// The new map should be centred on the tapped latitude, to within 0.01 degree.
		assertEquals(lat, cLib.xy2Lat(Globals.mapX, Globals.mapY), 0.01);
	}

	@Test
	public void quitItemAsksAndYesFinishes() throws Exception {
		Main main = open();

		// A fixed screen point rather than a Globals button centre, so no frame is needed first.
		tap(728, 20);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The click runs the positive button's listener, and idle then runs whatever that listener
		// posted.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestState.idle();

		assertTrue(main.isFinishing());
	}

	@Test
	public void optionsMenuHoldsTheFileItemsAndStartsTheirScreens() throws Exception {
		Main main = open();
		// RoboMenu records the items added to it, so the menu can be read directly without an
		// activity menu.
		Menu menu = new RoboMenu(main);

		main.onCreateOptionsMenu(menu);
		main.onMenuItemSelected(0, menu.findItem(109));

		assertEquals(19, menu.size());
		assertEquals("Name Search", menu.findItem(109).getTitle().toString());
		assertEquals(nsList.class.getName(), startedActivity(main));
	}

	@Test
	public void toolbarAddsRouteWaypointsAndListsThem() throws Exception {
		Main main = open();
		redraw();

		// The first tap adds a route point at the centre. Moving mapX 100 image pixels east before
		// the second tap gives the second point a larger longitude.
		tap(Globals.toolbarFirstX, Globals.toolbarFirstY);
		Globals.mapX += 100;
		tap(Globals.toolbarFirstX, Globals.toolbarFirstY);
		// The third toolbar button is expected to start the route list.
		tap(Globals.toolbarThirdX, Globals.toolbarThirdY);

		// TestState cleared the route, so exactly the two taps' points are in it.
		assertEquals(2, cLib.rtGetRouteNumWp());
		assertTrue(cLib.rtGetRouteWpLon(1) > cLib.rtGetRouteWpLon(0));
		assertEquals(rt2List.class.getName(), startedActivity(main));
	}

	@Test
	public void dataButtonRunsItsActionAndAHeldButtonShowsItsTip() throws Exception {
		Main main = open();
		redraw();

		// A fixed screen point that is expected to open the waypoint list.
		tap(68, 20);
		assertEquals(wpList.class.getName(), startedActivity(main));

		// The finger stays down on the first toolbar button. The tip toast comes from a timer, so
		// the loop sleeps in real time and runs the main looper until the toast shows or 5 s have
		// passed.
		touch(MotionEvent.ACTION_DOWN, Globals.toolbarFirstX, Globals.toolbarFirstY, 0);
		for (long end = System.currentTimeMillis() + 5000; !"Add Route Waypoint".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end; ) {
			Thread.sleep(50);
			TestState.idle();
		}
		assertEquals("Add Route Waypoint", ShadowToast.getTextOfLatestToast());
		// The finger is lifted 1500 ms after the DOWN on the event clock.
		touch(MotionEvent.ACTION_UP, Globals.toolbarFirstX, Globals.toolbarFirstY, 1500);
	}

	@Test
	public void infoItemShowsAndHidesThePanel() throws Exception {
		open();

		// Two taps at the same point: the first shows the panel and the second hides it.
		tap(596, 20);
		assertTrue(MapLoader.infoPanelShown);
		tap(596, 20);
		assertFalse(MapLoader.infoPanelShown);
	}

	@Test
	public void gpsFixSetsThePositionAndSoundsTheProximityAlarm() throws Exception {
		Main main = open();
		Globals.proximityAlarm = true;
		// Every data source reports a 500 ms length and no preparation delay, so a player can
		// reach STARTED without waiting.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// The shadow of every MediaPlayer created is kept, so the test can inspect the alarm's
		// player.
		ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
		// With a 100 m circle around latitude 10.0005, a fix at 10.01 is 0.0095 degree away, about
		// 1056 m, which is outside. A fix at 10.0 is about 56 m away, which is inside.
		int wp = WaypointHelper.createWaypoint(10.0005, 20.0);
		cLib.wpSetWaypointProximity(wp, 100);
		GpsLocationListener listener = new GpsLocationListener();

		listener.onLocationChanged(location(10.01, 20.0));
		assertTrue(Globals.gpsValid);
		assertEquals(10.01, Globals.gpsLat, 1e-9);
		assertTrue(players.isEmpty());
		// The first fix left the waypoint marked outside, so this fix counts as entering its
		// circle.
		listener.onLocationChanged(location(10.0, 20.0));
		TestState.idle();

		assertEquals("Proximity entered for waypoint " + cLib.wpGetName(wp), ShadowToast.getTextOfLatestToast());
		File sound = new File(Globals.oziPath + "/Sound Files/wp_proximity.wav");
		// A DataSource comparison, so the player must have been given exactly this file's URI.
		assertEquals(DataSource.toDataSource(main, Uri.fromFile(sound)), players.get(0).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

		// Pressing the positive button of the enable-GPS dialog is expected to open the system
		// location settings.
		new EnableGpsListener(main).onClick(null, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void createWaypointMenuItemUsesTheCentreOrTheFix() throws Exception {
		Main main = open();

		// Item 105 is used here with no GPS fix, so the waypoint goes at the map centre. It takes
		// slot 0 because TestState emptied every slot.
		main.onMenuItemSelected(0, new RoboMenuItem(105));
		TestState.idle();
		assertEquals("Waypoint Created", ShadowToast.getTextOfLatestToast());
		assertEquals(cLib.xy2Lat(Globals.mapX, Globals.mapY), cLib.wpGetLat(0), 1e-9);

		// With a valid fix and tracking on, the fix position is used instead; the new waypoint
		// takes slot 1.
		Globals.gpsValid = Globals.gpsTracking = true;
		Globals.gpsLat = 12.5;
		Globals.gpsLon = 30.25;
		main.onMenuItemSelected(0, new RoboMenuItem(105));
		assertEquals(12.5, cLib.wpGetLat(1), 1e-9);
		assertEquals(30.25, cLib.wpGetLon(1), 1e-9);

		// This fills the remaining slots. cLib.createWaypoint returns -1 once all 1000 are in use,
		// which ends the empty loop.
		while (cLib.createWaypoint(0, 0, -777, 0) >= 0) {
		}
		main.onMenuItemSelected(0, new RoboMenuItem(105));
		TestState.idle();
		assertEquals("Number Waypoints Exceeded", ShadowToast.getTextOfLatestToast());
	}

	private static Location location(double lat, double lon) {
		Location location = new Location("gps");
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	@Test
	public void buttonsActOnlyWhenReleasedOnThePressedButtonWhileShown() throws Exception {
		open();
		redraw();
		int startX = Globals.mapX;

		// The press starts on the right move button and ends on the left one, so neither button
		// should act.
		touch(MotionEvent.ACTION_DOWN, Globals.rightNearX, Globals.rightNearY, 0);
		touch(MotionEvent.ACTION_UP, Globals.leftNearX, Globals.leftNearY, 50);
		// The same for the toolbar: a press on the first button released over the second adds no
		// route point.
		touch(MotionEvent.ACTION_DOWN, Globals.toolbarFirstX, Globals.toolbarFirstY, 0);
		touch(MotionEvent.ACTION_UP, Globals.toolbarSecondX, Globals.toolbarSecondY, 50);
		Globals.gpsTracking = true; // the move buttons are not drawn while tracking
		tap(Globals.rightNearX, Globals.rightNearY);

		assertEquals(startX, Globals.mapX);
		assertEquals(0, cLib.rtGetRouteNumWp());
	}

	@Test
	public void dragMovesNothingFromTheBottomStripOrWhileTracking() throws Exception {
		open();
		int startX = Globals.mapX;

		touch(MotionEvent.ACTION_DOWN, 300, 420, 0); // within 80 px of the bottom
		touch(MotionEvent.ACTION_MOVE, 250, 420, 20);
		release(250, 420);
		assertEquals(startX, Globals.mapX);

		Globals.gpsTracking = true;
		// This is static state, so it is reset before the tracking hint is checked.
		MapSurfaceView.lastTrackingHintTime = 0;
		touch(MotionEvent.ACTION_DOWN, 300, 200, 0);
		touch(MotionEvent.ACTION_MOVE, 250, 200, 20);
		release(250, 200);
		assertEquals(startX, Globals.mapX);
		assertFalse(Globals.panning);
		assertEquals("Turn off GPS Tracking to Scroll", MapSurfaceView.toastButton.getText().toString());
	}
}
