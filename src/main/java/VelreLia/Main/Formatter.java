/*
 * Turns kilometres and degrees into text with English symbols, so the decimal point is always ".",
 * and leaves the unit of the latest result in the shared unitLabel.
 */
package VelreLia.Main;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats distances and bearings for display. Each call sets unitLabel to the unit of the value it
 * returned.
 */
final class Formatter {
	static String unitLabel = "";

	/** A distance given in km: metres below 1 km, else km with the given number of decimals. */
	static String formatDistance(int mode, double km, int decimals) {
		if (km < 1.0) {
			unitLabel = "m";
			// Example: 0.4567 km becomes 456.7 m and prints as "457".
			return format("#0", km * 1000.0);
		}
		unitLabel = "km";
		// Example: 12.3456 km with 2 decimals uses "#0.00" and gives "12.35"; 0 decimals gives
		// "12".
		return format(decimals > 0 ? "#0." + "0000000000".substring(0, decimals) : "#0", km);
	}

	/** A bearing in whole degrees. */
	static String formatBearing(int mode, double degrees) {
		unitLabel = "deg";
		// The pattern pads to three digits, so 7.6 degrees shows as "008".
		return format("000", degrees);
	}

	private static String format(String pattern, double value) {
		return new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.ENGLISH)).format(value);
	}
}
