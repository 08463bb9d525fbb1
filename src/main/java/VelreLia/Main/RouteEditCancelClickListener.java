package VelreLia.Main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class RouteEditCancelClickListener implements View.OnClickListener {
	final rt2WpEdit editor;
	
	RouteEditCancelClickListener(rt2WpEdit activity2) {
		editor = activity2;
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putInt("0", editor.wpIndex);
		bundle.putInt("1", editor.routeIndex);
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		// Cancel, against result code 1 on save. The indices go back under the same keys.
		editor.setResult(Activity.RESULT_CANCELED, mIntent);
		editor.finish();
	}
}
