/*
 * Turns off nsList's search mode so the next name-search list starts outside it.
 */
package VelreLia.Main;

/**
 * Clears what a closed name-search list leaves behind.
 */
final class DataManager {
	static void reset() {
		nsList.searchMode = false;
	}
}
