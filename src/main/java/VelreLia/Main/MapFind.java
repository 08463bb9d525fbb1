/*
 * List activity for choosing a map at the current map centre: onCreate queries the map index with
 * the centre converted to WGS 84, sorts the rows and shows them, and onListItemClick starts a
 * background load behind a progress dialog.
 */
package VelreLia.Main;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

/**
 * Lists the indexed maps covering the map centre, rows "name,pixelScale,path" sorted by pixel
 * scale. Picking one loads it; the loader's message to the handler closes the dialog and the list.
 */
public class MapFind extends ListActivity {
	String[] maps;

	String mapPath;

	Handler handler = new FindDismissHandler(this);

	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = (String) this.getTitle();
		setTitle(Translator.translate(title));

		double lat = cLib.xy2Lat(Globals.mapX, Globals.mapY);
		double lon = cLib.xy2Lon(Globals.mapX, Globals.mapY);
		maps = cLib.mmMapsAt(cLib.latMap2WGS84(lat, lon), cLib.lonMap2WGS84(lat, lon));
		Arrays.sort(maps, new NumericMapComparator(this));
		setListAdapter(new RecentMapAdapter(this, this, maps));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Field 3 of the row, the path in the name,pixelScale,path layout.
		mapPath = Globals.getField(maps[position], 3, "");
		progressDialog = ProgressDialog.show(this, "", Translator.translate("Loading ..."));
		// mapPath and progressDialog are set before the load thread starts, and the thread is
		// given this activity.
		new MapLoadThread(this).start();
	}
}
