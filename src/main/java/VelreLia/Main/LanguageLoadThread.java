/*
 * Loads the selected language file in the background, closes the browser, and on success records
 * the file path in the app's files directory.
 */
package VelreLia.Main;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

final class LanguageLoadThread extends Thread {
	final AndroidFileBrowser browser;
	LanguageLoadThread(AndroidFileBrowser androidfilebrowser) {
		super();
		browser = androidfilebrowser;
	}

	@Override
	public void run() {
		boolean loaded = false;
		try {
			// An exception counts the same as a false result: the failure message is shown and
			// nothing is saved.
			loaded = Translator.loadLanguageFile(browser.selectedFile);
		} catch (Exception e) {
		}
		browser.handler.sendEmptyMessage(0);
		if (!loaded) {
			AppState.showMessage(Translator.translate("Language File NOT Loaded"));
			return;
		}
		// On success the path is kept in AppState and in LastLanguageFile.cfg.
		AppState.showMessage(Translator.translate("Language File Loaded - VelreLia must be Restarted"));
		
		AppState.languageFile = browser.selectedFile;
		AppState.refreshNeeded=true;
		
		try (RandomAccessFile rsacessFile = new RandomAccessFile(AppState.filesDir + "/LastLanguageFile.cfg", "rw")) {
			// writeChars stores each char as two bytes, high byte first, followed by a newline
			// char.
			rsacessFile.writeChars(AppState.languageFile + "\n");
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}		
}
