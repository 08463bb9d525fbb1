/*
 * Orders file names alphabetically, ignoring case.
 */
package VelreLia.Main;

import java.util.Comparator;

final class FileNameComparator implements Comparator {
	final AndroidFileBrowser browser;
	FileNameComparator(AndroidFileBrowser androidfilebrowser) {
		browser = androidfilebrowser;
	}

	@Override
	public int compare(Object first, Object second) {
		// The elements are cast to String, so any other element type throws ClassCastException.
		return ((String) first).compareToIgnoreCase((String) second);
	}
}
