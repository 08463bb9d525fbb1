/*
 * Its run calls main.loadResources on this thread once started.
 */
package VelreLia.Main;

/**
 * Runs the start-up loading off the UI thread.
 */
final class StartupThread extends Thread {
	final Main main;

	StartupThread(Main m) {
		main = m;
	}

	@Override
	public void run() {
		main.loadResources();
	}
}
