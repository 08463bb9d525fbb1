/*
 * Writes the edited name, description, position and proximity of one waypoint to the native store
 * and returns its indices with result code 1.
 */
package VelreLia.Main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

final class WpEditSaveClickListener implements View.OnClickListener {
	final wpEdit editor;
	WpEditSaveClickListener(wpEdit wpedit) {
		editor = wpedit;
	}

	@Override
	public void onClick(View v) {
		// The toast is shown before any field is written.
		Toast.makeText(editor, Translator.translate("Saved"), Toast.LENGTH_LONG).show();

		// ----- Save ------
		String name = editor.nameInput.getText().toString();
		cLib.wpSetWaypointName(editor.wpIndex, name);
		String desc = editor.descInput.getText().toString();
		cLib.wpSetWaypointDescription(editor.wpIndex, desc);
		double lat = AppState.parsePosition(editor.latInput.getText().toString());
		double lon = AppState.parsePosition(editor.lonInput.getText().toString());
		// The position is updated only when both fields parse, since -777.0 is the parse failure
		// value. Name, description and proximity are written regardless.
		if ((lat != -777.0) && (lon != -777.0)) {
			cLib.wpSetWaypointLatLon(editor.wpIndex, lat, lon);
		} else {
			// Position Format Not Changed
			AppState.showMessage(Translator.translate("Invalid Position format"));
		}

		String proximity = editor.proximityInput.getText().toString();
		double dist = AppState.parseDistance(proximity);
		cLib.wpSetWaypointProximity(editor.wpIndex, dist);

		// Pass index of selected waypoint back to the caller
		Bundle bundle = new Bundle();
		bundle.putInt("0", editor.wpIndex);
		bundle.putInt("1", editor.listIndex);
		Intent mIntent = new Intent(); 
		mIntent.putExtras(bundle);
		// Result code 1 tells the caller a save happened; cancel returns RESULT_CANCELED with the
		// same keys.
		editor.setResult(1, mIntent);
		editor.finish();
	}
}
