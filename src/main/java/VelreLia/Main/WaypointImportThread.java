/*
 * Imports a waypoint file on a background thread, closes the file browser, and reports the
 * outcome.
 */
package VelreLia.Main;

final class WaypointImportThread extends Thread {
	final AndroidFileBrowser browser;
	WaypointImportThread(AndroidFileBrowser androidfilebrowser) {
		super();
		browser = androidfilebrowser;
	}

	@Override
	public void run() {
		// Stays -2 if the import throws, so no message is shown; 99 means the waypoint limit was
		// hit, 0 to 98 means loaded, and other codes are silent.
		int errorcode=-2;
		try {
			errorcode= cLib.wpImportWpFile(browser.selectedFile);
		} catch (Exception e) {
		}
		browser.handler.sendEmptyMessage(0);
		if((errorcode==99))
			AppState.showMessage(Translator.translate("Number Waypoints Exceeded"));
		if((errorcode>=0 && errorcode<99)) {
			AppState.showMessage(Translator.translate("Waypoint File Loaded"));
		}
	}
}
