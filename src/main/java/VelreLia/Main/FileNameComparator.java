package VelreLia.Main;

import java.util.Comparator;

final class FileNameComparator implements Comparator {
	final AndroidFileBrowser browser;
	FileNameComparator(AndroidFileBrowser androidfilebrowser) {
		browser = androidfilebrowser;
	}

	@Override
	public int compare(Object obj, Object obj1) {
		String s = (String) obj;
		String s1 = (String) obj1;
		// Case-insensitive, so names differing only in case compare as equal.
		return s.compareToIgnoreCase(s1);
	}
}
