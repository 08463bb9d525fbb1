/*
 * Turns the battery-changed broadcast into a percentage kept in the static level, readable without
 * a Main reference.
 */
package VelreLia.Main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the battery charge in percent from the battery-changed broadcast.
 */
final class BatteryReceiver extends BroadcastReceiver {
	static int level = 0;
	final Main main;

	BatteryReceiver(Main m) {
		main = m;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		if (scale > 0) {
			// Example: level 45 on scale 50 gives 45 * 100 / 50 = 90; a missing scale counts as
			// 100, and a scale of zero or less leaves level unchanged.
			level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale;
		}
	}
}
