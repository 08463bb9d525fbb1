/*
 * Holds only the ready flag; initialize sets it, and nothing here sends.
 */
package VelreLia.Main;

/**
 * Text-message position reports. The program sends none yet: initialize only marks the service as
 * ready once loading has ended.
 */
final class Sms {
	static boolean initialized = false;

	static void initialize() {
		initialized = true;
	}
}
