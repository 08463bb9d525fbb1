/*
 * Plays files of the Sound Files folder through one MediaPlayer at a time. attach gives it the
 * application context, start allows playing, and stop forbids it and releases the player;
 * playSound does nothing until both attach and start have run.
 */
package VelreLia.Main;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;

/**
 * The services that run beside the map screen while Main is alive: for now the sounds of the
 * "Sound Files" folder.
 */
final class DataFacade {
	private static Context context;
	private static MediaPlayer player;
	private static boolean started;

	static void init() {
		started = false;
		player = null;
	}

	static void attach(Main main) {
		context = main.getApplicationContext();
	}

	static void start() {
		started = true;
	}

	static void stop() {
		started = false;
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/** Plays a file of the Sound Files folder at volume 0 (silent) to 10 (full). */
	static void playSound(String name, int volume) {
		File file = new File(Globals.oziPath + "/Sound Files/" + name);
		if (!started || context == null || !file.exists()) {
			return;
		}
		// A new sound cuts off the one still playing: the old player is released before the next
		// is made.
		if (player != null) {
			player.release();
		}
		player = MediaPlayer.create(context, Uri.fromFile(file));
		if (player != null) {
			// Example: volume 7 sets both channels to 0.7.
			player.setVolume(volume / 10.0F, volume / 10.0F);
			player.start();
		}
	}
}
