package VelreLia.Main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.TimeZone;

public class Main extends Activity {
	static MainCountdownTimer loadingThread;
	static LocationManager locationManager;
	private static boolean initialized = false;
	static long startTime = 0L;
	static Handler uiHandler = new Handler();
	public static Toast toast = null;
	static long lastUpdateTime = 0L;
	private static Runnable tickRunnable = new TickRunnable();
	private static final LocationListener locationListener = new GpsLocationListener();
	private static final GpsStatus.Listener gpsStatusListener = new GpsStatusListener();
	static Handler messageHandler = new MainMessageHandler();
	private int checksum;
	private SensorManager sensorManager = null;
	protected AppController appController;
	private BroadcastReceiver batteryReceiver;
	private SensorEventListener sensorListener;

	public Main() {
		this.appController = new AppController(this);
		this.batteryReceiver = new BatteryReceiver(this);
		this.sensorListener = new SensorListener(this);
	}

	private void setUpActivity(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.appController.start();
		if (!Main.initialized) {
			Initializer.initialize();
		}
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			AppState.sdCardNotMounted = true;
			AppState.canStart = false;
			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setMessage(Translator.translate("The SD Card is not mounted")).setCancelable(false).setNegativeButton(Translator.translate("Close Application"), new CloseAppListener(this));
			alertDialogBuilder.create().show();
		}
		if (AppState.mainView != null) {
			AppState.mainView = null;
		}
		if (AppState.mainView == null) {
			AppState.mainView = new MapSurfaceView(this);
		}
		this.setContentView(AppState.mainView);
		this.registerForContextMenu(AppState.mainView);
		AppState.powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		AppState.wakeLock = AppState.powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyWakelock");
		AppState.wakeLock.setReferenceCounted(false);
		Main.toast = new Toast(this);
		this.sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
		this.sensorManager.registerListener(this.sensorListener, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		try {
			AppState.dataDir = this.getPackageManager().getApplicationInfo(this.getPackageName(), 0).dataDir;
		}
		catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
		}
		final DecimalFormat decimalFormat = new DecimalFormat("#0.00");
		this.setTitle("VelreLia Version " + decimalFormat.format(AppState.version));
		AppState.appPathStatus = 16;
		this.collectDeviceIds();
		this.registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		final Display defaultDisplay = this.getWindowManager().getDefaultDisplay();
		final int width = defaultDisplay.getWidth();
		final int height = defaultDisplay.getHeight();
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		AppState.screenHeightPixels = displayMetrics.heightPixels;
		AppState.density = this.getResources().getDisplayMetrics().density;
		AppState.aspectRatio = width * 1.0 / height;
		AppState.filesDir = this.getFilesDir().getAbsolutePath();
		AppState.externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		AppState.oziPath = AppState.externalStoragePath + "/VelreLia";
		AppState.createFolder(AppState.oziPath + "/System Files");
		AppState.defaultMapsPath = AppState.externalStoragePath + "/VelreLia/Maps";
		AppState.mapsPath = AppState.externalStoragePath + "/VelreLia/Maps";
		AppState.worldMapFile = AppState.externalStoragePath + "/VelreLia/Maps/world.map";
		AppState.defaultDataPath = AppState.externalStoragePath + "/VelreLia/Data";
		AppState.dataPath = AppState.externalStoragePath + "/VelreLia/Data";
		AppState.nameSearchPath = AppState.externalStoragePath + "/VelreLia/Name Search";
		RecentMaps.loadFolderSettings();
		AppState.mapBrowsePath = AppState.mapsPath;
		AppState.createFolder(AppState.mapsPath);
		AppState.createFolder(AppState.dataPath);
		AppState.createFolder(AppState.nameSearchPath);
		AppState.appPathStatus = cLib.SdAppPath(AppState.oziPath, AppState.filesDir, AppState.mapsPath, AppState.dataPath);
		AppState.appPathStatus = 16;
		if (AppState.fileExists(AppState.oziPath + "/1.dev")) {
			AppState.developerMode = true;
		}
		if (AppState.canStart) {
			if (AppState.loading) {
				AppState.loadStartTime = System.currentTimeMillis();
				AppState.lastTickTime = System.currentTimeMillis();
				final BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
				bitmapFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
				AppState.splashLock.lock();
				AppState.statusMessage = "Loading VelreLia ....";
				AppState.splashTile = BitmapFactory.decodeResource(this.getResources(), R.drawable.image3, bitmapFactoryOptions);
				AppState.splashLock.unlock();
				AppState.initScreenConfig(width, height);
				cLib.InitializeCPPcode(AppState.buildInfo, AppState.deviceKey, AppState.extraId, AppState.imei, AppState.serial, AppState.androidId, AppState.modelProduct);
				AppState.statusMessage = Translator.translate("Loading Language ....");
				MapSurfaceView.requestRedraw();
				RecentMaps.loadLanguageSettings();
				Translator.loadLanguage(AppState.languageName);
				MapSurfaceView.requestRedraw();
				new StartupThread(this).start();
				AppState.waypointFileExists = cLib.CheckWpFileExists("", "", 2, 49856);
				this.checkLocale();
				(Main.loadingThread = new MainCountdownTimer(this, AppState.startupDelay)).start();
			}
			try {
				Main.locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
				if (Main.locationManager != null && !Main.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					final AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(this);
					alertDialogBuilder2.setMessage(Translator.translate("Your GPS seems to be disabled, do you want to enable it?")).setCancelable(false).setPositiveButton(Translator.translate("Yes"), new EnableGpsListener(this)).setNegativeButton(Translator.translate("No"), new DeclineGpsListener(this));
					alertDialogBuilder2.create().show();
				}
				Main.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f, Main.locationListener);
				Main.locationManager.addGpsStatusListener(Main.gpsStatusListener);
			}
			catch (Exception ex2) {
				Toast.makeText(this, Translator.translate("GPS could not be initialized"), Toast.LENGTH_LONG).show();
			}
		}
	}

	private static void loadMenuFile(final String s, final Menu menu) {
		try (final FileInputStream in = new FileInputStream(s);
				final BufferedInputStream in2 = new BufferedInputStream(in);
				final DataInputStream in3 = new DataInputStream(in2)) {
			while (in3.available() != 0) {
				final String line = in3.readLine();
				if (AppState.getField(line, 1, "").equals("b1")) {
					menu.add(0, Integer.parseInt(AppState.getField(line, 2, "0")), 2, Translator.translate(AppState.getField(line, 3, "0")));
				}
			}
		}
		catch (FileNotFoundException ex) {
			ex.printStackTrace();
		}
		catch (IOException ex2) {
			ex2.printStackTrace();
		}
	}

	public static void scheduleTick() {
		Main.uiHandler.postDelayed(Main.tickRunnable, 1000L);
		if (AppState.updatesEnabled && AppState.isUpdateReady(false)) {
			Main.messageHandler.sendEmptyMessage(1263);
		}
	}

	private void collectDeviceIds() {
		AppState.extraId = "";
		AppState.imei = "";
		AppState.serial = "";
		AppState.androidId = "";
		AppState.modelProduct = "";
		AppState.deviceKey = "";
		Main.initialized = false;
		try {
			final String deviceId = ((TelephonyManager) this.getBaseContext().getSystemService("phone")).getDeviceId();
			AppState.imei = deviceId;
			// The last digit is a Luhn check digit over the rest of the id
			final int n = (int) AppState.toDouble(deviceId.substring(deviceId.length() - 1, deviceId.length()));
			final String substring = deviceId.substring(0, deviceId.length() - 1);
			int n2 = 0;
			for (int i = 0; i < substring.length(); ++i) {
				n2 += (int) AppState.toDouble(substring.substring(i, i + 1));
			}
			final int[] array = {0, 1, 2, 3, 4, -4, -3, -2, -1, 0};
			for (int j = substring.length() - 1; j >= 0; j -= 2) {
				n2 += array[(int) AppState.toDouble(substring.substring(j, j + 1))];
			}
			int n3 = 10 - n2 % 10;
			if (n3 == 10) {
				n3 = 0;
			}
			if (n3 != n) {
				AppState.imei = "";
			}
		}
		catch (Exception ex) {}
		if (Build.VERSION.SDK_INT >= 9) {
			AppState.serial = Build.SERIAL;
		}
		AppState.androidId = Settings.System.getString(this.getContentResolver(), "android_id");
		AppState.modelProduct = Build.MODEL + Build.PRODUCT;
		final String s = Build.MODEL + "|" + Build.HOST + "|" + Build.BRAND + "|" + Build.TAGS + "|" + Build.BOARD + "|" + Build.PRODUCT;
		String previousValue;
		try {
			final Class<?> class1 = Class.forName("android.os.SystemProperties");
			previousValue = (String) class1.getMethod("get", String.class).invoke(class1, "ro.serialno");
		}
		catch (Exception ex2) {
			previousValue = null;
		}
		if (previousValue == null || previousValue.length() <= 5) {
			previousValue = "";
		}
		if (previousValue.equals("")) {
			if ((previousValue = Settings.System.getString(this.getContentResolver(), "android_id")) == null || previousValue.equals("null")) {
				previousValue = "";
			}
		}
		AppState.deviceInfo = previousValue + "|" + s;
		AppState.buildInfo = s;
		AppState.deviceKey = previousValue + s;
		cLib.setTimeZone("10");
		if (AppState.imei == null || AppState.imei == "") {
			AppState.imei = "xx";
		}
		if (AppState.extraId == null || AppState.extraId == "") {
			AppState.extraId = "xx";
		}
		if (AppState.serial == null || AppState.serial == "") {
			AppState.serial = "xx";
		}
		if (AppState.androidId == null || AppState.androidId == "") {
			AppState.androidId = "xx";
		}
		if (AppState.modelProduct == null || AppState.modelProduct == "") {
			AppState.modelProduct = "xx";
		}
	}

	private String getSystemProperty(final String s) {
		String s2;
		try {
			final Class<?> class1 = Class.forName("android.os.SystemProperties");
			s2 = (String) class1.getMethod("get", String.class).invoke(class1, s);
		}
		catch (Exception ex) {
			s2 = null;
		}
		return (s2 == null) ? "" : s2;
	}

	// Passes the signature checksum to the integrity check, scrambled when the
	// language, country or time zone hash matches one of the listed values.
	private void checkLocale() {
		final long checksum = this.checksum;
		boolean matched = false;
		try {
			search:
			{
				final String[] array = {Locale.getDefault().getLanguage(), this.getResources().getConfiguration().locale.getLanguage(), this.getSystemProperty("ro.product.locale.language")};
				for (final String s : array) {
					final int[] array2 = {3651, 3734, 3139, 3424};
					for (final int hash : array2) {
						if (s.hashCode() == hash) {
							matched = true;
							break search;
						}
					}
				}
				final String[] array3 = {Locale.getDefault().getCountry(), this.getResources().getConfiguration().locale.getCountry(), this.getSystemProperty("ro.product.locale.region"), this.getSystemProperty("gsm.operator.iso-country"), this.getSystemProperty("gsm.sim.operator.iso-country")};
				for (final String s2 : array3) {
					final int[] array4 = {3651, 3724, 3159, 3439};
					for (final int hash : array4) {
						if (s2.hashCode() == hash) {
							matched = true;
							break search;
						}
					}
				}
				final int hashCode = TimeZone.getDefault().getID().hashCode();
				final int[] array5 = {1640682817, 552878567, -1284817508, 711543582, 1625237543, -1439196453, 951624910, 1129461188, -808657565, 663100500, 1491561941, 1755599521, 1409241312, -572853474, -345416640, -488745714, -1407310116, -1146242070, -2046172313, 659317033, -675084931, -490238295, -140870144, -485399277, -1678226445, -1439192205};
				for (final int hash : array5) {
					if (hashCode == hash) {
						matched = true;
						break search;
					}
				}
			}
		}
		catch (Throwable e) {
			IntegrityCheck.test((int) checksum);
			throw e;
		}
		if (matched) {
			final long scrambled = checksum ^ checksum << 13;
			final long scrambled2 = scrambled ^ scrambled >>> 7;
			IntegrityCheck.test((int) (scrambled2 ^ scrambled2 << 17));
		}
		else {
			IntegrityCheck.test((int) checksum);
		}
	}

	public final void loadResources() {
		try {
			Thread.sleep(250L);
		}
		catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		AppState.statusMessage = Translator.translate("Loading Configuration ....");
		MapSurfaceView.requestRedraw();
		final float previousVersion = RecentMaps.readVersionNumber();
		if (previousVersion != AppState.version) {
			try {
				final RandomAccessFile randomAccessFile = new RandomAccessFile(AppState.filesDir + "/VersionNumber.cfg", "rw");
				randomAccessFile.writeFloat(AppState.version);
				randomAccessFile.close();
			}
			catch (FileNotFoundException ex2) {}
			catch (IOException ex3) {}
		}
		AppState.createFolder(AppState.oziPath + "/Maps");
		AppState.createFolder(AppState.oziPath + "/Sound Files");
		AppState.createFolder(AppState.oziPath + "/System Data");
		AppState.createFolder(AppState.oziPath + "/System Data/Menus");
		AppState.createFolder(AppState.oziPath + "/System Data/Menus/Main Menu");
		AppState.createFolder(AppState.oziPath + "/System Data/Menus/Operations Menu");
		AppState.createFolder(AppState.oziPath + "/System Data/Menus/Configuration Menu");
		AppState.createFolder(AppState.oziPath + "/System Data/Menus/Map Menu");
		AppState.createFolder(AppState.oziPath + "/System Data/Menus/Navigation Menu");
		AppState.createFolder(AppState.oziPath + "/System Data/Menus/General Menu");
		AppState.createFolder(AppState.oziPath + "/System Data/Menus/Options Menu");
		AppState.createFolder(AppState.oziPath + "/System Data/Menus/Tracks Menu");
		AppState.createFolder(AppState.oziPath + "/System Data/Menus/Update Menu");
		AppState.createFolder(AppState.oziPath + "/System Data/Menus/Waypoints Menu");
		AppState.createFolder(AppState.oziPath + "/System Data/Menus/Route Menu");
		AppState.createFolder(AppState.oziPath + "/System Data/Toolbars");
		AppState.createFolder(AppState.oziPath + "/System Data/Toolbars/Main Toolbar");
		AppState.createFolder(AppState.oziPath + "/System Data/Toolbars/Navigation Toolbar");
		AppState.installDefaultFiles("VelreLia", previousVersion);
		AppState.installDefaultFiles("Maps", previousVersion);
		AppState.installDefaultFiles("Sound Files", previousVersion);
		AppState.installDefaultFiles("System Data/Menus/Main Menu", previousVersion);
		AppState.installDefaultFiles("System Data/Menus/General Menu", previousVersion);
		AppState.installDefaultFiles("System Data/Menus/Operations Menu", previousVersion);
		AppState.installDefaultFiles("System Data/Menus/Configuration Menu", previousVersion);
		AppState.installDefaultFiles("System Data/Menus/Map Menu", previousVersion);
		AppState.installDefaultFiles("System Data/Menus/Navigation Menu", previousVersion);
		AppState.installDefaultFiles("System Data/Menus/Options Menu", previousVersion);
		AppState.installDefaultFiles("System Data/Menus/Tracks Menu", previousVersion);
		AppState.installDefaultFiles("System Data/Menus/Update Menu", previousVersion);
		AppState.installDefaultFiles("System Data/Menus/Waypoints Menu", previousVersion);
		AppState.installDefaultFiles("System Data/Menus/Route Menu", previousVersion);
		AppState.installDefaultFiles("System Data/Toolbars/Main Toolbar", previousVersion);
		AppState.installDefaultFiles("System Data/Toolbars/Navigation Toolbar", previousVersion);
		if (previousVersion != AppState.version) {
			Translator.loadLanguage(AppState.languageName);
			MapSurfaceView.requestRedraw();
		}
		AppState.installRawResource(this.getBaseContext().getResources().openRawResource(R.raw.world_cities_zip), 7, previousVersion);
		AppState.installRawResource(this.getBaseContext().getResources().openRawResource(R.raw.world_cities_types), 8, previousVersion);
		final BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
		bitmapFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmapFactoryOptions.inTargetDensity = 1;
		bitmapFactoryOptions.inDensity = 1;
		final Bitmap decodeResource = BitmapFactory.decodeResource(this.getResources(), R.drawable.loading_tile, bitmapFactoryOptions);
		final ByteBuffer order = ByteBuffer.allocateDirect(32768).order(ByteOrder.nativeOrder());
		final ShortBuffer asShortBuffer = order.asShortBuffer();
		decodeResource.copyPixelsToBuffer(asShortBuffer);
		cLib.SetLoadTile(asShortBuffer);
		AppState.satEarthBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.satearth, bitmapFactoryOptions);
		final BitmapFactory.Options bitmapFactoryOptions2 = new BitmapFactory.Options();
		bitmapFactoryOptions2.inPreferredConfig = Bitmap.Config.RGB_565;
		AppState.bottomSecondActiveIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.button_circle_g, bitmapFactoryOptions2);
		AppState.bottomFourthIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.page_right, bitmapFactoryOptions2);
		AppState.bottomThirdIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.page_left, bitmapFactoryOptions2);
		AppState.bottomFirstIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.options_menu, bitmapFactoryOptions2);
		AppState.bottomSecondIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.gps_tracking, bitmapFactoryOptions2);
		AppState.rightNearIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.mvbr1, bitmapFactoryOptions2);
		AppState.rightFarIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.mvbr2, bitmapFactoryOptions2);
		AppState.leftNearIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.mvbl1, bitmapFactoryOptions2);
		AppState.leftFarIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.mvbl2, bitmapFactoryOptions2);
		AppState.upNearIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.mvbu1, bitmapFactoryOptions2);
		AppState.upFarIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.mvbu2, bitmapFactoryOptions2);
		AppState.downNearIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.mvbd1, bitmapFactoryOptions2);
		AppState.downFarIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.mvbd2, bitmapFactoryOptions2);
		AppState.toolbarFirstIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.tb_routewp_add, bitmapFactoryOptions2);
		AppState.toolbarSecondIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.tb_routewp_insert, bitmapFactoryOptions2);
		AppState.toolbarThirdIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.tb_routewp_list, bitmapFactoryOptions2);
		AppState.toolbarFourthIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.tb_route_save, bitmapFactoryOptions2);
		AppState.toolbarFifthIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.tb_route_clear, bitmapFactoryOptions2);
		AppState.toolbarSixthIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.tb_move_show, bitmapFactoryOptions2);
		AppState.toolbarSeventhIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.tb_route_close, bitmapFactoryOptions2);
		OverlayPainter.init();
		RecentMaps.loadConfiguration();
		try {
			final FileInputStream in = new FileInputStream(AppState.oziPath + "/speed_factor.dat");
			final BufferedInputStream in2 = new BufferedInputStream(in);
			final DataInputStream in3 = new DataInputStream(in2);
			final String speedFactorLine = in3.readLine();
			AppState.speedFactor = speedFactorLine == null ? 0.0 : AppState.toDouble(speedFactorLine.trim());
			if (AppState.speedFactor == 0.0) {
				AppState.speedFactor = 1.0;
			}
			in.close();
			in2.close();
			in3.close();
		}
		catch (FileNotFoundException ex4) {}
		catch (IOException ex5) {}
		RecentMaps.loadUserSettings();
		RecentMaps.loadNavigationSettings();
		RecentMaps.loadDisplaySettings();
		if (!AppState.fileExists(AppState.mapsPath)) {
			AppState.mapsPath = AppState.externalStoragePath + "/VelreLia/Maps";
		}
		if (!AppState.fileExists(AppState.dataPath)) {
			AppState.dataPath = AppState.externalStoragePath + "/VelreLia/Data";
		}
		if (!AppState.fileExists(AppState.nameSearchPath)) {
			AppState.nameSearchPath = AppState.externalStoragePath + "/VelreLia/Name Search";
		}
		if (!AppState.fileExists(AppState.worldMapFile)) {
			AppState.worldMapFile = AppState.externalStoragePath + "/VelreLia/Maps/world.map";
		}
		if (!AppState.fileExists(AppState.landscapeConfigFile)) {
			final Display defaultDisplay2 = this.getWindowManager().getDefaultDisplay();
			AppState.initScreenConfig(defaultDisplay2.getWidth(), defaultDisplay2.getHeight());
		}
		if (!AppState.fileExists(AppState.portraitConfigFile)) {
			final Display defaultDisplay3 = this.getWindowManager().getDefaultDisplay();
			AppState.initScreenConfig(defaultDisplay3.getWidth(), defaultDisplay3.getHeight());
		}
		if (!AppState.keepScreenOn) {
			AppState.wakeLock.release();
		}
		DataFacade.init();
		DataFacade.attach(this);
		DataFacade.start();
		AppState.utmStatus = cLib.SetUTM(57975);
		MapLoader.clearLayouts();
		if (AppState.aspectRatio > 1.2) {
			MapLoader.loadLayout(AppState.landscapeConfigFile);
		}
		else {
			MapLoader.loadLayout(AppState.portraitConfigFile);
		}
		MapLoader.applyLayout();
		cLib.CheckIfSdExists();
		AppState.statusMessage = Translator.translate("Loading Waypoints ....");
		MapSurfaceView.requestRedraw();
		RecentMaps.loadWaypointFiles();
		MapScale.openMap(AppState.worldMapFile);
		cLib.wpLoadBinaryWaypoints();
		if (AppState.alwaysIndexMaps) {
			AppState.statusMessage = Translator.translate("Indexing Maps ....");
			MapSurfaceView.requestRedraw();
			MapLoader.createMapIndexes();
		}
		AppState.statusMessage = Translator.translate("Loading Tracks ....");
		MapSurfaceView.requestRedraw();
		OverlayPainter.loadTracks();
		RecentMaps.loadTrackFiles();
		if (AppState.routeFile.length() > 0) {
			cLib.rtLoadRouteFile(AppState.routeFile, AppState.routeFileOption);
		}
		Sms.initialize();
		AppState.latLonStatus = cLib.SetLatLon(94628);
		AppState.splashLock.lock();
		AppState.splashTile = null;
		AppState.splashLock.unlock();
		if (cLib.SetLatLon(94628) != 383388383 && AppState.waypointFileExists) {
			AppState.appMode = 3;
		}
		if (AppState.developerMode) {
			AppState.loadSimulatedTrack("simtrack.plt");
		}

		AppState.loading = false;
		MapLoader.screenWidth = AppState.mainView.getWidth();
		MapLoader.screenHeight = AppState.mainView.getHeight();
		MapSurfaceView.requestFullRedraw();
	}

	@Override
	public void onActivityResult(final int n, final int n2, final Intent intent) {
		super.onActivityResult(n, n2, intent);
		if (n2 == 1) {
			AppState.reloadSettings();
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration configuration) {
		super.onConfigurationChanged(configuration);
		if (AppState.loading) {
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		boolean valid = false;
		// Continues only when a signing certificate hashes to the expected value
		if (!Debug.isDebuggerConnected()) {
			try {
				final PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
				for (final Signature sig : packageInfo.signatures) {
					final int hash = sig.hashCode();
					int sh = hash ^ (hash << 13);
					sh = sh ^ (sh >>> 17);
					sh = sh ^ (sh << 5);
					valid |= ((short) sh == 21988);
					this.checksum += sig.hashCode();
				}
			}
			catch (PackageManager.NameNotFoundException ex) {
			}
		}
		if (!valid) {
			finish();
		}
		else {
			this.setUpActivity(savedInstanceState);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		loadMenuFile(AppState.oziPath + "/System Data/Menus/Options Menu/Options Menu.dat", menu);
		return true;
	}

	@Override
	public void onDestroy() {
		// what setUpActivity registered: the battery receiver (only once it set up the sensors) and GPS
		if (this.sensorManager != null) {
			this.unregisterReceiver(this.batteryReceiver);
		}
		if (Main.locationManager != null) {
			Main.locationManager.removeUpdates(Main.locationListener);
			Main.locationManager.removeGpsStatusListener(Main.gpsStatusListener);
		}
		DataFacade.stop();
		this.appController.stop();
		this.appController = null;
		AppState.mainView = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
		switch (n) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_O:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_I: {
				return true;
			}
			default: {
				return super.onKeyDown(n, keyEvent);
			}
		}
	}

	@Override
	public boolean onMenuItemSelected(final int n, final MenuItem menuItem) {
		super.onMenuItemSelected(n, menuItem);
		ButtonActions.perform(-1, menuItem.getItemId());
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		this.sensorManager.registerListener(this.sensorListener, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (AppState.keepScreenOn) {
			AppState.wakeLock.acquire();
		}
	}

	@Override
	public void onStop() {
		this.sensorManager.unregisterListener(this.sensorListener);
		if (!AppState.loading) {
			RecentMaps.saveSettings();
			cLib.trSaveTrackTail(OverlayPainter.tailCount, OverlayPainter.tailLatitudes, OverlayPainter.tailLongitudes, OverlayPainter.tailAltitudes, OverlayPainter.tailTimes);
		}
		if (AppState.keepScreenOn) {
			AppState.wakeLock.release();
		}
		super.onStop();
	}
}
