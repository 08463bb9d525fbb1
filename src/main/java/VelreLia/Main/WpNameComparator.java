package VelreLia.Main;

import java.util.Comparator;

final class WpNameComparator implements Comparator {
	final wpList list;

	WpNameComparator(wpList wplist) {
		list = wplist;
	}

	@Override
	public int compare(Object obj, Object obj1) {
		String s = (String) obj;
		String s1 = (String) obj1;
		// Labels carry a 6-character prefix, the first 5 holding the index. Only the name after it
		// is compared.
		return s.substring(6).compareToIgnoreCase(s1.substring(6));
	}
}
