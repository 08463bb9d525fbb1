/*
 * Edit form for one stored waypoint, opened with the waypoint number in extra "0" and a list row
 * in extra "1". It translates its labels, fills name, description, position and proximity from
 * cLib's waypoint calls, and hands saving to WpEditSaveClickListener, which is given this activity
 * and so can reach its fields.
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

public class wpEdit extends Activity {
	EditText nameInput;

	EditText latInput;

	EditText lonInput;

	EditText descInput;

	EditText proximityInput;

	/**
	 * Both indexes stay -1 when the intent carries no extras; wpIndex is then passed to cLib as it
	 * is.
	 */
	int wpIndex = -1;

	int listIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wpnameedit);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			wpIndex = extras.getInt("0");
			listIndex = extras.getInt("1");
		}

		String title = (String) this.getTitle();
		title = Translator.translate(title);
		setTitle(title);

		TextView labelv = (TextView) this.findViewById(R.id.label);
		labelv.setText(Translator.translate((String) labelv.getText()));

		labelv = (TextView) this.findViewById(R.id.wpe_label_desc);
		labelv.setText(Translator.translate((String) labelv.getText()));

		labelv = (TextView) this.findViewById(R.id.wpe_label_lat);
		labelv.setText(Translator.translate((String) labelv.getText()));

		labelv = (TextView) this.findViewById(R.id.wpe_label_lon);
		labelv.setText(Translator.translate((String) labelv.getText()));

		labelv = (TextView) this.findViewById(R.id.wpe_label_proximity);
		labelv.setText(Translator.translate((String) labelv.getText()));

		Button saveButton = (Button) this.findViewById(R.id.wpe_save);
		saveButton.setText(Translator.translate((String) saveButton.getText()));

		Button cancelButton = (Button) this.findViewById(R.id.wpe_cancel);
		cancelButton.setText(Translator.translate((String) cancelButton.getText()));

		String name = cLib.wpGetName(wpIndex);
		nameInput = (EditText) findViewById(R.id.wpe_name);
		nameInput.setText(name);

		String desc = cLib.wpGetDescription(wpIndex);
		descInput = (EditText) findViewById(R.id.wpe_desc);
		descInput.setText(desc);

		double lat = cLib.wpGetLat(wpIndex);
		double lon = cLib.wpGetLon(wpIndex);

		int deg;
		double min;

		// English symbols keep a dot decimal separator regardless of the device locale.
		DecimalFormat frm = new DecimalFormat("00", new DecimalFormatSymbols(Locale.ENGLISH));
		DecimalFormat dfrm = new DecimalFormat("00.0000", new DecimalFormatSymbols(Locale.ENGLISH));

		// signed whole degrees followed by decimal minutes
		double llat = Math.signum(lat) * 1.0;
		// Degrees come from the absolute value and the sign is reapplied, so 51.5074 gives 51
		// degrees and 30.444 minutes.
		deg = (int) Math.floor(Math.abs(lat));
		llat *= deg;
		min = (Math.abs(lat) - deg) * 60.0;

		// Gives e.g. "51 30.4440"; minutes always show four decimals and at least two integer
		// digits.
		String latStr = frm.format(llat) + " " + dfrm.format(min);

		double llon = Math.signum(lon) * 1.0;
		// Same steps for longitude, e.g. -3.7038 becomes "-03 42.2280".
		deg = (int) Math.floor(Math.abs(lon));
		llon *= deg;
		min = (Math.abs(lon) - deg) * 60.0;

		String lonStr = frm.format(llon) + " " + dfrm.format(min);

		latInput = (EditText) findViewById(R.id.wpe_lat);
		latInput.setText(latStr);

		lonInput = (EditText) findViewById(R.id.wpe_lon);
		lonInput.setText(lonStr);

		proximityInput = (EditText) findViewById(R.id.wpe_proximity);
		// The stored proximity is shown in whatever text form AppState.formatProximity returns.
		proximityInput.setText(AppState.formatProximity(cLib.wpGetProximity(wpIndex)));

		Button okButton = (Button) findViewById(R.id.wpe_save);
		okButton.setOnClickListener(new WpEditSaveClickListener(this));

		cancelButton = (Button) findViewById(R.id.wpe_cancel);
		cancelButton.setOnClickListener(new WpEditCancelClickListener(this));
	}

}
