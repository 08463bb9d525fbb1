/*
 * Dispatches messages by their what code and does nothing for unknown codes; handleMessage runs on
 * the thread whose Looper the handler was created on.
 */
package VelreLia.Main;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Messages to the UI thread: 63 shows Globals.statusText, 83 opens the options menu, 1263 says an
 * update is ready.
 */
final class MainMessageHandler extends Handler {

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case 63:
				Globals.showMessage(Globals.statusText);
				break;
			case 83:
				((Activity) Globals.mainView.getContext()).openOptionsMenu();
				break;
			case 1263:
				Globals.showMessage(Translator.translate("An update of VelreLia is ready"));
				break;
			default:
				break;
		}
	}
}
