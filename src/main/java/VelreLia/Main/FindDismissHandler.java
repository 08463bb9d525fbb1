/*
 * Ends a map search screen: any message, whatever its code, dismisses the MapFind progress dialog
 * and then finishes that activity.
 */
package VelreLia.Main;

import android.os.Handler;
import android.os.Message;

final class FindDismissHandler extends Handler
{
  final MapFind mapFind;

  FindDismissHandler(MapFind mapfind)
  {
    super();
    mapFind = mapfind;
  }

  public final void handleMessage(Message message)
  {
    mapFind.progressDialog.dismiss();
    mapFind.finish();
  }
}
