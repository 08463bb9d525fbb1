/*
 * Screen that asks for the file name to export waypoints to, prefilled with a name
 * AppState.getFileName builds from "wp" and "wpt". Save and Cancel go to WpExportSaveClickListener
 * and WpExportCancelClickListener, each given this activity so they can read fileNameInput.
 */
package VelreLia.Main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class wpExport extends Activity {
	EditText fileNameInput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wpfileexport);

		String title = (String) this.getTitle();
		title = Translator.translate(title);
		setTitle(title);

		TextView labelv = (TextView) this.findViewById(R.id.label);
		labelv.setText(Translator.translate((String) labelv.getText()));
		
		// The label and button captions come from the layout and are passed through Translator
		// before display.
		Button saveButtonW = (Button) this.findViewById(R.id.wpx_save);
		saveButtonW.setText(Translator.translate((String) saveButtonW.getText()));
		
		Button cancelButtonW = (Button) this.findViewById(R.id.wpx_cancel);
		cancelButtonW.setText(Translator.translate((String) cancelButtonW.getText()));		

		String filename = AppState.getFileName("wp", "wpt");

		fileNameInput = (EditText) findViewById(R.id.wpx_filename);
		fileNameInput.setText(filename);

		// The Save button is found a second time here to attach its listener.
		Button okButton = (Button) findViewById(R.id.wpx_save);
		okButton.setOnClickListener(new WpExportSaveClickListener(this));

		Button cancelButton = (Button) findViewById(R.id.wpx_cancel);
		cancelButton.setOnClickListener(new WpExportCancelClickListener(this));
	}
}
