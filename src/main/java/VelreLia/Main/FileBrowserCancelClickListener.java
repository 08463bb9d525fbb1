package VelreLia.Main;

import android.content.DialogInterface;

/**
 * Dialog button listener whose onClick does nothing, so the dialog just closes as the platform
 * handles the press.
 */
final class FileBrowserCancelClickListener implements android.content.DialogInterface.OnClickListener {
	final AndroidFileBrowser browser;
	FileBrowserCancelClickListener(AndroidFileBrowser androidfilebrowser) {
		browser = androidfilebrowser;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
	}
}
