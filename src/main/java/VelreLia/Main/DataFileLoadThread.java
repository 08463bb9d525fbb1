package VelreLia.Main;

final class DataFileLoadThread extends Thread {
	final AndroidFileBrowser browser;

	DataFileLoadThread(AndroidFileBrowser androidfilebrowser) {
		super();
		browser = androidfilebrowser;
	}

	@Override
	public void run() {
		try {
			MapScale.openMap(browser.selectedFile);
		} catch (Exception e) {
		}
		// Sent even when openMap throws, so the progress dialog always closes.
		browser.handler.sendEmptyMessage(0);
		AppState.refreshNeeded = true;
	}
}
