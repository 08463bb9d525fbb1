/*
 * Sorts waypoint list items by name, ignoring case and the index prefix.
 */
package VelreLia.Main;

import java.util.Comparator;

final class WpNameComparator implements Comparator {
	final wpList list;

	WpNameComparator(wpList wplist) {
		list = wplist;
	}

	@Override
	public int compare(Object first, Object second) {
		// Compares from char 6 on; a string shorter than 6 chars throws.
		return ((String) first).substring(6).compareToIgnoreCase(((String) second).substring(6));
	}
}
