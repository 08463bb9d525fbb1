/*
 * Checks the start-up path that runs after the licence check. TestState builds the state by hand
 * and the tests call Main.loadResources directly. Several tests restart on the same temporary
 * storage with TestState.start(storage), to show that the next run reads back the settings, track
 * tail and map index saved by the previous one. Others cover the recent-map list, language files,
 * the one-second tick and Main's message handler, whose work runs when the main looper is idled.
 */
package VelreLia.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Start-up loading, settings, translation, the tick and Main's messages, the map index. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartupTest {

	@Test
	public void loadResourcesInstallsFilesAndEndsLoading() throws Exception {
		TestState.start();
		// A small non-null tile, so the test can see loadResources clear it.
		Globals.splashTile = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.RGB_565);
		Globals.loading = true;

		TestState.main.loadResources();

		assertTrue(Globals.fileExists(Globals.oziPath + "/System Data/Menus/Route Menu"));
		assertTrue(Globals.fileExists(Globals.oziPath + "/System Data/Menus/Options Menu/Options Menu.dat"));
		assertTrue(Globals.fileExists(Globals.oziPath + "/Sound Files/wp_proximity.wav"));
		assertTrue(Globals.fileExists(Globals.nameSearchDatabase));
		assertTrue(cLib.nsOpenDatabase(Globals.nameSearchDatabase) > 0);
		// 4 is what cLib.getTrack answers once a calibration file is open.
		assertEquals(4, Globals.mapType);
		assertEquals(Globals.worldMapFile, Globals.recentMaps[0]);
		assertTrue(Globals.mapWidth > 0 && Globals.mapHeight > 0);
		assertNull(Globals.splashTile);
		assertFalse(Globals.loading);
		assertEquals(Globals.version, RecentMaps.readVersionNumber(), 0);
	}

	@Test
	public void settingsTrackTailAndMapIndexSurviveARestart() throws Exception {
		TestState.loaded();
		File storage = new File(Globals.externalStoragePath);
		// Three tail points 0.01 degree apart in longitude (5.00, 5.01 and 5.02), so the third one
		// read back should be 5.02.
		for (int i = 0; i < 3; i++) {
			OverlayPainter.addTailPoint(51.5, 5 + i * 0.01, 0, 0);
		}
		Globals.waypointColor = 0xFF123456;
		Globals.showToolbar = false;
		// TestState.start never creates the activity, so Main's private sensorManager is filled in
		// by reflection before onStop.
		ReflectionHelpers.setField(TestState.main, "sensorManager", TestState.main.getSystemService(Context.SENSOR_SERVICE));
		TestState.main.onStop();
		// Cleared so that the 0xFF123456 seen after the restart can only have come from the saved
		// settings.
		Globals.waypointColor = 0;

		TestState.start(storage).loadResources();

		assertEquals(0xFF123456, Globals.waypointColor);
		assertFalse(Globals.showToolbar);
		assertEquals(3, OverlayPainter.tailCount);
		assertEquals(5.02, OverlayPainter.tailLongitudes[2], 1e-9);

		// fine.map is indexed and the app is restarted; the index read back from disk must still
		// name fine.map as the best map at 51.5, 5.0.
		String fine = TestState.map(Globals.mapsPath + "/fine.map", 52, 4, 51, 6, 2000, 2000);
		MapLoader.createMapIndexes();
		TestState.start(storage).loadResources();
		assertEquals(fine, cLib.mmCheck4BestMap(51.5, 5.0));
	}

	@Test
	public void openedMapMovesToTheFrontOfTheRecentMaps() throws Exception {
		TestState.start();
		String first = TestState.map(Globals.mapsPath + "/a.map", 50, 0, 40, 10, 1000, 1000);
		String second = TestState.map(Globals.mapsPath + "/b.map", 50, 0, 40, 10, 1000, 1000);

		MapScale.openMap(first);
		MapScale.openMap(second);
		// Opening first.map again moves it back to the front instead of adding a second entry, so
		// only two slots are filled.
		MapScale.openMap(first);
		RecentMaps.loadConfiguration();

		assertEquals(first, Globals.recentMaps[0]);
		assertEquals(second, Globals.recentMaps[1]);
		assertEquals("", Globals.recentMaps[2]);
		// Half of a.map's 1000-pixel width.
		assertEquals(500, Globals.mapX);
	}

	@Test
	public void languageFileTranslatesAndUnknownTextStaysEnglish() throws Exception {
		TestState.start();
		// The #Translator line holds two names separated by a comma, and the second becomes
		// secondTranslatorName.
		String file = TestState.write(Globals.oziPath + "/Languages/Deutsch.lng",
				"#Language=Deutsch\n#Translator=Anna,Ben\n#Version=2\nYes=Ja\n");

		Translator.loadLanguageFile(file);

		assertEquals("Ja", Translator.translate("Yes"));
		// The file has no entry for "No", so the English text is kept.
		assertEquals("No", Translator.translate("No"));
		assertEquals("Deutsch", Globals.languageName);
		assertEquals("Ben", Globals.secondTranslatorName);
		// Translator state is static, so a plain English file is loaded to keep German out of
		// later tests.
		Translator.loadLanguageFile(TestState.write(Globals.oziPath + "/Languages/English.lng", "#Language=English\n"));
	}

	@Test
	public void lastLanguageFileIsLoadedAtStart() throws Exception {
		TestState.start();
		String file = TestState.write(Globals.oziPath + "/Languages/Deutsch.lng", "#Language=Deutsch\nNo=Nein\n");
		RandomAccessFile cfg = new RandomAccessFile(Globals.filesDir + "/LastLanguageFile.cfg", "rw");
		// writeChars writes each char as two bytes, high byte first, so the config file holds the
		// path in that form.
		cfg.writeChars(file + "\n");
		cfg.close();

		RecentMaps.loadLanguageSettings();
		Translator.loadLanguage(Globals.languageName);

		assertEquals("Nein", Translator.translate("No"));
		Translator.loadLanguageFile(TestState.write(Globals.oziPath + "/Languages/English.lng", "#Language=English\n"));
	}

	@Test
	public void tickRequestsARedrawEverySecond() throws Exception {
		TestState.start();
		MapSurfaceView.redrawPending = false;

		Main.scheduleTick();
		// idleFor moves the paused looper's clock on by one second, which runs the scheduled tick.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));

		assertTrue(MapSurfaceView.redrawPending);
		// The scheduled tick is removed so it cannot run during later tests.
		Main.uiHandler.removeCallbacksAndMessages(null);
	}

	@Test
	public void messagesShowStatusOpenMenuAndTellOfUpdates() throws Exception {
		Activity activity = TestState.start();
		Globals.statusText = "Loading - a.map ...";
		Main.messageHandler.sendEmptyMessage(63);
		TestState.idle();
		assertEquals("Loading - a.map ...", ShadowToast.getTextOfLatestToast());

		Main.messageHandler.sendEmptyMessage(1263);
		TestState.idle();
		assertEquals("An update of VelreLia is ready", ShadowToast.getTextOfLatestToast());

		Main.messageHandler.sendEmptyMessage(83);
		TestState.idle();
		org.junit.Assert.assertNotNull(shadowOf(activity).getOptionsMenu());
	}

	@Test
	public void indexFindsTheMostDetailedMapAtThePosition() throws Exception {
		TestState.start();
		// coarse.map spans 40 degrees of longitude on 1000 px, about 3.1 km per pixel. fine.map
		// spans 2 degrees on 2000 px at latitude 51.5, about 69 m per pixel. fine.map sits in a
		// sub-folder, so the index must look below the maps folder to find it.
		String coarse = TestState.map(Globals.mapsPath + "/coarse.map", 60, -10, 30, 30, 1000, 1000);
		String fine = TestState.map(Globals.mapsPath + "/sub/fine.map", 52, 4, 51, 6, 2000, 2000);
		MapScale.openMap(coarse);
		MapLoader.createMapIndexes();
		Globals.autoBestMap = true;
		Globals.lastBestMapCheck = 0;

		MapLoader.updateMapAt(51.5, 5.0);

		assertEquals(fine, Globals.currentMapPath);
		// The index is also written to the data folder as map.idx1.
		assertTrue(Globals.fileExists(Globals.dataPath + "/System Files/map.idx1"));
	}
}
