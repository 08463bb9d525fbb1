/*
 * Names two path modes, absolute and relative; no behaviour is attached to them here.
 */
package VelreLia.Main;

enum PathMode {
	ABSOLUTE,
	RELATIVE
}
