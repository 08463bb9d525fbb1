/*
 * Builds a four-row list of the open map's details from cLib when the activity is created.
 */
package VelreLia.Main;

import android.app.ListActivity;
import android.os.Bundle;

import java.text.DecimalFormat;

/**
 * Shows the open map's name, datum, projection and pixel scale (metres per image pixel).
 */
public class MapInformation extends ListActivity {
	String[] values;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = (String) this.getTitle();
		setTitle(Translator.translate(title));

		// Row order matches MapInfoAdapter's labels.
		values = new String[4];
		values[0] = cLib.GetMapName();
		values[1] = cLib.GetMapDatum();
		values[2] = cLib.GetMapProjection();
		// Two decimals: a scale of 1.5 shows as "1.50 m", and 0.256 as "0.26 m".
		values[3] = new DecimalFormat("#0.00").format(cLib.getMapScaleX()) + " m";
		setListAdapter(new MapInfoAdapter(this, this, values));
	}
}
