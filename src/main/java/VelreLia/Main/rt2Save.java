/*
 * Screen that asks for a route file name before saving, prefilled from the current route file or a
 * generated name. Save and Cancel are handled by SaveClickListener and CancelClickListener, which
 * are given this activity so they can read fileNameInput.
 */
package VelreLia.Main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

public class rt2Save extends Activity {
	EditText fileNameInput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.rt2filesave);

		String title = (String) this.getTitle();
		title = Translator.translate(title);
		setTitle(title);

		TextView labelv = (TextView) this.findViewById(R.id.label);
		labelv.setText(Translator.translate((String) labelv.getText()));
		
		Button saveButtonS = (Button) this.findViewById(R.id.rtx_save);
		saveButtonS.setText(Translator.translate((String) saveButtonS.getText()));
		
		Button cancelButtonS = (Button) this.findViewById(R.id.rtx_cancel);
		cancelButtonS.setText(Translator.translate((String) cancelButtonS.getText()));		

		String filename;
		// The .RT2 test ignores case, e.g. "/sdcard/trip.rt2" prefills "trip.rt2"; only the name
		// is kept, not the folder.
		if ((AppState.routeFile.toUpperCase()).endsWith(".RT2")) {
			File rt2file = new File(AppState.routeFile);
			filename = rt2file.getName();
		} else {
			// Otherwise AppState.getFileName builds a name from the "rt" prefix and "rt2"
			// extension.
			filename = AppState.getFileName("rt", "rt2");
		}

		fileNameInput = (EditText) findViewById(R.id.rtx_filename);

		fileNameInput.setText(filename);

		// The Save button is looked up a second time here to attach its listener.
		Button okButton = (Button) findViewById(R.id.rtx_save);
		okButton.setOnClickListener(new SaveClickListener(this));

		Button cancelButton = (Button) findViewById(R.id.rtx_cancel);
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}
}
