/*
 * Resets the start-up flags and clears every recent-map slot to an empty string rather than null.
 */
package VelreLia.Main;

/**
 * Sets the state that a new start begins with.
 */
final class Initializer {
	static void initialize() {
		Globals.loading = true;
		Globals.canStart = true;
		Globals.mapType = 0;
		for (int i = 0; i < Globals.recentMaps.length; i++) {
			Globals.recentMaps[i] = "";
		}
	}
}
