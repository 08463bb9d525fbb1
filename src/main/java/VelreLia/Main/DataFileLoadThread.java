/*
 * Opens the browser's selected file as a map off the UI thread, then closes the browser and
 * reports failure.
 */
package VelreLia.Main;

final class DataFileLoadThread extends Thread {
	final AndroidFileBrowser browser;

	DataFileLoadThread(AndroidFileBrowser androidfilebrowser) {
		super();
		browser = androidfilebrowser;
	}

	@Override
	public void run() {
		boolean loaded = false;
		try {
			MapScale.openMap(browser.selectedFile);
			// A load counts only if the map type is positive and the current map path is the
			// chosen file; any exception leaves it false.
			loaded = Globals.mapType > 0 && browser.selectedFile.equals(Globals.currentMapPath);
		} catch (Exception e) {
		}
		browser.handler.sendEmptyMessage(0);
		if (!loaded)
			AppState.showMessage(Translator.translate("Map File NOT Loaded"));
		AppState.refreshNeeded = true;
	}
}
