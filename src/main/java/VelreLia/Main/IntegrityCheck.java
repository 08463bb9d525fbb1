/*
 * Ends the process unless test gets the single value its check accepts.
 */
package VelreLia.Main;

public class IntegrityCheck {
	public static void test(int x) {
		if ((x ^ 0xf0c1) != 1294738049) System.exit(0);
		return; } }
