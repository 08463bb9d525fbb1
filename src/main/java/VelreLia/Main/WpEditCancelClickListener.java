package VelreLia.Main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class WpEditCancelClickListener implements View.OnClickListener {
	final wpEdit editor;

	WpEditCancelClickListener(wpEdit wpedit) {
		editor = wpedit;
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putInt("0", editor.wpIndex);
		bundle.putInt("1", editor.listIndex);
		Intent mIntent = new Intent(); 
		mIntent.putExtras(bundle);
		// Both results use keys "0" and "1", so the caller reads them the same way.
		editor.setResult(Activity.RESULT_CANCELED, mIntent);
		
		editor.finish();
	}
}
