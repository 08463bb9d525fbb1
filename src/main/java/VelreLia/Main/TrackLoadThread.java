/*
 * Loads a track file on a background thread, closes the file browser, then reports the load result
 * and asks for a redraw.
 */
package VelreLia.Main;

final class TrackLoadThread extends Thread {
	final AndroidFileBrowser browser;

	TrackLoadThread(AndroidFileBrowser androidfilebrowser) {
		super();
		browser = androidfilebrowser;
	}

	@Override
	public void run() {
		// Starts at -2, so if the load throws, none of the three messages below is shown.
		int errorcode=-2;
		try {
			errorcode= cLib.trLoadTrackFile(browser.selectedFile);
		} catch (Exception e) {
		}
		browser.handler.sendEmptyMessage(0);
		// Result codes: 99 means too many track points, 0 to 98 means loaded, and -1 means too
		// many tracks.
		if((errorcode==99))
			AppState.showMessage(Translator.translate("Number Track Points Exceeded"));
		if((errorcode>=0 && errorcode<99)) 
			AppState.showMessage(Translator.translate("Track File Loaded"));
		if((errorcode==-1)) 
			AppState.showMessage(Translator.translate("Track NOT Loaded - Number Tracks Exceeded"));
		AppState.refreshNeeded=true;
	}
}
