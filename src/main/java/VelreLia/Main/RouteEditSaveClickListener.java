/*
 * Writes the edited route name and waypoint name and position to the native route store, opens the
 * route save screen, then returns the indices to the caller.
 */
package VelreLia.Main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class RouteEditSaveClickListener implements View.OnClickListener {
	final rt2WpEdit editor;

	RouteEditSaveClickListener(rt2WpEdit activity2) {
		editor = activity2;
	}

	@Override
	public void onClick(View v) {
		// ----- Save ------
		cLib.rtSetRouteName(editor.routeNameInput.getText().toString());
		String name = editor.wpNameInput.getText().toString();
		cLib.rtSetWaypointName(editor.wpIndex, name);
		double lat = AppState.parsePosition(editor.latInput.getText().toString());
		double lon = AppState.parsePosition(editor.lonInput.getText().toString());
		// A result of -777.0 for either field means it did not parse, so the old position is kept
		// and only the names are saved.
		if ((lat != -777.0) && (lon != -777.0)) {
			cLib.rtSetWaypointLatLon(editor.wpIndex, lat, lon);
		} else {
			// Position Format Not Changed
			AppState.showMessage(Translator.translate("Invalid Position format"));
		}

		// The save screen is started from the main view's context, not from the editor activity,
		// which finishes right after.
		Intent i = new Intent(AppState.mainView.getContext(), rt2Save.class);
		AppState.mainView.getContext().startActivity(i);

		// Pass index of selected wp back to the caller
		Bundle bundle = new Bundle();
		bundle.putInt("0", editor.wpIndex);
		bundle.putInt("1", editor.routeIndex);
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		// Result code 1 marks a save; the cancel listener returns RESULT_CANCELED with the same
		// "0" and "1" keys.
		editor.setResult(1, mIntent);
		editor.finish();
	}
}
