/*
 * Background thread that loads the browser's selected file as GPX through cLib, then signals the
 * browser's handler with message 0 and reports the outcome.
 */
package VelreLia.Main;

final class GpxLoader extends Thread {
	final AndroidFileBrowser browser;

	GpxLoader(AndroidFileBrowser aFileBrowser) {
		super();
		browser = aFileBrowser;
	}

	@Override
	public final void run() {
		// -2 remains if the load throws, so no message is shown; 99 means too many waypoints, 0 to
		// 98 success.
		int ret = -2;
		try {
			ret = cLib.gpxLoadGpxFile(browser.selectedFile);
		} catch (Exception e) {
		}
		browser.handler.sendEmptyMessage(0);
	
		if (ret == 99)
			AppState.showMessage(Translator.translate("Number Waypoints Exceeded"));
	
		if (ret >= 0 && ret < 99)
			AppState.showMessage(Translator.translate("GPX File Loaded"));
	}
}
