/*
 * Receives the load threads' completion message and, whatever it holds, dismisses the progress
 * dialog and closes the browser.
 */
package VelreLia.Main;

import android.os.Handler;
import android.os.Message;

/**
 * The no-argument Handler constructor binds to the looper of the thread that creates it, so
 * handleMessage runs there, not on the loader thread.
 */
final class FileBrowserHandler extends Handler {
	final AndroidFileBrowser browser;

	FileBrowserHandler(AndroidFileBrowser androidfilebrowser) {
		super();
		browser = androidfilebrowser;
	}

	@Override
	public void handleMessage(Message message) {
		browser.progressDialog.dismiss();
		browser.finish();
	}
}
