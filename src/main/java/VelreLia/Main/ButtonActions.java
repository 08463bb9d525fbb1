/*
 * Maps an action id to its effect: route editing at the map centre, showing or hiding screen
 * elements, or opening a list, save or browser activity or a dialog. Cases that only change map
 * state break out to a redraw; those that open an activity or dialog return without one.
 */
package VelreLia.Main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Runs the action of a toolbar key, an options-menu item or a screen data button.
 */
final class ButtonActions {

	/**
	 * hit is the action id of a screen data button (100 and up), or -1; when it is -1 the id is key:
	 * a toolbar key 1-7 or an options-menu id. Unknown ids do nothing.
	 */
	static void perform(int hit, int key) {
		// hit wins when set: with hit 105 and key 3, the waypoint at the centre is made and the
		// route list does not open.
		int id = hit >= 0 ? hit : key;
		Context context = Globals.mainView.getContext();
		switch (id) {
			// toolbar: add, insert, list, save, clear, show, close
			case 1:
				// The route point is the map centre, converted from the image pixels mapX, mapY to
				// latitude and longitude.
				cLib.rtAddWaypoint(cLib.xy2Lat(Globals.mapX, Globals.mapY), cLib.xy2Lon(Globals.mapX, Globals.mapY));
				break;
			case 2:
				cLib.rtInsertWaypoint(cLib.xy2Lat(Globals.mapX, Globals.mapY), cLib.xy2Lon(Globals.mapX, Globals.mapY));
				break;
			case 3:
				start(context, rt2List.class);
				break;
			case 4:
				start(context, rt2Save.class);
				break;
			case 5:
				cLib.rtClearRoute();
				break;
			case 6:
				Globals.showMoveButtons = !Globals.showMoveButtons;
				break;
			case 7:
				Globals.showToolbar = false;
				break;
			// options menu (ids of Options Menu.dat)
			case 101:
			case 102: {
				// extra "0": 0 sorts by name, 1 by distance
				Intent intent = new Intent(context, wpList.class);
				intent.putExtra("0", id == 101 ? 0 : 1);
				context.startActivity(intent);
				return;
			}
			case 103:
				start(context, wpSetList.class);
				return;
			case 104:
				start(context, wpExport.class);
				return;
			case 105:
				WaypointHelper.createWaypointAtCenter();
				return;
			case 106:
				start(context, rt2List.class);
				return;
			case 107:
				start(context, rt2Save.class);
				return;
			case 108:
				Globals.showToolbar = true;
				break;
			case 109:
				start(context, nsList.class);
				return;
			case 110:
				start(context, MapFind.class);
				return;
			case 111:
				start(context, MapInformation.class);
				return;
			case 112:
			case 113:
			case 114:
			case 115:
			case 116:
				// the browser reads its static mode: 1 map, 2 waypoints, 3 track, 4 GPX, 5 language
				AndroidFileBrowser.mode = id - 111;
				start(context, AndroidFileBrowser.class);
				return;
			case 117:
				MapLoader.createMapIndexes();
				Globals.showMessage(Translator.translate("Maps Indexed"));
				return;
			case 118:
				new FolderPicker(context, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// the picked folder becomes the maps folder and the next start folder
						String path = ((FolderPicker) dialog).getSelectedPath();
						Globals.mapsPath = path;
						Globals.mapBrowsePath = path;
						Globals.lastFolderPath = path;
					}
				}).show();
				return;
			case 119:
				// the picker stores the chosen colour in Globals.waypointColor
				new ColorPicker(context).show();
				return;
			default:
				return;
		}
		// Reached only by the cases that break: 1, 2, 5, 6, 7 and 108 change what the map shows,
		// and 3 and 4 also break, so they redraw after starting their activity.
		MapSurfaceView.requestRedraw();
	}

	/**
	 * Starts an activity from the view's context with no extras.
	 */
	private static void start(Context context, Class<?> activity) {
		context.startActivity(new Intent(context, activity));
	}
}
