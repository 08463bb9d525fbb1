/*
 * Maps a touch position to a button id for three groups of buttons: the move arrows, the toolbar,
 * and the bottom buttons together with the page menu. Each group tests its buttons in a fixed
 * order and the first rectangle containing the point wins, so where icons overlap the earlier id
 * is returned. The move arrows and the toolbar are tested only under the same conditions drawFrame
 * draws them, read from Globals and MapSurfaceView at call time.
 */
package VelreLia.Main;

import android.graphics.Bitmap;

/**
 * Finds the on-screen button under a touch. The button centres are those stored by
 * MapSurfaceView.drawFrame; a button is hit inside its icon's rectangle around the centre, and
 * only while drawFrame draws it. Every method returns -1 on a miss.
 */
final class MenuHitTester {

	/**
	 * Returns the move button hit: 1 right near, 2 right far, 3 left near, 4 left far, 5 up near,
	 * 6 up far, 7 down near, 8 down far.
	 */
	static int hitMoveButton(int x, int y) {
		if (!drawn(Globals.showMoveButtons)) {
			return -1;
		}
		if (inside(x, y, Globals.rightNearX, Globals.rightNearY, Globals.rightNearIcon)) return 1;
		if (inside(x, y, Globals.rightFarX, Globals.rightFarY, Globals.rightFarIcon)) return 2;
		if (inside(x, y, Globals.leftNearX, Globals.leftNearY, Globals.leftNearIcon)) return 3;
		if (inside(x, y, Globals.leftFarX, Globals.leftFarY, Globals.leftFarIcon)) return 4;
		if (inside(x, y, Globals.upNearX, Globals.upNearY, Globals.upNearIcon)) return 5;
		if (inside(x, y, Globals.upFarX, Globals.upFarY, Globals.upFarIcon)) return 6;
		if (inside(x, y, Globals.downNearX, Globals.downNearY, Globals.downNearIcon)) return 7;
		if (inside(x, y, Globals.downFarX, Globals.downFarY, Globals.downFarIcon)) return 8;
		return -1;
	}

	/**
	 * Returns the toolbar button hit, 1 to 7 from the first (add) to the seventh (close).
	 */
	static int hitActionButton(int x, int y) {
		if (!drawn(Globals.showToolbar)) {
			return -1;
		}
		if (inside(x, y, Globals.toolbarFirstX, Globals.toolbarFirstY, Globals.toolbarFirstIcon)) return 1;
		if (inside(x, y, Globals.toolbarSecondX, Globals.toolbarSecondY, Globals.toolbarSecondIcon)) return 2;
		if (inside(x, y, Globals.toolbarThirdX, Globals.toolbarThirdY, Globals.toolbarThirdIcon)) return 3;
		if (inside(x, y, Globals.toolbarFourthX, Globals.toolbarFourthY, Globals.toolbarFourthIcon)) return 4;
		if (inside(x, y, Globals.toolbarFifthX, Globals.toolbarFifthY, Globals.toolbarFifthIcon)) return 5;
		if (inside(x, y, Globals.toolbarSixthX, Globals.toolbarSixthY, Globals.toolbarSixthIcon)) return 6;
		if (inside(x, y, Globals.toolbarSeventhX, Globals.toolbarSeventhY, Globals.toolbarSeventhIcon)) return 7;
		return -1;
	}

	/**
	 * Returns the menu item hit: the bottom buttons (8 options menu, 3 GPS tracking, 9 less
	 * detailed map, 10 more detailed map) while they are shown, then the page menu items of the
	 * layout (1 file browser, 2 quit, 20 show and 21 hide the info panel).
	 */
	static int hitMenuItem(int x, int y) {
		// Bottom buttons are tested before the page layout, so a bottom button lying over a page
		// item takes the touch; they skip the drawn check and can be hit even while tracking or
		// panning.
		if (Globals.showBottomButtons) {
			if (inside(x, y, Globals.bottomFirstX, Globals.bottomFirstY, Globals.bottomFirstIcon)) return 8;
			if (inside(x, y, Globals.bottomSecondX, Globals.bottomSecondY, Globals.bottomSecondIcon)) return 3;
			if (inside(x, y, Globals.bottomThirdX, Globals.bottomThirdY, Globals.bottomThirdIcon)) return 9;
			if (inside(x, y, Globals.bottomFourthX, Globals.bottomFourthY, Globals.bottomFourthIcon)) return 10;
		}
		return MapLoader.hitMenuItem(x, y);
	}

	/** True when drawFrame draws the move buttons or the toolbar, whichever shown tells of. */
	private static boolean drawn(boolean shown) {
		// False while exiting, GPS tracking or panning, and on pages without a map, so a tap in
		// those states never reaches a move or toolbar button.
		return shown && !MapSurfaceView.exitMode && !Globals.gpsTracking && cLib.PageHasMap(Globals.page) == 1
				&& !Globals.panning;
	}

	/**
	 * True when x, y lies in the icon's rectangle centred on cx, cy (edges included). False while
	 * the icon is not loaded yet (touches during start-up).
	 */
	private static boolean inside(float x, float y, float cx, float cy, Bitmap icon) {
		if (icon == null) {
			return false;
		}
		// Integer division happens before the float conversion: a 25-pixel icon gives a half-width
		// of 12, and with its centre at 100 it is hit from x 88 to 112.
		float halfWidth = icon.getWidth() / 2;
		float halfHeight = icon.getHeight() / 2;
		return x >= cx - halfWidth && x <= cx + halfWidth && y >= cy - halfHeight && y <= cy + halfHeight;
	}
}
