/*
 * Edit form for one route waypoint, opened by rt2List with the waypoint number in extra "0" and
 * its list row in extra "1". It translates its labels, fills the route name, waypoint name and
 * position from cLib, and leaves saving to RouteEditSaveClickListener, which is given this
 * activity and so can reach its input fields.
 */
package VelreLia.Main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class rt2WpEdit extends Activity {
	EditText wpNameInput;

	EditText routeNameInput;

	/**
	 * Stays -1 when the intent carries no extras, and is then passed to cLib as it is.
	 */
	int wpIndex = -1;

	int routeIndex = -1;

	EditText latInput;

	EditText lonInput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.rt2wpedit);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			wpIndex = extras.getInt("0");
			routeIndex = extras.getInt("1");
		}

		String title = (String) this.getTitle();
		title = Translator.translate(title);
		setTitle(title);

		TextView labelv = (TextView) this.findViewById(R.id.rt2_name_label);
		labelv.setText(Translator.translate((String) labelv.getText()));

		labelv = (TextView) this.findViewById(R.id.rt2_wp_label);
		labelv.setText(Translator.translate((String) labelv.getText()));

		labelv = (TextView) this.findViewById(R.id.rt2_wp_label_lat);
		labelv.setText(Translator.translate((String) labelv.getText()));

		labelv = (TextView) this.findViewById(R.id.rt2_wp_label_lon);
		labelv.setText(Translator.translate((String) labelv.getText()));

		Button saveButton = (Button) this.findViewById(R.id.rt2_wp_save);
		saveButton.setText(Translator.translate((String) saveButton.getText()));

		Button cancelButton = (Button) this.findViewById(R.id.rt2_wp_cancel);
		cancelButton.setText(Translator.translate((String) cancelButton.getText()));

		String name = cLib.rtGetRouteName();
		routeNameInput = (EditText) findViewById(R.id.rt2_name);
		routeNameInput.setText(name);

		name = cLib.rtGetWpName(wpIndex);
		wpNameInput = (EditText) findViewById(R.id.rt2_wp_name);
		wpNameInput.setText(name);

		double lat = cLib.rtGetRouteWpLat(wpIndex);
		double lon = cLib.rtGetRouteWpLon(wpIndex);

		int deg;
		double min;

		// English symbols force a dot as the decimal separator whatever the device locale is.
		DecimalFormat frm = new DecimalFormat("00", new DecimalFormatSymbols(Locale.ENGLISH));
		DecimalFormat dfrm = new DecimalFormat("00.0000", new DecimalFormatSymbols(Locale.ENGLISH));

		// signed whole degrees followed by decimal minutes
		double llat = Math.signum(lat) * 1.0;
		// Degrees come from the absolute value and the sign is put back afterwards, so -33.8688
		// gives -33 degrees rather than -34.
		deg = (int) Math.floor(Math.abs(lat));
		llat *= deg;
		// The fraction times 60 gives minutes, e.g. 0.8688 becomes 52.128.
		min = (Math.abs(lat) - deg) * 60.0;

		// Gives e.g. "-33 52.1280": degrees padded to two digits, minutes with four decimals.
		String latStr = frm.format(llat) + " " + dfrm.format(min);

		double llon = Math.signum(lon) * 1.0;
		// Same steps for longitude, e.g. 151.2093 becomes "151 12.5580".
		deg = (int) Math.floor(Math.abs(lon));
		llon *= deg;
		min = (Math.abs(lon) - deg) * 60.0;

		String lonStr = frm.format(llon) + " " + dfrm.format(min);

		latInput = (EditText) findViewById(R.id.rt2_wp_lat);
		latInput.setText(latStr);

		lonInput = (EditText) findViewById(R.id.rt2_wp_lon);
		lonInput.setText(lonStr);

		Button okButton = (Button) findViewById(R.id.rt2_wp_save);
		okButton.setOnClickListener(new RouteEditSaveClickListener(this));

		// The button is looked up again; the earlier reference was used only for its caption.
		cancelButton = (Button) findViewById(R.id.rt2_wp_cancel);
		cancelButton.setOnClickListener(new RouteEditCancelClickListener(this));
	}

}
